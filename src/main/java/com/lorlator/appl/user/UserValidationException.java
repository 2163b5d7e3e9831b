package com.lorlator.appl.user;

public class UserValidationException {
  private String code;
  public UserValidationException(int p0) { }  // TODO
  public String getCode() { return code; }  // BEAN form.addError(FieldId.USER_ATTRIBUTES_FIELDSET, SetUser.getErrorMessage(err.getCode(), form.getLocal
}
