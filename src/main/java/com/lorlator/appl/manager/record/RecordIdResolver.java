package com.lorlator.appl.manager.record;

import com.lorlator.appl.enroll.cache.filter.RecordFilter;

public class RecordIdResolver {
  public static Object resolveTimestamp(RecordFilter a) {
    throw new UnsupportedOperationException("RecordIdResolver.resolveTimestamp is not implemented");
  }
}
