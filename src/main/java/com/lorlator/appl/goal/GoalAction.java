/*
 * Lists actions on a goal; EDIT is its single constant.
 */
package com.lorlator.appl.goal;

public enum GoalAction {
    EDIT;

}
