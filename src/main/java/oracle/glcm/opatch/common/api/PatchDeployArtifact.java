/*
 * Declares a mutable deploy artifact for a patch: ids, schema version, uptime option, instance
 * shutdown, backport notes and readme texts, and a list of config actions. createPatchConfigAction
 * produces a PatchConfigAction, and setPatchConfigAction replaces the list of actions. save writes
 * the artifact to a location and declares PatchMetadataWritingException. validate returns a
 * boolean, either for the artifact itself or for an XML file at a given location.
 */
package oracle.glcm.opatch.common.api;

import java.util.List;

public interface PatchDeployArtifact {

    public BackportPatchNotes getBackportPatchNotes();

    public BackportReadmePostinstalls getBackportReadmePostinstall();

    public BackportReadmePreinstalls getBackportReadmePreinstall();

    /**
     * Instance shutdown is a String here, while PatchInventory.getInstanceShutdown returns a
     * Boolean.
     */
    public String getInstanceShutdown();

    public List<PatchConfigAction> getPatchConfigAction();

    public String getPatchUptimeOption();

    public String getUpid();

    public String getPatchId();

    public String getSchemaVersion();
    
    public void setBackportPatchNotes(BackportPatchNotes patchNotes);
    public void setBackportReadmePostinstall(BackportReadmePostinstalls postinstall);
    public void setBackportReadmePreinstall(BackportReadmePreinstalls preinstall);

    public void setInstanceShutdown(String instanceShutdown);

    public void setPatchConfigAction(List<PatchConfigAction> patchConfigAction);

    public void setPatchUptimeOption(String patchUptimeOption);

    public void setUpid(String upid);

    public void setPatchId(String patchId);

    public void setSchemaVersion(String schemaVersion);

    public PatchConfigAction createPatchConfigAction();

    /**
     * String constants for the uptime option; since the getter and setter take a plain String,
     * nothing in these signatures limits the value to these constants.
     */
    public interface PatchUptimeOption {
        public final static String NOT_SUPPORTED = "NOT_SUPPORTED";
        public final static String NONE = "NONE";
        public final static String DB_ONLINE = "DB_ONLINE";
        public final static String DB_ROLLING_RAC = "DB_ROLLING_RAC";
        public final static String FMW_ONLINE = "FMW_ONLINE";
        public final static String FMW_ROLLING_ORACLE_HOME = "FMW_ROLLING_ORACLE_HOME";
        public final static String FMW_PRODUCTION_REDEPLOY = "FMW_PRODUCTION_REDEPLOY";
        public final static String FMW_ROLLING_DEPLOYMENT = "FMW_ROLLING_DEPLOYMENT";
        public final static String FMW_SQL_ONLINE = "FMW_SQL_ONLINE";
        public final static String FMW_ROLLING_SESSION = "FMW_ROLLING_SESSION";
    }
    
    public void save(String location) throws PatchMetadataWritingException;
    
    public boolean validate();
    
    public boolean validate(String xmlLocation);
}
