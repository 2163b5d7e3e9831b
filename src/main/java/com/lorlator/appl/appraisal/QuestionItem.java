package com.lorlator.appl.appraisal;

import com.lorlator.custom.porsche.model.question.QuestionElement;

import java.util.List;

public class QuestionItem {
  private Object category;
  private List<QuestionElement> elements;
  private String poolCode;
  private Object questionNumber;
  private String typeCode;
  private String id;
  private String name;
  private int parentId;
  private int sequence;
  private String text;
  private String type;
  public Object qv;
  public QuestionItem(String p0, String p1, String p2, int p3, String p4, boolean p5) {
    throw new UnsupportedOperationException("QuestionItem is not implemented");
  }
  public String getId() { return id; }
  public String getName() { return name; }
  public int getParentId() { return parentId; }
  public int getSequence() { return sequence; }
  public String getText() { return text; }
  public String getType() { return type; }
  public Object getCategory() { return category; }
  public List<QuestionElement> getElements() { return elements; }
  public String getPoolCode() { return poolCode; }
  public Object getQuestionNumber() { return questionNumber; }
  public String getTypeCode() { return typeCode; }
}
