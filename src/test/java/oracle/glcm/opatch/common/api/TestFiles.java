package oracle.glcm.opatch.common.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes the small metadata files that the tests read.
 */
final class TestFiles {

    private TestFiles() {
    }

    static Path write(Path file, String text) throws IOException {
        // Parent directories are created, so tests can write into nested paths. Files.writeString
        // replaces an existing file, which the hash test relies on.
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }

    /** A patch directory whose inventory has the given attributes and content. */
    static String patch(Path dir, String attributes, String content) throws IOException {
        // The attributes are inserted as raw text, so they must already be valid XML attribute
        // syntax.
        write(dir.resolve("inventory.xml"), "<inventory " + attributes + ">" + content + "</inventory>");
        return dir.toString();
    }
}
