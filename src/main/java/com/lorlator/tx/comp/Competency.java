package com.lorlator.tx.comp;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A competency a job profile or a user holds, with the target level to reach.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Competency {

  private String competencyId;

  private String code;

  private String title;

  private String description;

  private Target target;

  /**
   * Leaves code and target null; read target only after a null check.
   */
  public Competency(String competencyId, String title, String description) {
    this.competencyId = competencyId;
    this.title = title;
    this.description = description;
  }

  /** The level to reach. */
  @Data
  @NoArgsConstructor
  @AllArgsConstructor
  public static class Target {

    /**
     * An int, so a new target reads 0.
     */
    private int value;
  }
}
