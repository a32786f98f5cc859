package oracle.glcm.opatch.common.api;

/**
 * System patch read from a zip stream.
 */
public interface SystemPatchZip extends Patch {
}
