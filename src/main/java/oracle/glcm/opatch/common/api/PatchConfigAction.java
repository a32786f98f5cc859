package oracle.glcm.opatch.common.api;

import java.util.List;

/**
 * Configuration action taken from a deploy artifact. getOrder returns a String here, unlike the
 * double order values in PatchActions.
 */
public interface PatchConfigAction {

    public List<String> getCategory();

    public List<String> getExecutionDirective();

    public String getFailureMode();

    public String getId();

    public InventoryEntryReferenceType getInventoryEntryReference();

    public List<String> getLifecycleHint();

    public String getOrder();

    public List<PatchConfigActionParam> getParameters();

    public List<InventoryEntryReferenceType> getPrereqInventoryEntryReference();

    public String getType();

    public String getName();
    
    /**
     * Component name and version are the only fields that can be set after creation apart from the
     * generic setters below.
     */
    public String getComponentName();
    public void setComponentName(String name);
    
    public String getComponentVersion();
    public void setComponentVersion(String version);
    
    public String getPatchUptimeOption();

    public void setCategory(List<String> categories);

    public void setExecutionDirective(List<String> executionDirectives);

    public void setFailureMode(String failureMode);

    public void setId(String id);

    public void setInventoryEntryReference(InventoryEntryReferenceType inventoryEntryReference);

    public void setLifecycleHint(List<String> lifecycleHints);

    public void setOrder(String order);

    public void setParameters(List<PatchConfigActionParam> parameters);

    public void setPrereqInventoryEntryReference(List<InventoryEntryReferenceType> inventoryEntryReferences);

    public void setType(String Type);

    public void setName(String name);

    public void setPatchUptimeOption(String patchUptimeOption);

    /**
     * This action creates a PatchConfigActionParam which is empty. All the subelements like Value needs to be set
     * separately.
     *
     * @return empty PatchConfigActionParam
     */
    public PatchConfigActionParam createPatchConfigActionParam();

    /**
     * This action creates a InventoryEntryReferenceType which is empty. All the subelements like Value needs to be set separately.
     *
     * @return empty InventoryEntryReferenceType
     */
    public InventoryEntryReferenceType createInventoryEntryReferenceType();

}
