/*
 * Reads patches the tests write on disk or in a zip and checks what the Patch API returns: typed
 * values from each metadata file, composite sub-patches in name order, cloning of metadata only,
 * hash verification against later edits, a system patch from a zip, and the exceptions for
 * missing, broken or invalid patches.
 */
package oracle.glcm.opatch.common.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import oracle.glcm.opatch.common.api.PatchAutomation.PatchingPhase;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PatchTest {

    private final PatchFactory factory = new PatchFactoryImpl();

    @TempDir
    Path tmp;

    @Test
    void readsSingletonPatchMetadata() throws Exception {
        String location = TestFiles.patch(tmp, "patch_id='101' patch_upid='9001' patch_type='singleton'",
            "<patch_description>Fix</patch_description><cannot_auto_rollback>true</cannot_auto_rollback>"
            + "<date_of_patch>2026-03-04T05:06:07Z</date_of_patch>"
            + "<component name='core' version='1.0' required='true'/><bug number='7'/><bug number='8'/>");
        TestFiles.write(tmp.resolve("actions.xml"), "<actions><component name='core'>"
            + "<copy order='2.5' path='a'/><one_way_copy order='1' path='b'/></component></actions>");
        TestFiles.write(tmp.resolve("automation.xml"), "<automation>"
            + "<command_action while_patching='pre-patch-application' on_error='restore,abort'/>"
            + "<command_action while_patching='patch-application'/></automation>");
        TestFiles.write(tmp.resolve("checksum.xml"), "<checksum><file path='lib/a.jar' check_sum='abc'/></checksum>");

        Patch patch = factory.createPatch(location);
        assertEquals("101", patch.getPatchId());
        assertEquals("9001", patch.getPatchUpi());
        assertEquals("Fix", patch.getPatchDescription());
        assertEquals(PatchType.SINGLETON_PATCH, patch.getPatchType());
        // The inventory sets no patch_sub_type, so UNKNOWN comes back rather than null.
        assertEquals(PatchSubType.UNKNOWN, patch.getPatchSubType());
        assertEquals("core", patch.getComponents().get(0).getName());
        assertEquals(Boolean.TRUE, patch.getComponents().get(0).isRequired());

        PatchInventory inventory = patch.getPatchInventories().get(0);
        assertEquals(Boolean.TRUE, inventory.getCannotAutoRollback());
        // An absent attribute gives null rather than false.
        assertNull(inventory.getRunAsRoot());
        assertEquals(2026, inventory.getDateOfPatch().get(Calendar.YEAR));
        // Bugs keep document order, so index 1 is number 8.
        assertEquals("8", inventory.getBugs().get(1).getNumber());

        PatchActions.Component actions = patch.getActions().get(0).getComponents().get(0);
        // order='2.5' comes back as the number 2.5, so fractional orders are kept.
        assertEquals(2.5, actions.getCopies().get(0).getOrder());
        assertEquals("b", actions.getOneWayCopies().get(0).getPath());

        PatchAutomation automation = patch.getAutomations().get(0);
        List<PatchAutomation.CommandAction> pre = automation.getCommandActions(PatchingPhase.PRE_PATCH_APPLICATION);
        assertEquals(1, pre.size());
        // Only one command is pre-patch, and its on_error list restore,abort maps to the single
        // constant RESTORE_ABORT.
        assertEquals(PatchAutomation.OnErrorType.RESTORE_ABORT, pre.get(0).getOnError());
        // A phase with no command gives an empty list.
        assertTrue(automation.getCommandActions(PatchingPhase.POST_PATCH_APPLICATION).isEmpty());

        assertEquals("abc", patch.getChecksums().get(0).getFiles().get(0).getCheckSum());
        // No deploy.xml was written, so the list is empty rather than null.
        assertTrue(patch.getPatchDeployArtifacts().isEmpty());
    }

    @Test
    void readsCompositeSubPatchesInNameOrder() throws Exception {
        String location = TestFiles.patch(tmp, "patch_id='100' patch_type='composite'", "");
        // Sub-patches are written b before a, and c-no-inventory has no inventory, so ordering and
        // filtering both come from reading, not from creation order.
        TestFiles.patch(tmp.resolve("b"), "patch_id='202'", "");
        TestFiles.patch(tmp.resolve("a"), "patch_id='201'", "");
        Files.createDirectories(tmp.resolve("c-no-inventory"));

        Patch patch = factory.createPatch(location);
        assertEquals(PatchType.COMPOSITE_PATCH, patch.getPatchType());
        assertEquals(List.of("201", "202"), patch.getOrderedSubPatchId());
        // The sub-patch location is the subdirectory path itself.
        assertEquals(tmp.resolve("a").toString(), patch.getSubPatches().get(0).getPatchLocation());
    }

    @Test
    void clonesMetadataWithSubPatches() throws Exception {
        String location = TestFiles.patch(tmp.resolve("p"), "patch_id='100' patch_type='composite'", "");
        TestFiles.write(tmp.resolve("p/actions.xml"), "<actions/>");
        // A non-metadata file in the patch, which the clone must not carry over.
        TestFiles.write(tmp.resolve("p/files/lib.jar"), "not metadata");
        TestFiles.patch(tmp.resolve("p/sub"), "patch_id='201'", "");

        factory.createPatch(location).cloneMetadata(tmp.resolve("copy").toString());
        assertEquals("<actions/>", Files.readString(tmp.resolve("copy/actions.xml")));
        assertTrue(Files.exists(tmp.resolve("copy/inventory.xml")));
        assertTrue(Files.exists(tmp.resolve("copy/sub/inventory.xml")));
        assertFalse(Files.exists(tmp.resolve("copy/files")));
        // The cloned sub-patch loads as a patch of its own.
        assertEquals("201", factory.createPatch(tmp.resolve("copy/sub").toString()).getPatchId());
    }

    @Test
    void verifiesHashUntilMetadataChanges() throws Exception {
        String location = TestFiles.patch(tmp, "patch_id='100' patch_type='composite'", "");
        TestFiles.patch(tmp.resolve("sub"), "patch_id='201'", "");
        Patch patch = factory.createPatch(location);
        // No hash has been created yet, so verification fails.
        assertFalse(patch.verifyHash());

        String hash = patch.createHash();
        // A SHA-256 digest in hex is 64 characters.
        assertEquals(64, hash.length());
        // A fresh object over the same files gives the same hash, so the digest depends on the
        // files, not on the object.
        assertEquals(hash, factory.createPatch(location).createHash());
        assertTrue(patch.verifyHash());

        // Rewriting the sub-patch's inventory with another id changes the bytes the hash rereads.
        TestFiles.patch(tmp.resolve("sub"), "patch_id='202'", "");
        assertFalse(patch.verifyHash());
    }

    @Test
    void readsSystemPatchFromZip() throws Exception {
        // The "sub/" entry with null content is a directory; the system patch must find the
        // sub-patch inside it.
        SystemPatchZip patch = factory.createSystemPatchZip(zip(
            "inventory.xml", "<inventory patch_id='300' patch_type='system'/>",
            "bundle.xml", "<bundle/>",
            "sub/", null,
            "sub/inventory.xml", "<inventory patch_id='301'/>"));
        assertEquals("300", patch.getPatchId());
        assertEquals(PatchType.SYSTEM_PATCH, patch.getPatchType());
        // bundle.xml was present, so the bundle is not null.
        assertNotNull(patch.getSystemPatchBundle());
        assertEquals(List.of("301"), patch.getOrderedSubPatchId());
    }

    @Test
    void refusesMissingBrokenOrInvalidPatches() throws Exception {
        assertThrows(PatchNotFoundException.class, () -> factory.createPatch(tmp.resolve("none").toString()));

        String broken = TestFiles.patch(tmp.resolve("broken"), "patch_id='1'", "");
        TestFiles.write(tmp.resolve("broken/actions.xml"), "<actions>");
        // An unclosed actions.xml fails loading with the parse error kept as cause.
        assertNotNull(assertThrows(PatchMetadataLoadingException.class, () -> factory.createPatch(broken)).getCause());

        String noId = TestFiles.patch(tmp.resolve("noid"), "patch_type='singleton'", "");
        assertThrows(InvalidPatchMetadataException.class, () -> factory.createPatch(noId));
        // UPDATE is not accepted as a sub type.
        String badSubType = TestFiles.patch(tmp.resolve("subtype"), "patch_id='1' patch_sub_type='UPDATE'", "");
        assertThrows(InvalidPatchMetadataException.class, () -> factory.createPatch(badSubType));
    }

    @Test
    void refusesZipWithoutSystemPatch() throws Exception {
        // A zip holding only a singleton patch is refused.
        assertThrows(PatchMetadataLoadingException.class, () -> factory.createSystemPatchZip(
            zip("inventory.xml", "<inventory patch_id='1' patch_type='singleton'/>")));
        // A system patch without patch_id fails as a loading exception whose cause is the
        // invalid-metadata one.
        assertInstanceOf(InvalidPatchMetadataException.class, assertThrows(PatchMetadataLoadingException.class,
            () -> factory.createSystemPatchZip(zip("inventory.xml", "<inventory patch_type='system'/>"))).getCause());
    }

    /** A zip of name, content pairs; a null content makes a directory entry. */
    private static InputStream zip(String... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the zip stream writes its central directory, so the bytes are taken only after
        // the try block.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                // Entries come in name, content pairs, so i steps by two.
                zip.putNextEntry(new ZipEntry(entries[i]));
                // Null content writes no bytes; the trailing slash in the name is what marks the
                // directory entry in the zip format.
                if (entries[i + 1] != null) {
                    zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }
}
