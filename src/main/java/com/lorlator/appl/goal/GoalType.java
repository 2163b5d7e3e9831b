package com.lorlator.appl.goal;

import java.util.Locale;

/** Kinds of goal, each with the pages it is viewed and edited on. */
public enum GoalType {
    PERSONAL_GOAL,
    DEVELOPMENT_GOAL,
    ORG_GOAL;

    /**
     * The page showing goals of this kind.
     *
     * @param forAppraisee the page the appraisee sees rather than the appraiser's
     * @param edit the page to edit rather than to view
     */
    public String getPage(boolean forAppraisee, boolean edit) {
        // PERSONAL_GOAL, to edit, for the appraisee gives "personal_goal_edit_self". Locale.ROOT
        // keeps lower-casing the same in every locale.
        return name().toLowerCase(Locale.ROOT) + (edit ? "_edit" : "_view") + (forAppraisee ? "_self" : "");
    }

    public String getViewPage(boolean forAppraisee) {
        return getPage(forAppraisee, false);
    }

    public String getEditPage(boolean forAppraisee) {
        return getPage(forAppraisee, true);
    }
}
