package com.lorlator.view.component.icon;

public enum IconType {
  QUESTION
}
