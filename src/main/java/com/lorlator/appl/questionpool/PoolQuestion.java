package com.lorlator.appl.questionpool;

import java.util.Date;

public class PoolQuestion {

  private String code;
  private String status;
  private Date modifiedDate;

  public PoolQuestion(String code, String status, Date modifiedDate) {
    this.code = code;
    this.status = status;
    this.modifiedDate = modifiedDate;
  }

  public String getCode() {
    return code;
  }

  public String getStatus() {
    return status;
  }

  public Date getModifiedDate() {
    return modifiedDate;
  }
}
