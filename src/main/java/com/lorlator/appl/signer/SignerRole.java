package com.lorlator.appl.signer;

import java.util.List;
import java.util.ResourceBundle;

public class SignerRole {
  private Object value;
  public Object getValue() { return value; }
  public Object getValueFor(SignerInfo a) {
    throw new UnsupportedOperationException("SignerRole.getValueFor is not implemented");
  }
  public static List<SignerRole> values() {
    throw new UnsupportedOperationException("SignerRole.values is not implemented");
  }
  public String getDisplayName(ResourceBundle a) {
    throw new UnsupportedOperationException("SignerRole.getDisplayName is not implemented");
  }
}
