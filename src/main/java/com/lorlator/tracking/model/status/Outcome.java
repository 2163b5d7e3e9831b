package com.lorlator.tracking.model.status;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Whether an attempt, answer or activity was passed or failed; UNKNOWN until it is decided. */
public enum Outcome {
  PASSED,
  FAILED,
  UNKNOWN;

  /** The label shown for the outcome in the locale. */
  public String getLabel(Locale locale) {
    try {
      // Uses keys such as "outcome.PASSED". A missing bundle or missing key falls back to the
      // constant's name.
      return ResourceBundle.getBundle("messages", locale).getString("outcome." + name());
    } catch (MissingResourceException e) {
      return name();
    }
  }
}
