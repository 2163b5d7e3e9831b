package com.lorlator.api.rest.certification.dto.certificationsawarded;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Data;

/**
 * The external reference of a self-awarded certification: its text and link.
 */
@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExternalReference {

  /**
   * The text shown for url. Either field may be null and is then left out.
   */
  private String displayText;

  private String url;
}
