/*
 * Holds one goal of a list, with an editable flag that is set after construction and is false
 * until then.
 */
package com.lorlator.appl.goal;

/** A goal in a list of goals, and whether the user may edit it. */
public class GoalListItem {
    private final Integer id;
    private final String name;
    private boolean editable;

    public GoalListItem(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the id, so two items with the same id but different names or flags
        // are equal, and two null ids are equal too.
        return o instanceof GoalListItem && java.util.Objects.equals(((GoalListItem) o).id, id);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the id; a null id hashes to 0.
        return java.util.Objects.hashCode(id);
    }
}
