/*
 * Holds a snapshot of one transcript record for the transcript tree, copied field by field from a
 * TranscriptEntry2. Only the constructor assigns fields. The fields it leaves out, namely type,
 * category, description, completion, location, provider, owner, externalId and lastAccessed, keep
 * their null defaults, so their getters return null.
 */
package com.lorlator.appl.transcript;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.curriculum.ItemType;

import java.sql.Timestamp;
import java.util.Date;

/**
 * A transcript record as the transcript tree shows it: the course item with its place in the tree
 * and the learner's dates, status and score.
 */
public class Course {

    private final String code;
    private final String title;
    private final String itemId;
    private final String parentId;
    private final String version;
    private final CourseStatus status;
    private final Timestamp startDate;
    private final Timestamp endDate;
    private final Date completionDate;
    private final Date expiryDate;
    /**
     * Declared as Float so that a missing score stays null instead of becoming 0.
     */
    private final Float score;
    private final int attemptCount;
    private ItemType type;
    private String category;
    private String description;
    private String scoreValue;
    private Object completion;
    private String location;
    private String provider;
    private String owner;
    private String externalId;
    private String notes;
    private Date lastAccessed;

    /** The record of a transcript entry. */
    public Course(TranscriptEntry2 entry) {
        this.code = entry.getCourseCode();
        this.title = entry.getTitle();
        this.itemId = entry.getItemCode();
        this.parentId = entry.getParentKey();
        this.version = entry.getVersion();
        this.status = entry.getStatus();
        // The start date keeps the entry's own object, while the end date below is a fresh copy.
        this.startDate = entry.getStartDate();
        // A new Timestamp is built from the millisecond time, so this record doesn't share the
        // entry's object; any precision finer than a millisecond is dropped.
        this.endDate = entry.getEndDate() == null ? null : new Timestamp(entry.getEndDate().getTime());
        this.completionDate = entry.getCompletedDate();
        this.expiryDate = entry.getExpiryDate();
        // One score feeds two fields. score holds it narrowed to float and scoreValue holds its
        // String.valueOf text, so a score of 87.5 gives 87.5f and "87.5". Both fields are null
        // when the entry has no score.
        this.score = entry.getScore() == null ? null : entry.getScore().floatValue();
        this.scoreValue = entry.getScore() == null ? null : String.valueOf(entry.getScore());
        this.attemptCount = entry.getAttemptCount();
        this.notes = entry.getComments();
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getItemId() {
        return itemId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getVersion() {
        return version;
    }

    public CourseStatus getStatus() {
        return status;
    }

    public Timestamp getStartDate() {
        return startDate;
    }

    public Timestamp getEndDate() {
        return endDate;
    }

    public Date getCompletionDate() {
        return completionDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public Float getScore() {
        return score;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public ItemType getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getScoreValue() {
        return scoreValue;
    }

    public Object getCompletion() {
        return completion;
    }

    public String getLocation() {
        return location;
    }

    public String getProvider() {
        return provider;
    }

    public String getOwner() {
        return owner;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getNotes() {
        return notes;
    }

    public Date getLastAccessed() {
        return lastAccessed;
    }
}
