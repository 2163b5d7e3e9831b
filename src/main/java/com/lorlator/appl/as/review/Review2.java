/*
 * Holds the settings of a review: texts, a time window, a repeat criterion, on/off flags, one
 * assessment section per participant role, and two tables of reminder texts keyed by reminder
 * type. The constructor seeds a section for every ParticipantRole, so role lookups find an entry
 * until a setter replaces it. Optional texts are stored as null when blank, while reminder
 * messages are kept exactly as given. Scores are read from the sections in the order
 * ParticipantRole.getOrdered gives.
 */
package com.lorlator.appl.as.review;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Review2 {

    private String title, summary, description, location;
    private Timestamp startTime, endTime;
    private Criteria frequency;
    /**
     * Package-visible, so other classes in this package can read or change it directly; lookups by
     * role find the constructor's section until a setter or addAssignment replaces it.
     */
    final Map<ParticipantRole, AssessmentSection> assignmentsByRole;
    private boolean anonymous;
    private boolean enabled = true;
    private boolean notifyOnStart;
    private boolean notifyOnFinish;
    private boolean allowSelfReview;
    private boolean requireRating;
    private boolean hidden;
    private boolean locked;
    private boolean selectionOpen, ratingOpen;
    private boolean confirmed;
    private boolean archived;
    /**
     * Default text per reminder type, filled only through setDefaultReminder, which turns blank
     * text into null.
     */
    private final Map<ReminderType, String> defaultReminders;
    /**
     * Text chosen for this review per reminder type, stored exactly as passed, blank or null
     * included.
     */
    private final Map<ReminderType, String> reminderMessages;

    /**
     * Every role gets a fresh empty section here, so the ordering and scoring methods below have
     * an entry to read for each role.
     */
    public Review2() {
        this.assignmentsByRole = new HashMap<>();
        for (ParticipantRole role : ParticipantRole.values()) {
            assignmentsByRole.put(role, new AssessmentSection(role));
        }
        this.defaultReminders = new HashMap<>();
        this.reminderMessages = new HashMap<>();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * defaultIfBlank stores null for null, empty or whitespace-only input, so readers need to
     * check only for null; description and location follow the same rule.
     */
    public void setSummary(String summary) {
        this.summary = StringUtils.defaultIfBlank(summary, null);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = StringUtils.defaultIfBlank(description, null);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = StringUtils.defaultIfBlank(location, null);
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public Timestamp getEndTime() {
        return endTime;
    }

    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    public AssessmentSection getReviewee() {
        return assignmentsByRole.get(ParticipantRole.REVIEWEE);
    }

    public void setReviewee(AssessmentSection reviewee) {
        assignmentsByRole.put(ParticipantRole.REVIEWEE, reviewee);
    }

    public AssessmentSection getPrimary() {
        return assignmentsByRole.get(ParticipantRole.PRIMARY);
    }

    public void setPrimary(AssessmentSection primany) {
        assignmentsByRole.put(ParticipantRole.PRIMARY, primany);
    }

    /**
     * The section's own role is the key, so a second section with the same role replaces the first
     * instead of being added beside it.
     */
    public void addAssignment(AssessmentSection section) {
        assignmentsByRole.put(section.getRole(), section);
    }

    /**
     * Returns the map's live values view, not a copy: removing through it also removes that role
     * from this review.
     */
    public Collection<AssessmentSection> getAssignments() {
        return assignmentsByRole.values();
    }

    /**
     * Builds a new list by walking ParticipantRole.getOrdered and looking up each role, so a role
     * stored with a null section yields a null element.
     */
    public List<AssessmentSection> getOrderedAssignments() {
        final List<AssessmentSection> ordered = new ArrayList<>();
        for (ParticipantRole role : ParticipantRole.getOrdered()) {
            ordered.add(assignmentsByRole.get(role));
        }
        return ordered;
    }

    /**
     * Keys come from each section's own getRole rather than the role it is stored under, so a
     * section passed to setReviewee or setPrimary that carries another role is scored under that
     * other role.
     */
    public Map<ParticipantRole, Integer> getAssignmentScores() {
        Map<ParticipantRole, Integer> scores = new HashMap<>();
        for (AssessmentSection section : getOrderedAssignments()) {
            scores.put(section.getRole(), section.getScore());
        }
        return scores;
    }

    /**
     * Plain sum of the sections' scores in getOrdered order; for example, scores 3, 5 and 2 give
     * 10.
     */
    public int getTotalScore() {
        int score = 0;
        for (AssessmentSection section : getOrderedAssignments()) {
            score += section.getScore();
        }
        return score;
    }

    /**
     * Merges into the existing map rather than clearing it: roles missing from the list keep their
     * current sections, and an empty list changes nothing.
     */
    public void setAssignments(List<AssessmentSection> assignments) {
        for (AssessmentSection section : assignments) {
            assignmentsByRole.put(section.getRole(), section);
        }
    }

    /**
     * Blank messages become null, so getDefaultReminder gives null both for types never set and
     * for types set to blank text.
     */
    private void putDefaultReminder(ReminderType type, String message) {
        defaultReminders.put(type, StringUtils.defaultIfBlank(message, null));
    }

    /**
     * A null frequency reads as Criteria.ONCE, so callers get a value here even on a new review.
     */
    public Criteria getFrequency() {
        return frequency == null ? Criteria.ONCE : frequency;
    }

    public void setFrequency(Criteria frequency) {
        this.frequency = frequency;
    }

    public void setReminderMessage(ReminderType type, String message) {
        reminderMessages.put(type, message);
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isNotifyOnStart() {
        return notifyOnStart;
    }

    public void setNotifyOnStart(boolean notifyOnStart) {
        this.notifyOnStart = notifyOnStart;
    }

    public boolean isNotifyOnFinish() {
        return notifyOnFinish;
    }

    public void setNotifyOnFinish(boolean notifyOnFinish) {
        this.notifyOnFinish = notifyOnFinish;
    }

    public boolean isAllowSelfReview() {
        return allowSelfReview;
    }

    public void setAllowSelfReview(boolean allowSelfReview) {
        this.allowSelfReview = allowSelfReview;
    }

    public boolean isRequireRating() {
        return requireRating;
    }

    public void setRequireRating(boolean requireRating) {
        this.requireRating = requireRating;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSelectionOpen(boolean selectionOpen) {
        this.selectionOpen = selectionOpen;
    }

    public boolean isSelectionOpen() {
        return selectionOpen;
    }

    public void setRatingOpen(boolean ratingOpen) {
        this.ratingOpen = ratingOpen;
    }

    public boolean isRatingOpen() {
        return ratingOpen;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public AssessmentSection getAssignment(ParticipantRole role) {
        return assignmentsByRole.get(role);
    }

    /**
     * Writes the ACCEPTED_REMINDER entry of the table that getReminderMessage reads.
     */
    public void setAcceptedReminder(String subject) {
        this.reminderMessages.put(ReminderType.ACCEPTED_REMINDER, subject);
    }

    public boolean isArchived() {
        return archived;
    }

    /**
     * Shortcut for the SELECT_REVIEWERS_REMINDER entry, giving null until one is set.
     */
    public String getSelectReviewersReminder() {
        return reminderMessages.get(ReminderType.SELECT_REVIEWERS_REMINDER);
    }

    public void setSelectReviewersReminder(String message) {
        reminderMessages.put(ReminderType.SELECT_REVIEWERS_REMINDER, message);
    }

    public String getDefaultReminder(ReminderType type) {
        return defaultReminders.get(type);
    }

    public String getReminderMessage(ReminderType type) {
        return reminderMessages.get(type);
    }

    public void setDefaultReminder(ReminderType type, String message) {
        putDefaultReminder(type, message);
    }

}
