package com.lorlator.appl.access;

import com.lorlator.core.Configuration;

import java.util.Arrays;

/**
 * Site rules on which objects (companies, organisations) users of a kind may be given: setting
 * lorlator.access.denied.&lt;object type&gt; lists, comma-separated, the ids of the objects users of that
 * type may not be attached to.
 */
public class AccessRules {

    private final Configuration configuration;

    public AccessRules(Configuration configuration) {
        this.configuration = configuration;
    }

    /** Whether the user (empty for a new one) of the object type may be attached to the object. */
    public boolean isAllowed(String objectType, String userId, String objectId) {
        String denied = configuration.getProperty("lorlator.access.denied." + objectType, "");
        // A null object id is always allowed. Entries are trimmed and matched whole, e.g. the
        // setting "3, 7" denies "3" and "7" but not "37".
        return objectId == null || Arrays.stream(denied.split(",")).map(String::trim).noneMatch(objectId::equals);
    }
}
