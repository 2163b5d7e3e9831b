/*
 * Checks Messages for French: the bundle loadMessages returns is the same instance bundleFor later
 * gives, the bundle reports its locale, an unknown key comes back as itself, {0} and {1} are
 * filled in argument order, and the three-letter code deu yields a locale with country DE.
 */
package com.lorlator.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class MessagesTest {

  @Test
  void bundlesAreCachedPerLocaleAndAMissingTextIsItsKey() {
    MessageBundle french = Messages.loadMessages(Locale.FRENCH, null);
    assertSame(french, Messages.bundleFor(Locale.FRENCH));
    assertEquals(Locale.FRENCH, Messages.localeOf(french));
    assertEquals("no.such.key", Messages.getString("no.such.key", Locale.FRENCH));
    assertEquals("3 of 5", Messages.formatMessage("{0} of {1}", Locale.FRENCH, 3, 5));
    assertEquals("DE", Messages.localeForIso3Country("deu").getCountry());
  }
}
