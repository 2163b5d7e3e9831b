package com.lorlator.appl.forum;

import com.google.common.base.Predicate;

/** Whether the user may change the forum of a batch: it must be one of a batch and the user a moderator of it. */
public class ForumBatchEditCheck implements Predicate<AncestorTraversal> {
    private final ForumPostService service;

    public ForumBatchEditCheck(ForumPostService service) {
        this.service = service;
    }

    @Override
    public boolean apply(AncestorTraversal form) {
        // Forms that are not a batch are refused before the service is asked, whatever the user's
        // rights.
        return form.isBatch() && service.canManageForum(form.getForumId(), form.getAccessRights());
    }
}
