/*
 * Represents one row of the organisation table as a map from lower-cased column names to values,
 * and keeps pending setting changes in a second map. Most getters return an empty string when a
 * column is missing. Static finders run parameterised SELECTs through one query helper that turns
 * each row into a new instance. The tree methods walk up through parents or down through children,
 * running one query per node they visit. insert, update and delete write only the column map,
 * never the settings map, and each SQLException is rethrown as IllegalStateException.
 */
package com.lorlator.appl.organization;

import com.google.common.base.Function;
import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.ESignatureSettings;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * An organisation of the organisation tree, one row of the organisation table. The root has
 * no parent. Column values are kept by column name; settings changed through the setters are
 * kept until saved by the caller's DAO.
 */
public class Organization2 {
    /**
     * Table name put straight into every SQL string built below; the package-private insert,
     * update and delete use it too.
     */
    static final String TABLE = "organization";
    /** Keys the system uses for its own organisations. */
    private static final Set<String> RESERVED_KEYS = Collections.unmodifiableSet(new LinkedHashSet<>(
            java.util.Arrays.asList("root", "system", "default")));

    /**
     * Maps an organisation to its id string, so a missing id gives the empty string rather than
     * null.
     */
    public static final Function<Organization2, String> ID_FUNCTION = new Function<Organization2, String>() {
        @Override
        public String apply(Organization2 input) {
            return input.getId();
        }
    };

    /**
     * Column values keyed by lower-case column name; insertion order is kept, and insert and
     * update use that order for their column lists.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();
    /**
     * Pending setting changes, kept apart from the columns: insert and update never write this
     * map, but isDefaultSettings counts it.
     */
    private final Map<String, Object> settings = new LinkedHashMap<>();

    /**
     * Holds only the id; the other getters return empty values until loadDetails or getDetails
     * reads the row.
     */
    public Organization2(String id) {
        values.put("id", id);
    }

    /** A new organization with its owner, parent, id and name. */
    public Organization2(String ownerId, String parentId, String id, String name) {
        // These four keys are put first, so a later insert lists its columns as owner_id,
        // parent_id, id, name before any set afterwards.
        values.put("owner_id", ownerId);
        values.put("parent_id", parentId);
        values.put("id", id);
        values.put("name", name);
    }

    /**
     * Used only by query, with a row whose keys are already lower-cased column labels.
     */
    private Organization2(Map<String, Object> row) {
        values.putAll(row);
    }

    private String str(String column) {
        Object v = values.get(column);
        // A missing key and a stored null both become "", so callers test with isEmpty() rather
        // than for null.
        return v == null ? "" : v.toString();
    }

    /**
     * Reads a column as a boolean, whatever type the driver returned: a Boolean as is, a Number as
     * true unless zero (1 gives true, 0 false), and text as true only for "Y" or "true" in any
     * case ("yes" or "N" give false). A missing value is false.
     */
    private boolean flag(String column) {
        Object v = values.get(column);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("Y".equalsIgnoreCase(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    // ---- plain values

    public String getId() {
        return str("id");
    }

    public String getParentId() {
        return str("parent_id");
    }

    public void setParentId(String parentId) {
        values.put("parent_id", parentId);
    }

    public boolean isRoot() {
        // An empty or missing parent_id both count as root, because str turns null into "".
        return getParentId().isEmpty();
    }

    public String getCode() {
        return str("code");
    }

    public void setCode(String code) {
        values.put("code", code);
    }

    public String getKey() {
        return str("org_key");
    }

    public void setKey(Object key) {
        values.put("org_key", key);
    }

    public String getName() {
        return str("name");
    }

    public void setName(String name) {
        values.put("name", name);
    }

    public String getDisplayName() {
        String label = getLabel();
        // The label wins when it is set; with label "" and name "Sales" the result is "Sales".
        return label.isEmpty() ? getName() : label;
    }

    public String getLabel() {
        return str("label");
    }

    /** Sets the label; for the root it also becomes the name. */
    public void setLabel(String label, boolean root) {
        values.put("label", label);
        if (root) {
            // For the root the name follows the label, so getName and getDisplayName agree on it.
            values.put("name", label);
        }
    }

    public void setLabel(String label) {
        setLabel(label, false);
    }

    public String getTitle() {
        return str("title");
    }

    public void setTitle(String title) {
        values.put("title", title);
    }

    public String getSubtitle() {
        return str("subtitle");
    }

    public void setSubtitle(String subtitle) {
        values.put("subtitle", subtitle);
    }

    public String getSummary() {
        return str("summary");
    }

    public void setSummary(String summary) {
        values.put("summary", summary);
    }

    public String getDescription() {
        return str("description");
    }

    public void setDesc(Object description) {
        values.put("description", description);
    }

    public String getNotes() {
        return str("notes");
    }

    public void setNote(Object note) {
        values.put("notes", note);
    }

    public String getGroup() {
        return str("org_group");
    }

    public void setGroup(Object group) {
        values.put("org_group", group);
    }

    public String getType() {
        return str("org_type");
    }

    public String getIdentifier() {
        return str("identifier");
    }

    public String getNumber() {
        return str("org_number");
    }

    public String getAccountName() {
        return str("account_name");
    }

    public String getEmail() {
        return str("email");
    }

    public String getCatalogId() {
        return str("catalog_id");
    }

    public String getOwnerId() {
        return str("owner_id");
    }

    public void setOwner(Object owner) {
        values.put("owner_id", owner);
    }

    public String getUserId() {
        return str("user_id");
    }

    public String getContactId() {
        return str("contact_id");
    }

    public String getPrimaryContactId() {
        return str("primary_contact_id");
    }

    public String getSecondaryContactId() {
        return str("secondary_contact_id");
    }

    public String getFaxContactId() {
        return str("fax_contact_id");
    }

    public String getEmailContactId() {
        return str("email_contact_id");
    }

    public String getWebContactId() {
        return str("web_contact_id");
    }

    public String getMobileContactId() {
        return str("mobile_contact_id");
    }

    public String getTimeZoneId() {
        return str("time_zone");
    }

    public Date getCreatedDate() {
        Object v = values.get("created_date");
        // Only a stored java.util.Date is returned; any other type, or a missing value, gives
        // null.
        return v instanceof Date ? (Date) v : null;
    }

    public String getPaymentMethod() {
        return str("payment_method");
    }

    public String getPaymentTypeId() {
        return str("payment_type_id");
    }

    public String getPageTemplateId() {
        return str("page_template_id");
    }

    public String getTemplateIdentifier() {
        // Unlike the other getters this reads the raw value, so a missing column gives null rather
        // than "".
        return (String) values.get("template_identifier");
    }

    public String getTemplateName() {
        return str("template_name");
    }

    public String getTemplateMode() {
        return str("template_mode");
    }

    public ReviewerOption getReviewerOption() {
        String v = str("reviewer_option");
        // An empty value falls back to the first constant of ReviewerOption; any other text must
        // match a constant name exactly, or Enum.valueOf throws IllegalArgumentException.
        return v.isEmpty() ? ReviewerOption.values()[0] : ReviewerOption.valueOf(v);
    }

    public boolean isLinked() {
        return flag("linked");
    }

    public boolean isAddressEnabled() {
        return flag("address_enabled");
    }

    public boolean isCityEnabled() {
        return flag("city_enabled");
    }

    public boolean isStateEnabled() {
        return flag("state_enabled");
    }

    public boolean isZipEnabled() {
        return flag("zip_enabled");
    }

    public boolean isFaxEnabled() {
        return flag("fax_enabled");
    }

    public boolean allowsManagerEnrollment() {
        return flag("manager_enrollment");
    }

    /** Whether the organisation uses the default settings rather than its own. */
    public boolean isDefaultSettings() {
        // True only when no setter has put a pending setting on this instance and the own_settings
        // column is not truthy under the rules of flag.
        return settings.isEmpty() && !flag("own_settings");
    }

    public static boolean isReservedKey(String key) {
        // Compared after lower-casing with Locale.ROOT, so "ROOT" and "System" count as reserved;
        // null is never reserved.
        return key != null && RESERVED_KEYS.contains(key.toLowerCase(Locale.ROOT));
    }

    // ---- settings kept with the organisation

    private void setting(String name, Object value) {
        // Goes into the settings map only, so the value is not part of what insert or update
        // write.
        settings.put(name, value);
    }

    public void setStatus(Object status) {
        setting("status", status);
    }

    public void setEnabled(Object enabled) {
        setting("enabled", enabled);
    }

    public void setHidden(Object hidden) {
        setting("hidden", hidden);
    }

    public void setFlags(Object flags) {
        setting("flags", flags);
    }

    public void setExtra(Object extra) {
        setting("extra", extra);
    }

    public void setLimit(Object limit) {
        setting("limit", limit);
    }

    public void setPosition(Object position) {
        setting("position", position);
    }

    public void setScope(Object scope) {
        setting("scope", scope);
    }

    public void setSort(Object sort) {
        setting("sort", sort);
    }

    public void setSignatureOptions(ESignatureSettings options) {
        setting("signature_options", options);
    }

    public void setEsignatureSetting(ESignatureConfig type, String scope, Object value) {
        // The key is built from the string form of the type and the scope, separated by dots, so
        // each type and scope pair has its own entry.
        setting("esignature." + type + "." + scope, value);
    }

    // ---- tree

    private static List<Organization2> query(Connection connection, String where, List<?> params) {
        List<Organization2> out = new ArrayList<>();
        // The where fragment is put into the SQL text while its values are bound as parameters;
        // rows come back ordered by name, which fixes the order of every list built from this
        // helper.
        try (PreparedStatement ps = connection.prepareStatement("SELECT * FROM " + TABLE + " WHERE " + where + " ORDER BY name")) {
            for (int i = 0; i < params.size(); i++) {
                // JDBC parameters are numbered from 1, hence i + 1.
                ps.setObject(i + 1, params.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> row = new HashMap<>();
                    for (int c = 1; c <= md.getColumnCount(); c++) {
                        // Labels are lower-cased so the keys match the lower-case names the
                        // getters use, whatever case the driver reports.
                        row.put(md.getColumnLabel(c).toLowerCase(Locale.ROOT), rs.getObject(c));
                    }
                    out.add(new Organization2(row));
                }
            }
        } catch (SQLException e) {
            // Wrapped so callers need not declare SQLException.
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** The organisation with this id, or null. */
    public static Organization2 find(Connection connection, String id) {
        List<Organization2> found = query(connection, "id = ?", Collections.singletonList(id));
        // The first match in name order is returned; with no row the result is null.
        return found.isEmpty() ? null : found.get(0);
    }

    public static Organization2 find(ContextManager context, Connection connection, String id) {
        return find(connection, id);
    }

    public static Organization2 findById(ContextManager context, Connection connection, String id) {
        return find(connection, id);
    }

    /** The organisation with this id; fails when there is none. */
    public static Organization2 load(ContextManager context, Connection connection, String id) {
        Organization2 org = find(connection, id);
        if (org == null) {
            // Unlike find, a missing id fails here; getLevel and getAncestor rely on this when a
            // parent row is missing.
            throw new IllegalArgumentException("No organization " + id);
        }
        return org;
    }

    public static Organization2 load(Connection connection, String id) {
        return load(null, connection, id);
    }

    public static boolean exists(Connection connection, String id) {
        return find(connection, id) != null;
    }

    public static Organization2 getRoot(Connection connection) {
        // Only a NULL parent_id counts here, and with several such rows the first by name is
        // returned.
        List<Organization2> roots = query(connection, "parent_id IS NULL", Collections.emptyList());
        return roots.isEmpty() ? null : roots.get(0);
    }

    private List<Organization2> children(Connection connection) {
        // One query per call, listing the direct children in name order.
        return query(connection, "parent_id = ?", Collections.singletonList(getId()));
    }

    /** The child of this organisation with the code, or null. */
    public Organization2 findByCode(ContextManager context, Connection connection, String code) {
        for (Organization2 child : children(connection)) {
            // Only direct children are searched; a null code never matches, because getCode never
            // returns null.
            if (child.getCode().equals(code)) {
                return child;
            }
        }
        return null;
    }

    /** All organisations below this one, depth first. */
    public List<Organization2> descendants(ContextManager context, Connection connection) {
        // Pre-order walk, one query per node: if A has children B and C and B has child D, A gives
        // [B, D, C].
        List<Organization2> out = new ArrayList<>();
        for (Organization2 child : children(connection)) {
            out.add(child);
            out.addAll(child.descendants(context, connection));
        }
        return out;
    }

    /** This organisation and all below it. */
    public List<Organization2> subtree(ContextManager context, Connection connection) {
        List<Organization2> out = new ArrayList<>();
        out.add(this);
        out.addAll(descendants(context, connection));
        return out;
    }

    public List<Organization2> getSubtree(ContextManager context, Connection connection) {
        return subtree(context, connection);
    }

    /** The organisations directly below this one. */
    public List<Organization2> memberIds(ContextManager context, Connection connection) {
        return children(connection);
    }

    /** Ids of the organisations below the given one whose group starts with the prefix (blank: all). */
    public static Set<String> childIds(Connection connection, String parentId, String groupPrefix) {
        Set<String> ids = new LinkedHashSet<>();
        for (Organization2 child : query(connection, "parent_id = ?", Collections.singletonList(parentId))) {
            // A blank prefix keeps every child. The filter only decides what is added, so the walk
            // still descends through children that fail it.
            if (groupPrefix == null || groupPrefix.isEmpty() || child.getGroup().startsWith(groupPrefix)) {
                ids.add(child.getId());
            }
            // Recursing under every child means a matching grandchild is found even below a child
            // whose group does not match; the set drops ids reached twice.
            ids.addAll(childIds(connection, child.getId(), groupPrefix));
        }
        return ids;
    }

    /** The other organisations with the same parent. */
    public static List<Organization2> siblingsOf(Connection connection, Organization2 org) {
        List<Organization2> out = new ArrayList<>();
        for (Organization2 o : query(connection, "parent_id = ?", Collections.singletonList(org.getParentId()))) {
            // The organisation itself is left out by comparing ids, so any instance with the same
            // id is also left out.
            if (!o.getId().equals(org.getId())) {
                out.add(o);
            }
        }
        return out;
    }

    /** Depth in the tree: the root is on level 1. */
    public int getLevel(ContextManager context, Connection connection) {
        // Walks up one parent at a time with a query per step, so the parent chain must end at a
        // row with an empty parent_id; a missing parent makes load throw.
        int level = 1;
        Organization2 org = this;
        while (!org.isRoot()) {
            org = load(context, connection, org.getParentId());
            level++;
        }
        return level;
    }

    /** The ancestor on the given level, or this organisation when it is on that level or above. */
    public Organization2 getAncestor(ContextManager context, Connection connection, int level) {
        List<Organization2> path = new ArrayList<>();
        Organization2 org = this;
        // Each ancestor is put at the front, so path runs root first: for B under A under root R,
        // the path is [R, A, B].
        path.add(0, org);
        while (!org.isRoot()) {
            org = load(context, connection, org.getParentId());
            path.add(0, org);
        }
        // Level 1 is the root and levels count down from it. With the path [R, A, B], level 2
        // gives A, while level 0 or level 4 gives this organisation.
        return level >= 1 && level <= path.size() ? path.get(level - 1) : this;
    }

    /** This organisation with its columns read from the table. */
    public Organization2 getDetails(ContextManager context, Connection connection) {
        // A fresh instance is returned and this one is left unchanged; when the row is gone, this
        // instance is returned as is.
        Organization2 loaded = find(connection, getId());
        return loaded == null ? this : loaded;
    }

    /** The display name, or with {@code withCode} the code before it; {@code maxLength} > 0 shortens it. */
    public String getDisplayName(Connection connection, boolean withCode, int maxLength, OrganizationAction action) {
        // With code "A1", label "Sales", withCode set and maxLength 5, the name "A1 Sales" is cut
        // to "A1 Sa"; maxLength 0 or less leaves it whole.
        String name = withCode && !getCode().isEmpty() ? getCode() + " " + getDisplayName() : getDisplayName();
        return maxLength > 0 && name.length() > maxLength ? name.substring(0, maxLength) : name;
    }

    public static List<Organization2> getChildren(List<Organization2> parents, ContextManager context, Connection connection) {
        List<Organization2> out = new ArrayList<>();
        for (Organization2 parent : parents) {
            // Lists are joined as they are, so parents that share children yield duplicates.
            out.addAll(parent.children(connection));
        }
        return out;
    }

    public static List<Organization2> getDescendants(List<Organization2> parents, ContextManager context, Connection connection) {
        List<Organization2> out = new ArrayList<>();
        for (Organization2 parent : parents) {
            out.addAll(parent.descendants(context, connection));
        }
        return out;
    }

    public static List<Organization2> withDescendants(List<Organization2> orgs, ContextManager context, Connection connection) {
        List<Organization2> out = new ArrayList<>();
        for (Organization2 org : orgs) {
            // Each organisation is followed by its own subtree; overlapping inputs are not
            // deduplicated.
            out.addAll(org.subtree(context, connection));
        }
        return out;
    }

    /** Reads the columns of organisations known only by id. */
    public static void loadDetails(Collection<Organization2> orgs, ContextManager context, Connection connection) {
        for (Organization2 org : orgs) {
            // One query per organisation. Columns read from the table overwrite those of the same
            // name, keys only present in memory stay, and ids with no row leave the instance
            // untouched.
            Organization2 loaded = find(connection, org.getId());
            if (loaded != null) {
                org.values.putAll(loaded.values);
            }
        }
    }

    /** Ids of the organisations the user may administer, with all below them. */
    public static List<String> accessibleIds(ContextManager context, Connection connection, User2 user) {
        return accessible(connection, user, true, true);
    }

    /**
     * Ids of the organisations the user may administer.
     *
     * @param includeOwn include the user's home organisation
     * @param withChildren include the organisations below them
     */
    public static List<String> accessibleIdsFiltered(ContextManager context, Connection connection, User2 user,
            boolean includeOwn, boolean withChildren) throws SQLException {
        return accessible(connection, user, includeOwn, withChildren);
    }

    private static List<String> accessible(Connection connection, User2 user, boolean includeOwn, boolean withChildren) {
        Set<String> ids = new LinkedHashSet<>();
        for (Organization2 org : user.accessLevel().organizationIds()) {
            // Skipping the home organisation also skips its children here; they are still added if
            // another accessible organisation has them below it.
            if (!includeOwn && org.getId().equals(user.getOrgId())) {
                continue;
            }
            ids.add(org.getId());
            if (withChildren) {
                // The empty prefix makes childIds include every organisation below.
                ids.addAll(childIds(connection, org.getId(), ""));
            }
        }
        // The LinkedHashSet keeps first-seen order and drops repeats, so an organisation reachable
        // from two accessible ones appears once.
        return new ArrayList<>(ids);
    }

    /** Moves this organisation below another. */
    public void moveTo(ContextManager context, Connection connection, String parentId) {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE " + TABLE + " SET parent_id = ? WHERE id = ?")) {
            ps.setString(1, parentId);
            ps.setString(2, getId());
            // The table is updated first; if that throws, the in-memory parent_id below is left as
            // it was.
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        values.put("parent_id", parentId);
    }

    /** Adds the row of this organisation, with the values it has. */
    void insert(Connection connection) {
        // Every key in the column map becomes a column in map order; a key that is not a column of
        // the table makes the statement fail.
        java.util.List<String> columns = new java.util.ArrayList<>(values.keySet());
        // With the four-argument constructor the result is "INSERT INTO organization (owner_id,
        // parent_id, id, name) VALUES (?, ?, ?, ?)".
        String sql = "INSERT INTO " + TABLE + " (" + String.join(", ", columns) + ") VALUES ("
                + String.join(", ", java.util.Collections.nCopies(columns.size(), "?")) + ")";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < columns.size(); i++) {
                ps.setObject(i + 1, values.get(columns.get(i)));
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the values of this organisation in its row. */
    void update(Connection connection) {
        java.util.List<String> columns = new java.util.ArrayList<>(values.keySet());
        // id only identifies the row in the WHERE clause and is not rewritten; with no other
        // column there is nothing to set, so no statement runs.
        columns.remove("id");
        if (columns.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE " + TABLE + " SET ");
        for (int i = 0; i < columns.size(); i++) {
            // For columns [name, code] the result is "UPDATE organization SET name = ?, code = ?
            // WHERE id = ?".
            sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" = ?");
        }
        sql.append(" WHERE id = ?");
        try (PreparedStatement ps = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < columns.size(); i++) {
                ps.setObject(i + 1, values.get(columns.get(i)));
            }
            // The id binds to the last placeholder, one after the SET values.
            ps.setString(columns.size() + 1, getId());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the row of this organisation. */
    void delete(Connection connection) {
        // Only this row is removed; rows below it are not touched here.
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM " + TABLE + " WHERE id = ?")) {
            ps.setString(1, getId());
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the organisations below the given ones, except those whose ids are kept. */
    public static void removeAll(ContextManager context, Connection connection, Set<String> parentIds, Set<String> keep) {
        for (String parentId : parentIds) {
            // The full id set below the parent is built before any delete runs. The parent rows
            // themselves are kept, and so are only the ids in keep; a kept organisation's own
            // descendants are still deleted unless they are kept too.
            for (String id : childIds(connection, parentId, "")) {
                // A null keep set deletes everything below.
                if (keep != null && keep.contains(id)) {
                    continue;
                }
                try (PreparedStatement ps = connection.prepareStatement("DELETE FROM " + TABLE + " WHERE id = ?")) {
                    ps.setString(1, id);
                    ps.executeUpdate();
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
    /** Names of the organisation rights of the user: "all" when the user may administer every organisation. */
    public static Set<String> getPermissions(ContextManager context, Connection connection, User2 user) {
        Set<String> rights = new LinkedHashSet<>();
        if (user.hasFullAccess()) {
            // "all" is added first, so it leads the set whenever full access applies; organisation
            // ids follow in access-level order.
            rights.add("all");
        }
        for (Organization2 org : user.accessLevel().organizationIds()) {
            rights.add(org.getId());
        }
        return rights;
    }

    public void setAttributes(Object value) {
        values.put("attributes", value);
    }
    /** Sets a setting of the organisation: its value within a scope, taken from a source. */
    public void setSettings(Object settings, Object scope, Object source, Object value) {
        // Two entries are stored: the settings value under "settings", and the value under
        // "settings.<scope>.<source>", so scope "user" and source "form" give
        // "settings.user.form".
        setting("settings", settings);
        setting("settings." + scope + "." + source, value);
    }

    public void setRefs(Object value) {
        setting("refs", value);
    }

    public void setMeta(Object value) {
        setting("meta", value);
    }

    public void setTags(Object value) {
        setting("tags", value);
    }

    public void setVisibility(Object value) {
        setting("visibility", value);
    }

    public void setAccess(Object value) {
        setting("access", value);
    }

    /** Takes the access mode sent; with the organisation rules on, a mode must be given. Returns whether it was valid. */
    public boolean applyAccess(String access, boolean rulesEnabled) {
        if (access == null || access.trim().isEmpty()) {
            // A blank mode stores nothing and is valid only while the rules are off.
            return !rulesEnabled;
        }
        // The trimmed text is kept, so " read " is stored as "read".
        setting("access_mode", access.trim());
        return true;
    }

    public void setCatalog(Object value) {
        // Kept in the column map, unlike the settings setters, so insert and update write it as a
        // catalog column.
        values.put("catalog", value);
    }
}
