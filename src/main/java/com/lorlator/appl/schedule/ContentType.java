package com.lorlator.appl.schedule;

public enum ContentType {
  UNKNOWN;
}
