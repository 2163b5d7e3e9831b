package com.lorlator.appl.enablement;

public enum SessionSupport {
  DEFAULT_MODE;
}
