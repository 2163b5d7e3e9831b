package com.lorlator.appl.appraisal;

import java.util.Map;

public class SavedResponse {
  private Map<String, String> responses;
  public SavedResponse(String p0, String p1, Map<String,String> p2) { }  // TODO
  public String getAppraisalId(SavedResponse a) { return null; }  // TODO .getAppraisalId(response), SavedResponse
  public Map<String, String> getResponses() { return responses; }  // BEAN return answerName.equals(response.getResponses().get(
  public String getSectionName(SavedResponse a) { return null; }  // TODO .getSectionName(response), responses);
}
