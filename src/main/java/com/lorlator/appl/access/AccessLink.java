package com.lorlator.appl.access;

public class AccessLink {
  private boolean granted;
  private boolean groupLink;
  public boolean isGranted() { return granted; }  // BEAN } else if (link.isGranted()) {
  public boolean isGroupLink() { return groupLink; }  // BEAN if (!link.isGroupLink()) return true;
}
