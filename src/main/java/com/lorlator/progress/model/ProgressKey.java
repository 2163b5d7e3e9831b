package com.lorlator.progress.model;

import java.util.Objects;

/** A key of a progress record: its code and, once looked up, its name. Keys are equal by code. */
public class ProgressKey {
  private final String code;
  private String name;

  public ProgressKey(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * The name is ignored, so a key stays findable in hash sets after setName; two null codes count
   * as equal.
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof ProgressKey && Objects.equals(code, ((ProgressKey) o).code);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(code);
  }
}
