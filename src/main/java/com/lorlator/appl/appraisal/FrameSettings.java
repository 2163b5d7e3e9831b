package com.lorlator.appl.appraisal;

public class FrameSettings {
  private Object height;
  private Object url;
  private Object width;
  public FrameSettings(Object p0, int p1, int p2) { }  // TODO
  public String buildUrl(String a) { return null; }  // TODO String url = frameSettings.buildUrl(user2.getUserId());
  public Object getHeight() { return height; }  // BEAN frame = new IFrame().setSrc(url).setWidth(frameSettings.getWidth()).setHeight(frameSettings.getHeigh
  public Object getUrl() { return url; }  // BEAN if (!StringUtils.isBlank(frameSettings.getUrl())) {
  public Object getWidth() { return width; }  // BEAN frame = new IFrame().setSrc(url).setWidth(frameSettings.getWidth()).setHeight(frameSettings.getHeigh
}
