/*
 * Holds a goal as stored: its id, owner, name, description, category and visibility as strings,
 * its start and due dates, and the tracking type. The fields are not final, but there are no
 * setters, so the values are fixed at construction.
 */
package com.lorlator.appl.goal;

import java.sql.Timestamp;

/** A goal as stored: owner, texts, category, visibility, due date and how it is tracked. */
public class GoalRecord {
    private String id;
    private String ownerId;
    private String name;
    private String description;
    private String category;
    private String visibility;
    /**
     * Either date may be null. checkForLongGoal skips its check without a due date, and without a
     * start date it counts from the calendar the factory returns.
     */
    private Timestamp startDate;
    private Timestamp dueDate;
    private TrackEventType trackType;

    /**
     * Nine arguments, several of them strings in a row, must be passed in the field order, as
     * nothing here checks it.
     */
    public GoalRecord(String id, String ownerId, String name, String description, String category, String visibility,
            Timestamp startDate, Timestamp dueDate, TrackEventType trackType) {
        this.id = id;
        this.ownerId = ownerId;
        this.name = name;
        this.description = description;
        this.category = category;
        this.visibility = visibility;
        this.startDate = startDate;
        this.dueDate = dueDate;
        this.trackType = trackType;
    }

    public String getId() {
        return id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getVisibility() {
        return visibility;
    }

    public Timestamp getStartDate() {
        return startDate;
    }

    public Timestamp getDueDate() {
        return dueDate;
    }

    public TrackEventType getTrackType() {
        return trackType;
    }
}
