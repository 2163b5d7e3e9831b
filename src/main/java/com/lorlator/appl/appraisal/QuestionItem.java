package com.lorlator.appl.appraisal;

public class QuestionItem {
  private String id;
  private String name;
  private int parentId;
  private int sequence;
  private String text;
  private String type;
  public Object qv;
  public QuestionItem(String p0, String p1, String p2, int p3, String p4, boolean p5) { }  // TODO
  public String getId() { return id; }  // BEAN if (!Validate.isEmpty(questionsToFilterFor) && !questionsToFilterFor.contains(qv.getId()) && refacto
  public String getName() { return name; }  // BEAN if(!emptyAddenda.contains(predefinedQuestion.getName())){
  public int getParentId() { return parentId; }  // BEAN if (inheritable && (qv.getSequence() == 1 || containsIdString(qv.getParentId(), ids))) {
  public int getSequence() { return sequence; }  // BEAN if (selectedSeq != -1 && selectedSeq >= qv.getSequence()) {
  public String getText() { return text; }  // BEAN label.addElement(res.getString(question.getText()));
  public String getType() { return type; }  // BEAN qType = (qType == null?predefinedQuestion.getType():qType);
}
