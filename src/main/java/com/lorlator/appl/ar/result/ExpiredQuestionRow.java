package com.lorlator.appl.ar.result;

public class ExpiredQuestionRow {
  public Object expiryDate;
  public Object name;
  public Object poolCode;
  public Object poolId;
  public Object questionNumber;
  public Object typeCode;
}
