package com.lorlator.appl.organization;

import java.util.Locale;

public class OrganizationLabels {
  public static String getLabel(Locale a, int b) {
    throw new UnsupportedOperationException("OrganizationLabels.getLabel is not implemented");
  }
}
