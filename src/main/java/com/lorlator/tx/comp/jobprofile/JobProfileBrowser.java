package com.lorlator.tx.comp.jobprofile;

/**
 * The browser of the job profiles; its root is no stored profile or category.
 */
public final class JobProfileBrowser {

  /** Id of the browser's root, which no stored job profile has. */
  public static final Integer ROOT_ID = -1;

  /** Category of the browser's root, which no stored category has. */
  public static final Integer ROOT_CATEGORY = -1;

  /**
   * Holds only constants; the private constructor keeps it from being instantiated.
   */
  private JobProfileBrowser() {
  }
}
