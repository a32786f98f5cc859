/*
 * Checks that a patch's check results hold one entry per component, that the high-level result is
 * the most severe one set so far, and that it drops once the failing component is reset.
 */
package oracle.glcm.opatch.common.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CheckResultsTest {

    private final PatchFactory factory = new PatchFactoryImpl();

    @Test
    void summarisesComponentResults(@TempDir Path tmp) throws Exception {
        Patch patch = factory.createPatch(TestFiles.patch(tmp, "patch_id='101'",
            "<component name='a'/><component name='b'/><component name='c'/>"));
        PatchCheckResults results = factory.getPatchCheckResults(patch);
        assertEquals(3, results.getComponentCheckResults().size());
        // No result has been set yet, so there is no high-level result.
        assertNull(results.getHighLevelResult());

        List<PatchInventory.Component> components = patch.getComponents();
        results.setResult(components.get(0), Result.SUCCESS, "ok");
        results.setResult(components.get(1), Result.FAILURE, "missing file");
        results.setResult(components.get(2), Result.WARNING, "old version");
        assertEquals(Result.FAILURE, results.getHighLevelResult());
        // The component comes from a fresh getComponents call, yet must find the result set
        // through the first list.
        ComponentCheckResult failed = results.getComponentCheckResult(patch.getComponents().get(1));
        assertEquals("missing file", failed.getDetails());
        assertEquals(Set.of(failed), results.getFailureResults());
        // Filtering by SUCCESS and FAILURE matches a and b but not the warning on c.
        assertEquals(2, results.getComponentCheckResults(Result.SUCCESS, Result.FAILURE).size());

        results.setResult(components.get(1), Result.SUCCESS, null);
        assertEquals(Result.WARNING, results.getHighLevelResult());
    }
}
