package com.lorlator.tx.comp.autoassign;

import com.lorlator.appl.user.name.UserName;

import lombok.Data;

import java.sql.Timestamp;

/**
 * How a job profile came to be assigned to a user: by whom, from which source and when.
 */
@Data
public class AutoAssignment {

  /** Id of the user who assigned the profile. */
  private String userId;

  /** Name of the user who assigned the profile. */
  private UserName user;

  /** Source of the assignment; empty when assigned by a rule. */
  private String source;

  private Timestamp assignedDate;

  /** The rule that assigned the profile; null when it was not assigned by a rule. */
  private String ruleCode;

  /**
   * Leaves every field null; fill them through the setters Lombok generates.
   */
  public AutoAssignment() {
  }

  /** An assignment made by the rule of the code, on behalf of the user of the id. */
  public AutoAssignment(String ruleCode, String userId, Timestamp assignedDate) {
    this.ruleCode = ruleCode;
    this.userId = userId;
    this.assignedDate = assignedDate;
    // A rule-made assignment gets an empty source; with no rule code the source stays null.
    this.source = ruleCode != null ? "" : null;
  }
}
