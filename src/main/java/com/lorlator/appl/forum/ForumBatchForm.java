/*
 * Carries a batch of forums chosen together: the selected forum's id, the set of chosen ids, and
 * the form of that forum. The access rights, user id, session, context and e-signature context are
 * read from the wrapped form on each call, and nothing is cached here.
 */
package com.lorlator.appl.forum;

import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;

import java.util.Set;

/** Several forums chosen at once, with the form of the selected one and the user making the change. */
public class ForumBatchForm {
    private final AncestorTraversal forumForm;
    private final int forumId;
    /**
     * The set is stored as passed, not copied, so changes the caller makes to it show through
     * getForumIds.
     */
    private final Set<Integer> forumIds;

    public ForumBatchForm(AncestorTraversal forumForm, int forumId, Set<Integer> forumIds) {
        this.forumForm = forumForm;
        this.forumId = forumId;
        this.forumIds = forumIds;
    }

    public AncestorTraversal getForumForm() {
        return forumForm;
    }

    /** The selected forum; negative when none is. */
    public int getForumId() {
        return forumId;
    }

    public Set<Integer> getForumIds() {
        return forumIds;
    }

    /**
     * Each of these delegating getters goes through the form, so a null form makes them throw
     * NullPointerException.
     */
    public AccessRights getAccessRights() {
        return forumForm.getAccessRights();
    }

    public String getUserId() {
        return forumForm.getUserId();
    }

    public UserSession getUserSession() {
        return forumForm.getUserSession();
    }

    public ContextManager getContextManager() {
        return forumForm.getContextManager();
    }

    public ESignatureContext getESignatureContext() {
        return forumForm.getESignatureContext();
    }
}
