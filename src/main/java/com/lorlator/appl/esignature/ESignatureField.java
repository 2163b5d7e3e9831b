package com.lorlator.appl.esignature;

import org.apache.ecs.html.Input;

public class ESignatureField {
  private String[] assignmentIds;
  private String buttonId;
  private String config;
  private String formId;
  private String mode;
  private String[] recordIds;
  public ESignatureField(Input p0) {
    throw new UnsupportedOperationException("ESignatureField is not implemented");
  }
  public Object render() {
    throw new UnsupportedOperationException("ESignatureField.render is not implemented");
  }
  public void setAction(String a, String[] b) {
    throw new UnsupportedOperationException("ESignatureField.setAction is not implemented");
  }
  public void setAssignmentIds(String[] a) { this.assignmentIds = a; }
  public void setButtonId(String a) { this.buttonId = a; }
  public void setConfig(String a) { this.config = a; }
  public void setFormId(String a) { this.formId = a; }
  public void setFormName(String a, String[] b) {
    throw new UnsupportedOperationException("ESignatureField.setFormName is not implemented");
  }
  public void setMessage(Object a, String b) {
    throw new UnsupportedOperationException("ESignatureField.setMessage is not implemented");
  }
  public void setMode(String a) { this.mode = a; }
  public void setRecordIds(String[] a) { this.recordIds = a; }
  public Object toElement() {
    throw new UnsupportedOperationException("ESignatureField.toElement is not implemented");
  }
  public void setMessages(String a, String b) {
    throw new UnsupportedOperationException("ESignatureField.setMessages is not implemented");
  }
}
