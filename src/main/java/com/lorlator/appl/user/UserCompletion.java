package com.lorlator.appl.user;

public class UserCompletion {
  private Object completion;
  private Object expiryDate;
  public Object getCompletion() { return completion; }
  public Object getExpiryDate() { return expiryDate; }
}
