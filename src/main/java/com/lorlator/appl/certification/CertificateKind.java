package com.lorlator.appl.certification;

import java.util.List;

public class CertificateKind {

  private String labelKey;
  private String value;

  public String getLabelKey() {
    return labelKey;
  }

  public String getValue() {
    return value;
  }

  public static List<CertificateKind> values() {
    // LOGIC view/certificate/CertificateForm.java:735: for(CertificateKind item : CertificateKind.values())
  }
}
