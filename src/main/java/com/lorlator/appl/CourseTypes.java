package com.lorlator.appl;

public class CourseTypes {

  public static final Object Audience = null; // FIXME
  public static final Object Feature = null; // FIXME
}
