package com.lorlator.appl.goal;

/** A goal template in a list of goals. */
public class TemplateGoalItem extends GoalListItem {
    /**
     * Adds nothing to the list item; it only marks the kind.
     */
    public TemplateGoalItem(Integer id, String name) {
        super(id, name);
    }
}
