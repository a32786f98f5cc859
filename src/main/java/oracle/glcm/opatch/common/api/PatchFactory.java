/*
 * Declares the entry point that builds the patch API objects. It creates a Patch from a directory
 * location, a deploy artifact, a domain config inventory, a config patch inventory, a system patch
 * zip read from an input stream, and component check results. Each method declares the checked
 * exceptions of the object it creates.
 */
package oracle.glcm.opatch.common.api;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public interface PatchFactory {

    // This method is responsible for looking at a directory to understand what type
    // of patch, if any, is located there.
    public Patch createPatch(String location)
        throws PatchNotFoundException, PatchMetadataLoadingException,
               InvalidPatchMetadataException;
    
    public PatchDeployArtifact createPatchDeployArtifact() throws PatchMetadataLoadingException;
    
    public DomainConfigInventory getDomainConfigInventory(String domainPath)
            throws FileNotFoundException,DomainInventoryLoadingException,DomainInventoryUpdatingException;

    public PatchConfigInventory createPatchConfigInventory(String path)
        throws FileNotFoundException, DomainInventoryLoadingException;

    public SystemPatchZip createSystemPatchZip(InputStream systemZip) throws IOException, PatchMetadataLoadingException;
    
    public ComponentCheckResult createComponentCheckResult(PatchInventory.Component component);
    
    public PatchCheckResults getPatchCheckResults(Patch patch);
}
