/*
 * Builds a map from column header to text value for one export row. The session overload builds
 * the course part first and then appends the session columns. The single-object overload fills
 * course columns only when the object is a Course, and otherwise returns an empty map. A column
 * whose value is null is left out of the map, not stored as null.
 */
package com.lorlator.reporting.mapping;

import com.lorlator.appl.Course;
import com.lorlator.appl.LearningObject;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.context.app.AppContext;
import com.lorlator.core.ContextManager;
import com.lorlator.reporting.columns.CourseColumn;
import com.lorlator.reporting.columns.InstructorColumn;
import com.lorlator.reporting.columns.ReportLookup;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

/** The exported fields of a learning object, by column header: the course columns, and session columns for a session. */
public class LearningObjectMapper {
  private final ReportLookup lookup;
  private final ContextManager context;
  private final ResourceBundle bundle;

  public LearningObjectMapper(ReportLookup lookup, ContextManager context, ResourceBundle bundle) {
    this.lookup = lookup;
    this.context = context;
    this.bundle = bundle;
  }

  public Map<String, String> toMessage(Course course, CourseSession session, AppContext appContext) {
    Map<String, String> fields = toMessage(course, appContext);
    for (InstructorColumn column : InstructorColumn.values()) {
      String value = column.getValue(context, bundle, session, lookup);
      // In the shown switch, INSTRUCTORS and APPROVERS always yield null, so they never appear
      // here.
      if (value != null) {
        fields.put(column.getHeader(), value);
      }
    }
    return fields;
  }

  public Map<String, String> toMessage(LearningObject object, AppContext appContext) {
    // LinkedHashMap keeps the columns in enum declaration order, and the session columns added
    // later extend that order.
    Map<String, String> fields = new LinkedHashMap<>();
    if (object instanceof Course) {
      for (CourseColumn column : CourseColumn.values()) {
        String value = column.getValue(context, bundle, (Course) object, lookup);
        if (value != null) {
          fields.put(column.getHeader(), value);
        }
      }
    }
    return fields;
  }
}
