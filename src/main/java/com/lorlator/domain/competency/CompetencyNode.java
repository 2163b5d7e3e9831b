package com.lorlator.domain.competency;

import com.lorlator.util.DatePeriod;

/** A competency: its id, code, name, description and the period after an expiry by which it must be held again. */
public class CompetencyNode implements com.lorlator.catalog.item.CourseInfo {
  /**
   * All fields are final. Only getDeadline is marked as an override of CourseInfo.
   */
  private final String id;
  private final String code;
  private final String name;
  private final String description;
  private final DatePeriod deadline;

  /**
   * The arguments follow the field order. A null deadline is stored as is.
   */
  public CompetencyNode(String id, String code, String name, String description, DatePeriod deadline) {
    this.id = id;
    this.code = code;
    this.name = name;
    this.description = description;
    this.deadline = deadline;
  }

  public String getId() {
    return id;
  }

  public String getCode() {
    return code;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public DatePeriod getDeadline() {
    return deadline;
  }
}
