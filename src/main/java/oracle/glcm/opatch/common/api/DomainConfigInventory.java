/*
 * Declares a domain-level inventory that holds two kinds of records: patch entries and named
 * action entries. Each patch entry carries a list of phases, and each phase has a status and a
 * list of action entries. Patches are added through createPatchEntries and taken out through
 * removePatchEntry, and updateActionStatus targets one patch, action name and phase. Reads declare
 * DomainInventoryLoadingException and writes declare DomainInventoryUpdatingException; several
 * writes declare both, so a write can also fail while loading the current state. The nested enums
 * convert between constants and their string forms.
 */
package oracle.glcm.opatch.common.api;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface DomainConfigInventory {

    public void createPatchEntries(List<Patch> patches) throws DomainInventoryUpdatingException;

    /**
     * The list overload returns a list of entries and the single-id overload returns one entry;
     * both declare the loading exception as well as the updating one.
     */
    public List<PatchInventoryEntry> removePatchEntry(List<String> patchIds)
        throws DomainInventoryUpdatingException, DomainInventoryLoadingException;

    public PatchInventoryEntry removePatchEntry(String patchId)
        throws DomainInventoryUpdatingException, DomainInventoryLoadingException;

    public Status getPatchStatus(String patchId, PhaseType phaseType)
        throws DomainInventoryLoadingException;

    /**
     * Bulk form of getPatchStatus, keyed by patch id, with one phase type applied to every id in
     * the list.
     */
    public Map<String, Status> getPatchStatus(List<String> patchIds, PhaseType phaseType)
        throws DomainInventoryLoadingException;

    public PatchInventoryEntry getPatchInventoryEntry(String patchId)
        throws DomainInventoryLoadingException;

    public List<PatchInventoryEntry> getPatchInventoryEntries()
        throws DomainInventoryLoadingException;

    public List<Patch> getDelta(List<Patch> desiredPatchList, PhaseType phaseType)
        throws DomainInventoryLoadingException;

    public void updateActionStatus(String patchId, String actionName, PhaseType phaseType,
                                   Status status)
        throws DomainInventoryUpdatingException, DomainInventoryLoadingException;

    public void addEntry(String name, Date date, String actor)
        throws DomainInventoryUpdatingException;

    public ActionInventoryEntry removeEntry(String name)
        throws DomainInventoryLoadingException, DomainInventoryUpdatingException;

    public ActionInventoryEntry getEntry(String name)
        throws DomainInventoryLoadingException;

    public boolean entryExists(String name)
        throws DomainInventoryLoadingException;

    public List<ActionInventoryEntry> getEntries()
        throws DomainInventoryLoadingException;

    
    public static enum PhaseType {

        ONLINE("online"),
        OFFLINE("offline");
        private final String value;

        PhaseType(String v) {
            value = v;
        }

        public String value() {
            return value;
        }

        /**
         * Linear, case-sensitive scan of the constants' strings: "online" gives ONLINE, while
         * "ONLINE" or null matches nothing and throws IllegalArgumentException carrying the input
         * as its message.
         */
        public static PhaseType fromValue(String v) {
            for (PhaseType c: PhaseType.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
            throw new IllegalArgumentException(v);
        }

    }

    
    public static enum Status {

        INITIAL("initial"),
        SUCCESS("success"),
        FAILURE("failure"),
        /**
         * The string form is "not_applicable", so fromValue("na") throws; callers must pass the
         * full string.
         */
        NA("not_applicable"),
        WARNING("warning");
        private final String value;

        Status(String v) {
            value = v;
        }

        public String value() {
            return value;
        }

        /**
         * Same exact-match lookup as PhaseType.fromValue; an unmatched string throws
         * IllegalArgumentException.
         */
        public static Status fromValue(String v) {
            for (Status c: Status.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
            throw new IllegalArgumentException(v);
        }

    }

    /**
     * addEntry takes a java.util.Date, but the stored entry returns its date as a String.
     */
    public interface ActionInventoryEntry {

        public String getName();
        public String getDate();
        public String getActor();
    }

    
    /**
     * Read-only view of one patch: its id, its UPI and a list of Phase records, each with its own
     * PhaseType.
     */
    public interface PatchInventoryEntry {

        public String getPatchId();

        public String getPatchUpi();

        public List<Phase> getPhases();

        
        public interface Phase {

            public PhaseType getPhaseType();

            public Status getPatchStatus();
            /**
             * Among the nested entry types, this setter is the only mutator; the other entry types
             * expose getters only.
             */
            public void setPatchStatus(Status newStatus);

            public List<ActionEntry> getActionEntries();

            
            public interface ActionEntry {

                public String getActionId();
                public Status getActionStatus();
                public String getDate();
            }

        }

    }

}
