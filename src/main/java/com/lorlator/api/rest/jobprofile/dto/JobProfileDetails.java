/*
 * Pairs a job profile with its competency entries, reusing the competency, course and job profile
 * competency classes of CompetencyDetails in a flatter shape without the RelatedJobProfile
 * wrapper.
 */
package com.lorlator.api.rest.jobprofile.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.lorlator.api.rest.competency.dto.CompetencyDetails;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * A job profile with its competencies and, when asked for, their courses.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JobProfileDetails {

  private JobProfile jobProfile;

  private List<JobProfileCompetencyDto> competencies;

  @Data
  @Builder
  @NoArgsConstructor
  @AllArgsConstructor
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class JobProfileCompetencyDto {

    private CompetencyDetails.CompetencyDto competency;

    /**
     * Reuses CompetencyDetails.CourseDto, so each course can carry a learning id, title and
     * progress.
     */
    private List<CompetencyDetails.CourseDto> courses;

    private CompetencyDetails.JobProfileCompetency jobProfileCompetency;
  }
}
