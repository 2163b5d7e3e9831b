package com.lorlator.custom.porsche.tx.manager.stage;

import java.util.Objects;

/**
 * A stage of a certification and how long (in months) a certification of the stage is valid:
 * the setting lorlator.porsche.stage.N.months, else 12 months per stage.
 */
public final class StageLevel {
  private final int stage;
  private final int duration;

  private StageLevel(int stage, int duration) {
    this.stage = stage;
    this.duration = duration;
  }

  public static StageLevel of(int stage) {
    String months = System.getProperty("lorlator.porsche.stage." + stage + ".months");
    // Without the setting, stage 2 gives 24 months and stages 0 or below give 12. A non-numeric
    // setting throws NumberFormatException.
    return new StageLevel(stage, months == null ? 12 * Math.max(stage, 1) : Integer.parseInt(months.trim()));
  }

  public int getStage() {
    return stage;
  }

  /** The months a certification of the stage is valid. */
  public int getDuration() {
    return duration;
  }

  /** The level when it is known to apply, else none. */
  public java.util.Optional<StageLevel> resolve(boolean applies) {
    return applies ? java.util.Optional.of(this) : java.util.Optional.empty();
  }

  @Override
  public boolean equals(Object o) {
    // Equality is by stage alone, so levels with different durations are equal when their stages
    // match.
    return o instanceof StageLevel && ((StageLevel) o).stage == stage;
  }

  @Override
  public int hashCode() {
    return Objects.hash(stage);
  }
}
