/*
 * Declares the per-component file and build actions a patch carries, grouped by kind: archives,
 * jars, copies, one-way copies, unzips, deletes, makes, SQL files, SQL procedures, portal entries
 * and hotpatches. Every kind except Hotpatch exposes a double getOrder, which gives each entry a
 * numeric position. Copies and one-way copies share the Copy type, so the two lists differ only by
 * which getter returns them. Flags are boxed Booleans, so a value may be null as well as true or
 * false.
 */
package oracle.glcm.opatch.common.api;

import java.util.List;

public interface PatchActions {

    public List<Component> getComponents();
 
    public interface Component {

        public String getName();

        public String getVersion();

        /**
         * Returns a boxed Boolean, so callers must check for null before unboxing.
         */
        public Boolean isRequired();

        public String getSymbol();

        public String getPatchLevel();

        public List<Archive> getArchives();

        public List<Jar> getJars();

        public List<Copy> getCopies();

        public List<Unzip> getUnzips();

        public List<Delete> getDeletes();

        public List<Make> getMakes();

        public List<Copy> getOneWayCopies();

        public List<Sql> getSqls();

        public List<Sqlproc> getSqlprocs();

        /**
         * The name is singular, but like the other getters it returns a list.
         */
        public List<Portal> getPortal();

        public List<Hotpatch> getHotpatchs();

        public interface Hotpatch {

            public String getName();
            public String getObjectName();
            public String getModifiedFunction();
            public String getFileName();
            public String getPath();
            public String getMkpatchParam();

        }

        public interface Portal {

            /**
             * The order is a double, so a value such as 1.5 can sit between entries ordered 1 and
             * 2.
             */
            public double getOrder();
            public String getPatchName();

        }

        public interface Sqlproc {

            public double getOrder();
            public String getName();
            public String getFilePath();
            public String getProcTouchedList();

        }

        public interface Sql {

            public double getOrder();
            public String getName();
            public String getFilePath();
            /**
             * Apply and rollback are separate nullable flags, so an entry may set one, both or
             * neither.
             */
            public Boolean getApply();
            public Boolean getRollback();

        }

        public interface Make {

            public double getOrder();
            public String getChangeDir();
            public String getMakeFile();
            public String getMakeTarget();

        }

        public interface Delete {

            public double getOrder();
            public String getName();
            public String getPath();
            public String getFileVersion();
            /**
             * Unlike the Boolean flags beside it, this getter returns a String.
             */
            public String getOpt_Req();
            public Boolean getOneWayFlag();
            public Boolean getDirFlag();

        }

        public interface Unzip {

            public double getOrder();
            public String getName();
            public String getPath();
            public String getFileName();
            public Boolean getUpdateTimeStamp();
            public String getFileVersion();
            public Boolean getRetainPersmission();

            /**
             * getShaolue also appears on Copy, Jar and Archive, and returns a String in each.
             */
            public String getShaolue();

        }

        public interface Copy {

            public double getOrder();
            public String getName();
            public String getPath();
            public String getFileName();
            public Boolean getUpdateTimeStamp();
            public String getFileVersion();
            public String getDiagnosticString();
            public Boolean getRetainPersmission();

            public String getShaolue();
            /**
             * Among the action types, only Copy has getAppDir; PatchChecksum.File has a getter of
             * the same name.
             */
            public String getAppDir();
        }
 
        public interface Jar {

            public double getOrder();
            public String getName();
            public String getPath();
            public String getClassName();

            public String getShaolue();
        }

        public interface Archive {

            public double getOrder();
            public String getName();
            public String getPath();
            public String getObjectName();

            public String getShaolue();
        }
    }
}
