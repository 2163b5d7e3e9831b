package com.lorlator.util;

import com.lorlator.appl.course.CourseEnrollment;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.plan.model.CourseCacheEntry;

import java.sql.Timestamp;
import java.util.TimeZone;

/**
 * The deadline of a course for a learner, as his plan entry holds it (the deadline, else the due
 * date), and whether it has passed without the course being completed.
 */
public final class DeadlineCalc {
    private final Timestamp deadline;
    private final boolean completed;
    private final TimeZone timeZone;
    private final String duration;

    public DeadlineCalc(CourseCacheEntry entry, CourseEnrollment enrollment) {
        // The deadline and completion state come from the entry alone.
        this(entry, null, null, deadlineOf(entry), null, null, null);
    }

    public DeadlineCalc(CourseCacheEntry entry, CourseRegistry registry) {
        this(entry, null, null, deadlineOf(entry), null, null, null);
    }

    /**
     * @param deadline the deadline (else the entry's)
     * @param completionDate when the course was completed, or null (else the entry's)
     * @param timeZone the zone the deadline is shown in, or null for the reader's
     * @param duration the duration the course takes, as the course states it, or null
     */
    public DeadlineCalc(CourseCacheEntry entry, Timestamp startDate, Timestamp endDate, Timestamp deadline,
            Timestamp completionDate, TimeZone timeZone, String duration) {
        // A given deadline wins over the entry's, and the entry's deadline wins over its due date.
        this.deadline = deadline != null ? deadline : deadlineOf(entry);
        // Completed when a completion date is given, the entry says completed, or the entry has a
        // completion date.
        this.completed = completionDate != null || (entry != null && (entry.isCompleted() || entry.getCompletionDate() != null));
        this.timeZone = timeZone;
        this.duration = duration;
    }

    private static Timestamp deadlineOf(CourseCacheEntry entry) {
        if (entry == null) {
            return null;
        }
        return entry.getDeadline() != null ? entry.getDeadline() : entry.getDueDate();
    }

    /** The deadline, or null when there is none. */
    public Timestamp getDeadline() {
        return deadline;
    }

    public boolean hasDeadline() {
        return deadline != null;
    }

    public boolean isCompleted() {
        return completed;
    }

    /** True when the deadline has passed and the course is not completed. */
    public boolean isPastDue() {
        // Compared with the clock at each call, so the answer can change over time. A deadline at
        // exactly this millisecond is not yet past.
        return deadline != null && !completed && deadline.getTime() < System.currentTimeMillis();
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public String getDuration() {
        return duration;
    }
}
