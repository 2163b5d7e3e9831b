package com.lorlator.appl.esignature;

import org.apache.ecs.html.Input;

public class ESignatureField {
  private String[] assignmentIds;
  private String buttonId;
  private String config;
  private String formId;
  private String mode;
  private String[] recordIds;
  public ESignatureField(Input p0) { }  // TODO
  public Object render() { return null; }  // TODO pageBuffer.append(new TD(esignatureField.render()));
  public void setAction(String a, String[] b) { }  // TODO esignatureField.setAction(field, new String[0]);
  public void setAssignmentIds(String[] a) { this.assignmentIds = a; }  // BEAN field.setAssignmentIds(new String[]{ context.assignmentId().orNull() });
  public void setButtonId(String a) { this.buttonId = a; }  // BEAN field.setButtonId(decrypt(-7004, -26823)+id);
  public void setConfig(String a) { this.config = a; }  // BEAN esignatureField.setConfig(ESignatureConfig.EXTERNAL_TRAINING_RECORD);
  public void setFormId(String a) { this.formId = a; }  // BEAN esignatureField.setFormId(decrypt(-14456, 26126));
  public void setFormName(String a, String[] b) { }  // TODO field.setFormName(decrypt(-6977, -26382), new String[0]);
  public void setMessage(Object a, String b) { }  // TODO esignatureField.setMessage(null, bundle.getString(decrypt(-14457, 30758)));
  public void setMode(String a) { this.mode = a; }  // BEAN esignatureField1.setMode(decrypt(-14488, 17494));
  public void setRecordIds(String[] a) { this.recordIds = a; }  // BEAN esignatureField.setRecordIds(new String[]{id});
  public Object toElement() { return null; }  // TODO return new ElementContainer().addElement(field.toElement());
  public void setMessages(String a, String b) { }  // TODO field.setMessages("",context.getResourceString(key));
}
