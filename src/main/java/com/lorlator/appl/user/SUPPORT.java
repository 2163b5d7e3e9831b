package com.lorlator.appl.user;

import com.lorlator.appl.sync.ViewOptions;
import com.netdimensions.analyticsuser.AnalyticsRole;import java.util.List;

import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Status of a user account; the ordinal is the id stored with the user. */
public enum SUPPORT {
    /**
     * The stored id is the ordinal. Reordering or inserting constants changes the meaning of ids
     * already stored, so new ones belong at the end.
     */
    ACTIVE,
    SUSPENDED,
    IN_APPROVAL,
    SYNCHRONIZED,
    ACCOUNT_CLOSED;

    public int getId() {
        return ordinal();
    }

    /** The status with this id, or null. */
    public static SUPPORT fromId(int id) {
        SUPPORT[] all = values();
        // Ids outside the range, including negative ones, give null rather than an exception.
        return id >= 0 && id < all.length ? all[id] : null;
    }

    /** The name of the status in the locale, from the user status messages when they have it. */
    public String getLabel(Locale locale) {
        try {
            return ResourceBundle.getBundle("UserStatus", locale).getString(name());
        } catch (MissingResourceException e) {
            // This is the fallback without a message, for example ACCOUNT_CLOSED → "Account
            // closed".
            String n = name().replace('_', ' ').toLowerCase(Locale.ROOT);
            return Character.toUpperCase(n.charAt(0)) + n.substring(1);
        }
    }
    /** The view options of the organisation with the key, from the options by organisation key; null when it has none. */
    public static ViewOptions findViewOptions(SUPPORT owner, Map options, String orgKey, boolean checkOrg) {
        if (orgKey == null) {
            return null;
        }
        Object found = options.get(orgKey);
        // A second try with the trimmed, upper-case key is made only when checkOrg is false. For
        // example, " ab " is then looked up as "AB".
        if (found == null && !checkOrg) {
            found = options.get(orgKey.trim().toUpperCase(Locale.ROOT));
        }
        // A value of another type counts as none.
        return found instanceof ViewOptions ? (ViewOptions) found : null;
    }
    /** Accounts kept in step with another system only get roles within the configured organisation. */
    public static boolean restrictsToOrg(SUPPORT owner) {
        return owner == SYNCHRONIZED;
    }
    /**
     * Adds a role for each of the comma-separated role keys: the name the organisation map gives the
     * key (else the key), qualified by the organisation key when there is one; no role twice.
     */
    public static void addRoles(SUPPORT owner, Map names, String roleKeys, String orgKey, List<AnalyticsRole> roles)
            throws javax.xml.bind.JAXBException {
        if (roleKeys == null) {
            return;
        }
        // Keys are trimmed and empty ones skipped, so "a,,b " gives "a" and "b". With names
        // {a=Admin} and organisation key "X", "a" becomes "Admin@X".
        for (String key : roleKeys.split(",")) {
            key = key.trim();
            if (key.isEmpty()) {
                continue;
            }
            Object name = names.get(key);
            String roleName = (name == null ? key : name.toString()) + (orgKey == null ? "" : "@" + orgKey);
            boolean present = false;
            for (AnalyticsRole role : roles) {
                // This also sees roles added earlier in this call, so a key given twice adds one
                // role.
                present |= roleName.equals(role.getRoleName());
            }
            if (!present) {
                AnalyticsRole role = new AnalyticsRole();
                role.setRoleName(roleName);
                roles.add(role);
            }
        }
    }
}
