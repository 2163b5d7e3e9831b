package com.lorlator.appl.questionpool;

public class AnswerItem {

  private String text;

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
