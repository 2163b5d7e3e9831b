package com.lorlator.appl.goal;

import com.lorlator.appl.organization.Organization2;
import com.lorlator.core.ContextManager;
import com.lorlator.format.NameFormatter;

import java.sql.Connection;

/**
 * Walks the organisation tree for goal notices: finds the node of an organisation, which says how the
 * titles shown to its members are formatted (setting lorlator.goal.nameFormat, a {@link NameFormatter}
 * name; by default the title only).
 */
public class DescendantTraversal {

    private final ContextManager context;
    private final Connection connection;

    public DescendantTraversal(ContextManager context, Connection connection) {
        this.context = context;
        this.connection = connection;
    }

    /** The node of the organisation. */
    public Node findNode(String organizationId) {
        // The lookup runs on each call; nodes are not kept.
        return new Node(Organization2.find(context, connection, organizationId));
    }

    /** An organisation of the tree. */
    public final class Node {
        private final Organization2 organization;

        Node(Organization2 organization) {
            this.organization = organization;
        }

        public Organization2 getOrganization() {
            return organization;
        }

        public NameFormatter getNameFormatter() {
            // Read from the configuration on each call, so a change applies to the next format. An
            // unknown name falls back to TITLE_FORMAT; spaces around the name are ignored.
            String name = context.getConfiguration().getProperty("lorlator.goal.nameFormat", NameFormatter.TITLE_FORMAT.name());
            try {
                return NameFormatter.valueOf(name.trim());
            } catch (IllegalArgumentException e) {
                return NameFormatter.TITLE_FORMAT;
            }
        }
    }
}
