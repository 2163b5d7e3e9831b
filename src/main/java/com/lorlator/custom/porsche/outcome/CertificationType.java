package com.lorlator.custom.porsche.outcome;

/** The kind of certification a learner is enrolled for: a first certification, a recertification, or either. */
public enum CertificationType {
  CERTIFICATION,
  RECERTIFICATION,
  /**
   * In LearningCourseCache, this takes both stage one and stage two courses.
   */
  CERT_OR_RECERT
}
