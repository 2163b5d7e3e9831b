package com.lorlator.api.rest.certification.dto.certificationsawarded;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Data;
import lombok.Singular;

import java.util.Map;

/**
 * A certification awarded to a user, with the links to its certificate and to share it.
 */
@Data
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CertificationAwarded {

  private String id;

  private Attributes attributes;

  private boolean latest;

  /**
   * The builder gets link(key, value) to add one entry, and Lombok builds an unmodifiable map that
   * keeps insertion order.
   */
  @Singular("link")
  private Map<String, String> links;
}
