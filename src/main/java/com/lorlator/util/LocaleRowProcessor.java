/*
 * Turns each database row into a Locale. Column 1 is an integer id, column 2 a variant, and column
 * 3 a locale code split into language and country. A new locale is stored in the id-keyed map
 * given to the constructor and in LocaleRegistry's map keyed by the code. Rows whose code does not
 * split into exactly two parts are logged as errors.
 */
package com.lorlator.util;

import com.lorlator.hierarchy.RowHandler;
import com.lorlator.util.logging.AppLogger;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class LocaleRowProcessor implements RowHandler {
  LocaleRowProcessor(Map locales) {
    this.locales = locales;
  }

  @Override
  public void processRow(ResultSet row) throws SQLException {
    int id = row.getInt(1);
    // getString returns null for an SQL NULL, so a null variant or code makes trim throw before
    // anything is stored.
    String variant = row.getString(2).trim();
    String locale = row.getString(3).trim();
    List l = new ArrayList(StringJoiner.split(locale, ""));
    if (l.size() == 2) {
      Locale loc = (new Locale((String) l.get(0), (String) l.get(1),
          variant));
// A locale already present among registeredLocales' values is skipped, so neither map changes for
// that row.
if (!LocaleRegistry.registeredLocales.containsValue(loc)) {
      locales.put(id, loc);
      LocaleRegistry.getLocaleMap().put(locale, loc);
    }}else {
      AppLogger.getLogger().error(ERROR_PREFIX + locale);
    }
  }

  // Reverses the XOR encoding of the string constant.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 42;
          break;
        case 1:
          key = 60;
          break;
        case 2:
          key = 79;
          break;
        case 3:
          key = 222;
          break;
        case 4:
          key = 114;
          break;
        case 5:
          key = 167;
          break;
        default:
          key = 219;
          break;
      }
      chars[i] = (char) (chars[i] ^ (128 ^ key));
    }
    return new String(chars).intern();
  }

  private static final String ERROR_PREFIX = decode("");
  final Map locales;

}
