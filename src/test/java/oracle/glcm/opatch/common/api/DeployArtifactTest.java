/*
 * Builds a deploy artifact in memory, saves it as deploy.xml beside a test inventory, and reads it
 * back through a loaded patch to check that every field survives, including backport notes taken
 * from a caller's own holder class. Further tests cover validation of ids and uptime options, and
 * a save whose parent path is a regular file.
 */
package oracle.glcm.opatch.common.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeployArtifactTest {

    private final PatchFactory factory = new PatchFactoryImpl();

    @TempDir
    Path tmp;

    /** A caller's own holder, copied through its getter. */
    private static final class Notes implements BackportPatchNotes {
        /**
         * Two notes, whose order the read-back assertion expects unchanged.
         */
        private Collection<String> notes = List.of("note one", "note two");

        public Collection<String> getBackportPatchNote() {
            return notes;
        }

        public void setBackportPatchNotes(Collection<String> backportPatchNote) {
            notes = backportPatchNote;
        }
    }

    private PatchDeployArtifact artifact() throws Exception {
        PatchDeployArtifact artifact = factory.createPatchDeployArtifact();
        artifact.setPatchId("101");
        artifact.setUpid("9001");
        artifact.setPatchUptimeOption(PatchDeployArtifact.PatchUptimeOption.FMW_ONLINE);
        return artifact;
    }

    @Test
    void savesArtifactAndReadsItBackThroughPatch() throws Exception {
        PatchDeployArtifact artifact = artifact();
        // The artifact is given the caller's holder, not one it created; the read-back shows its
        // notes were taken over.
        artifact.setBackportPatchNotes(new Notes());
        PatchConfigAction action = artifact.createPatchConfigAction();
        action.setId("a1");
        action.setComponentName("core");
        action.setCategory(List.of("config", "sql"));
        PatchConfigActionParam param = action.createPatchConfigActionParam();
        param.setName("port");
        param.setValue("7001");
        action.setParameters(List.of(param));
        InventoryEntryReferenceType reference = action.createInventoryEntryReferenceType();
        reference.setType("datasource");
        reference.setKey("ds1");
        action.setInventoryEntryReference(reference);
        // A prerequisite reference with only a key, no type.
        InventoryEntryReferenceType prereq = action.createInventoryEntryReferenceType();
        prereq.setKey("ds0");
        action.setPrereqInventoryEntryReference(List.of(prereq));
        artifact.setPatchConfigAction(List.of(action));
        // TestFiles.patch writes inventory.xml into tmp, so saving deploy.xml into the same
        // directory makes it part of that patch.
        String location = TestFiles.patch(tmp, "patch_id='101'", "");
        artifact.save(tmp.resolve("deploy.xml").toString());

        // The patch is created after the save because metadata files are parsed when a patch is
        // constructed.
        PatchDeployArtifact read = factory.createPatch(location).getPatchDeployArtifacts().get(0);
        assertEquals("101", read.getPatchId());
        assertEquals("9001", read.getUpid());
        assertEquals(List.of("note one", "note two"), read.getBackportPatchNotes().getBackportPatchNote());
        PatchConfigAction readAction = read.getPatchConfigAction().get(0);
        assertEquals("a1", readAction.getId());
        assertEquals("core", readAction.getComponentName());
        assertEquals(List.of("config", "sql"), readAction.getCategory());
        assertEquals("7001", readAction.getParameters().get(0).getValue());
        assertEquals("ds1", readAction.getInventoryEntryReference().getKey());
        assertEquals("ds0", readAction.getPrereqInventoryEntryReference().get(0).getKey());
    }

    @Test
    void validatesIdsAndUptimeOptions() throws Exception {
        PatchDeployArtifact artifact = artifact();
        PatchConfigAction action = artifact.createPatchConfigAction();
        artifact.setPatchConfigAction(List.of(action));
        // An action with no id or uptime option set still validates.
        assertTrue(artifact.validate());
        String saved = tmp.resolve("deploy.xml").toString();
        artifact.save(saved);
        assertTrue(artifact.validate(saved));

        // An uptime option outside the known values must fail validation.
        action.setPatchUptimeOption("SOMETIMES");
        assertFalse(artifact.validate());
        // Restoring a valid option leaves the null patch id as the only cause of the next failure.
        action.setPatchUptimeOption(PatchDeployArtifact.PatchUptimeOption.NONE);
        artifact.setPatchId(null);
        assertFalse(artifact.validate());
        // A missing file gives false rather than an exception.
        assertFalse(artifact.validate(tmp.resolve("missing.xml").toString()));
    }

    @Test
    void refusesToSaveUnderRegularFile() throws Exception {
        // A regular file named file stands where the save needs a directory, so the save must fail
        // with a writing exception.
        Files.writeString(tmp.resolve("file"), "");
        PatchDeployArtifact artifact = artifact();
        assertThrows(PatchMetadataWritingException.class, () -> artifact.save(tmp.resolve("file/deploy.xml").toString()));
    }
}
