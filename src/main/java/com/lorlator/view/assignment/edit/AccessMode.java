package com.lorlator.view.assignment.edit;

public enum AccessMode {
  NONE, VIEW, WRITE
}
