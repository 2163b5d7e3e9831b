package com.lorlator.view.component.event;

public enum EventType {
  CLICK, OPTION_CHANGE
}
