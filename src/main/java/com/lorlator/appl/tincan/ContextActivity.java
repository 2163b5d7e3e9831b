/*
 * Holds one context activity as stored: its own id, the statement it belongs to, its kind and the
 * activity id. All four are fixed at construction.
 */
package com.lorlator.appl.tincan;

/**
 * An activity a statement names in its context, as stored for a registration.
 */
public class ContextActivity {

    private final Long id;
    private final Long statementId;
    /**
     * The kind (parent, grouping, category or other) under which the statement lists this
     * activity.
     */
    private final ContextActivityType type;
    private final String activityId;

    public ContextActivity(Long id, Long statementId, ContextActivityType type, String activityId) {
        this.id = id;
        this.statementId = statementId;
        this.type = type;
        this.activityId = activityId;
    }

    public Long getId() {
        return id;
    }

    public ContextActivityType getType() {
        return type;
    }

    public String getActivityId() {
        return activityId;
    }
}
