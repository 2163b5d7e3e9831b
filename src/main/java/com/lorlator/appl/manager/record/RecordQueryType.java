package com.lorlator.appl.manager.record;

public class RecordQueryType {
  public Object ordinal() { return null; }  // TODO switch (RecordQueryTypeSwitch.ORDINAL_CASES[queryType.ordinal()]) {
  public static Object values() { return null; }  // TODO static final int[] ORDINAL_CASES = new int[RecordQueryType.values().length];
}
