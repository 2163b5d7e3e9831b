package com.lorlator.api.rest.course.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.lorlator.api.rest.core.util.ImageUrlBuilder;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Map;

/**
 * The core facts of a user as the REST API shows them.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserCoreInfo {

  private String userId;

  private String userName;

  private String firstName;

  private String lastName;

  private String imageUrl;

  /** The absolute URL of the user's image among the loaded images, or null when the user has none. */
  public static String getImageUrl(String schemeAndAuthority, Map<String, ?> images, String userId) {
    // A null map or no image for the user gives null. Any other value is turned into text before
    // it is built into a URL.
    Object image = images == null ? null : images.get(userId);
    return image == null ? null : ImageUrlBuilder.build(schemeAndAuthority, String.valueOf(image));
  }
}
