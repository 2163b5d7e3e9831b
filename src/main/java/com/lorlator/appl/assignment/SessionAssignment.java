package com.lorlator.appl.assignment;

import com.lorlator.appl.certification.CertificateBean;

import com.lorlator.appl.m.AssignmentInfo;

public class SessionAssignment {

  private String sessionId;

  public Object getAssignment() {
    return assignment;
  }

  public String getSessionId() {
    return sessionId;
  }

  public AssignmentInfo objective() {
    // LOGIC api/rest/certification/c/CertificationsAwardedService.java:73: AssignmentInfo info = sessionAssignment.objective();
  }

  public CertificateBean certificate() {
    // LOGIC api/rest/certification/c/CertificationsAwardedService.java:76: CertificateBean certificateBean = sessionAssignment.certificate();
  }
}
