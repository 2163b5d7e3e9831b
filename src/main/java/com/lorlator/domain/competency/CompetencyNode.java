package com.lorlator.domain.competency;

import java.sql.Timestamp;

/** A competency: its id, code, name, description and the deadline by which it must be held. */
public class CompetencyNode {
  private final String id;
  private final String code;
  private final String name;
  private final String description;
  private final Timestamp deadline;

  public CompetencyNode(String id, String code, String name, String description, Timestamp deadline) {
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

  public Timestamp getDeadline() {
    return deadline;
  }
}
