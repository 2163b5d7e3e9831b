package com.lorlator.appl.certification;

import java.util.List;

public class RenewalOption {

  private String value;
  private String labelKey;

  public String getValue() {
    return value;
  }

  public String getLabelKey() {
    return labelKey;
  }

  public static List<RenewalOption> values() {
    // LOGIC view/certificate/CertificateForm.java:1106: for(RenewalOption item: RenewalOption.values())
  }
}
