/*
 * Each constant turns one course attribute into text for an export row. Most read the course
 * directly. TITLE instead goes through the shared lookup, which caches each title by course id.
 */
package com.lorlator.reporting.columns;

import com.lorlator.appl.Course;
import com.lorlator.core.ContextManager;

import java.util.ResourceBundle;

/** The columns of a course export taken from the course. */
public enum CourseColumn implements ReportColumn<Course, ReportLookup> {
  COURSE_ID,
  CATALOG_KEY,
  TITLE,
  ITEM_COUNT,
  APPROVAL_REQUIRED,
  FORUM;

  public String getValue(ContextManager context, ResourceBundle bundle, Course course, ReportLookup lookup) {
    switch (this) {
      case COURSE_ID:
        return course.getCourseKey();
      case CATALOG_KEY:
        return course.getCatalogKey();
      case TITLE:
        return lookup.titleOf(course.getCourseKey());
      case ITEM_COUNT:
        // String.valueOf turns counts and flags into text.
        return String.valueOf(course.getItemCount());
      case APPROVAL_REQUIRED:
        return String.valueOf(course.requiresApproval());
      case FORUM:
        return String.valueOf(course.hasForum());
      default:
        return null;
    }
  }
}
