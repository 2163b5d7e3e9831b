package com.lorlator.view.component.user;

public enum FieldSize {
  MEDIUM
}
