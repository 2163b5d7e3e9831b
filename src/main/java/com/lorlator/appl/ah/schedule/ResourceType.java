package com.lorlator.appl.ah.schedule;

public enum ResourceType {
  FACILITY, INSTRUCTOR, OTHER_RESOURCE_TYPE, TRAINING_RESOURCE;

}
