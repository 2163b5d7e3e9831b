package com.lorlator.appl.i18n;

import com.lorlator.view.PageContext;

public class Translations {
  public static String translate(PageContext a, String b, String c) { return null; }  // TODO String translatedTile = Translations.translate(page, key, iid);
}
