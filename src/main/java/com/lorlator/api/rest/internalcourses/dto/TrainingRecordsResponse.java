/*
 * Holds one page of a user's training records, each pairing a course's core facts with the user's
 * record, along with the pagination the page was read with.
 */
package com.lorlator.api.rest.internalcourses.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.lorlator.api.rest.core.modelattribute.Pagination;
import com.lorlator.api.rest.course.dto.CourseCoreInfo;
import com.lorlator.api.rest.course.dto.TrainingRecordInfo;

import lombok.Builder;
import lombok.Data;

import java.util.List;

/**
 * A page of the training records of a user.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TrainingRecordsResponse {

  /**
   * Final and set only by the constructor; the results list is set afterwards.
   */
  private final Pagination pagination;

  private List<TrainingRecordDto> results;

  public TrainingRecordsResponse(Pagination pagination) {
    this.pagination = pagination;
  }

  @Data
  @Builder
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class TrainingRecordDto {

    private CourseCoreInfo courseCoreInfo;

    private TrainingRecordInfo trainingRecordInfo;
  }
}
