/*
 * Holds a user's home organisation id and a private copy of the ids of all the organisations they
 * belong to. It answers membership checks, builds a select list of those organisations, and turns
 * a member id into an OrganizationUnit. Names come from Organization2.find on a database
 * connection: buildSelector uses the connection it is given, while find takes one from the
 * ContextManager instance and always releases it.
 */
package com.lorlator.appl.organization;

import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** The organisations a user belongs to; the first is the user's default (home) organisation. */
public class OrganizationMembership {
    private final String organizationId;
    private final List<String> organizationIds;

    public OrganizationMembership(String organizationId, List<String> organizationIds) {
        this.organizationId = organizationId;
        // Copies the list, so later changes to the caller's list do not change membership; a null
        // list throws here.
        this.organizationIds = new ArrayList<>(organizationIds);
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public boolean isMember(String orgId) {
        return organizationIds.contains(orgId);
    }

    public Organization2 getDefault() {
        // Both null and an empty id mean no home organisation, so the result is null rather than
        // an Organization2 with a blank id.
        return organizationId == null || organizationId.isEmpty() ? null : new Organization2(organizationId);
    }

    /** A list to choose one of the user's organisations, the default one selected. */
    public static Element buildSelector(Connection connection, ContextManager context, User2 user, ResourceBundle bundle) {
        OrganizationMembership membership = user.getMembership();
        Select select = new Select("organizationId");
        for (String id : membership.organizationIds) {
            Organization2 org = Organization2.find(connection, id);
            // An id with no stored organisation is still listed, showing the id itself as its
            // text.
            Option option = new Option(id).addElement(org == null ? id : org.getName());
            // Only the option equal to the home id is selected; if the home id is not in the list,
            // none is.
            option.setSelected(id.equals(membership.organizationId));
            select.addElement(option);
        }
        return select;
    }
    /** The user's organisation with the id, or null when the user is no member of it. */
    public OrganizationUnit find(String orgId) {
        // Non-members get null before any connection is taken.
        if (orgId == null || !isMember(orgId)) {
            return null;
        }
        ContextManager context = ContextManager.getInstance();
        Connection connection = context.getConnection();
        try {
            Organization2 org = Organization2.find(connection, orgId);
            return org == null ? null : new OrganizationUnit(org.getName());
        } finally {
            context.releaseConnection(connection);
        }
    }

    public List<String> getOrganizationIds() {
        // Returns the internal list itself, so changing it changes what isMember answers.
        return organizationIds;
    }
}
