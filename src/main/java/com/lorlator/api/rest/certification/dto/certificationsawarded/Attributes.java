/*
 * Carries the display fields of one awarded certification; with NON_NULL inclusion, null strings
 * and a null external reference are left out of the JSON, while the primitive boolean is always
 * written.
 */
package com.lorlator.api.rest.certification.dto.certificationsawarded;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Data;

/**
 * The attributes of an awarded certification.
 */
@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Attributes {

  private String certTitle;

  private String issuedBy;

  private String issuedOn;

  private String expirationDate;

  private String comments;

  private boolean isSelfAwarded;

  private ExternalReference externalReference;

  private String gracePeriod;
}
