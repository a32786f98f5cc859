/*
 * Declares get and set access to a collection of backport readme pre-install strings.
 */
package oracle.glcm.opatch.common.api;

import java.util.Collection;

public interface BackportReadmePreinstalls {

    public Collection<String> getBackportReadmePreinstall();
    public void setBackportReadmePreinstall(Collection<String> backportReadmePreinstall);
}
