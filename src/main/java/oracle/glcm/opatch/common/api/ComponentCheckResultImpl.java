/*
 * Holds one component's check outcome; result and details stay null until the setters run, and
 * PatchCheckResultsImpl creates one per patch component and fills it through its own setResult.
 */
package oracle.glcm.opatch.common.api;

/**
 * Check outcome of one component: the component is fixed, result and details are set later.
 */
class ComponentCheckResultImpl implements ComponentCheckResult {

    private final PatchInventory.Component component;
    private Result result;
    private String details;

    ComponentCheckResultImpl(PatchInventory.Component component) {
        this.component = component;
    }

    @Override
    public PatchInventory.Component getComponent() {
        return component;
    }

    @Override
    public Result getResult() {
        // Null until set; PatchCheckResultsImpl.getHighLevelResult skips such nulls.
        return result;
    }

    @Override
    public void setResult(Result newResult) {
        result = newResult;
    }

    @Override
    public String getDetails() {
        return details;
    }

    @Override
    public void setDetails(String newDetails) {
        details = newDetails;
    }
}
