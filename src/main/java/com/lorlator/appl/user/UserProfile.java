package com.lorlator.appl.user;

import com.lorlator.core.ContextManager;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The profile values of one user with changes staged on them: changed values, added entries and
 * a pending value, kept until committed. Each value has a type next to it.
 */
public class UserProfile {
    private final ContextManager context;
    private final int userId;
    /**
     * The values as last committed. Keys that were never committed read as null.
     */
    private final Map<String, String> originalValues = new HashMap<>();
    private final Map<String, String> originalTypes = new HashMap<>();
    private final Map<String, String> changes = new LinkedHashMap<>();
    private final List<Pair<String, String>> addedEntries = new ArrayList<>();
    private final Map<String, String> properties = new HashMap<>();
    private final List<String> errors = new ArrayList<>();
    private final List<String> conflicts = new ArrayList<>();
    private String pendingValue;

    public UserProfile(ContextManager context, int userId) {
        this.context = context;
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public ContextManager getContext() {
        return context;
    }

    /** Drops staged values equal to the original ones, so only real changes are saved. */
    public void prepare(Connection connection) {
        // Only non-null staged values are compared. A staged null is always kept, even where the
        // original is null too.
        changes.entrySet().removeIf(e -> e.getValue() != null && e.getValue().equals(originalValues.get(e.getKey())));
    }

    public String getPendingValue() {
        return pendingValue;
    }

    public void clearProperty(String name) {
        properties.remove(name);
    }

    public String getOriginalValue(String key) {
        return originalValues.get(key);
    }

    public String getOriginalType(String key) {
        return originalTypes.get(key);
    }

    /** Stages a value; a null key adds a new entry of the type instead. */
    public void setValue(String key, String value, String type) {
        // Each call with a null key appends an entry as (value, type). Repeated entries are all
        // kept.
        if (key == null) {
            addedEntries.add(Pair.of(value, type));
            return;
        }
        // Restaging a key replaces its value, but the key keeps its first position in the change
        // order.
        changes.put(key, value);
        if (type != null) {
            // putIfAbsent keeps the first type seen for a key, and later types are ignored. Staged
            // keys thus get a type before they are committed.
            originalTypes.putIfAbsent(key, type);
        }
    }

    public List<Pair<String, String>> getAddedEntries() {
        return addedEntries;
    }

    public Map<String, String> getChanges() {
        return changes;
    }

    /** Makes the staged values the original ones. */
    public void commitChanges() {
        // Staged nulls become null originals. Types are left as they are.
        originalValues.putAll(changes);
        changes.clear();
        // Added entries and the pending value are cleared, not copied into the original values.
        addedEntries.clear();
        pendingValue = null;
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public boolean hasConflicts() {
        return !conflicts.isEmpty();
    }
}
