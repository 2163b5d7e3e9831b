/*
 * Applies one organization change as a connection task. It loads the change, builds an
 * organization service and an access context from the task context, and then adds, updates or
 * deletes the organization according to the change type. After an add, the new id is registered in
 * the context's permitted-object pool. A counter read from OCSID decides whether the labelled
 * block exits normally. On a normal exit, the counter is advanced when a page context is current.
 */
package com.lorlator.orgsync;

import com.lorlator.model.ObjectType;
import com.lorlator.appl.AppException;
import com.lorlator.appl.enablement.requiredLicenses;
import com.lorlator.appl.organization.ChangeType;
import com.lorlator.appl.organization.OrgOptions;
import com.lorlator.appl.organization.OrganizationService;
import com.lorlator.appl.user.User2;
import com.lorlator.hierarchy.ConnectionTask;
import com.lorlator.command.TaskContext2;
import com.lorlator.util.ErrorMessage;
import com.lorlator.view.PageContext;

import java.sql.Connection;

class OrgChangeTask implements ConnectionTask<Void> {

    final OrganizationChange organization;

    final TaskContext2 context;

    final User2 user;

    final requiredLicenses action;

    OrgChangeTask(final requiredLicenses action, final OrganizationChange organization,
            final TaskContext2 context, final User2 user) {
        this.action = action;
        this.organization = organization;
        this.context = context;
        this.user = user;
    }

    @Override
    public Void perform(final Connection connection) throws AppException {
        organization.load(context.getUser(), context.getLocale(), new OrgOptions(true, context.getLocale()));
        // The counter is read once, before any change runs, and this single local value governs
        // every break test and is the one incremented at the end.
        int cnt = OCSID.getCounter();
        final OrganizationService orgService = new OrganizationService(context.getUser(), context.getLocale(),
                new DescendantTraversal(context));
        // The access context takes the user given to the constructor, while loading, the service
        // and the parent organization id for an add all use context.getUser().
        final UserAccessContext userAccessContext = new UserAccessContext(
                context, user, organization);
        final ChangeType changeType = organization.getChangeType();
        // Only a non-zero counter skips the failure below once a change has been applied.
        change: {
            if (changeType == ChangeType.ADD) {
                String orgId = orgService.addOrganization(userAccessContext,
                        context.getUser().getOrganizationId(), context.getParameters(), null);
                // The id returned by the add is recorded under VISIBLE_ORG in the pool the context
                // supplies.
                context.getPermittedObjectPool().get().addPermittedObject(ObjectType.VISIBLE_ORG, orgId);
                if (cnt != 0)
                    break change;
            }
            if (changeType == ChangeType.UPDATE) {
                orgService.updateOrganization(userAccessContext, context.getParameters(), null);
                if (cnt != 0)
                    break change;
            }
            if (changeType == ChangeType.DELETE) {
                orgService.deleteOrganization(userAccessContext, context.getParameters(), null);
                if (cnt != 0)
                    break change;
            }
            // Reached when the change type matches none of the three, or when the counter is zero,
            // in which case the matching change has already run before this throw.
            throw new AppException(new ErrorMessage(failureMessage));
        }
        // Example: with counter 2 and an UPDATE, the update runs and the block exits; with a
        // current page context the counter is stored as 3, and without one it stays 2.
        if (PageContext.getCurrent() != null) {
            cnt++;
            OCSID.setCounter(cnt);
        }
        return null;
    }

    private static final String failureMessage = "".intern();

}
