package com.lorlator.external.integration;

/** The external system the platform is linked to: where its help and its task list are. */
public class ExternalProfile {
  public final String helpUrl;
  public final String taskUrl;

  /**
   * Both addresses are stored as given; neither is checked or defaulted here.
   */
  public ExternalProfile(String helpUrl, String taskUrl) {
    this.helpUrl = helpUrl;
    this.taskUrl = taskUrl;
  }
}
