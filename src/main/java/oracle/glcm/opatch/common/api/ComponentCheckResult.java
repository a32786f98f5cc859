/*
 * Pairs one patch inventory component with a settable check result and a free-text details string.
 */
package oracle.glcm.opatch.common.api;

public interface ComponentCheckResult {

    public PatchInventory.Component getComponent();

    public Result getResult();
    public void setResult(Result newResult);

    public String getDetails();
    public void setDetails(String newDetails);

}
