package com.lorlator.appl.prerequisite;

import com.lorlator.appl.course.ActionResult;

/**
 * The outcome of checking prerequisites: whether they are met and what the enrolment may do next.
 */
public class Logger {

    /**
     * Static, so one tag is shared by every check in the class loader.
     */
    private static String tag;

    /**
     * Starts false, with a null action result, until a setter runs.
     */
    private boolean met;
    private ActionResult actionResult;

    /** Sets the tag under which prerequisite checks are logged. */
    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static String getTag() {
        return tag;
    }

    public boolean isMet() {
        return met;
    }

    public void setMet(boolean met) {
        this.met = met;
    }

    public ActionResult getActionResult() {
        return actionResult;
    }

    public void setActionResult(ActionResult actionResult) {
        this.actionResult = actionResult;
    }
}
