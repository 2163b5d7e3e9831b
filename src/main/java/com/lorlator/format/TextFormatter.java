package com.lorlator.format;

import com.lorlator.util.ContactInfo;

/** Puts a title with its code into the text shown. */
public interface TextFormatter {
  /**
   * Formats the title and code held in info into one display text.
   */
  String format(ContactInfo info);
}
