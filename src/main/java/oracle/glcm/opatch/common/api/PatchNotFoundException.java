/*
 * Checked exception with a message only; it has no constructor that chains a cause.
 */
package oracle.glcm.opatch.common.api;

public class PatchNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public PatchNotFoundException(String mesg) {
        super(mesg);
    }

}
