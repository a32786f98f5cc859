/*
 * Records which config patches are applied, as patch id to UPI pairs in a Properties object that
 * is loaded from the XML file once at construction and written back whole after each add or
 * remove. The delta methods scan a directory of patches and drop those whose id is already
 * recorded, so only this in-memory set decides what counts as applied. Changes made to the file by
 * others after construction are not seen.
 */
package oracle.glcm.opatch.common.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Applied config patches, patch id to UPI, kept in patch_config_inventory.xml, a Properties XML
 * file read when the inventory is created and written at each change.
 */
class PatchConfigInventoryImpl implements PatchConfigInventory {

    private final File file;
    private final Properties applied = new Properties();

    PatchConfigInventoryImpl(String path) throws FileNotFoundException, DomainInventoryLoadingException {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            throw new FileNotFoundException("No directory " + path);
        }
        file = new File(dir, "patch_config_inventory.xml");
        // A missing file means an empty inventory; the first store creates it.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                applied.loadFromXML(in);
            } catch (IOException e) {
                throw new DomainInventoryLoadingException("Cannot read " + file, e);
            }
        }
    }

    private void store() throws DomainInventoryUpdatingException {
        try (OutputStream out = new FileOutputStream(file)) {
            // Rewrites the whole file from the in-memory set, in the Properties XML format that
            // loadFromXML reads back.
            applied.storeToXML(out, null);
        } catch (IOException e) {
            throw new DomainInventoryUpdatingException("Cannot write " + file, e);
        }
    }

    private static HashMap<String, String> upis(List<Patch> patches) {
        HashMap<String, String> upis = new HashMap<>();
        // Later patches with the same id overwrite earlier ones in the map.
        patches.forEach(patch -> upis.put(patch.getPatchId(), patch.getPatchUpi()));
        return upis;
    }

    @Override
    public void setConfigPatchApplied(HashMap<String, String> patchMap) throws DomainInventoryUpdatingException {
        // Properties accepts no null values, so a patch without a UPI makes this throw
        // NullPointerException before anything is stored.
        applied.putAll(patchMap);
        store();
    }

    @Override
    public void setConfigPatchApplied(List<Patch> patchList) throws DomainInventoryUpdatingException {
        setConfigPatchApplied(upis(patchList));
    }

    @Override
    public List<String> getAppliedConfigPatches() {
        // Ids come back sorted in natural string order, so 10 comes before 9, with no duplicates.
        return new ArrayList<>(new TreeSet<>(applied.stringPropertyNames()));
    }

    @Override
    public void removeConfigPatchApplied(List<Patch> patchList) throws DomainInventoryUpdatingException {
        removeConfigPatchApplied(upis(patchList));
    }

    @Override
    public void removeConfigPatchApplied(HashMap<String, String> patchMap) throws DomainInventoryUpdatingException {
        // Only the ids matter here; the UPIs in the map are ignored, and the file is rewritten
        // even when nothing was removed.
        applied.keySet().removeAll(patchMap.keySet());
        store();
    }

    @Override
    public List<Patch> getDeltaPatchInfo(String pathTopatches, List<String> upidList)
        throws PatchNotFoundException, PatchMetadataLoadingException, InvalidPatchMetadataException {
        List<Patch> delta = getPatchInfo(pathTopatches, upidList);
        // Applied status is decided by patch id alone, whatever UPI was recorded.
        delta.removeIf(patch -> applied.containsKey(patch.getPatchId()));
        return delta;
    }

    @Override
    public List<Patch> getDeltaPatchInfo(String patchLocations)
        throws PatchNotFoundException, PatchMetadataLoadingException, InvalidPatchMetadataException {
        // A null UPI list takes every patch found below the location.
        return getDeltaPatchInfo(patchLocations, null);
    }

    /** The patches below pathTopatches whose UPI is in upidList, or all when it is null. */
    @Override
    public List<Patch> getPatchInfo(String pathTopatches, List<String> upidList)
        throws PatchNotFoundException, PatchMetadataLoadingException, InvalidPatchMetadataException {
        File dir = new File(pathTopatches);
        if (!dir.isDirectory()) {
            throw new PatchNotFoundException("No patch directory " + pathTopatches);
        }
        List<Patch> patches = new ArrayList<>();
        for (File patchDir : PatchImpl.patchDirs(dir)) {
            Patch patch = new PatchImpl(patchDir.getPath());
            // Each patch directory is loaded before its UPI is compared, so an exception from
            // loading ends the whole call, even for patches that would be filtered out.
            if (upidList == null || upidList.contains(patch.getPatchUpi())) {
                patches.add(patch);
            }
        }
        return patches;
    }
}
