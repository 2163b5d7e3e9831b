package com.lorlator.api.rest.course.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Data;

import java.util.Date;
import java.util.List;

/**
 * A session of a course with the sections a call asked for.
 */
@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SessionDto {

  /**
   * Each section is null unless asked for, and is then left out of the JSON.
   */
  private SessionDetails sessionDetails;

  private ClassSchedule classSchedule;

  private EnrollmentAvailability enrollmentAvailability;

  @Data
  @Builder
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class SessionDetails {

    private String sessionId;

    private String learningId;

    private String title;
  }

  @Data
  @Builder
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class ClassSchedule {

    private Date startDate;

    private Date endDate;
  }

  @Data
  @Builder
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class EnrollmentAvailability {

    /**
     * Primitive, so it is always written once the section exists. It is false when the session is
     * inactive.
     */
    private boolean canEnroll;

    /** Ids of the sessions of the user that overlap this one. */
    private List<String> schedulingConflicts;
  }
}
