/*
 * Checked exception declared by cloneMetadata and save when writing patch metadata fails; it may
 * wrap a cause.
 */
package oracle.glcm.opatch.common.api;

public class PatchMetadataWritingException extends Exception {

    private static final long serialVersionUID = 1L;

    public PatchMetadataWritingException(String mesg) {
        super(mesg);
    }

    public PatchMetadataWritingException(String mesg, Throwable t) {
        super(mesg, t);
    }
}
