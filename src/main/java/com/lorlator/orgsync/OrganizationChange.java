package com.lorlator.orgsync;

import com.lorlator.appl.AppException;
import com.lorlator.appl.organization.ChangeType;
import com.lorlator.appl.organization.OrgOptions;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.util.ErrorMessage;

import java.sql.Connection;
import java.util.Collections;
import java.util.Locale;

/**
 * A change of an organisation to apply: whether it is added, updated or deleted, the id of the organisation
 * (none for an addition) and, once loaded, the organisation as stored.
 */
public class OrganizationChange {

    private final ChangeType changeType;
    private final String organizationId;
    /**
     * The only mutable field, set by load; it stays null for additions.
     */
    private Organization2 organization;

    public OrganizationChange(ChangeType changeType, String organizationId) {
        this.changeType = changeType;
        this.organizationId = organizationId;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    /** The organisation as stored; null for an addition or before {@link #load}. */
    public Organization2 getOrganization() {
        return organization;
    }

    /**
     * Loads the stored organisation the change is about, among those the options look up; fails when the
     * change is not an addition and there is no such organisation.
     */
    public void load(User2 user, Locale locale, OrgOptions options) throws AppException {
        // An addition, or a change without an id, has nothing stored to look up, so it loads
        // nothing and cannot fail.
        if (changeType == ChangeType.ADD || organizationId == null) {
            return;
        }
        ContextManager context = ContextManager.getInstance();
        Connection connection = context.getConnection();
        try {
            // The id must be among the organisations the options' query returns; otherwise the
            // change fails before anything is loaded.
            if (options.query(context, connection, null, null, true, Collections.singletonList(organizationId)).isEmpty()) {
                throw new AppException(new ErrorMessage("No organization " + organizationId));
            }
            organization = Organization2.load(context, connection, organizationId);
        } finally {
            context.releaseConnection(connection);
        }
    }
}
