package com.lorlator.appl;

import com.lorlator.appl.catalog.EnrollmentStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * A session of a module: its name, the module and session codes, its enrollment status, revision
 * and items.
 */
public class AbstractSession<I> {

  private final String name;
  private final String courseCode;
  private final String sessionCode;
  private final EnrollmentStatus status;
  private Integer revision;
  private final List<I> items = new ArrayList<>();

  public AbstractSession(String name, String courseCode, String sessionCode, EnrollmentStatus status) {
    this.name = name;
    this.courseCode = courseCode;
    this.sessionCode = sessionCode;
    this.status = status;
  }

  public String getName() {
    return name;
  }

  public String getCourseCode() {
    return courseCode;
  }

  public String getSessionCode() {
    return sessionCode;
  }

  public EnrollmentStatus getStatus() {
    return status;
  }

  public Integer getRevision() {
    return revision;
  }

  public void setRevision(Integer revision) {
    this.revision = revision;
  }

  public List<I> getItems() {
    return items;
  }
}
