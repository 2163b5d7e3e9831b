package com.lorlator.appl.ar.result;

import com.lorlator.appl.cache.CourseCatalog;

import java.sql.Connection;
import java.sql.Timestamp;

public class SectionLoader {
  public void init(Connection a) {
    throw new UnsupportedOperationException("SectionLoader.init is not implemented");
  }
  public Object load(Connection a, CourseCatalog b, Timestamp c, String d, int e) {
    throw new UnsupportedOperationException("SectionLoader.load is not implemented");
  }
}
