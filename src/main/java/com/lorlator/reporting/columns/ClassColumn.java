package com.lorlator.reporting.columns;

import com.lorlator.appl.catalog.Enrollment;

/**
 * The columns of a course export taken from a class of a session: its instructors (which the report
 * fills in itself, as it filters them by permission) and the class's own fields.
 */
public enum ClassColumn implements ReportColumn<Enrollment, ReportLookup> {
  CLASS_INSTRUCTORS,
  CLASS_CODE,
  PARENT_CODE,
  COMPLETION_DATE;

  public String getValue(Object displaySettings, Enrollment enrollment, ReportLookup lookup) {
    switch (this) {
      case CLASS_CODE:
        return enrollment.getCode();
      case PARENT_CODE:
        return enrollment.getParentCodeOrNull();
      case COMPLETION_DATE:
        // The date in its toString form, or null when there is none.
        return enrollment.getCompletionDate() == null ? null : enrollment.getCompletionDate().toString();
      // CLASS_INSTRUCTORS gives null here; the report adds its value.
      default:
        return null;
    }
  }
}
