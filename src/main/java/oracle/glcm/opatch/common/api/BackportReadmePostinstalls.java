/*
 * Declares get and set access to a collection of backport readme post-install strings.
 */
package oracle.glcm.opatch.common.api;

import java.util.Collection;

public interface BackportReadmePostinstalls {

    public Collection<String> getBackportReadmePostinstall();
    public void setBackportReadmePostinstall(Collection<String> backportReadmePostinstall);
}
