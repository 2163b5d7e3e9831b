package com.lorlator.api.rest.course.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Data;

import java.util.Date;

/**
 * The state of a user's training record of a course.
 */
@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TrainingRecordInfo {

  private String learningId;

  private String sessionId;

  /**
   * The status enum's constant name, or null when the entry has none.
   */
  private String status;

  private Date registeredDate;

  private Date startDate;

  private Integer attemptCount;

  private Integer maxAttempts;

  /** Number of completed items of the course. */
  private Integer completedItems;

  /** Progress in percent. */
  private Float progress;

  /**
   * True when a session assignment was found for the record.
   */
  private boolean assigned;

  /**
   * False for the record returned after enrolling.
   */
  private boolean editable;
}
