package com.lorlator.appl.forum;

import com.google.common.base.Predicate;

/** Whether the removal of the forum of the form may be logged: by a moderator of the forum. */
public class ForumAuditCheck implements Predicate<AncestorTraversal> {
    private final ForumPostService service;

    public ForumAuditCheck(ForumPostService service) {
        this.service = service;
    }

    @Override
    public boolean apply(AncestorTraversal form) {
        // Only the moderator check decides; a batch form passes too, unlike ForumBatchAuditCheck.
        return service.canManageForum(form.getForumId(), form.getAccessRights());
    }
}
