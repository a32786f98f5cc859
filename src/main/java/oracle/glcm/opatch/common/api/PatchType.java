package oracle.glcm.opatch.common.api;

public enum PatchType {
    
    // Unable to parse the patch type.
    UNKNOWN_PATCH,
    // One-off patch for an opatch-based product.
    SINGLETON_PATCH,
    // Parent bundle patch
    COMPOSITE_PATCH,
    /**
     * Bundle of several patches, each reachable through getSubPatches.
     */
    SYSTEM_PATCH;

}
