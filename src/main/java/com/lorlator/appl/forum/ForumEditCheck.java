package com.lorlator.appl.forum;

import com.google.common.base.Predicate;

/** Whether the user may change the forum of the form: moderators of the forum may. */
public class ForumEditCheck implements Predicate<AncestorTraversal> {
    private final ForumPostService service;

    public ForumEditCheck(ForumPostService service) {
        this.service = service;
    }

    @Override
    public boolean apply(AncestorTraversal form) {
        // Whether the form is a batch is not looked at; only moderation of its forum counts.
        return service.canManageForum(form.getForumId(), form.getAccessRights());
    }
}
