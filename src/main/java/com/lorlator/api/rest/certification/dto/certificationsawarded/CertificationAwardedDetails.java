/*
 * Holds the grouped text of an awarded certificate as lists and key-value maps that callers fill;
 * NON_NULL inclusion leaves out of the JSON any group still null.
 */
package com.lorlator.api.rest.certification.dto.certificationsawarded;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The details of an awarded certification, grouped as the certificate shows them.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CertificationAwardedDetails {

  private List<String> objectiveList;

  private List<String> moduleAttributeList;

  private List<String> certificateAttributeList;

  private List<String> userAttributeList;

  private List<String> userAttributeExtensionList;

  /**
   * Unlike the other maps, the two instructor maps start as empty insertion-ordered maps, so they
   * are non-null by default and are written even when empty; entries keep the order they were put
   * in.
   */
  private Map<String, String> instructorDetail = new LinkedHashMap<>();

  private Map<String, String> instructorDaDetail = new LinkedHashMap<>();

  private Map<String, String> certDetail;

  private Map<String, String> courseDetail;

  private Map<String, String> learnerDetail;

  private Map<String, String> taskApproverDetail;
}
