package com.lorlator.newreports.reportOptionsKey;

import com.lorlator.newreports.ReportOptionsKey;

/** The report option that selects skills exams. */
public final class SkillsExamKey {
  /**
   * The same constant as ReportOptionsKey.SKILLS_EXAM, under a shorter name.
   */
  public static final ReportOptionsKey KEY = ReportOptionsKey.SKILLS_EXAM;

  private SkillsExamKey() {
  }
}
