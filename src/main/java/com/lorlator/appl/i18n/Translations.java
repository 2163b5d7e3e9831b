package com.lorlator.appl.i18n;

import com.lorlator.view.PageContext;

public class Translations {
  public static String translate(PageContext a, String b, String c) {
    throw new UnsupportedOperationException("Translations.translate is not implemented");
  }
}
