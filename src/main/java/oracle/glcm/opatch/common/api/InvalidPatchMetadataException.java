/*
 * Checked exception declared alongside PatchNotFoundException and PatchMetadataLoadingException by
 * the patch-creating and lookup methods; it may carry a cause.
 */
package oracle.glcm.opatch.common.api;

public class InvalidPatchMetadataException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidPatchMetadataException(String mesg) {
        super(mesg);
    }

    public InvalidPatchMetadataException(String mesg, Throwable t) {
        super(mesg, t);
    }

}
