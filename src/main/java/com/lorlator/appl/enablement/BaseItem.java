package com.lorlator.appl.enablement;

import com.google.common.base.Optional;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.course.CourseSettings;
import com.lorlator.appl.course.ItemStatus;
import com.lorlator.dao.localized.LearningObjectDescriptor;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A course made of items (fields, sessions and sub-modules) that a learner enrols in and
 * completes one by one.
 */
@Getter
@Setter
public class BaseItem extends Course {

    /** The enrolment options of the course. */
    @Getter
    @Setter
    public static class Options {
        private boolean enrollmentEnabled;
        private boolean approvalRequired;
        private boolean waitlistEnabled;
    }

    private String moduleType;
    private String fieldKey;
    private String launchUrl;
    private String additionalKeywords;
    private CourseSettings settings = new CourseSettings(this);
    private ItemStatus itemStatus;
    private EnabledState enabledState;
    private boolean published;
    private boolean featured;
    private boolean open;
    private Object plan;
    private Options options = new Options();
    private List<String> packageIds = new ArrayList<>();
    /**
     * Insertion-ordered, so id lists and session lists follow the order in which items were added.
     */
    private final Map<String, LearningField> elements = new LinkedHashMap<>();
    private final Map<String, LearningSession> learningSessions = new LinkedHashMap<>();

    /**
     * This is a live view of the keys, so removing an id through it removes that field.
     */
    public Collection<String> getElementIds() {
        return elements.keySet();
    }

    public LearningField getElement(String id) {
        return elements.get(id);
    }

    /** The field, session or element of the given code. */
    public Optional<Object> findItem(String code) {
        // Fields are searched first, then scheduled sessions, then learning sessions. A code
        // present in more than one of them resolves to the first.
        if (elements.containsKey(code)) {
            return Optional.<Object>of(elements.get(code));
        }
        if (getSessions().containsKey(code)) {
            return Optional.<Object>of(getSessions().get(code));
        }
        return Optional.<Object>fromNullable(learningSessions.get(code));
    }

    public Optional<Object> findChild(String code) {
        return findItem(code);
    }

    public Optional<LearningField> findField(String code) {
        return Optional.fromNullable(elements.get(code));
    }

    /** The learning session of the given code, else the scheduled session of that code. */
    public Optional<LearningField> findSession(String code) {
        // A learning session takes precedence over a scheduled session with the same code.
        if (learningSessions.containsKey(code)) {
            return Optional.<LearningField>of(learningSessions.get(code));
        }
        return Optional.<LearningField>fromNullable(getSessions().get(code));
    }

    /** The learning session of the given code. */
    public Optional<LearningSession> getItem(String code) {
        return Optional.fromNullable(learningSessions.get(code));
    }

    public LearningSession getSession(String code) {
        return learningSessions.get(code);
    }

    /**
     * Returns the held list itself, so changes made by the caller change the item.
     */
    public List<String> getPackageIds(Connection connection) {
        return packageIds;
    }

    /** Codes of the sessions of the course. */
    public List<String> loadItems(Connection connection) {
        // Returns a new list, so the caller may change it without touching the sessions.
        return new ArrayList<>(getSessions().keySet());
    }

    /** Codes of the learning sessions that are active or in one of the further statuses. */
    public List<String> getItemIds(Connection connection, Collection<?> furtherStatuses, Object user,
            LearningObjectDescriptor descriptor) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, LearningSession> e : learningSessions.entrySet()) {
            com.lorlator.appl.catalog.EnrollmentStatus status = e.getValue().getStatus();
            // ACTIVE sessions are always included. A null furtherStatuses admits no others.
            if (status == com.lorlator.appl.catalog.EnrollmentStatus.ACTIVE
                    || furtherStatuses != null && furtherStatuses.contains(status)) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    /** The learning sessions of the course, leaving out those whose code is excluded. */
    public List<LearningSession> findSessions(Connection connection, Collection<String> excluded, Object user,
            LearningObjectDescriptor descriptor) {
        List<LearningSession> result = new ArrayList<>();
        for (Map.Entry<String, LearningSession> e : learningSessions.entrySet()) {
            // A null exclusion list keeps every learning session, in insertion order.
            if (excluded == null || !excluded.contains(e.getKey())) {
                result.add(e.getValue());
            }
        }
        return result;
    }
}
