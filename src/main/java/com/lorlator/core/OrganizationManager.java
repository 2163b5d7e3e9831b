package com.lorlator.core;

import com.lorlator.appl.organization.Organization2;

import java.sql.Connection;

/**
 * Finds the organizations of the application.
 */
public class OrganizationManager {

    /** The organization with the id; null when there is none. */
    public Organization2 getOrganization(final Connection connection, final String organizationId) {
        // Reads with the caller's connection; this class keeps no state of its own.
        return Organization2.find(connection, organizationId);
    }
}
