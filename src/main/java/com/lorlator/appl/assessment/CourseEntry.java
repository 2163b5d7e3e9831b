package com.lorlator.appl.assessment;

import com.lorlator.api.resource.ResourceEntry;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.view.catalog.CatalogItem;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * A learner's entry for a course: the course record (key, course, title, how it was acquired and
 * its dates) or the exam entry (entry id, user, course, status) with the learner's name and remarks.
 */
public class CourseEntry {

    private final String entryId;
    private final String userId;
    private final String courseId;
    private final String status;
    private String recordKey;
    private String title;
    private String acquireType;
    private Timestamp completionDate;
    private Timestamp expiryDate;
    private String pid;
    private String lastName;
    private String firstName;
    private String remark;
    private String detail;
    private String attemptKey;
    private String userKey;
    private String exclusionKey;
    private String selectionState;
    private CatalogItem course;
    private final Map<String, List<Enrollment>> enrollments = new HashMap<>();

    /** An exam entry. */
    public CourseEntry(String entryId, String userId, String courseId, String status) {
        this.entryId = entryId;
        this.userId = userId;
        this.courseId = courseId;
        this.status = status;
        // In an exam entry, the attempt key and user key are copies of the entry id and user id.
        this.attemptKey = entryId;
        this.userKey = userId;
    }

    /** A course record of a learner. */
    public CourseEntry(String recordKey, String courseId, String title, String acquireType, Timestamp completionDate,
            Timestamp expiryDate) {
        // Chaining leaves userId and status null and sets entryId and attemptKey to the record
        // key. getStatus on a record therefore passes null to fromCode.
        this(recordKey, null, courseId, null);
        this.recordKey = recordKey;
        this.title = title;
        this.acquireType = acquireType;
        this.completionDate = completionDate;
        this.expiryDate = expiryDate;
    }

    /** The record as an API resource entry, dates in the given time zone. */
    public ResourceEntry toResourceEntry(TimeZone timeZone) {
        // Null dates stay null in the resource entry instead of becoming empty text.
        return new ResourceEntry("course", recordKey, courseId, title, acquireType, format(completionDate, timeZone),
                format(expiryDate, timeZone), detail);
    }

    private static String format(Date date, TimeZone timeZone) {
        if (date == null) {
            return null;
        }
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. XXX
        // writes the offset as +02:00, or as Z for UTC.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        f.setTimeZone(timeZone);
        return f.format(date);
    }

    public String getEntryId() {
        return entryId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCourseId() {
        return courseId;
    }

    /** The status of the exam entry, from its stored code. */
    public com.lorlator.appl.course.CourseStatus getStatus() {
        return com.lorlator.appl.course.CourseStatus.fromCode(status);
    }

    public String getRecordKey() {
        return recordKey;
    }

    public String getTitle() {
        return title;
    }

    public String getPid() {
        return pid;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getRemark() {
        return remark;
    }

    public String getDetail() {
        return detail;
    }

    /** Attaches the details of the record (as text). */
    public void setDetail(Object detail) {
        // Any object is kept only as its toString text, and null stays null.
        this.detail = detail == null ? null : detail.toString();
    }

    public String getAttemptKey() {
        return attemptKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getExclusionKey() {
        return exclusionKey;
    }

    public String getSelectionState() {
        return selectionState;
    }

    /** The catalog item the entry is for (set when the entry is a session rule). */
    public CatalogItem getCourse() {
        return course;
    }

    public void setCourse(CatalogItem course) {
        this.course = course;
    }

    /** The enrollments of the entry to a session of the course. */
    public List<Enrollment> getEnrollments(String sessionId) {
        // A session with no enrollments gets an empty immutable list, never null.
        return enrollments.getOrDefault(sessionId, Collections.emptyList());
    }
}
