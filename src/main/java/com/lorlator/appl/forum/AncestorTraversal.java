/*
 * Carries the values of a posted forum form together with the session, context, access rights and
 * signature that apply to the change. Everything set by the main constructor is final, and only
 * the batch flag and the action log can change afterwards. The copy constructor lets one form be
 * duplicated for each forum, and the copies share the same session, context and signature objects
 * rather than copies of them.
 */
package com.lorlator.appl.forum;

import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SessionContext;
import com.lorlator.core.UserSession;
import com.lorlator.util.log.ActionLog;

/**
 * A forum as posted from a form: where it goes, its title and description, mode, and the user and
 * session making the change.
 */
public class AncestorTraversal {
    /**
     * The category and forum ids are plain ints, so a missing value holds 0 rather than null.
     */
    private final int categoryId;
    private final int forumId;
    private final String title;
    private final String description;
    private final String modeCode;
    private final boolean deleted;
    private final String userId;
    private final SessionContext sessionContext;
    private final UserSession userSession;
    private final ContextManager contextManager;
    private final AccessRights accessRights;
    /**
     * This object is kept by reference and shared with every copy of the form.
     */
    private final ESignatureContext eSignatureContext;
    private boolean batch;
    private ActionLog actionLog;

    /**
     * No argument is checked, so null titles, sessions or signatures are kept as given.
     */
    public AncestorTraversal(int categoryId, int forumId, String title, String description, String modeCode, boolean deleted,
            String userId, SessionContext sessionContext, UserSession userSession, ContextManager contextManager,
            AccessRights accessRights, ESignatureContext eSignatureContext) {
        this.categoryId = categoryId;
        this.forumId = forumId;
        this.title = title;
        this.description = description;
        this.modeCode = modeCode;
        this.deleted = deleted;
        this.userId = userId;
        this.sessionContext = sessionContext;
        this.userSession = userSession;
        this.contextManager = contextManager;
        this.accessRights = accessRights;
        this.eSignatureContext = eSignatureContext;
    }

    /** A copy of the form, to change one forum of a batch. */
    public AncestorTraversal(AncestorTraversal form) {
        // The batch flag and action log are not carried over, so a copy starts with batch false
        // and no log until they are set again.
        this(form.categoryId, form.forumId, form.title, form.description, form.modeCode, form.deleted, form.userId,
                form.sessionContext, form.userSession, form.contextManager, form.accessRights, form.eSignatureContext);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getForumId() {
        return forumId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getModeCode() {
        return modeCode;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getUserId() {
        return userId;
    }

    public SessionContext getSessionContext() {
        return sessionContext;
    }

    public UserSession getUserSession() {
        return userSession;
    }

    public ContextManager getContextManager() {
        return contextManager;
    }

    public AccessRights getAccessRights() {
        return accessRights;
    }

    public ESignatureContext getESignatureContext() {
        return eSignatureContext;
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    /**
     * The log belongs to this instance only, so setting it on one copy leaves the other copies
     * unchanged.
     */
    public void setActionLog(ActionLog actionLog) {
        this.actionLog = actionLog;
    }
}
