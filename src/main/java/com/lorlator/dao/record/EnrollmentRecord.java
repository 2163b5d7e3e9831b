package com.lorlator.dao.record;

import com.google.common.base.Predicate;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.transcript.RecordEntry;
import com.lorlator.appl.transcript.TranscriptEntry2;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The enrollment of a user in a course, from a transcript cell, as it takes part in resolving
 * eligibility: its transcript entry and program entry, the records it is made of or stands in
 * for, and the dates that resolving sets on it.
 */
public class EnrollmentRecord {

  /** Records that have a transcript entry. */
  public static final Predicate<EnrollmentRecord> MATCHING = record -> record != null && record.getTranscript() != null;

  private final RecordEntry entry;
  private final boolean nonCore;
  private final boolean current;
  private TranscriptEntry2 transcript;
  private Timestamp overrideDate;
  private Timestamp targetDate;
  private String category;
  private String term;
  private String articulationCode;
  private String instructorId;
  private Double score;
  /**
   * Starts at 1.0, and nothing in this class changes it.
   */
  private double weight = 1.0d;
  /**
   * Never null: setChildren turns null into an empty list, and an empty list means the record is
   * not composite.
   */
  private List<EnrollmentRecord> children = Collections.emptyList();
  /**
   * Callers fill it through the list that getSubstitutes returns; hasSubstitutes reads the same
   * list.
   */
  private final List<EnrollmentRecord> substitutes = new ArrayList<>();

  /**
   * @param entry the transcript cell, or null for a record the user has no enrollment for yet
   * @param nonCore whether the record is outside the core of its program
   * @param current whether the record is of the current term
   */
  public EnrollmentRecord(RecordEntry entry, boolean nonCore, boolean current) {
    this.entry = entry;
    this.nonCore = nonCore;
    this.current = current;
    // The transcript entry is taken from the cell once, here. setTranscript can replace it later,
    // while the cell stays as constructed.
    this.transcript = entry == null ? null : entry.getEntry();
  }

  public RecordEntry getRecordEntry() {
    return entry;
  }

  /** The transcript entry of the record; null when the user has none. */
  public TranscriptEntry2 getTranscript() {
    return transcript;
  }

  /**
   * Returns the same field as getTranscript and getEntry.
   */
  public TranscriptEntry2 getTranscriptEntry() {
    return transcript;
  }

  /** The instructor of the session the record is of; null when none is known. */
  public String getInstructorId() {
    return instructorId;
  }

  public void setInstructorId(String instructorId) {
    this.instructorId = instructorId;
  }

  public TranscriptEntry2 getEntry() {
    return transcript;
  }

  public void setTranscript(TranscriptEntry2 transcript) {
    this.transcript = transcript;
  }

  /** The program entry the record was enrolled through, or null. */
  public TranscriptEntry2 getProgramEntry() {
    // Read from the cell, not the transcript field, so it stays the same after setTranscript
    // replaces the transcript entry.
    return entry == null ? null : entry.getProgram();
  }

  /** When the record was added to the transcript, or null. */
  public Timestamp getAddedDate() {
    Date date = entry == null ? null : entry.getDate();
    // Copies the cell's date into a new Timestamp on each call; a null cell or date gives null.
    return date == null ? null : new Timestamp(date.getTime());
  }

  /** When the transcript entry last changed, or null. */
  public Timestamp getTimestamp() {
    return transcript == null ? null : transcript.getLastUpdated();
  }

  public String getCode() {
    return transcript == null ? null : transcript.getCourseCode();
  }

  /** The code the course is articulated to in another program; null when it is its own. */
  public String getArticulationCode() {
    return articulationCode;
  }

  /** The title the record stands in from. */
  public String getFrom() {
    // Read from the current transcript field, so it follows setTranscript.
    return transcript == null ? null : transcript.getTitle();
  }

  /** The code the record stands in for. */
  public String getTo() {
    // Always equal to getCode.
    return getCode();
  }

  public Double getScore() {
    return score;
  }

  public double getWeight() {
    return weight;
  }

  public boolean isNonCore() {
    return nonCore;
  }

  public boolean isCurrent() {
    return current;
  }

  public boolean isCompleted() {
    // False when there is no transcript entry, whatever the record's other flags are.
    return transcript != null && CourseStatus.isCompleted(transcript.getStatus());
  }

  public boolean isExempt() {
    return transcript != null && CourseStatus.isWaived(transcript.getStatus());
  }

  /** A record made of the records of its parts. */
  public boolean isComposite() {
    return !children.isEmpty();
  }

  /** Whether the record settles the course spec by itself: it is completed or exempt. */
  public boolean isResolvedFor(CourseSpec spec) {
    return isCompleted() || isExempt();
  }

  public List<EnrollmentRecord> getChildren() {
    return children;
  }

  public void setChildren(List<EnrollmentRecord> children) {
    this.children = children == null ? Collections.emptyList() : children;
  }

  public boolean hasSubstitutes() {
    return !substitutes.isEmpty();
  }

  public List<EnrollmentRecord> getSubstitutes() {
    return substitutes;
  }

  /** A date that replaces the dates of the transcript entry. */
  public Timestamp getOverrideDate() {
    return overrideDate;
  }

  /**
   * Sets the override date that getOverrideDate returns; the target date has its own setter.
   */
  public void setDate(Timestamp date) {
    this.overrideDate = date;
  }

  public void setTargetDate(Timestamp targetDate) {
    this.targetDate = targetDate;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setTerm(String term) {
    this.term = term;
  }
}
