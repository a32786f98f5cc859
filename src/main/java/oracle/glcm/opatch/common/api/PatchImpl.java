/*
 * Loads a patch directory: the constructor requires inventory.xml, parses whichever metadata files
 * exist, checks patch id and sub type, and for composite or system patches builds a PatchImpl per
 * subdirectory holding an inventory, recursively. Getters wrap the stored roots in views per call.
 * Cloning and hashing walk the same sub-patch list, and the hash rereads the files from disk.
 */
package oracle.glcm.opatch.common.api;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

/**
 * Patch read from a directory: its metadata files, all parsed when it is created, and for composite
 * and system patches the sub-patches in the directories below it.
 */
class PatchImpl implements Patch {

    /** The metadata files, in the order they are hashed. */
    private static final String[] FILES =
        {"inventory.xml", "actions.xml", "automation.xml", "checksum.xml", "deploy.xml", "bundle.xml"};

    private final String location;
    private final File dir;
    /**
     * Root of each metadata file present at construction, by file name; a missing key makes its
     * getter return an empty list.
     */
    private final Map<String, Element> roots = new HashMap<>();
    private final List<Patch> subPatches = new ArrayList<>();
    /**
     * Null until createHash, so verifyHash is false before then.
     */
    private String hash;

    PatchImpl(String location)
        throws PatchNotFoundException, PatchMetadataLoadingException, InvalidPatchMetadataException {
        this.location = location;
        this.dir = new File(location);
        // Only inventory.xml is required; the other files may be absent.
        if (!new File(dir, FILES[0]).isFile()) {
            throw new PatchNotFoundException("No patch inventory at " + location);
        }
        for (String name : FILES) {
            File file = new File(dir, name);
            if (file.isFile()) {
                try {
                    // Any IOException aborts construction, wrapped with the file named and its
                    // cause kept.
                    roots.put(name, ElementView.parse(file).getDocumentElement());
                } catch (IOException e) {
                    throw new PatchMetadataLoadingException("Cannot read " + file, e);
                }
            }
        }
        if (getPatchId() == null) {
            throw new InvalidPatchMetadataException("No patch_id in " + location);
        }
        try {
            // The result is unused: the call makes an unreadable sub type fail at load rather than
            // in a later getter.
            getPatchSubType();
        } catch (IllegalArgumentException e) {
            throw new InvalidPatchMetadataException("Unknown patch_sub_type in " + location, e);
        }
        if (getPatchType() == PatchType.COMPOSITE_PATCH || getPatchType() == PatchType.SYSTEM_PATCH) {
            // A failure in any sub-patch aborts the parent; nested composites recurse through this
            // same constructor.
            for (File sub : patchDirs(dir)) {
                subPatches.add(new PatchImpl(sub.getPath()));
            }
        }
    }

    /** The immediate subdirectories of dir that hold an inventory.xml, in name order. */
    static List<File> patchDirs(File dir) {
        File[] found = dir.listFiles(sub -> new File(sub, FILES[0]).isFile());
        // Files compare by path, and with one shared parent that is name order, so a precedes b.
        Arrays.sort(found);
        return Arrays.asList(found);
    }

    private <T> List<T> views(String file, Class<T> type) {
        Element root = roots.get(file);
        // Zero or one view; empty when the file was absent.
        return root == null ? List.of() : List.of(ElementView.of(type, root, null));
    }

    private PatchInventory inventory() {
        return views(FILES[0], PatchInventory.class).get(0);
    }

    @Override
    public PatchType getPatchType() {
        // String.valueOf turns a missing value into "null", which reaches default instead of the
        // switch throwing on null.
        return switch (String.valueOf(inventory().getPatchType())) {
            case "singleton" -> PatchType.SINGLETON_PATCH;
            case "composite" -> PatchType.COMPOSITE_PATCH;
            case "system" -> PatchType.SYSTEM_PATCH;
            default -> PatchType.UNKNOWN_PATCH;
        };
    }

    @Override
    public PatchSubType getPatchSubType() {
        PatchSubType subType = inventory().getPatchSubType();
        return subType == null ? PatchSubType.UNKNOWN : subType;
    }

    @Override
    public String getPatchId() {
        return inventory().getPatchId();
    }

    @Override
    public String getPatchUpi() {
        return inventory().getPatchUpid();
    }

    @Override
    public List<PatchInventory.Component> getComponents() {
        return inventory().getComponents();
    }

    @Override
    public List<PatchDeployArtifact> getPatchDeployArtifacts() {
        return views("deploy.xml", PatchDeployArtifact.class);
    }

    @Override
    public List<PatchInventory> getPatchInventories() {
        return views(FILES[0], PatchInventory.class);
    }

    @Override
    public void cloneMetadata(String destPath) throws PatchMetadataWritingException {
        File dest = new File(destPath);
        try {
            Files.createDirectories(dest.toPath());
            // Only the loaded metadata files are copied; other patch content stays behind.
            for (String name : roots.keySet()) {
                Files.copy(new File(dir, name).toPath(), new File(dest, name).toPath(),
                           StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new PatchMetadataWritingException("Cannot copy the metadata to " + destPath, e);
        }
        for (Patch sub : subPatches) {
            // Each sub-patch clones into a subdirectory named after the last part of its location.
            sub.cloneMetadata(new File(dest, new File(sub.getPatchLocation()).getName()).getPath());
        }
    }

    @Override
    public List<Patch> getSubPatches() {
        // Returns the field itself, so changes through it alter what cloning, hashing and ordering
        // walk.
        return subPatches;
    }

    @Override
    public String createHash() {
        hash = hash();
        return hash;
    }

    @Override
    public boolean verifyHash() {
        // Recomputes from disk, so any metadata change in this patch or a sub-patch since
        // createHash gives false.
        return hash != null && hash.equals(hash());
    }

    private String hash() {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest(digest);
            // SHA-256 yields 32 bytes, so 64 hex characters.
            return HexFormat.of().formatHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // Read errors turn unchecked, so the public hash methods declare none.
            throw new IllegalStateException("Cannot hash the metadata of " + location, e);
        }
    }

    private void digest(MessageDigest digest) throws IOException {
        for (String name : FILES) {
            File file = new File(dir, name);
            if (file.isFile()) {
                // The name precedes the bytes, so equal content under another metadata name
                // changes the digest.
                digest.update(name.getBytes(StandardCharsets.UTF_8));
                digest.update(Files.readAllBytes(file.toPath()));
            }
        }
        // Sub-patches follow in name order; each was built as PatchImpl, so the cast holds.
        for (Patch sub : subPatches) {
            ((PatchImpl) sub).digest(digest);
        }
    }

    @Override
    public String getPatchDescription() {
        return inventory().getPatchDescription();
    }

    @Override
    public List<PatchActions> getActions() {
        return views("actions.xml", PatchActions.class);
    }

    @Override
    public List<PatchChecksum> getChecksums() {
        return views("checksum.xml", PatchChecksum.class);
    }

    @Override
    public List<PatchAutomation> getAutomations() {
        return views("automation.xml", PatchAutomation.class);
    }

    @Override
    public List<String> getOrderedSubPatchId() {
        return subPatches.stream().map(Patch::getPatchId).collect(Collectors.toList());
    }

    @Override
    public String getPatchLocation() {
        return location;
    }

    @Override
    public SystemPatchBundle getSystemPatchBundle() {
        List<SystemPatchBundle> bundle = views("bundle.xml", SystemPatchBundle.class);
        // Null, not an exception, when bundle.xml was absent.
        return bundle.isEmpty() ? null : bundle.get(0);
    }

    /** System patch unpacked from a zip stream. */
    static final class Zip extends PatchImpl implements SystemPatchZip {

        Zip(String location)
            throws PatchNotFoundException, PatchMetadataLoadingException, InvalidPatchMetadataException {
            super(location);
        }
    }
}
