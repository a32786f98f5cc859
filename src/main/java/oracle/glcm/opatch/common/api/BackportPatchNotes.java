/*
 * Declares read and write access to a collection of backport patch note strings.
 */
package oracle.glcm.opatch.common.api;

import java.util.Collection;

public interface BackportPatchNotes {

    public Collection<String> getBackportPatchNote();
    public void setBackportPatchNotes(Collection<String> backportPatchNote);
}
