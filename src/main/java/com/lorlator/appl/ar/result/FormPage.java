package com.lorlator.appl.ar.result;

import com.lorlator.appl.assessment.ResultItem;

import java.util.List;

public class FormPage {
  private String key;
  private int category;
  private int number;
  private int pageNumber;
  private String periodCode;
  private List<ExpiredQuestionRow> questions;
  private String title;
  private boolean mandatory;
  public int getCategory() { return category; }
  public int getNumber() { return number; }
  public int getPageNumber() { return pageNumber; }
  public String getPeriodCode() { return periodCode; }
  public List<ExpiredQuestionRow> getQuestions() { return questions; }
  public String getTitle() { return title; }
  public boolean isMandatory() { return mandatory; }
  public String getKey() { return key; }
  public Object score(List<ResultItem> a) {
    throw new UnsupportedOperationException("FormPage.score is not implemented");
  }
}
