/*
 * Checked exception declared when patch metadata cannot be loaded, for example by createPatch and
 * createSystemPatchZip; it may carry a cause.
 */
package oracle.glcm.opatch.common.api;

public class PatchMetadataLoadingException extends Exception {

    private static final long serialVersionUID = 1L;

    public PatchMetadataLoadingException(String mesg) {
        super(mesg);
    }
    
    public PatchMetadataLoadingException(String mesg, Throwable t) {
        super(mesg, t);
    }
}
