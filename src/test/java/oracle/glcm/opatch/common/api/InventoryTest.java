/*
 * Exercises the on-disk inventories: domain patch entries with per-phase statuses and action
 * records, separate named entries, refusals of bad input, and the applied config patch record with
 * its lookup of patches not yet applied. Most checks reopen through the factory to prove that
 * state comes back from the file.
 */
package oracle.glcm.opatch.common.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.glcm.opatch.common.api.DomainConfigInventory.PatchInventoryEntry;
import oracle.glcm.opatch.common.api.DomainConfigInventory.PhaseType;
import oracle.glcm.opatch.common.api.DomainConfigInventory.Status;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InventoryTest {

    private final PatchFactory factory = new PatchFactoryImpl();

    @TempDir
    Path tmp;

    /** Patches 101 (UPI 9001) and 102 (UPI 9002) in tmp/patches. */
    private List<Patch> twoPatches() throws Exception {
        TestFiles.patch(tmp.resolve("patches/p1"), "patch_id='101' patch_upid='9001'", "");
        TestFiles.patch(tmp.resolve("patches/p2"), "patch_id='102' patch_upid='9002'", "");
        return List.of(factory.createPatch(tmp.resolve("patches/p1").toString()),
                       factory.createPatch(tmp.resolve("patches/p2").toString()));
    }

    @Test
    void keepsPatchEntriesOnDisk() throws Exception {
        List<Patch> patches = twoPatches();
        // The domain directory must already exist; a missing one is refused.
        String domain = Files.createDirectories(tmp.resolve("domain")).toString();
        DomainConfigInventory inventory = factory.getDomainConfigInventory(domain);
        inventory.createPatchEntries(patches);
        inventory.updateActionStatus("101", "deploy", PhaseType.ONLINE, Status.FAILURE);

        // A second object reads only what the first wrote to disk.
        DomainConfigInventory reopened = factory.getDomainConfigInventory(domain);
        // Patches only entered start INITIAL, and an unknown id gives null.
        assertEquals(Status.INITIAL, reopened.getPatchStatus("102", PhaseType.OFFLINE));
        assertNull(reopened.getPatchStatus("999", PhaseType.OFFLINE));
        PatchInventoryEntry entry = reopened.getPatchInventoryEntry("101");
        assertEquals("9001", entry.getPatchUpi());
        PatchInventoryEntry.Phase online = entry.getPhases().stream()
            .filter(phase -> phase.getPhaseType() == PhaseType.ONLINE).findFirst().get();
        PatchInventoryEntry.Phase.ActionEntry action = online.getActionEntries().get(0);
        assertEquals("deploy", action.getActionId());
        assertEquals(Status.FAILURE, action.getActionStatus());
        assertNotNull(action.getDate());

        // Set on the reopened object's phase yet read through the first object, so the test relies
        // on the setter writing through to the shared file.
        online.setPatchStatus(Status.SUCCESS);
        // 999 has no entry and is left out of the map rather than mapped to null.
        assertEquals(Map.of("101", Status.SUCCESS, "102", Status.INITIAL),
                     inventory.getPatchStatus(List.of("101", "102", "999"), PhaseType.ONLINE));
        // Online, 101 is SUCCESS and drops out while 102 at INITIAL remains; offline, neither has
        // moved on, so both are returned.
        assertEquals(List.of(patches.get(1)), inventory.getDelta(patches, PhaseType.ONLINE));
        assertEquals(patches, inventory.getDelta(patches, PhaseType.OFFLINE));

        // Entering 101 again resets its online status to INITIAL.
        inventory.createPatchEntries(patches.subList(0, 1));
        assertEquals(Status.INITIAL, inventory.getPatchStatus("101", PhaseType.ONLINE));
        // Removal returns the removed entry, then null once it is gone.
        assertEquals("102", inventory.removePatchEntry("102").getPatchId());
        assertNull(inventory.removePatchEntry("102"));
        // Only 101 is still present, so removing both ids returns one entry.
        assertEquals(1, inventory.removePatchEntry(List.of("101", "102")).size());
        assertTrue(factory.getDomainConfigInventory(domain).getPatchInventoryEntries().isEmpty());
    }

    @Test
    void keepsNamedEntriesApart() throws Exception {
        DomainConfigInventory inventory = factory.getDomainConfigInventory(tmp.toString());
        inventory.addEntry("backup", new Date(0), "alice");
        inventory.addEntry("restart", new Date(1000), "bob");
        // A second backup replaces the first rather than adding a third entry.
        inventory.addEntry("backup", new Date(2000), "carol");

        DomainConfigInventory reopened = factory.getDomainConfigInventory(tmp.toString());
        // A date 2000 ms after the epoch is stored as the UTC instant 1970-01-01T00:00:02Z.
        assertEquals("1970-01-01T00:00:02Z", reopened.getEntry("backup").getDate());
        assertEquals("carol", reopened.getEntry("backup").getActor());
        assertTrue(reopened.entryExists("restart"));
        assertFalse(reopened.entryExists("other"));
        assertNull(reopened.getEntry("other"));
        assertEquals(2, reopened.getEntries().size());
        assertTrue(reopened.getPatchInventoryEntries().isEmpty());

        assertEquals("bob", reopened.removeEntry("restart").getActor());
        assertNull(reopened.removeEntry("restart"));
        // Removal through the reopened object is seen by the first one, leaving only backup.
        assertEquals("backup", inventory.getEntries().get(0).getName());
        assertEquals(1, inventory.getEntries().size());
        // Removing entries must leave no blank lines in the saved file.
        assertTrue(Files.readString(tmp.resolve("domain_config_inventory.xml")).lines().noneMatch(String::isBlank));
    }

    @Test
    void refusesMissingDomainBrokenFileAndUnknownPatch() throws Exception {
        assertThrows(FileNotFoundException.class, () -> factory.getDomainConfigInventory(tmp.resolve("none").toString()));
        DomainConfigInventory inventory = factory.getDomainConfigInventory(tmp.toString());
        // Updating a patch with no entry is refused rather than creating one.
        assertThrows(DomainInventoryUpdatingException.class,
            () -> inventory.updateActionStatus("999", "deploy", PhaseType.ONLINE, Status.SUCCESS));

        // An unclosed root makes the file unparsable; the existing object fails on its next read,
        // so it does not serve a cached copy.
        Files.writeString(tmp.resolve("domain_config_inventory.xml"), "<domain_config_inventory>");
        assertThrows(DomainInventoryLoadingException.class, () -> inventory.getEntries());
        assertThrows(DomainInventoryLoadingException.class, () -> factory.getDomainConfigInventory(tmp.toString()));
    }

    @Test
    void recordsAppliedConfigPatches() throws Exception {
        List<Patch> patches = twoPatches();
        PatchConfigInventory inventory = factory.createPatchConfigInventory(tmp.toString());
        inventory.setConfigPatchApplied(new HashMap<>(Map.of("300", "9300")));
        inventory.setConfigPatchApplied(patches);

        PatchConfigInventory reopened = factory.createPatchConfigInventory(tmp.toString());
        // Ids come back as 101, 102, 300 although 300 was recorded first, so the list does not
        // keep insertion order.
        assertEquals(List.of("101", "102", "300"), reopened.getAppliedConfigPatches());
        reopened.removeConfigPatchApplied(patches.subList(0, 1));
        // Even with an empty UPI value, 300 is removed.
        reopened.removeConfigPatchApplied(new HashMap<>(Map.of("300", "")));
        assertEquals(List.of("102"), factory.createPatchConfigInventory(tmp.toString()).getAppliedConfigPatches());
        assertThrows(FileNotFoundException.class, () -> factory.createPatchConfigInventory(tmp.resolve("none").toString()));
    }

    @Test
    void findsPatchesNotYetApplied() throws Exception {
        List<Patch> patches = twoPatches();
        String dir = tmp.resolve("patches").toString();
        PatchConfigInventory inventory = factory.createPatchConfigInventory(tmp.toString());
        // Only patches in dir whose UPI is listed are returned; 9999 matches none.
        assertEquals(List.of("102"), ids(inventory.getPatchInfo(dir, List.of("9002", "9999"))));
        // Nothing is applied yet, so the delta holds both patches.
        assertEquals(List.of("101", "102"), ids(inventory.getDeltaPatchInfo(dir)));

        inventory.setConfigPatchApplied(patches.subList(0, 1));
        // Lookup by UPI still finds 101 after it is applied; only the delta methods leave applied
        // patches out.
        assertEquals(List.of("101"), ids(inventory.getPatchInfo(dir, List.of("9001"))));
        assertTrue(inventory.getDeltaPatchInfo(dir, List.of("9001")).isEmpty());
        assertEquals(List.of("102"), ids(inventory.getDeltaPatchInfo(dir)));
        assertThrows(PatchNotFoundException.class, () -> inventory.getPatchInfo(tmp.resolve("none").toString(), List.of()));
    }

    private static List<String> ids(List<Patch> patches) {
        return patches.stream().map(Patch::getPatchId).toList();
    }
}
