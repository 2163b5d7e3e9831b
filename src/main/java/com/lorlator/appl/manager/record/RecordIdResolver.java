package com.lorlator.appl.manager.record;

import com.lorlator.appl.enroll.cache.filter.RecordFilter;

public class RecordIdResolver {
  public static Object resolveTimestamp(RecordFilter a) { return null; }  // TODO parameterValues.add(new SqlParam[]{SqlParam.of(parameterPrefix), SqlParam.of(RecordIdResolver.resolv
}
