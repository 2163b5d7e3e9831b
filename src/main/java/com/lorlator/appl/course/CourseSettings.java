package com.lorlator.appl.course;

import lombok.Getter;
import lombok.Setter;

/**
 * How a course list is built and sorted, and the grading mode of its courses.
 */
@Getter
@Setter
public class CourseSettings {
  private boolean addActiveParents;
  private boolean sortWithinCategories;
  private String mode;
}
