/*
 * Declares the read-only metadata of a patch's inventory: identity, descriptions, version limits,
 * date, flags, prerequisite lists and many nested record types. It has getters only and no
 * setters, and most flags are boxed Booleans that may be null. Component here is also the key type
 * used by ComponentCheckResult and PatchCheckResults, and Patch.getComponents returns the same
 * type.
 */
package oracle.glcm.opatch.common.api;

import java.util.Calendar;
import java.util.List;

public interface PatchInventory {

    public String getPatchId();

    public String getPatchUpid();

    public List<Component> getComponents();

    public String getPatchDescription();

    public String getOpackVersion();

    public String getBundleDescription();

    public String getMinOpatchVersion();

    public Boolean getCannotAutoRollback();

    /**
     * The patch date is a Calendar, unlike the String dates in the domain inventory entries.
     */
    public Calendar getDateOfPatch();

    public String getUniqueTag();

    public List<Bug> getBugs();

    public List<OsPlatform> getOsPlatforms();

    public List<Executable> getExecutables();

    public Boolean getInstanceShutdown();

    public String getInstanceShutdownMessage();

    public Boolean getOnlineRacInstallable();

    public Boolean getRunAsRoot();

    public Boolean getSqlMigrate();

    /**
     * These four lists share the Prereq type, so each entry is a one-off id plus an option string.
     */
    public List<Prereq> getWlsPrereqOneoffs();
    public List<Prereq> getPrereqOneoffs();
    public List<Prereq> getCoreqOneoffs();
    public List<Prereq> getOverlayOneoffs();

    /**
     * The patch type is a plain String here, while Patch.getPatchType returns the PatchType enum;
     * getPatchSubType returns the enum in both.
     */
    public String getPatchType();

    public PatchSubType getPatchSubType();

    public String getPatchLanguage();

    public ProductFamily getProductFamily();

    public String getPatchModel();

    public Boolean getAuto();

    public Boolean getExitIfPrescriptError();

    public Boolean getTranslatable();

    public List<Application> getApplicationShutdownList();

    public String getApplicableProduct();

    public List<Product> getProducts();

    public List<Automation> getAutomations();

    public List<SystemComponent> getSystemComponentList();

    public String getConstituentPatchId();

    public Boolean getFMWRolling();

    public Boolean getFMWFeatureBearing();

    public Boolean getSqlPatch();

    public String getSqlPatchDatabaseStartupMode();

    /**
     * Bundles a function name, its own minimum version string and a value.
     */
    public Fvalue getFvalue();

    public Boolean getDeleteOldDirectory();

    public List<ApplicationDir> getAppDirs();

    public interface ApplicationDir {

        public String getPath();
    }

    public interface Fvalue {

        public String getFunction();

        public String getMinOpatchVersion();

        public String getValue();
    }

    public interface SystemComponent {

        public String getName();

        public String getVersion();

        public Boolean getShutDown();
    }

    public interface Automation {

        public String getFileName();
    }

    public interface Application {

        public String getName();

        public String getVersion();
    }

    public interface Product {

        public String getName();

        /**
         * A product can list several versions, in contrast to Application, which has a single
         * version.
         */
        public List<String> getVersions();
    }

    public interface Prereq {

        public String getOneoffId();

        public String getOption();
    }

    public interface Executable {

        public String getPath();
    }

    public interface Bug {

        public String getNumber();

        public String getDescription();
    }

    public interface OsPlatform {

        public String getName();

        public String getId();
    }

    public interface ProductFamily {

        public String getValue();

        public List<String> getSubProducts();
    }

    public interface Component {

        public String getName();

        public String getVersion();

        public String getPatchLevel();

        /**
         * Boxed Boolean, like isRequired on PatchActions.Component, so it may be null.
         */
        public Boolean isRequired();
    }
}
