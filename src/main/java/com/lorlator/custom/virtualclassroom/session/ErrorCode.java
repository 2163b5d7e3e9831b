package com.lorlator.custom.virtualclassroom.session;

import com.lorlator.core.ContextManager;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The errors of a WebEx session request, by code. A message is the bundle text of the key
 * webex.error.CODE (bundle "messages" of the locale), else the default text here.
 */
enum ErrorCode {
  MODULE_ID_MISSING(101, "The request has no module ID."),
  MODULE_NOT_FOUND(102, "The module does not exist."),
  NOT_VIRTUAL_CLASSROOM(103, "The module is not a virtual classroom."),
  ACTION_MISSING(104, "The session has no action."),
  ACTION_UNKNOWN(105, "The action of the session is not A, U or D."),
  SESSION_ID_MISSING(106, "The session has no session ID."),
  SESSION_STATUS_INVALID(107, "The session status is not valid."),
  SESSION_HAS_ENROLLMENTS(109, "The session has enrollments and cannot be deleted."),
  INSTRUCTOR_UNKNOWN(204, "An instructor of the session does not exist."),
  /**
   * The text ends with a colon and a space so the service's answer can follow it.
   */
  WEBEX_FAILURE(900, "The WebEx service answered with an error: "),
  WEBEX_UNREACHABLE(998, "The WebEx service could not be reached."),
  /**
   * getMessage returns the text unformatted, so the caller must fill in {0}.
   */
  SESSION_NOT_FOUND(999, "The session {0} does not exist."),
  SESSION_EXISTS(1081, "The session already exists."),
  OVERALL_STATUS_INVALID(1082, "The overall status of the session is not valid."),
  /**
   * forCode also returns this constant for any code not listed.
   */
  UNKNOWN(0, "The session request failed.");

  private final int code;
  private final String defaultText;

  ErrorCode(int code, String defaultText) {
    this.code = code;
    this.defaultText = defaultText;
  }

  int getCode() {
    return code;
  }

  /** The error of the code; UNKNOWN for a code that is none of these. */
  static ErrorCode forCode(int code) {
    // Codes must stay unique: with duplicates, the first constant declared wins.
    for (ErrorCode e : values()) {
      if (e.code == code) {
        return e;
      }
    }
    return UNKNOWN;
  }

  String getMessage(Locale locale, ContextManager context) {
    try {
      // A missing bundle or key falls back to the default text, and a null locale uses the JVM
      // default.
      return ResourceBundle.getBundle("messages", locale == null ? Locale.getDefault() : locale)
          .getString("webex.error." + code);
    } catch (MissingResourceException e) {
      return defaultText;
    }
  }
}
