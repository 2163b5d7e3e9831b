/*
 * Decides whether an enrollment record was eligible at a cutoff date taken from the course spec. A
 * record passes if its course ended before the cutoff or if its registration and program entry
 * were still valid at the cutoff. Non-core records can pass the second test only in
 * program-progress mode.
 */
package com.lorlator.appl.eligibility;

import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.enrollcache.EligibilityContext;
import com.lorlator.appl.sync.ProgramMode;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.dao.record.EnrollmentRecord;
import com.lorlator.hierarchy.Clock;

import java.sql.Timestamp;

/**
 * determine if plan has any valid/eligible enrollment at the time of the cutoff date.
 */
public class CutoffDateRule implements EligibilityRule {
  private final CourseSpec context;
  private Timestamp cutoffDate;

  public CutoffDateRule(CourseSpec context) {
    int delay = TranscriptDateResolver.getDefaultDelay();
    this.context = context;
    // When the spec has no cutoff and the mode is 0 (delay 12), the cutoff stays at the current
    // time.
    if (context.getCutoffDate() == null) { cutoffDate = Clock.now(); if (delay != 0) { return; } }
    Timestamp cutoff = context.getCutoffDate();
    this.cutoffDate = cutoff;
  }

  @Override
  public boolean isSatisfied(EnrollmentRecord record, EligibilityContext context) {
    return isEndedBeforeCutoff(record) || isValidAtCutoff(record);
  }

  private boolean isEndedBeforeCutoff(EnrollmentRecord record) {
    if (record.isNonCore()) { return false; }

    TranscriptEntry2 tr = record.getEntry();
    boolean ended = CourseStatus.isEnded(tr.getStatus());
    if (!ended) { return false; }

    // An ended entry with no end date counts as ended before the cutoff.
    return tr.getEndDate() == null || tr.getEndDate().before(cutoffDate);
  }

  private boolean isValidAtCutoff(EnrollmentRecord record) {
    int mode = TranscriptDateResolver.getMode();
    TranscriptEntry2 tr = record.getEntry();

    // non-core
    if (record.isNonCore()) {
      if (context.getProgramMode() == ProgramMode.PROGRAM_PROGRESS) {
        Timestamp tprEnd = record.getProgramEntry().getRegistrationDate();
        // A non-core record needs its program entry registered no later than the cutoff, and an
        // added date that is missing or after the cutoff.
        if (tprEnd.after(cutoffDate)) { return false; }
        return isNullOrAfter(record.getAddedDate(), cutoffDate);
      }
      return false;
    }

    // Only registered, session-selection-pending or ended entries can be valid at the cutoff; any
    // other status fails here.
    boolean skip = CourseStatus.isRegistered(tr.getStatus());
    skip |= CourseStatus.SELECT_SESSION_NEEDED == tr.getStatus();
    skip |= CourseStatus.isEnded(tr.getStatus());
    if (!skip) { return false; }

    // make sure the registration is valid
    if (tr.getRegistrationDate().after(cutoffDate)) { return false; }

    // ensure TPR is valid at the cutoff date
    Timestamp tprAdded = null;
    if (context.getProgramMode() == ProgramMode.PROGRAM_PROGRESS) {
        tprAdded = record.getAddedDate();
        // A nonzero shared mode replaces the added date with the resolver's effective date.
        if(mode != 0)
            tprAdded = context.getDateResolver().resolveDate(tr);
    } else {
      tprAdded = context.getDateResolver().resolveDate(tr);
    }
    // A resolved date one day after the cutoff passes, one day before fails, and a missing date
    // passes.
    return isNullOrAfter(tprAdded, cutoffDate);
  }

  private boolean isNullOrAfter(Timestamp timestamp, Timestamp cutoff) {
    return timestamp == null || timestamp.after(cutoff);
  }
}
