package com.lorlator.util;

import java.util.Locale;

/** Something that has a label to show, put into words in the reader's locale. */
public interface LabelProvider {
  String localize(Locale locale);

  /** The label in the default locale. */
  default String getLabel() {
    return localize(Locale.getDefault());
  }
}
