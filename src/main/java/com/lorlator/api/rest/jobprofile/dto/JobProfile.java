/*
 * Shapes a job profile for a user as nested value classes that Jackson serializes: catalog, counts
 * of required competencies, the controls the user may use, the user's status and the assignment
 * types. NON_NULL inclusion applies only to the outer class and Status, so null fields of the
 * other nested classes are written.
 */
package com.lorlator.api.rest.jobprofile.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.lorlator.api.rest.course.dto.UserCoreInfo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;
import java.util.List;

/**
 * A job profile as the REST API shows it to a user.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JobProfile {

  private String jobProfileId;

  private String code;

  private String imageUrl;

  private Catalog catalog;

  private String title;

  private String description;

  private String summary;

  private RequiredCompetencies requiredCompetencies;

  private Controls controls;

  /** How far the user matches the profile, in percent; only for profiles not assigned to the user. */
  private Integer matchingScore;

  private Status status;

  private List<JobProfileAssignmentType> assignmentTypes;

  @Data
  @Builder
  @NoArgsConstructor
  @AllArgsConstructor
  public static class Catalog {

    private String id;

    private String title;
  }

  @Data
  @Builder
  @NoArgsConstructor
  @AllArgsConstructor
  public static class RequiredCompetencies {

    /**
     * Counts rather than lists; as primitive ints they show as zero when unset.
     */
    private int mandatory;

    private int elective;
  }

  @Data
  @Builder
  @NoArgsConstructor
  @AllArgsConstructor
  public static class Controls {

    private boolean isSelfAssignable;

    private boolean isUnassignable;
  }

  @Data
  @Builder
  @NoArgsConstructor
  @AllArgsConstructor
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public static class Status {

    private String achievementStatus;

    private AssignmentMethod assignmentMethod;

    /**
     * Primitive, so a profile with no computed percentage shows 0 instead of being left out.
     */
    private int achievedPercentage;

    private AchievedCompetencies achievedCompetencies;

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class AssignmentMethod {

      private String code;

      private UserCoreInfo user;

      private Date date;
    }

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class AchievedCompetencies {

      /**
       * Counts of achieved competencies, split the same way as the required ones in
       * RequiredCompetencies.
       */
      private int mandatory;

      private int elective;
    }
  }

  @Data
  @Builder
  @NoArgsConstructor
  @AllArgsConstructor
  public static class JobProfileAssignmentType {

    private String code;

    private String title;
  }
}
