/*
 * Checked exception declared by inventory write methods that add, remove or update entries; one
 * constructor also keeps a cause.
 */
package oracle.glcm.opatch.common.api;

public class DomainInventoryUpdatingException extends Exception {

    private static final long serialVersionUID = 1L;

    public DomainInventoryUpdatingException(String mesg) {
        super(mesg);
    }

    public DomainInventoryUpdatingException(String mesg, Throwable t) {
        super(mesg, t);
    }

}
