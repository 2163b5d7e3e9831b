package com.lorlator.appl.permission;

import com.lorlator.appl.permission.entry.PermissionEntry;
import com.lorlator.model.ObjectType;
import com.lorlator.transaction.TransactionContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The grants on one object for one permission slot: each grantee with its level. Read from the
 * permission rows, changed from a request ("perm_&lt;grantee&gt;" = level), and compared by content.
 */
public class PermissionSet {
    private static final String PARAMETER_PREFIX = "perm_";
    private static final String TARGETING_TEMPLATE_PARAMETER = "permTemplate";

    private final String id;
    private final ObjectType type;
    private final int slotId;
    private final Object settings;
    /**
     * Map equality and hash ignore insertion order, so two sets loaded in different orders are
     * still equivalent.
     */
    private final Map<PermissionEntry, Integer> entries = new LinkedHashMap<>();
    private String targetingTemplateId;

    public PermissionSet(String id, ObjectType type, int slotId, Object settings) {
        this.id = id;
        this.type = type;
        this.slotId = slotId;
        this.settings = settings;
    }

    public String getId() {
        return id;
    }

    /** The permission slot the grants are for. */
    public int getRights() {
        return slotId;
    }

    public Map<PermissionEntry, Integer> getEntries() {
        return entries;
    }

    public String getTargetingTemplateId() {
        return targetingTemplateId;
    }

    /** Reads the grants stored for the object. */
    public void load(Connection connection) {
        // Rows with a level of 0 or below are skipped, so a revoked grant never becomes an entry.
        String sql = "SELECT grantee_id, access_level FROM " + PermissionManager.TABLE
                + " WHERE object_key = ? AND object_type = ? AND access_level > 0";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, id);
            ps.setString(2, type.getCode());
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // If a grantee has several rows, the level of the last one read wins.
                    entries.put(new PermissionEntry(rs.getString(1)), rs.getInt(2));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes the levels posted for the grantees, and the targeting template. */
    public void applyRequest(TransactionContext context) {
        // Only grantees already loaded are updated, so a posted perm_ parameter for any other
        // grantee is ignored. The loop runs over a copy of the keys while the map is written.
        for (PermissionEntry entry : new ArrayList<>(entries.keySet())) {
            String level = context.getStringParameter(PARAMETER_PREFIX + entry.getGranteeId());
            // A missing or empty value keeps the loaded level; a non-numeric value throws
            // NumberFormatException.
            if (level != null && !level.isEmpty()) {
                entries.put(entry, Integer.valueOf(level));
            }
        }
        String template = context.getStringParameter(TARGETING_TEMPLATE_PARAMETER);
        // When no template is posted, the earlier targeting template is kept.
        if (template != null && !template.isEmpty()) {
            targetingTemplateId = template;
        }
    }

    /** Hash of the grants, equal for sets granting the same levels to the same grantees. */
    public Integer getHash() {
        // Only the grants are hashed; the id, type, slot and template play no part, matching
        // isEquivalentTo.
        return entries.hashCode();
    }

    public boolean isEquivalentTo(PermissionSet other) {
        return other != null && entries.equals(other.entries);
    }

    /**
     * The grants of this set as rows for another object: each row holds the target key, target type,
     * grantee, level, the slot and the kind of object that owns the grant.
     */
    public List<Object[]> toPermissions(String targetId, ObjectType targetType, int slot, ObjectType ownerType,
            int minimumLevel, PermissionObjectType objectType) {
        List<Object[]> rows = new ArrayList<>();
        for (Map.Entry<PermissionEntry, Integer> e : entries.entrySet()) {
            // Grants below minimumLevel are dropped. The slot given here is written, not this
            // set's own slot.
            if (e.getValue() >= minimumLevel) {
                rows.add(new Object[] {targetId, targetType, e.getKey().getGranteeId(), e.getValue(), slot, ownerType, objectType});
            }
        }
        return rows;
    }
}
