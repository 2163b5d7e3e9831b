package com.lorlator.appl.mail;

public class MailTemplate {
  private Object body;
  private Object style;
  private String styleId;
  private Object subject;
  private int localeId;
  public Object getBody() { return body; }  // BEAN StringEscapeUtils.escapeHtml4(baseTemplate.getBody()),
  public Object getStyle() { return style; }  // BEAN baseTemplate.getStyle(), b.getLocale(), isDefaultRole, false, false, false,
  public String getStyleId() { return styleId; }  // BEAN .setValue(baseTemplate.getStyleId()));
  public Object getSubject() { return subject; }  // BEAN String sVal = StringEscapeUtils.escapeHtml4(baseTemplate.getSubject());
  public void initDefaults() { }  // TODO baseTemplate.initDefaults();
  public void setLocaleId(int a) { this.localeId = a; }  // BEAN baseTemplate.setLocaleId(selectedId);
}
