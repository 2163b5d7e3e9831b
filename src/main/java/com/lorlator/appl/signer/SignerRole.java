package com.lorlator.appl.signer;
import java.util.ResourceBundle;

import java.util.List;

public class SignerRole {
  private Object value;
  public Object getValue() { return value; }  // BEAN CheckboxElement checkboxElement = HtmlFactory.createCheckboxField(decrypt(-6964, -28541) + item.getV
  public Object getValueFor(SignerInfo a) { return null; }  // TODO if (!"".equals(item.getValueFor(signer)))
  public static List<SignerRole> values() { return null; }  // TODO for(SignerRole item: SignerRole.values())
  public String getDisplayName(ResourceBundle a) { return null; }  // TODO item.getDisplayName(context.getBundle()));
}
