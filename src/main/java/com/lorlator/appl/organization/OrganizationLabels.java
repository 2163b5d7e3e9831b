package com.lorlator.appl.organization;

import java.util.Locale;

public class OrganizationLabels {
  public static String getLabel(Locale a, int b) { return null; }  // TODO inputLabel = OrganizationLabels.getLabel(messages.getLocale(), 101);
}
