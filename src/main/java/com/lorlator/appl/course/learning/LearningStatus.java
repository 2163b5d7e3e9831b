package com.lorlator.appl.course.learning;

public enum LearningStatus {
  IN_PROCESS,
  TO_DISPLAY_LABEL;
}
