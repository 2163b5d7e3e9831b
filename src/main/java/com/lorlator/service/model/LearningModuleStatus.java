/*
 * Holds the status flags of one learning module as a value fixed at construction. Equality and the
 * hash code cover all five fields, so two objects with equal ids, titles and flags work as the
 * same key in sets and maps.
 */
package com.lorlator.service.model;

import java.util.Objects;

/** The state of one learning module of a competency: grace period, expiring, renewal period. */
public class LearningModuleStatus {
  private final String learningId;
  private final String title;
  private final boolean withinGracePeriod;
  private final boolean expiring;
  private final boolean inRenewalPeriod;

  public LearningModuleStatus(String learningId, String title, boolean withinGracePeriod, boolean expiring,
      boolean inRenewalPeriod) {
    this.learningId = learningId;
    this.title = title;
    this.withinGracePeriod = withinGracePeriod;
    this.expiring = expiring;
    this.inRenewalPeriod = inRenewalPeriod;
  }

  public String getLearningId() {
    return learningId;
  }

  public String getTitle() {
    return title;
  }

  public boolean isWithinGracePeriod() {
    return withinGracePeriod;
  }

  public boolean isExpiring() {
    return expiring;
  }

  public boolean isInRenewalPeriod() {
    return inRenewalPeriod;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // instanceof also rejects null and lets subclasses compare as equal.
    if (!(o instanceof LearningModuleStatus)) {
      return false;
    }
    LearningModuleStatus other = (LearningModuleStatus) o;
    // The primitive flags are compared first; then Objects.equals compares ids and titles,
    // counting two nulls as equal.
    return withinGracePeriod == other.withinGracePeriod && expiring == other.expiring
        && inRenewalPeriod == other.inRenewalPeriod && Objects.equals(learningId, other.learningId)
        && Objects.equals(title, other.title);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so equal objects always have equal hash
    // codes.
    return Objects.hash(learningId, title, withinGracePeriod, expiring, inRenewalPeriod);
  }
}
