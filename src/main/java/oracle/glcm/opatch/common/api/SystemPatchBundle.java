package oracle.glcm.opatch.common.api;

/**
 * Root element of a system patch's bundle.xml.
 */
public interface SystemPatchBundle {
}
