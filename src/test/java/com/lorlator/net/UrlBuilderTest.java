/*
 * Checks how UrlBuilder reads and writes query strings: parameters are decoded, keep repeats in
 * order, skip empty pairs and split at the first equals sign, and are written back form-encoded.
 */
package com.lorlator.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UrlBuilderTest {

  @Test
  void queryStringParsesDecodedAndWritesFormEncoded() {
    UrlBuilder url = UrlBuilder.parse("page?a=1&b=x%20y&&a=3&c=d=e");
    assertEquals("page", url.action);
    assertArrayEquals(new String[] {"1", "3"}, url.getParameters().get("a"));
    assertArrayEquals(new String[] {"x y"}, url.getParameters().get("b"));
    assertArrayEquals(new String[] {"d=e"}, url.getParameters().get("c"));
    // A space becomes +, while = and & inside values become %3D and %26; the empty pair from && is
    // gone.
    assertEquals("page?a=1&b=x+y&a=3&c=d%3De&q=a%26b+c", url.with(new NameValuePair("q", "a&b c")).toString());

    Map<String, String[]> map = new LinkedHashMap<>();
    assertEquals("", UrlBuilder.toQueryString(map));
    // A null among the values is left out, and a non-empty map gets a leading ?.
    map.put("id", new String[] {"7", null, "8"});
    assertEquals("?id=7&id=8", UrlBuilder.toQueryString(map));
  }

  @Test
  void bareFlagParsesWithAnEmptyValue() {
    UrlBuilder url = UrlBuilder.parse("page?print&a=1");
    assertArrayEquals(new String[] {""}, url.getParameters().get("print"));
    assertArrayEquals(new String[] {"1"}, url.getParameters().get("a"));
  }
}
