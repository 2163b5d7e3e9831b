package com.lorlator.view.course.enrollment;

import com.lorlator.appl.type.LearningType;

import java.util.Set;

/** Decides which enrollment links a learning module shows. */
public final class EnrollmentLinkBuilder {

  private EnrollmentLinkBuilder() {
  }

  /**
   * Whether the module shows the link that enrolls and launches at once: the user isn't enrolled
   * and the module's learning type allows it.
   */
  public static boolean isEnrollAndLaunchIncluded(LearningType type, String enrollmentId, Set<String> enrollOptions,
      boolean notEnrolled) {
    // The not-enrolled flag and the absence of an enrollment id must both hold. A null type or
    // option set gives false, and options are matched by the type's enum name.
    return notEnrolled && enrollmentId == null && type != null && enrollOptions != null
        && enrollOptions.contains(type.name());
  }
}
