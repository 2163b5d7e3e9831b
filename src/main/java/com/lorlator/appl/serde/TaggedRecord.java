package com.lorlator.appl.serde;

public class TaggedRecord {

  private int arg0;
  private String marker;

  public TaggedRecord(int arg0, String marker) {
    this.arg0 = arg0;
    this.marker = marker;
  }
  private Object null;

  public TaggedRecord(int arg0, Object null) {
    this.arg0 = arg0;
    this.null = null;
  }

  public TaggedRecord() {
  }
}
