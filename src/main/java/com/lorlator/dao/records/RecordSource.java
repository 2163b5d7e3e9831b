package com.lorlator.dao.records;

import com.lorlator.appl.enrollcache.EligibilityContext;
import com.lorlator.dao.record.EnrollmentRecord;

import java.util.List;

/** A source of the enrollment records that eligibility is resolved from. */
public interface RecordSource {

  /** The enrollment records of the user and course of the context. */
  List<EnrollmentRecord> records(EligibilityContext context);
}
