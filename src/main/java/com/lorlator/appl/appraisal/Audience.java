package com.lorlator.appl.appraisal;

import com.lorlator.appl.appraisal.access.DefaultAccessLevels;
import com.lorlator.appl.appraisal.role.Role2;

import java.util.List;

public enum Audience {
  ALL;
  public static Object fromString(String a) {
    throw new UnsupportedOperationException("Audience.fromString is not implemented");
  }
  public boolean includes(DefaultAccessLevels a) {
    throw new UnsupportedOperationException("Audience.includes is not implemented");
  }
  public Object includes(List<Role2> a) {
    throw new UnsupportedOperationException("Audience.includes is not implemented");
  }
  public Object includes(Object a) {
    throw new UnsupportedOperationException("Audience.includes is not implemented");
  }
  public Object includesAny(List<Role2> a) {
    throw new UnsupportedOperationException("Audience.includesAny is not implemented");
  }
  public Object includesAny(Object a) {
    throw new UnsupportedOperationException("Audience.includesAny is not implemented");
  }
  public Object matches(Object a) {
    throw new UnsupportedOperationException("Audience.matches is not implemented");
  }
  public static Audience fromCode(String a) {
    throw new UnsupportedOperationException("Audience.fromCode is not implemented");
  }
  public static Object fromValue(String a) {
    throw new UnsupportedOperationException("Audience.fromValue is not implemented");
  }
  public Object code;
}
