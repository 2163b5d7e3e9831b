package com.lorlator.moduleeditor;

public enum ActionType {
  VIEW_EXAM_DETAIL
}
