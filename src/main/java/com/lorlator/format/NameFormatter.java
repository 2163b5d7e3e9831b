package com.lorlator.format;

import com.lorlator.util.ContactInfo;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/** The ways a title and its code are shown. */
public enum NameFormatter implements TextFormatter {
  /** The title only. */
  TITLE_FORMAT,
  /** "title (code)". */
  TITLE_AND_ID_FORMAT,
  /** "code - title". */
  ID_AND_TITLE_FORMAT,
  /** The code only. */
  ID_FORMAT;

  /** A title that has no code. */
  public String format(String title) {
    // With a null code, the two-part formats fall back to the title alone.
    return format(new ContactInfo(title, null));
  }

  @Override
  public String format(ContactInfo info) {
    if (info == null) {
      return "";
    }
    // A null title or code becomes empty text, so "null" never appears in the result.
    String title = StringUtils.defaultString(info.title);
    String code = StringUtils.defaultString(info.code);
    // Escaping comes before joining, so the added " - " and parentheses are not escaped.
    if (info.escape) {
      title = StringEscapeUtils.escapeHtml4(title);
      code = StringEscapeUtils.escapeHtml4(code);
    }
    switch (this) {
      case TITLE_FORMAT:
        return title;
      case ID_FORMAT:
        return code;
      case ID_AND_TITLE_FORMAT:
        // Without a code this shows just the title, not " - title".
        return code.isEmpty() ? title : code + " - " + title;
      // TITLE_AND_ID_FORMAT lands here: title Intro with code C1 gives "Intro (C1)".
      default:
        return code.isEmpty() ? title : title + " (" + code + ")";
    }
  }
}
