/*
 * Tracks one check result per component of a patch. The constructor seeds an empty result for each
 * component in the patch's order, callers record outcomes through setResult, and the query methods
 * summarise or filter them. The map is handed out directly, so callers see and can change the same
 * entries.
 */
package oracle.glcm.opatch.common.api;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Check results of one patch, one for each of its components.
 */
class PatchCheckResultsImpl implements PatchCheckResults {

    private final Patch patch;
    private final Map<PatchInventory.Component, ComponentCheckResult> results = new LinkedHashMap<>();

    PatchCheckResultsImpl(Patch patch) {
        this.patch = patch;
        patch.getComponents().forEach(component -> results.put(component, new ComponentCheckResultImpl(component)));
    }

    @Override
    public Patch getPatch() {
        return patch;
    }

    @Override
    public Map<PatchInventory.Component, ComponentCheckResult> getComponentCheckResults() {
        return results;
    }

    @Override
    public ComponentCheckResult getComponentCheckResult(PatchInventory.Component key) {
        return results.get(key);
    }

    /** The most severe result set on any component, null when none is set. */
    @Override
    public Result getHighLevelResult() {
        // Result's declaration order serves as severity: max picks the latest-declared constant
        // among those set.
        return results.values().stream().map(ComponentCheckResult::getResult)
            .filter(Objects::nonNull).max(Comparator.naturalOrder()).orElse(null);
    }

    @Override
    public Set<ComponentCheckResult> getComponentCheckResults(Result... allowedResults) {
        // A component whose result is still null matches only when null is among allowedResults.
        return results.values().stream().filter(result -> Arrays.asList(allowedResults).contains(result.getResult()))
            .collect(Collectors.toSet());
    }

    @Override
    public Set<ComponentCheckResult> getFailureResults() {
        return getComponentCheckResults(Result.FAILURE);
    }

    @Override
    public void setResult(PatchInventory.Component component, Result result, String details) {
        // A component not seeded from the patch gets a new entry, placed after the seeded ones.
        ComponentCheckResult checked = results.computeIfAbsent(component, ComponentCheckResultImpl::new);
        checked.setResult(result);
        checked.setDetails(details);
    }
}
