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
  public int getCategory() { return category; }  // BEAN int category = page.getCategory();
  public int getNumber() { return number; }  // BEAN int pageNumber = formPage.getNumber();
  public int getPageNumber() { return pageNumber; }  // BEAN final int formPageNumber = formPage.getPageNumber();
  public String getPeriodCode() { return periodCode; }  // BEAN GroupKey key = new GroupKey(reportCode, page.getPeriodCode(),
  public List<ExpiredQuestionRow> getQuestions() { return questions; }  // BEAN List<ExpiredQuestionRow> questions = page.getQuestions();
  public String getTitle() { return title; }  // BEAN localCellArray[columnIndex++] = CellFactory.textCell(formPage.getTitle());
  public boolean isMandatory() { return mandatory; }  // BEAN if (((FormPage) formPageByKey.get(resultItem.getPageKey())).isMandatory())
  public String getKey() { return key; }  // BEAN return page.getKey();
  public Object score(List<ResultItem> a) { return null; }  // TODO score += formPage.score(candidateSession.getResults());
}
