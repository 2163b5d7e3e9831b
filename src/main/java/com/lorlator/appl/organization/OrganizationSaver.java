package com.lorlator.appl.organization;

import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/** Stores what follows from a change of the organisation tree. */
public class OrganizationSaver {
    /**
     * After organisations moved, gives each of the listed organisations whose id is among the ids
     * the group of its new parent (or the group given, when not blank).
     */
    public static void save(Connection connection, Set<String> ids, int countBefore, List<Organization2> organizations,
            String group) {
        for (Organization2 org : organizations) {
            // Organisations whose id is not in the set are left untouched.
            if (!ids.contains(org.getId())) {
                continue;
            }
            String newGroup = group;
            // When the group is blank it comes from the parent; a root, or an organisation whose
            // parent is not found, keeps its own group.
            if (newGroup == null || newGroup.isEmpty()) {
                Organization2 parent = org.isRoot() ? null : Organization2.find(connection, org.getParentId());
                newGroup = parent == null ? org.getGroup() : parent.getGroup();
            }
            try (PreparedStatement ps = connection.prepareStatement(
                    "UPDATE " + Organization2.TABLE + " SET org_group = ? WHERE id = ?")) {
                ps.setString(1, newGroup);
                ps.setString(2, org.getId());
                ps.executeUpdate();
            } catch (SQLException e) {
                // A failure stops the loop, and rows already updated are not undone here.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The id of the home organisation of the user (by internal key), or null. */
    public static String resolve(Connection connection, String userId) {
        User2 user = User2.findByUid((ContextManager) null, connection, userId);
        // An empty organisation id counts as no home organisation.
        return user == null || user.getOrgId().isEmpty() ? null : user.getOrgId();
    }
}
