/*
 * Guava predicate that keeps enrolment records whose entry's parent key equals the parent given at
 * construction.
 */
package com.lorlator.appl.eligibility;

import com.google.common.base.Predicate;
import com.lorlator.dao.record.EnrollmentRecord;

/**
 * Keeps the records whose entry belongs to the given parent.
 */
final class CourseMatcher implements Predicate<EnrollmentRecord> {
  private final TranscriptDateResolver resolver;
  private final String parent;

  CourseMatcher(TranscriptDateResolver resolver, String parent) {
    this.resolver = resolver;
    this.parent = parent;
  }

  @Override
  public boolean apply(EnrollmentRecord record) {
    // A null entry or a null parent yields false instead of throwing.
    return record.getEntry() != null && parent != null && parent.equals(record.getEntry().getParentKey());
  }
}
