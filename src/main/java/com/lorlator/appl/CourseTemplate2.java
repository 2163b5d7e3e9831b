package com.lorlator.appl;

public enum CourseTemplate2 {
  DO_NOT_ENFORCE_DEADLINE;
}
