package com.lorlator.view.component.widget;

public enum Alignment {
  LEFT
}
