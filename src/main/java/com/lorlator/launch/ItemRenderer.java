package com.lorlator.launch;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.view.PageContext;

import java.sql.Connection;

/**
 * Renders and validates the launch settings of a content item of a course.
 */
public interface ItemRenderer {

  /** Whether the content the renderer launches is available to the pool's holder. */
  boolean isAvailable(Connection connection, PermittedObjectPool pool);

  /** Validates the settings the request posted for the course. */
  boolean validate(PageContext request, com.lorlator.appl.Course course);

  /** Appends the settings form of the course, its fields named with the prefix, to the buffer. */
  void render(PageContext request, com.lorlator.appl.Course course, StringBuilder buffer, String prefix);
}
