/*
 * Nests the REST view of one competency: its own facts, the courses that teach it and its entry in
 * a job profile, each as a builder-made value class that Jackson serializes. NON_NULL inclusion
 * drops null fields of the outer class and of the competency and course classes; the two job
 * profile classes have no such setting, so their nulls are written.
 */
package com.lorlator.api.rest.competency.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * A competency of a user: its state, the courses that teach it and its place in a job profile.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CompetencyDetails {

  private CompetencyDto competency;

  private List<CourseDto> courses;

  private RelatedJobProfile relatedJobProfile;

  @Data
  @Builder
  @NoArgsConstructor
  @AllArgsConstructor
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class CompetencyDto {

    private String competencyId;

    private String code;

    private String title;

    private String description;

    /**
     * Both scores are boxed, so an unknown value stays null and is left out rather than showing as
     * zero.
     */
    private Integer targetScore;

    private Integer achievedScore;

    private String state;
  }

  @Data
  @Builder
  @NoArgsConstructor
  @AllArgsConstructor
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class CourseDto {

    private String learningId;

    private String title;

    private Float progress;
  }

  @Data
  @Builder
  @NoArgsConstructor
  @AllArgsConstructor
  public static class RelatedJobProfile {

    private JobProfileCompetency jobProfileCompetency;
  }

  @Data
  @Builder
  @NoArgsConstructor
  @AllArgsConstructor
  public static class JobProfileCompetency {

    private boolean required;

    private Integer targetScore;
  }
}
