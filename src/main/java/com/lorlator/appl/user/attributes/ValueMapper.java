package com.lorlator.appl.user.attributes;

import com.google.common.base.Predicate;

/** Keeps the ids of objects to add for a company: those that are set and are not the company itself. */
public class ValueMapper implements Predicate<String> {
  private final UserField field;
  private final String companyId;

  public ValueMapper(UserField field, String companyId) {
    this.field = field;
    this.companyId = companyId;
  }

  @Override
  public boolean apply(String id) {
    return id != null && !id.trim().isEmpty() && !id.equals(companyId);
  }
}
