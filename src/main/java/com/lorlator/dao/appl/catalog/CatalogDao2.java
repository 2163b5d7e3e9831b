/*
 * Holds a connection, a context manager and one course section's course id, section id and title,
 * all given at construction; every field is final, so an instance stays bound to that one section.
 */
package com.lorlator.dao.appl.catalog;

import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** Catalog access for the section of a course whose prerequisites are being evaluated. */
public class CatalogDao2 {
  private final Connection connection;
  private final ContextManager contextManager;
  private final String courseId;
  private final String sectionId;
  private final String courseTitle;

  public CatalogDao2(Connection connection, ContextManager contextManager, String courseId, String sectionId,
      String courseTitle) {
    this.connection = connection;
    this.contextManager = contextManager;
    this.courseId = courseId;
    this.sectionId = sectionId;
    this.courseTitle = courseTitle;
  }
}
