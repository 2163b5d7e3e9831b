package com.lorlator.appl.ar.result;

public enum ResultDisplayPolicy {
  ALWAYS, IF_PASSED, NEVER;
  public Object code;
}
