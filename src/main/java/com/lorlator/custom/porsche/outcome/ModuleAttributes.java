package com.lorlator.custom.porsche.outcome;

/**
 * The module attribute that marks the stage of a certification course, and its values for stage
 * one and stage two. They are settings (system properties lorlator.porsche.stageAttribute,
 * lorlator.porsche.stageOneValue and lorlator.porsche.stageTwoValue).
 */
public final class ModuleAttributes {
  private ModuleAttributes() {
  }

  /**
   * Read on every call, so a changed system property takes effect at once. The defaults apply
   * while it is unset.
   */
  public static String getAttributeName() {
    return System.getProperty("lorlator.porsche.stageAttribute", "certificationStage");
  }

  public static String getStageOneValue() {
    // Compared as an exact string with the choice value in LearningCourseCache.
    return System.getProperty("lorlator.porsche.stageOneValue", "1");
  }

  public static String getStageTwoValue() {
    return System.getProperty("lorlator.porsche.stageTwoValue", "2");
  }
}
