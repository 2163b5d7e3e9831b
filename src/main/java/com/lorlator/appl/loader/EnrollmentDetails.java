package com.lorlator.appl.loader;

import java.util.ArrayList;
import java.util.List;

public class EnrollmentDetails {

  private Object module;
  private List<Object> instructors = new ArrayList<>();
  private List<Object> enrollments = new ArrayList<>();

  public Object getModule() {
    return module;
  }

  public List<Object> getInstructors() {
    return instructors;
  }

  public List<Object> getEnrollments() {
    return enrollments;
  }
}
