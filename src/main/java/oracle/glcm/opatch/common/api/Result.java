package oracle.glcm.opatch.common.api;

/**
 * Outcome of a component check, from least to most severe.
 */
public enum Result {

    /**
     * Declaration order is the severity ranking; new constants go where their severity falls.
     */
    SUCCESS,
    WARNING,
    FAILURE;

}
