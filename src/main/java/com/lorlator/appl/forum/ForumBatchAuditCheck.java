package com.lorlator.appl.forum;

import com.google.common.base.Predicate;

/** Whether the removal of the forum of a batch may be logged: it must be one of a batch and the user a moderator of it. */
public class ForumBatchAuditCheck implements Predicate<AncestorTraversal> {
    private final ForumPostService service;

    public ForumBatchAuditCheck(ForumPostService service) {
        this.service = service;
    }

    @Override
    public boolean apply(AncestorTraversal form) {
        // A form that is not a batch fails at once, and the service is not asked.
        return form.isBatch() && service.canManageForum(form.getForumId(), form.getAccessRights());
    }
}
