/*
 * Holds one user's assignment of a competency as values set in the constructor. Only the name, the
 * achieved flag and the achieved date have getters; id and learningModules are public fields that
 * are read directly.
 */
package com.lorlator.service.model;

import java.sql.Timestamp;
import java.util.Collection;

/** A competency assigned to a user, with its achievement state and learning modules. */
public class CompetencyAssignment {
  public final String id;
  private final String name;
  private final boolean achieved;
  private final Timestamp achievedDate;
  private final String description;
  private final Timestamp expiryDate;
  /**
   * A boxed Float, so the value can be null.
   */
  private final Float percentComplete;
  /**
   * Not final, so the collection can be replaced after construction; the constructor stores the
   * collection it is given without copying it.
   */
  public Collection<LearningModuleStatus> learningModules;

  public CompetencyAssignment(String id, String name, boolean achieved, Timestamp achievedDate,
      String description, Timestamp expiryDate, Float percentComplete,
      Collection<LearningModuleStatus> learningModules) {
    this.id = id;
    this.name = name;
    this.achieved = achieved;
    this.achievedDate = achievedDate;
    this.description = description;
    this.expiryDate = expiryDate;
    this.percentComplete = percentComplete;
    this.learningModules = learningModules;
  }

  public String getName() {
    return name;
  }

  public boolean isAchieved() {
    return achieved;
  }

  public Timestamp getAchievedDate() {
    return achievedDate;
  }
}
