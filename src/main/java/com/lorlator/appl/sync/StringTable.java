package com.lorlator.appl.sync;

import com.netdimensions.analyticsuser.AnalyticsRole;

/**
 * An analytics role with the code and scope it was loaded with, and the organization key it is
 * limited to (null for all).
 */
public class StringTable {

    private final AnalyticsRole role;
    private final String code;
    private final String scope;
    private final String orgKey;

    /**
     * Values are kept as given and never checked; a null orgKey means the role applies to all
     * organizations.
     */
    public StringTable(AnalyticsRole role, String code, String scope, String orgKey) {
        this.role = role;
        this.code = code;
        this.scope = scope;
        this.orgKey = orgKey;
    }

    public AnalyticsRole getRole() {
        return role;
    }

    public String getCode() {
        return code;
    }

    public String getScope() {
        return scope;
    }

    public String getOrgKey() {
        return orgKey;
    }
}
