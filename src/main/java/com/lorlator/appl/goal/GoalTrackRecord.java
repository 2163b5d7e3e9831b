/*
 * Holds one tracking entry of a goal: the goal id, event type, a message, the date, the percentage
 * complete, a status and remarks, all fixed at construction.
 */
package com.lorlator.appl.goal;

import java.sql.Timestamp;

/** One tracking entry of a goal: what happened, a message, when, the percentage done, the state and who. */
public class GoalTrackRecord {
    private final String goalId;
    private final TrackEventType eventType;
    private final String message;
    private final Timestamp date;
    /**
     * This is a plain int with no range check here, so values outside 0 to 100 are kept as given.
     */
    private final int percentComplete;
    private final TrackStatus status;
    private final String remarks;

    /**
     * The seven arguments include message and remarks, both strings, so they must be passed in the
     * field order, as nothing checks it.
     */
    public GoalTrackRecord(String goalId, TrackEventType eventType, String message, Timestamp date, int percentComplete,
            TrackStatus status, String remarks) {
        this.goalId = goalId;
        this.eventType = eventType;
        this.message = message;
        this.date = date;
        this.percentComplete = percentComplete;
        this.status = status;
        this.remarks = remarks;
    }

    public String getGoalId() {
        return goalId;
    }

    public TrackEventType getEventType() {
        return eventType;
    }

    public String getMessage() {
        return message;
    }

    public Timestamp getDate() {
        return date;
    }

    public int getPercentComplete() {
        return percentComplete;
    }

    public TrackStatus getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }
}
