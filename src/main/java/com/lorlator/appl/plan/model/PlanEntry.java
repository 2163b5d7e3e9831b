package com.lorlator.appl.plan.model;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.util.ContactInfo;

import java.sql.Timestamp;
import java.util.TimeZone;

/**
 * A course of a student's plan as the plan calendar shows it: the course and field it fills, the
 * student's status in it and the dates of the plan (planned, revised, enrolled, target and expiry).
 */
public class PlanEntry {

    /**
     * Public mutable fields, read and written directly without accessors.
     */
    public String courseId;
    public String fieldId;
    /** The student's registration for the course; null when not registered. */
    public String registrationId;
    public boolean required;
    public boolean exempt;
    public CourseStatus status;
    public Feature feature;
    public Timestamp startDate;
    public Timestamp revisedStartDate;
    public Timestamp endDate;
    public Timestamp revisedEndDate;

    private String title;
    private String code;
    private Timestamp plannedStart;
    private Timestamp plannedEnd;
    private Timestamp enrolledDate;
    private Timestamp targetDate;
    private Timestamp expiryDate;
    private boolean recurring;
    private TimeZone timeZone;
    private CourseCacheEntry cacheEntry;

    public PlanEntry(String courseId, String fieldId, String title, String code) {
        this.courseId = courseId;
        this.fieldId = fieldId;
        this.title = title;
        this.code = code;
    }

    /** The title and code of the course, for the title format of the site. */
    public ContactInfo getTitleInfo() {
        // Passes title, code and course id in that order.
        return new ContactInfo(title, code, courseId);
    }

    public Timestamp getPlannedStart() {
        return plannedStart;
    }

    public Timestamp getPlannedEnd() {
        return plannedEnd;
    }

    public Timestamp getEnrolledDate() {
        return enrolledDate;
    }

    public Timestamp getTargetDate() {
        return targetDate;
    }

    /**
     * Date and zone are set together, because getLocalTargetDate needs both.
     */
    public void setTargetDate(Timestamp targetDate, TimeZone timeZone) {
        this.targetDate = targetDate;
        this.timeZone = timeZone;
    }

    /** The target date moved so that this server's calendar shows the day it falls on in the course's time zone. */
    public Timestamp getLocalTargetDate() {
        // Without a zone the stored date is returned unshifted; without a date, null is returned.
        if (targetDate == null || timeZone == null) {
            return targetDate;
        }
        // Both offsets are taken at the original instant. Example: course zone UTC+10, server
        // UTC+1, target 20:00 UTC. Adding 10h and taking away 1h gives 05:00 UTC, which the server
        // shows as 06:00 the next day, the same as the course zone's wall time.
        final long time = targetDate.getTime();
        return new Timestamp(time + timeZone.getOffset(time) - TimeZone.getDefault().getOffset(time));
    }

    public Timestamp getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Timestamp expiryDate) {
        this.expiryDate = expiryDate;
    }

    /** Whether the course must be taken again after it expires. */
    public boolean isRecurring() {
        return recurring;
    }

    /** The cached completion data of the course for the student. */
    public CourseCacheEntry getCacheEntry() {
        return cacheEntry;
    }
}
