package com.lorlator.moduleeditor;

public enum LocaleSetting {
  DEFAULT
}
