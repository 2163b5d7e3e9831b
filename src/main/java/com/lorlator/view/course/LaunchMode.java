package com.lorlator.view.course;

public enum LaunchMode {
  DELEGATED_RECORD, KNOWLEDGE_CENTER, LAUNCH, RECORD
}
