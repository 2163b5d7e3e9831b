package com.lorlator.appl.appraisal;

public class FrameSettings {
  private Object height;
  private Object url;
  private Object width;
  public FrameSettings(Object p0, int p1, int p2) {
    throw new UnsupportedOperationException("FrameSettings is not implemented");
  }
  public String buildUrl(String a) {
    throw new UnsupportedOperationException("FrameSettings.buildUrl is not implemented");
  }
  public Object getHeight() { return height; }
  public Object getUrl() { return url; }
  public Object getWidth() { return width; }
}
