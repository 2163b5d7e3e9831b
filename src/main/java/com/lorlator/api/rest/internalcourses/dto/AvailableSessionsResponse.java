/*
 * Wraps the sessions a user may pick, each pairing a session's details and schedule with its
 * scheduling conflicts; NON_NULL inclusion drops any part left null.
 */
package com.lorlator.api.rest.internalcourses.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.lorlator.api.rest.course.dto.SessionDto;

import lombok.Builder;
import lombok.Data;

import java.util.List;

/**
 * The sessions a user may enroll in for a training record.
 */
@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AvailableSessionsResponse {

  private List<AvailableSession> data;

  @Data
  @Builder
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class AvailableSession {

    private SessionInfo session;

    /**
     * Typed as a list of any element, so Jackson writes whatever items the caller puts in.
     */
    private List<?> schedulingConflicts;
  }

  @Data
  @Builder
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class SessionInfo {

    private SessionDto.SessionDetails sessionDetails;

    private SessionDto.ClassSchedule classSchedule;
  }
}
