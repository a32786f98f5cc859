/*
 * Checked exception declared by inventory read and load methods; the two-argument constructor
 * chains an underlying cause.
 */
package oracle.glcm.opatch.common.api;

public class DomainInventoryLoadingException extends Exception {

    private static final long serialVersionUID = 1L;

    public DomainInventoryLoadingException(String mesg) {
        super(mesg);
    }

    public DomainInventoryLoadingException(String mesg, Throwable t) {
        super(mesg, t);
    }

}
