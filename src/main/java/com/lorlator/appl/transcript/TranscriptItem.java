/*
 * Mutable view of one line of a transcript tree: an id fixed at construction plus status, dates,
 * type, parent link and many display fields set one by one. load reads a minimal item from the
 * transcript_item table, filling only its name, course code and parent id. overlaps compares the
 * item's date range with another range, getSortDate picks the date lines are ordered by, and small
 * nested wrappers expose the delivery format and the assigned date. Several fields are public and
 * can be written directly as well as through the setters.
 */
package com.lorlator.appl.transcript;

import com.google.common.base.Function;
import com.lorlator.appl.AppException;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.curriculum.ItemType;
import com.lorlator.util.DateRange;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * One line of a user's transcript tree: a record with the module settings and progress it shows.
 */
public class TranscriptItem {

    /**
     * Reads the public id field, so a null item throws.
     */
    public static final Function<TranscriptItem, String> BY_RECORD_ID = new Function<TranscriptItem, String>() {
        @Override
        public String apply(TranscriptItem item) {
            return item.id;
        }
    };

    /**
     * The only final instance field: the record id cannot change after construction.
     */
    public final String id;
    public CourseStatus status;
    public DateRange<Timestamp> dateRange;
    public ItemType type;
    /**
     * Items start as active.
     */
    public boolean active = true;
    public String parentId;
    public String name;
    private String code;
    private String title;
    private String label;
    private String typeName;
    private String category;
    private String description;
    private Float score;
    private Float scoreValue;
    private Object maxScore;
    private Object progress;
    private Object completion;
    private Object completionState;
    private String parentCompleted;
    private String bundleId;
    private String courseCode;
    private String learningId;
    /**
     * Set together with the public type field by setType(ItemType); a direct write to type leaves
     * this field unchanged.
     */
    private ItemType itemType;
    private String parentRecordId;
    private String aiccCourseId;
    private String registryId;
    private String courseType;
    private String deliveryFormat;
    private String version;
    private String location;
    private String provider;
    private String owner;
    private String externalId;
    private String notes;
    private Integer attemptCount;
    private boolean root;
    private boolean neverExpires;
    private Date assignedDate;
    private Date completionDate;
    private Date startDate;
    private Date endDate;
    private Date lastAccessed;

    public TranscriptItem(String id) {
        this.id = id;
    }

    /** Loads the record with the given id, with its name. */
    public static TranscriptItem load(Connection connection, String id) {
        // The statement and result set are closed by try-with-resources, also when an exception is
        // thrown.
        try (PreparedStatement ps = connection.prepareStatement(
                "SELECT record_id, name, course_code, parent_id FROM transcript_item WHERE record_id = ?")) {
            ps.setString(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                // A missing row raises an AppException instead of returning null.
                if (!rs.next()) {
                    throw new AppException("No transcript item " + id);
                }
                // The id is taken from the row, not from the argument.
                TranscriptItem item = new TranscriptItem(rs.getString(1));
                item.name = rs.getString(2);
                item.courseCode = rs.getString(3);
                item.parentId = rs.getString(4);
                return item;
            }
        } catch (SQLException e) {
            // SQL errors are rethrown wrapped in AppException, which load does not declare, so
            // callers need not catch them.
            throw new AppException(e);
        }
    }

    /** True when the item's dates overlap the given range. */
    public boolean overlaps(DateRange<Timestamp> range) {
        // With no range on either side the item counts as not overlapping.
        if (dateRange == null || range == null) {
            return false;
        }
        Timestamp start = dateRange.getStart();
        Timestamp end = dateRange.getEnd();
        // A null bound is open and bounds are inclusive: an item from 10 to 20 overlaps a range
        // from 20 to 30, while one from 10 to 19 does not.
        boolean startsBeforeRangeEnds = start == null || range.getEnd() == null || !start.after(range.getEnd());
        boolean endsAfterRangeStarts = end == null || range.getStart() == null || !end.before(range.getStart());
        return startsBeforeRangeEnds && endsAfterRangeStarts;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(CourseStatus status) {
        this.status = status;
    }

    public void setDateRange(DateRange<Timestamp> dateRange) {
        this.dateRange = dateRange;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setType(ItemType type) {
        this.type = type;
        // Both type fields receive the same value.
        this.itemType = type;
    }

    /**
     * This overload only sets the text type name and leaves type and itemType unchanged.
     */
    public void setType(String typeName) {
        this.typeName = typeName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public Float getScoreValue() {
        return scoreValue;
    }

    public void setScoreValue(Float scoreValue) {
        this.scoreValue = scoreValue;
    }

    public void setMaxScore(Object maxScore) {
        this.maxScore = maxScore;
    }

    public Object getProgress() {
        return progress;
    }

    public void setProgress(Object progress) {
        this.progress = progress;
    }

    public void setCompletion(Object completion) {
        this.completion = completion;
    }

    public void setCompletionState(Object completionState) {
        this.completionState = completionState;
    }

    public void setParentCompleted(String parentCompleted) {
        this.parentCompleted = parentCompleted;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public String getLearningId() {
        return learningId;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public String getParentRecordId() {
        // Falls back to parentId when no parent record id is held.
        return parentRecordId != null ? parentRecordId : parentId;
    }

    public String getAiccCourseId() {
        return aiccCourseId;
    }

    public String getRegistryId() {
        return registryId;
    }

    /** The kind of the record's module. */
    public com.lorlator.appl.catalog.Feature getCourseType() {
        // The stored code is converted on each call; the result for a null or unknown code is
        // whatever Feature.fromCode gives.
        return com.lorlator.appl.catalog.Feature.fromCode(courseType);
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public DeliveryFormat getDeliveryFormat() {
        // Always returns a wrapper, holding null when no format code is set.
        return new DeliveryFormat(deliveryFormat);
    }

    /**
     * Always returns a wrapper, even for a null date, so callers can ask isAfter or isBefore
     * without a null check.
     */
    public RecordDate getAssignedDate() {
        return new RecordDate(assignedDate);
    }

    /** The date the record sorts by: completed, else last accessed, else started, else assigned. */
    public Date getSortDate() {
        // Array order sets priority: with no completion date but both a last access and a start,
        // the last access is returned.
        Date[] candidates = {completionDate, lastAccessed, startDate, assignedDate};
        for (Date date : candidates) {
            if (date != null) {
                return date;
            }
        }
        // With no dates at all the epoch, time zero, is returned, so sorting by this date never
        // meets null.
        return new Date(0L);
    }

    /** How the module of a record is delivered, by its code. */
    public static final class DeliveryFormat {
        private final String code;

        DeliveryFormat(String code) {
            this.code = code;
        }

        public String getFormatCode() {
            return code;
        }
    }

    /** A date of a record, which may be unknown; an unknown date is neither before nor after another. */
    public static final class RecordDate {
        private final Date date;

        RecordDate(Date date) {
            this.date = date;
        }

        public Date getDate() {
            return date;
        }

        public boolean isAfter(Date other) {
            // The comparison is strict: equal dates give false here and in isBefore.
            return date != null && date.after(other);
        }

        public boolean isBefore(Date other) {
            return date != null && date.before(other);
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAttemptCount(Integer attemptCount) {
        this.attemptCount = attemptCount;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * RecordComparators.customOrder sorts root items before all others.
     */
    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setNeverExpires(boolean neverExpires) {
        this.neverExpires = neverExpires;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setCompletionDate(Date completionDate) {
        this.completionDate = completionDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setLastAccessed(Date lastAccessed) {
        this.lastAccessed = lastAccessed;
    }
}
