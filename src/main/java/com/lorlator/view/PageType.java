package com.lorlator.view;

public enum PageType {
  KNOWLEDGE_CENTER, SELF_REG
}
