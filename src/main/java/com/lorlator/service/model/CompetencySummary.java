/*
 * Holds a competency's id, name and description, fixed at construction, together with a
 * replaceable list of the ids of the learning linked to it.
 */
package com.lorlator.service.model;

import java.util.ArrayList;
import java.util.List;

/** A competency (id, name, description) with the ids of the learning linked to it. */
public class CompetencySummary {
  private final String id;
  private final String name;
  private final String description;
  private List<String> linkedRecords = new ArrayList<>();

  public CompetencySummary(String id, String name, String description) {
    this.id = id;
    this.name = name;
    this.description = description;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public void setLinkedRecords(List<String> linkedRecords) {
    // A null list is replaced by a new empty one, so the field is never null; a non-null list is
    // kept as it is, not copied.
    this.linkedRecords = linkedRecords == null ? new ArrayList<>() : linkedRecords;
  }
}
