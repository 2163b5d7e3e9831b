package com.lorlator.appl;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.progress.ProgressStatus;
import com.lorlator.dao.progress.LegacyProgress;

import java.util.HashMap;
import java.util.Map;

/**
 * A learning module as a learner's assignment: its progress and enrollment.
 */
public class LearningModule {

  /** The learner's enrollment to the module. */
  public static class Enrollment {

    private final ProgressStatus status;

    public Enrollment(ProgressStatus status) {
      this.status = status;
    }

    public ProgressStatus getStatus() {
      return status;
    }
  }

  private String moduleId;
  private String name;
  private Feature feature;
  private Object progress;
  private Object completionState;
  private boolean completed;
  private Enrollment enrollment;
  private final Map<String, LegacyProgress> legacyProgress = new HashMap<>();

  public String getModuleId() {
    return moduleId;
  }

  public String getName() {
    return name;
  }

  public Feature getFeature() {
    return feature;
  }

  public Object getProgress() {
    return progress;
  }

  public Object getCompletionState() {
    return completionState;
  }

  public boolean isCompleted() {
    return completed;
  }

  public Enrollment getEnrollment() {
    return enrollment;
  }

  /** The progress kept by the former tracking for the given language bundle, or null. */
  public LegacyProgress getLegacyProgress(String bundleId) {
    return legacyProgress.get(bundleId);
  }
}
