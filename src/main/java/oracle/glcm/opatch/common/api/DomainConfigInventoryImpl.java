/*
 * Keeps patch and action entries of a domain as elements of one XML file and caches nothing: each
 * read parses the file again, and each change parses it, edits the DOM and writes the whole
 * document back before returning. Patch entries are keyed by patch_id and hold one phase element
 * per PhaseType, keyed by phase_type, each with a patch_status and action_entry children keyed by
 * action_id. Action entries are keyed by name. Entries handed out are ElementView proxies over the
 * parsed tree, and a setter on one writes back the tree it was read from, not the file's current
 * content.
 */
package oracle.glcm.opatch.common.api;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

/**
 * Domain inventory kept in domain_config_inventory.xml under the domain: each call reads the file
 * afresh and each change writes it back at once.
 */
class DomainConfigInventoryImpl implements DomainConfigInventory {

    private static final String PATCH_ENTRY = "patch_inventory_entry";
    private static final String ACTION_ENTRY = "action_inventory_entry";

    private final File file;

    /**
     * Throws FileNotFoundException before touching anything when the path is not a directory. A
     * missing inventory file is created with an empty root element and then parsed once, so an
     * unreadable file shows up at construction rather than at first use.
     */
    DomainConfigInventoryImpl(String domainPath)
        throws FileNotFoundException, DomainInventoryLoadingException, DomainInventoryUpdatingException {
        File domain = new File(domainPath);
        if (!domain.isDirectory()) {
            throw new FileNotFoundException("No domain directory " + domainPath);
        }
        file = new File(domain, "domain_config_inventory.xml");
        if (!file.exists()) {
            try {
                Files.writeString(file.toPath(), "<domain_config_inventory/>");
            } catch (IOException e) {
                throw new DomainInventoryUpdatingException("Cannot create " + file, e);
            }
        }
        load();
    }

    /**
     * Parses the file afresh on every call. ElementView.parse reports XML syntax errors as
     * IOException too, so malformed content also becomes a loading exception.
     */
    private Element load() throws DomainInventoryLoadingException {
        try {
            return ElementView.parse(file).getDocumentElement();
        } catch (IOException e) {
            throw new DomainInventoryLoadingException("Cannot read " + file, e);
        }
    }

    /**
     * Same read for mutating methods whose signatures only allow the updating exception; message
     * and cause are carried over.
     */
    private Element loadForUpdate() throws DomainInventoryUpdatingException {
        try {
            return load();
        } catch (DomainInventoryLoadingException e) {
            throw new DomainInventoryUpdatingException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Writes the document that owns root, so the whole tree is rewritten, not just the changed
     * entry.
     */
    private void write(Element root) throws DomainInventoryUpdatingException {
        try {
            ElementView.write(root.getOwnerDocument(), file);
        } catch (IOException e) {
            throw new DomainInventoryUpdatingException("Cannot write " + file, e);
        }
    }

    /** A view whose setters write the inventory that root was read from. */
    private <T> T view(Class<T> type, Element entry, Element root) {
        // onChange cannot throw a checked exception, so a write failure from a view's setter
        // surfaces as an IllegalStateException wrapping the updating exception.
        return ElementView.of(type, entry, () -> {
            try {
                write(root);
            } catch (DomainInventoryUpdatingException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        });
    }

    /**
     * Only the first direct child with a matching key is returned, or null; later duplicates are
     * never seen.
     */
    private static Element find(Element parent, String tag, String key, String value) {
        return ElementView.children(parent, tag).stream()
            .filter(child -> child.getAttribute(key).equals(value)).findFirst().orElse(null);
    }

    /**
     * Reuses a matching child when there is one, so calling it twice with the same key leaves one
     * element, not two.
     */
    private static Element findOrAdd(Element parent, String tag, String key, String value) {
        Element child = find(parent, tag, key, value);
        if (child == null) {
            child = parent.getOwnerDocument().createElement(tag);
            child.setAttribute(key, value);
            parent.appendChild(child);
        }
        return child;
    }

    /**
     * Detaches only the first match and returns it, or null; any duplicates with the same key stay
     * in place.
     */
    private static Element remove(Element parent, String tag, String key, String value) {
        Element child = find(parent, tag, key, value);
        if (child != null) {
            parent.removeChild(child);
        }
        return child;
    }

    /** Views of the entries named tag, all of them or those whose key attribute is value. */
    private <T> List<T> entries(Class<T> type, String tag, String key, String value)
        throws DomainInventoryLoadingException {
        // With key null every entry is kept and value is ignored. All returned views share one
        // parsed tree, so a setter on any of them writes the current state of all of them.
        Element root = load();
        return ElementView.children(root, tag).stream()
            .filter(entry -> key == null || entry.getAttribute(key).equals(value))
            .map(entry -> view(type, entry, root)).collect(Collectors.toList());
    }

    /** Removes the entries whose key attribute is one of values, and returns them. */
    private <T> List<T> removeAll(Class<T> type, String tag, String key, List<String> values)
        throws DomainInventoryLoadingException, DomainInventoryUpdatingException {
        Element root = load();
        List<T> removed = new ArrayList<>();
        // Each value removes at most one entry, and values with no entry are skipped silently.
        for (String value : values) {
            Element entry = remove(root, tag, key, value);
            if (entry != null) {
                removed.add(view(type, entry, root));
            }
        }
        // The file is written only when something was removed, so an empty values list or only
        // unknown keys leave it untouched.
        if (!removed.isEmpty()) {
            write(root);
        }
        return removed;
    }

    /**
     * Turns a list result into a single lookup: the first item, or null when nothing matched.
     */
    private static <T> T first(List<T> entries) {
        return entries.isEmpty() ? null : entries.get(0);
    }

    @Override
    public void createPatchEntries(List<Patch> patches) throws DomainInventoryUpdatingException {
        Element root = loadForUpdate();
        for (Patch patch : patches) {
            // Removing first means an existing entry for the same id is replaced by a fresh one,
            // losing its phase statuses and action entries and moving to the end of the root's
            // children; findOrAdd then normally creates the entry.
            remove(root, PATCH_ENTRY, "patch_id", patch.getPatchId());
            Element entry = findOrAdd(root, PATCH_ENTRY, "patch_id", patch.getPatchId());
            if (patch.getPatchUpi() != null) {
                entry.setAttribute("patch_upi", patch.getPatchUpi());
            }
            // The new entry gets one phase child per PhaseType value, each starting at
            // patch_status INITIAL.
            for (PhaseType phase : PhaseType.values()) {
                findOrAdd(entry, "phase", "phase_type", phase.value())
                    .setAttribute("patch_status", Status.INITIAL.value());
            }
        }
        // One write covers the whole list, after every patch has been added; an empty list still
        // rewrites the file unchanged.
        write(root);
    }

    @Override
    public List<PatchInventoryEntry> removePatchEntry(List<String> patchIds)
        throws DomainInventoryUpdatingException, DomainInventoryLoadingException {
        return removeAll(PatchInventoryEntry.class, PATCH_ENTRY, "patch_id", patchIds);
    }

    @Override
    public PatchInventoryEntry removePatchEntry(String patchId)
        throws DomainInventoryUpdatingException, DomainInventoryLoadingException {
        // Single-id form of the list removal: null when the id has no entry.
        return first(removePatchEntry(List.of(patchId)));
    }

    @Override
    public Status getPatchStatus(String patchId, PhaseType phaseType) throws DomainInventoryLoadingException {
        // Gives null both when the patch has no entry and when its phase has no status.
        return getPatchStatus(List.of(patchId), phaseType).get(patchId);
    }

    @Override
    public Map<String, Status> getPatchStatus(List<String> patchIds, PhaseType phaseType)
        throws DomainInventoryLoadingException {
        Element root = load();
        Map<String, Status> statuses = new LinkedHashMap<>();
        for (String patchId : patchIds) {
            Element entry = find(root, PATCH_ENTRY, "patch_id", patchId);
            // Ids without an entry are left out of the map, while an entry whose phase or
            // patch_status is missing maps to null. Map order follows patchIds.
            if (entry != null) {
                Element phase = find(entry, "phase", "phase_type", phaseType.value());
                statuses.put(patchId, phase == null || !phase.hasAttribute("patch_status") ? null
                    : Status.fromValue(phase.getAttribute("patch_status")));
            }
        }
        return statuses;
    }

    @Override
    public PatchInventoryEntry getPatchInventoryEntry(String patchId) throws DomainInventoryLoadingException {
        return first(entries(PatchInventoryEntry.class, PATCH_ENTRY, "patch_id", patchId));
    }

    @Override
    public List<PatchInventoryEntry> getPatchInventoryEntries() throws DomainInventoryLoadingException {
        return entries(PatchInventoryEntry.class, PATCH_ENTRY, null, null);
    }

    @Override
    public List<Patch> getDelta(List<Patch> desiredPatchList, PhaseType phaseType)
        throws DomainInventoryLoadingException {
        // A patch is kept unless its status for this phase is SUCCESS, so missing entries, missing
        // statuses and any other status all count as still to do. With statuses {A: SUCCESS, B:
        // INITIAL} and C absent, the delta of [A, B, C] is [B, C].
        Map<String, Status> statuses =
            getPatchStatus(desiredPatchList.stream().map(Patch::getPatchId).collect(Collectors.toList()), phaseType);
        return desiredPatchList.stream()
            .filter(patch -> statuses.get(patch.getPatchId()) != Status.SUCCESS).collect(Collectors.toList());
    }

    @Override
    public void updateActionStatus(String patchId, String actionName, PhaseType phaseType, Status status)
        throws DomainInventoryUpdatingException, DomainInventoryLoadingException {
        Element root = load();
        // Action status needs an existing patch entry, as made by createPatchEntries; a missing
        // phase or action element is added on demand.
        Element entry = find(root, PATCH_ENTRY, "patch_id", patchId);
        if (entry == null) {
            throw new DomainInventoryUpdatingException("No inventory entry for patch " + patchId);
        }
        Element phase = findOrAdd(entry, "phase", "phase_type", phaseType.value());
        Element action = findOrAdd(phase, "action_entry", "action_id", actionName);
        action.setAttribute("action_status", status.value());
        // Stamps the current time as an ISO-8601 UTC string, replacing the previous date of the
        // same action.
        action.setAttribute("date", Instant.now().toString());
        write(root);
    }

    @Override
    public void addEntry(String name, Date date, String actor) throws DomainInventoryUpdatingException {
        Element root = loadForUpdate();
        // An existing name gets its date and actor updated in place rather than a second entry.
        Element entry = findOrAdd(root, ACTION_ENTRY, "name", name);
        entry.setAttribute("date", date.toInstant().toString());
        entry.setAttribute("actor", actor);
        write(root);
    }

    @Override
    public ActionInventoryEntry removeEntry(String name)
        throws DomainInventoryLoadingException, DomainInventoryUpdatingException {
        // The removed entry comes back as a view over the detached element, or null when no entry
        // had that name.
        return first(removeAll(ActionInventoryEntry.class, ACTION_ENTRY, "name", List.of(name)));
    }

    @Override
    public ActionInventoryEntry getEntry(String name) throws DomainInventoryLoadingException {
        return first(entries(ActionInventoryEntry.class, ACTION_ENTRY, "name", name));
    }

    @Override
    public boolean entryExists(String name) throws DomainInventoryLoadingException {
        // Parses the file and builds a view just to test for presence.
        return getEntry(name) != null;
    }

    @Override
    public List<ActionInventoryEntry> getEntries() throws DomainInventoryLoadingException {
        return entries(ActionInventoryEntry.class, ACTION_ENTRY, null, null);
    }
}
