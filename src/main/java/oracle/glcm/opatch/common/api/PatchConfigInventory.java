/*
 * Declares an inventory of config patches. Patches are marked applied or removed either from a
 * list of Patch objects or from a HashMap of strings, and the applied ones are read back as a list
 * of strings. Writes declare DomainInventoryUpdatingException. The getDeltaPatchInfo and
 * getPatchInfo lookups take patch locations, and some forms also take a list of ids; they may fail
 * with the not-found, loading or invalid-metadata exception.
 */
package oracle.glcm.opatch.common.api;

import java.util.HashMap;
import java.util.List;

public interface PatchConfigInventory {

    public void setConfigPatchApplied(HashMap<String, String> patchMap)
        throws DomainInventoryUpdatingException;

    public void setConfigPatchApplied(List<Patch> patchList)
        throws DomainInventoryUpdatingException;

    public List<String> getAppliedConfigPatches();

    public void removeConfigPatchApplied(List<Patch> patchList)
        throws DomainInventoryUpdatingException;

    public void removeConfigPatchApplied(HashMap<String, String> patchMap)
        throws DomainInventoryUpdatingException;

    public List<Patch> getDeltaPatchInfo(String pathTopatches,
                                         List<String> upidList)
        throws PatchNotFoundException, PatchMetadataLoadingException,
               InvalidPatchMetadataException;

    public List<Patch> getDeltaPatchInfo(String patchLocations)
        throws PatchNotFoundException, PatchMetadataLoadingException,
               InvalidPatchMetadataException;

    public List<Patch> getPatchInfo(String pathTopatches,
                                    List<String> upidList) throws PatchNotFoundException,
                                                                 PatchMetadataLoadingException,
                                                                 InvalidPatchMetadataException;
}
