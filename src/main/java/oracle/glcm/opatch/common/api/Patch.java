/*
 * Declares the read view of a loaded patch: its identity, type and subtype, components, deploy
 * artifacts, inventories, actions, checksums and automations. A patch can hold sub-patches and a
 * system patch bundle. cloneMetadata writes the patch metadata to a destination path and declares
 * PatchMetadataWritingException.
 */
package oracle.glcm.opatch.common.api;

import java.util.List;

public interface Patch {

    public PatchType getPatchType();
    public PatchSubType getPatchSubType();
    public String getPatchId();
    public String getPatchUpi();
    public List<PatchInventory.Component> getComponents();

    public List<PatchDeployArtifact> getPatchDeployArtifacts();
    public List<PatchInventory> getPatchInventories();

    public void cloneMetadata(String destPath) throws PatchMetadataWritingException;

    public List<Patch> getSubPatches();

    public String createHash();
    public boolean verifyHash();

    public String getPatchDescription();
    public List<PatchActions> getActions();

    // Returns the checksum list.
    public List<PatchChecksum> getChecksums();

    public List<PatchAutomation> getAutomations();

    /**
     * The sub-patch order comes as a list of ids, separate from the Patch objects returned by
     * getSubPatches.
     */
    public List<String> getOrderedSubPatchId();
    public String getPatchLocation();

    public SystemPatchBundle getSystemPatchBundle();

}
