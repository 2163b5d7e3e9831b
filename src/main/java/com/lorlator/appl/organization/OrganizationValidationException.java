package com.lorlator.appl.organization;

import com.lorlator.util.ErrorMessage;

public class OrganizationValidationException {
  public OrganizationValidationException(ErrorMessage p0) { }  // TODO
}
