package com.lorlator.domain.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A competency: its id, code and name, whether all its items count, how many of them are required,
 * and whether it is composed of other competencies.
 */
@Getter
@AllArgsConstructor
public class CompetencyRecord {
  private final String id;
  private final String code;
  private final String name;
  private final boolean countAll;
  private final int requiredCount;
  private final boolean composite;
}
