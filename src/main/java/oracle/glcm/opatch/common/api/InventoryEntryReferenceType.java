/*
 * Mutable type-and-key pair that refers to an inventory entry.
 */
package oracle.glcm.opatch.common.api;

public interface InventoryEntryReferenceType {

    public String getType();
    public String getKey();
    public void setType(String type);
    public void setKey(String key);
    
}
