/*
 * Builds the API's implementations: patches and system patch zips go through PatchImpl, deploy
 * artifacts are element views over a fresh document, the two inventories wrap files in a given
 * directory, and check results are in-memory holders. Each call returns a new object, and the
 * factory keeps no state.
 */
package oracle.glcm.opatch.common.api;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Creates the API objects: patches read from directories or zip streams, deploy artifacts,
 * domain inventories and check results.
 */
public class PatchFactoryImpl implements PatchFactory {

    @Override
    public Patch createPatch(String location)
        throws PatchNotFoundException, PatchMetadataLoadingException,
               InvalidPatchMetadataException {
        return new PatchImpl(location);
    }

    @Override
    public PatchDeployArtifact createPatchDeployArtifact() throws PatchMetadataLoadingException {
        try {
            // The artifact starts as an empty deploy root with no change callback, so setters only
            // edit memory until save is called.
            return ElementView.of(PatchDeployArtifact.class, ElementView.newDocument("deploy").getDocumentElement(), null);
        } catch (ParserConfigurationException e) {
            throw new PatchMetadataLoadingException("Cannot set up the XML parser", e);
        }
    }

    @Override
    public DomainConfigInventory getDomainConfigInventory(String domainPath)
            throws FileNotFoundException,DomainInventoryLoadingException,DomainInventoryUpdatingException {
        return new DomainConfigInventoryImpl(domainPath);
    }

    @Override
    public PatchConfigInventory createPatchConfigInventory(String path)
        throws FileNotFoundException, DomainInventoryLoadingException {
        return new PatchConfigInventoryImpl(path);
    }

    @Override
    public SystemPatchZip createSystemPatchZip(InputStream systemZip) throws IOException, PatchMetadataLoadingException {
        // Unpacks the zip into a new temporary directory in stream order; parent directories are
        // created for files whose directory entry is absent or comes later.
        Path dir = Files.createTempDirectory("system-patch");
        try (ZipInputStream zip = new ZipInputStream(systemZip)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                Path target = dir.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    // Files.copy reads only up to the end of the current entry, and it throws if
                    // the target already exists, as with a zip naming the same file twice.
                    Files.copy(zip, target);
                }
            }
        }
        PatchImpl.Zip patch;
        try {
            patch = new PatchImpl.Zip(dir.toString());
        } catch (PatchNotFoundException | InvalidPatchMetadataException e) {
            // Missing or invalid metadata are reported as a loading failure of the zip, keeping
            // the cause.
            throw new PatchMetadataLoadingException("No system patch in the zip: " + e.getMessage(), e);
        }
        // Only a system patch is returned; a patch of any other type is refused after loading.
        if (patch.getPatchType() != PatchType.SYSTEM_PATCH) {
            throw new PatchMetadataLoadingException("Not a system patch: " + patch.getPatchId());
        }
        return patch;
    }

    @Override
    public ComponentCheckResult createComponentCheckResult(PatchInventory.Component component) {
        return new ComponentCheckResultImpl(component);
    }

    @Override
    public PatchCheckResults getPatchCheckResults(Patch patch) {
        return new PatchCheckResultsImpl(patch);
    }
}
