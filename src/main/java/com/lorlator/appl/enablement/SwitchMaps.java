/*
 * Holds ordinal-indexed lookup arrays that map each listed enum constant to a small case number,
 * so a switch can branch on the array entry; constants not assigned in the static block keep the
 * default 0.
 */
package com.lorlator.appl.enablement;

import com.lorlator.appl.course.ActionResult;

/**
 * Case numbers of the switches over enum values in this package, indexed by ordinal.
 */
final class SwitchMaps {
    /**
     * Sized from values() when the class initializes, so each constant has a slot; for example,
     * ACTION_ENROLL's slot holds 2.
     */
    static final int[] pendingActionType = new int[PendingActionType.values().length];
    static final int[] actionResult = new int[ActionResult.values().length];

    static {
        pendingActionType[PendingActionType.ACTION_UPDATE.ordinal()] = 1;
        pendingActionType[PendingActionType.ACTION_ENROLL.ordinal()] = 2;
        pendingActionType[PendingActionType.ACTION_REPORT_SHARED_TRANSCRIPT.ordinal()] = 3;
        pendingActionType[PendingActionType.ACTION_MARK_AS_DEACTIVATED.ordinal()] = 4;
        actionResult[ActionResult.SUCCESSFUL.ordinal()] = 1;
        actionResult[ActionResult.PENDING_APPROVAL_NO_APPRAISER.ordinal()] = 2;
        actionResult[ActionResult.VALIDATION_OK_SO_FAR.ordinal()] = 3;
    }

    private SwitchMaps() {
    }
}
