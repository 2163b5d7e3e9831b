package com.lorlator.appl.mail;

public class MailTemplate {
  private Object body;
  private Object style;
  private String styleId;
  private Object subject;
  private int localeId;
  public Object getBody() { return body; }
  public Object getStyle() { return style; }
  public String getStyleId() { return styleId; }
  public Object getSubject() { return subject; }
  public void initDefaults() {
    throw new UnsupportedOperationException("MailTemplate.initDefaults is not implemented");
  }
  public void setLocaleId(int a) { this.localeId = a; }
}
