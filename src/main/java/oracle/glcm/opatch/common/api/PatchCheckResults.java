package oracle.glcm.opatch.common.api;

import java.util.Map;
import java.util.Set;

/**
 * Per-component check results for one patch, together with an overall result.
 */
public interface PatchCheckResults {

    public Patch getPatch();

    // Map Component => ComponentCheckResult
    public Map<PatchInventory.Component, ComponentCheckResult> getComponentCheckResults();

    public ComponentCheckResult getComponentCheckResult(PatchInventory.Component key);

    /**
     * Overall result for the whole patch, drawn from its component results.
     */
    public Result getHighLevelResult();

    // Get all components whose 'result' matches one of the allowed results.
    public Set<ComponentCheckResult> getComponentCheckResults(Result... allowedResults);

    // Return the set of failed component check results.
    public Set<ComponentCheckResult> getFailureResults();

    // Set this component's check result.
    public void setResult(PatchInventory.Component component, Result result, String details);
}
