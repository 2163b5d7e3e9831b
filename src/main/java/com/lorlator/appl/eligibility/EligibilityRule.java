package com.lorlator.appl.eligibility;

import com.lorlator.appl.enrollcache.EligibilityContext;
import com.lorlator.dao.record.EnrollmentRecord;

/**
 * A condition an enrolment record must meet to count for a learner's eligibility.
 */
public interface EligibilityRule {
  boolean isSatisfied(EnrollmentRecord record, EligibilityContext context);

  /**
   * By default, accepting a record is the same as it being satisfied; override this to make them
   * differ.
   */
  default boolean accepts(EnrollmentRecord record, EligibilityContext context) {
    return isSatisfied(record, context);
  }
}
