package com.lorlator.appl.user;

public class UserCompletion {
  private Object completion;
  private Object expiryDate;
  public Object getCompletion() { return completion; }  // BEAN completion == null ? null : completion.getCompletion(), revision,
  public Object getExpiryDate() { return expiryDate; }  // BEAN completion == null ? null : completion.getExpiryDate(), updatedBy);
}
