/*
 * Wraps the name-to-value map of one REST organisation request, together with its parent and
 * permissions. Every getter reads one key through text, so a missing key and a null value both
 * come back as null and any other value as its toString. Comma-separated keys are split into id
 * lists by ids. The signature settings are not read from the values: callers add them with
 * putEntry and read them back with getEntry. resolveAttributes and applyTo carry the sent values
 * over onto an organisation.
 */
package com.lorlator.appl.organization;

import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.SettingEntry;
import com.lorlator.appl.permission.PermissionSet;
import com.lorlator.dao.appl.catalog.CatalogDao;
import com.lorlator.dao.appl.external.ExternalDao;
import com.lorlator.dao.appl.program.ProgramDao;
import com.lorlator.dao.appl.resource.ResourceDao;
import com.lorlator.dao.attribute.common.AttributeDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An organisation as sent by the REST interface: its values by name, the parent it goes under, its
 * permissions and its signature settings.
 */
public class OrganizationRequest {
    private final Map<String, Object> values;
    private final Organization2 parent;
    private final PermissionSet permissions;
    /**
     * Insertion order is kept, so iterating follows the order putEntry was called in.
     */
    private final Map<ESignatureConfig, SettingEntry> signatureEntries = new LinkedHashMap<>();

    public OrganizationRequest(Map<String, Object> values, Organization2 parent, PermissionSet permissions) {
        // Copied so later changes to the caller's map do not reach the request.
        this.values = new LinkedHashMap<>(values);
        this.parent = parent;
        this.permissions = permissions;
    }

    private String text(String name) {
        Object v = values.get(name);
        // A number 5 comes back as "5", a Boolean true as "true".
        return v == null ? null : v.toString();
    }

    public String getOrgId() {
        return text("id");
    }

    public Organization2 getParent() {
        return parent;
    }

    public PermissionSet getPermissions() {
        return permissions;
    }

    public String getCode() {
        return text("code");
    }

    public String getKeyValue() {
        return text("key");
    }

    public String getTitle() {
        return text("title");
    }

    public String getSubtitle() {
        return text("subtitle");
    }

    public String getSummary() {
        return text("summary");
    }

    public String getLabel() {
        return text("label");
    }

    public String getDesc() {
        return text("description");
    }

    public String getNote() {
        return text("note");
    }

    public String getGroup() {
        return text("group");
    }

    public String getOwner() {
        return text("owner");
    }

    public String getStatus() {
        return text("status");
    }

    public String getEnabled() {
        return text("enabled");
    }

    public String getHidden() {
        return text("hidden");
    }

    public String getFlags() {
        return text("flags");
    }

    public String getExtra() {
        return text("extra");
    }

    public String getLimit() {
        return text("limit");
    }

    public String getPosition() {
        return text("position");
    }

    public String getScope() {
        return text("scope");
    }

    public String getSort() {
        return text("sort");
    }

    public String getAccess() {
        return text("access");
    }

    public String getSignatureMode() {
        return text("signatureMode");
    }

    public String getSignatureValue() {
        return text("signatureValue");
    }

    /** The settings sent, or none when the organisation keeps the default ones. */
    public String getSettings(boolean defaultSettings) {
        // With defaultSettings true, the sent value is ignored even if present.
        return defaultSettings ? null : text("settings");
    }

    public String getSettingsScope() {
        return text("settingsScope");
    }

    public String getSettingsSource() {
        return text("settingsSource");
    }

    public String getSettingsValue() {
        return text("settingsValue");
    }

    /** The signature setting sent for the action, or null. */
    public SettingEntry getEntry(ESignatureConfig config) {
        // Null for any action putEntry was not called for; a second putEntry for the same action
        // replaces the first.
        return signatureEntries.get(config);
    }

    public void putEntry(ESignatureConfig config, SettingEntry entry) {
        signatureEntries.put(config, entry);
    }

    private List<String> ids(String name) {
        String v = text(name);
        // Trims, then splits on commas with any spaces around them: " a , b,c " gives [a, b, c]. A
        // missing or blank value gives an empty list. "a,,b" gives [a, "", b], while "a," gives
        // just [a], because split drops trailing empty parts. Each call returns a new mutable
        // list.
        return v == null || v.trim().isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(v.trim().split("\\s*,\\s*")));
    }

    /** The ids of the catalogs sent (as given; the DAO is where they are kept). */
    public List<String> resolve(CatalogDao dao) {
        // Each overload reads its own key: catalogs, refs, meta, tags, visibility. The DAO
        // argument only picks the overload.
        return ids("catalogs");
    }

    public List<String> resolve(AttributeDao dao) {
        return ids("refs");
    }

    public List<String> resolve(ProgramDao dao) {
        return ids("meta");
    }

    public List<String> resolve(ResourceDao dao) {
        return ids("tags");
    }

    public List<String> resolve(ExternalDao dao) {
        return ids("visibility");
    }

    public List<String> resolveAccess(ExternalDao dao) {
        // Reads the same "access" key as getAccess, but as a list.
        return ids("access");
    }

    /** The extra attributes of the organisation with the values sent laid over them. */
    public Map<String, String> resolveAttributes(Organization2 organization, ExtraAttributes stored) {
        // Starts from the stored attributes of the organisation's id, kept in their order.
        Map<String, String> attributes = new LinkedHashMap<>(stored.fetch(organization.getId()));
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // A sent "attribute.color" = "red" sets or replaces "color" with "red". Null values
            // are skipped, so the stored value stays. Keys without the prefix are ignored.
            if (e.getKey().startsWith("attribute.") && e.getValue() != null) {
                attributes.put(e.getKey().substring("attribute.".length()), e.getValue().toString());
            }
        }
        return attributes;
    }

    /** Sets the name of the organisation when one was sent. */
    public void applyTo(Organization2 organization) {
        String name = text("name");
        // A missing or null name leaves the current name unchanged, but an empty string is set.
        if (name != null) {
            organization.setName(name);
        }
    }
}
