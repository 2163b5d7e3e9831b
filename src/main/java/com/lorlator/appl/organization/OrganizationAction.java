package com.lorlator.appl.organization;

import java.sql.Connection;

/** Creates and finds organisations. */
public class OrganizationAction {
    /** Stores the new organisation (the signature of the change, if any, is not kept). */
    public void create(Connection connection, Organization2 organization, Object signature) {
        // Only inserts the row. The signature is not used, and no cache or index is touched here.
        organization.insert(connection);
    }

    public Organization2 findOrganization(Connection connection, String id) {
        return Organization2.find(connection, id);
    }
}
