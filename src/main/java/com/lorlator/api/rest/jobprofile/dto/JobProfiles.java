/*
 * Lists job profiles, wrapping each profile's details in its own item object, so every element of
 * data serializes as an object with one jobProfileDetails field.
 */
package com.lorlator.api.rest.jobprofile.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

/**
 * A list of job profiles with their details.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class JobProfiles {

  private List<JobProfileDto> data;

  @Data
  @Builder
  @NoArgsConstructor
  @AllArgsConstructor
  public static class JobProfileDto {

    private JobProfileDetails jobProfileDetails;
  }
}
