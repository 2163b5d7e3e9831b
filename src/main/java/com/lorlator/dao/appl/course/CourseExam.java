package com.lorlator.dao.appl.course;

/** An exam assigned to a course chapter: the assessment, the language bundle it is held in, its title. */
public class CourseExam {
  /** The language an exam is restricted to: a bundle id, or none. */
  public static class LanguageOption {
    private final String restrictedBundleId;

    public LanguageOption(String restrictedBundleId) {
      this.restrictedBundleId = restrictedBundleId;
    }

    public String getRestrictedBundleId() {
      return restrictedBundleId;
    }
  }

  private final String examId;
  private final LanguageOption examLanguageOption;
  /**
   * The only mutable field, set after construction.
   */
  private String examPrimaryTitle;

  /**
   * Each exam gets its own LanguageOption. restrictedBundleId may be null, meaning no restriction.
   */
  public CourseExam(String examId, String restrictedBundleId) {
    this.examId = examId;
    this.examLanguageOption = new LanguageOption(restrictedBundleId);
  }

  public String getExamId() {
    return examId;
  }

  public LanguageOption getExamLanguageOption() {
    return examLanguageOption;
  }

  public void setExamPrimaryTitle(String examPrimaryTitle) {
    this.examPrimaryTitle = examPrimaryTitle;
  }
}
