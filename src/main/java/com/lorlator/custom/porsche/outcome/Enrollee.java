package com.lorlator.custom.porsche.outcome;

import com.lorlator.custom.porsche.tx.manager.stage.StageLevel;

import java.util.Objects;
import java.util.Optional;

/**
 * A learner of the certification program: the user, the learning record of the program, the stage
 * reached (null before the first), and the schedule and due entries of the next stage, if any.
 */
public class Enrollee {
  private final String userId;
  private final String learningId;
  /**
   * The level and both entries may be null; the entries are handed out as Optional.
   */
  private final StageLevel level;
  private final ScheduleEntry schedule;
  private final ScheduleEntry dueEntry;

  public Enrollee(String userId, String learningId, StageLevel level, ScheduleEntry schedule, ScheduleEntry dueEntry) {
    this.userId = userId;
    this.learningId = learningId;
    this.level = level;
    this.schedule = schedule;
    this.dueEntry = dueEntry;
  }

  public String getUserId() {
    return userId;
  }

  public String getLearningId() {
    return learningId;
  }

  public StageLevel getLevel() {
    return level;
  }

  public Optional<ScheduleEntry> getSchedule() {
    return Optional.ofNullable(schedule);
  }

  public Optional<ScheduleEntry> getDueEntry() {
    return Optional.ofNullable(dueEntry);
  }

  @Override
  public boolean equals(Object o) {
    // Only the user and learning record count. Enrollees differing in stage or schedule are equal
    // and collapse into one in sets and map keys.
    return o instanceof Enrollee && Objects.equals(userId, ((Enrollee) o).userId)
        && Objects.equals(learningId, ((Enrollee) o).learningId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(userId, learningId);
  }
}
