/*
 * Builds a list of organisation ids in name order and narrows it in stages. It starts from all
 * rows of the organisation table (only active ones unless inactive ones are included), then keeps
 * the given organisations, then the filter's ids, then the organisations matching the attribute
 * values. Each stage runs only when its input is non-empty.
 */
package com.lorlator.appl.organization;

import com.lorlator.appl.catalog.AttributeValue;
import com.lorlator.appl.filter.OrganizationFilter;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** How organisations are looked up: with or without inactive ones, in which language. */
public class OrgOptions {
    private final boolean includeInactive;
    private final Locale locale;

    public OrgOptions(boolean includeInactive) {
        // Uses the JVM default locale.
        this(includeInactive, Locale.getDefault());
    }

    public OrgOptions(boolean includeInactive, Locale locale) {
        this.includeInactive = includeInactive;
        this.locale = locale;
    }

    /**
     * Ids of the organisations whose extra attributes have the values given (all when none is given),
     * within the filter's organisations and the given ones when there are any.
     *
     * @param direct only the given organisations, not those below them
     */
    public List<String> query(ContextManager context, Connection connection, List<AttributeValue> values,
            OrganizationFilter filter, boolean direct, List<String> organizationIds) {
        Set<String> ids = new LinkedHashSet<>();
        // The active condition is added only when inactive rows are excluded, so the bound
        // parameter exists only in that case.
        String sql = "SELECT id FROM " + Organization2.TABLE + (includeInactive ? "" : " WHERE active = ?") + " ORDER BY name";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            if (!includeInactive) {
                ps.setBoolean(1, true);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getString(1));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        if (organizationIds != null && !organizationIds.isEmpty()) {
            // Unless direct is set, the child ids of each given organisation are added, so
            // organisations below them are also kept. retainAll preserves the name order of the
            // set.
            Set<String> within = new LinkedHashSet<>(organizationIds);
            if (!direct) {
                for (String id : organizationIds) {
                    within.addAll(Organization2.childIds(connection, id, ""));
                }
            }
            ids.retainAll(within);
        }
        // A filter with no ids does not restrict the result.
        if (filter != null && !filter.getIds().isEmpty()) {
            ids.retainAll(filter.getIds());
        }
        if (values != null && !values.isEmpty()) {
            ExtraAttributes extra = new ExtraAttributes(connection);
            List<String> matching = new ArrayList<>();
            for (String id : ids) {
                // Runs one attribute query per remaining organisation.
                java.util.Map<String, String> attrs = extra.fetch(id);
                boolean all = true;
                for (AttributeValue v : values) {
                    // A null or empty value acts as a wildcard. Otherwise the attribute must equal
                    // it exactly, and a missing attribute fails. For example, with region=north
                    // and an empty level, an organisation with region=north matches whatever its
                    // level.
                    if (v.getValue() != null && !v.getValue().isEmpty() && !v.getValue().equals(attrs.get(v.getKey()))) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    matching.add(id);
                }
            }
            return matching;
        }
        return new ArrayList<>(ids);
    }
}
