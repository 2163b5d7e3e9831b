package com.lorlator.tx.user;

import com.lorlator.util.Messages;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Messages of the user editor.
 */
public final class SetUser {

  /** Bundle keys of the validation errors of the user editor end with the error code. */
  static final String ERROR_KEY_PREFIX = "setUser.error.";

  private SetUser() {
  }

  /**
   * Throws MissingResourceException when the bundle has no key for the code, e.g. setUser.error.3
   * for code 3.
   */
  public static String getErrorMessage(int code, ResourceBundle bundle) {
    return bundle.getString(ERROR_KEY_PREFIX + code);
  }

  public static String getErrorMessage(int code, Locale locale) {
    return Messages.getString2(ERROR_KEY_PREFIX + code, locale);
  }
}
