/*
 * Wraps one course record of a user's transcript together with the program record it counts for
 * and an optional explicit link. It exposes the course record as a hierarchy item whose parent is
 * that program and whose alias is the link. Most getters read straight through to the course
 * record, so they throw when it is null. The static Guava predicates and selectPrimary classify
 * entries and pick one from a group, for instance the primary record among linked ones.
 */
package com.lorlator.appl.transcript;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.user.User;

import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * An entry of a user's transcript index: the course record, the program record it counts for, and
 * the record it links to (equivalent or follow-up).
 */
public class RecordEntry implements Hierarchical {

    /**
     * Maps an entry to its course record, giving null for a null entry rather than throwing.
     */
    public static final Function<RecordEntry, TranscriptEntry2> TO_COURSE = new Function<RecordEntry, TranscriptEntry2>() {
        @Override
        public TranscriptEntry2 apply(RecordEntry entry) {
            return entry == null ? null : entry.getCourse();
        }
    };
    /**
     * Both further names refer to the same function object as TO_COURSE.
     */
    public static final Function<RecordEntry, TranscriptEntry2> TO_TRANSCRIPT = TO_COURSE;
    public static final Function<RecordEntry, TranscriptEntry2> toCourse = TO_COURSE;

    private final TranscriptEntry2 course;
    private final User user;
    private final TranscriptEntry2 program;
    private final String linkId;

    public RecordEntry(TranscriptEntry2 course, User user, TranscriptEntry2 program, String linkId) {
        this.course = course;
        this.user = user;
        this.program = program;
        this.linkId = linkId;
    }

    public TranscriptEntry2 getCourse() {
        return course;
    }

    /** The course record as the transcript tree shows it. */
    public Course getRecord() {
        // Builds a new Course view on every call, so callers get a fresh object each time.
        return new Course(course);
    }

    /** The grades of the items of the course record; null when there is no course record. */
    public Gradebook getGradebook() {
        // Only the values of the course record's grade map are indexed; its keys are not read.
        return course == null ? null : new Gradebook(course.getGrades().values());
    }

    /** Grades of the items of a record, by course id and item (feature) code. */
    public static final class Gradebook {
        /**
         * Rows are course ids and columns feature codes; a later record with the same pair
         * replaces an earlier one.
         */
        private final com.google.common.collect.Table<String, String, com.lorlator.appl.enablement.GradeRecord> grades =
                com.google.common.collect.HashBasedTable.create();

        Gradebook(java.util.Collection<com.lorlator.appl.enablement.GradeRecord> records) {
            for (com.lorlator.appl.enablement.GradeRecord r : records) {
                // Records missing either key are skipped, since a Guava table rejects null row and
                // column keys.
                if (r.getCourseId() != null && r.getFeatureCode() != null) {
                    grades.put(r.getCourseId(), r.getFeatureCode(), r);
                }
            }
        }

        public com.google.common.collect.Table<String, String, com.lorlator.appl.enablement.GradeRecord> getGrades() {
            return grades;
        }
    }

    public TranscriptEntry2 getEntry() {
        return course;
    }

    public TranscriptEntry2 getProgram() {
        return program;
    }

    public User getUser() {
        return user;
    }

    public String getId() {
        return course.getId();
    }

    /** The record this one links to: the given link, else the record the course entry is linked with. */
    public String getLinkId() {
        // An explicit link given at construction wins; for example linkId "B" gives "B" even when
        // the course record links to "C".
        return linkId != null ? linkId : course.getLinkedKey();
    }

    public String getEquivalentId() {
        return course.getSharedId();
    }

    public String getCourseId() {
        return course.getCourseId();
    }

    public String getClassId() {
        return course.getClassId();
    }

    public String getSessionId() {
        // Returns null rather than the text "null" when the course record has no session.
        return course.getSessionId() == null ? null : String.valueOf(course.getSessionId());
    }

    public String getEnrollmentId() {
        return course.getKey();
    }

    public CourseStatus getStatus() {
        return course.getStatus();
    }

    public Object getFeature() {
        return course.getFeature();
    }

    public Date getDate() {
        return course.getStatusDate();
    }

    public Date getEnrollDate() {
        return course.getRegistrationDate();
    }

    public static Predicate<RecordEntry> isRequirement() {
        // Entries with no program record count as standalone requirements.
        return entry -> entry.program == null;
    }

    public static Predicate<RecordEntry> isActive() {
        return entry -> !entry.course.isClosed();
    }

    public static Predicate<RecordEntry> isPrimary() {
        // Primary means unlinked or linked to itself; for example id "A" with link "A" is primary,
        // with link "B" it is not.
        return entry -> entry.getLinkId() == null || entry.getLinkId().equals(entry.getId());
    }

    public static Predicate<RecordEntry> isCompletion() {
        return entry -> CourseStatus.isComplete(entry.getStatus());
    }

    public static Predicate<RecordEntry> isFailure() {
        return entry -> entry.getStatus() == CourseStatus.FAILED;
    }

    public static Predicate<RecordEntry> hasKey(String courseId) {
        return entry -> Objects.equals(entry.getCourseId(), courseId);
    }

    public static Predicate<RecordEntry> linksTo(String id) {
        // Excludes the record itself, so a self-linked primary is not counted among the records
        // linking to it.
        return entry -> !Objects.equals(entry.getId(), id) && Objects.equals(entry.getLinkId(), id);
    }

    public static Predicate<RecordEntry> belongsTo(String programId) {
        return entry -> entry.program != null && Objects.equals(entry.program.getId(), programId);
    }

    /** The primary entry of the list, else the first one. */
    public static RecordEntry selectPrimary(List<RecordEntry> entries) {
        // The first primary entry in list order wins; with none, the first entry is used, and an
        // empty list gives null.
        for (RecordEntry e : entries) {
            if (isPrimary().apply(e)) {
                return e;
            }
        }
        return entries.isEmpty() ? null : entries.get(0);
    }

    @Override
    public String getName() {
        return getId();
    }

    /** Entries hang below the program they count for. */
    @Override
    public String getParentName() {
        // Null when the entry has no program record, the same case isRequirement accepts.
        return program == null ? null : program.getId();
    }

    @Override
    public String getAlias() {
        // The alias is the link id, so NodeMatcher also finds an entry by the record it links to.
        return getLinkId();
    }
}
