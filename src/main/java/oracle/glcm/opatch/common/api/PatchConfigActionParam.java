/*
 * Mutable name/value parameter attached to a patch config action.
 */
package oracle.glcm.opatch.common.api;

public interface PatchConfigActionParam {

    public String getName();

    public String getValue();

    public void setName(String name);

    public void setValue(String Value);
}
