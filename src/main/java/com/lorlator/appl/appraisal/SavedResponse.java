package com.lorlator.appl.appraisal;

import java.util.Map;

public class SavedResponse {
  private Map<String, String> responses;
  public SavedResponse(String p0, String p1, Map<String,String> p2) {
    throw new UnsupportedOperationException("SavedResponse is not implemented");
  }
  public String getAppraisalId(SavedResponse a) {
    throw new UnsupportedOperationException("SavedResponse.getAppraisalId is not implemented");
  }
  public Map<String, String> getResponses() { return responses; }
  public String getSectionName(SavedResponse a) {
    throw new UnsupportedOperationException("SavedResponse.getSectionName is not implemented");
  }
}
