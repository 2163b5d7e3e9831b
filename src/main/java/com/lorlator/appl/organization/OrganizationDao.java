package com.lorlator.appl.organization;

import com.lorlator.appl.user.User2;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The organisations a user is a member of (the user's home organisation first). */
public class OrganizationDao {
    private final Connection connection;

    public OrganizationDao(Connection connection) {
        this.connection = connection;
    }

    /**
     * Looks the user up by id on this DAO's connection. An unknown user gives an empty list, so
     * the count is 0.
     */
    private List<String> organizationIds(String userId) {
        User2 user = User2.find((com.lorlator.core.ContextManager) null, connection, userId);
        return user == null ? Collections.<String>emptyList() : user.getMembership().getOrganizationIds();
    }

    /** The ids of the organisations of the user (by internal key, as a session holds it). */
    public List<String> getOrganizationIds(com.lorlator.core.ContextManager context, Connection connection, String userId) {
        // Uses the connection passed in, not the DAO's own, and looks the user up by uid.
        User2 user = User2.findByUid(context, connection, userId);
        return user == null ? Collections.<String>emptyList() : user.getMembership().getOrganizationIds();
    }

    public int countMemberships(String userId) {
        return organizationIds(userId).size();
    }

    /**
     * Ids without a row are skipped, so the list can be shorter than countMemberships.
     */
    public List<Organization2> findOrganizationsOf(String userId) {
        List<Organization2> organizations = new ArrayList<>();
        for (String id : organizationIds(userId)) {
            Organization2 organization = Organization2.find(connection, id);
            if (organization != null) {
                organizations.add(organization);
            }
        }
        return organizations;
    }

    /** One membership per organisation of the user, each naming that organisation. */
    public List<OrganizationMembership> listMemberships(String userId) {
        // Every membership gets the user's full id list. An id listed twice gives two memberships.
        List<String> ids = organizationIds(userId);
        List<OrganizationMembership> memberships = new ArrayList<>();
        for (String id : ids) {
            memberships.add(new OrganizationMembership(id, ids));
        }
        return memberships;
    }
}
