package com.lorlator.appl.prerequisite;

import com.lorlator.appl.course.ActionResult;

public class Logger {

  private boolean met = false;
  private String tag;
  private ActionResult actionResult;

  public boolean isMet() {
    return met;
  }

  public void setMet(boolean met) {
    this.met = met;
  }

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public ActionResult getActionResult() {
    return actionResult;
  }

  public void setActionResult(ActionResult actionResult) {
    this.actionResult = actionResult;
  }

  public static Object setTag(String arg0) {
    // LOGIC appl/prerequisite/PrerequisiteEvaluator.java:48: Logger.setTag(TAG);
  }
}
