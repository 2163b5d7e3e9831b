package com.lorlator.html;

import java.text.Collator;
import java.util.Comparator;
import java.util.Map;

/** Orders the keys of a map by the texts they map to, in the default locale's order. */
public class MapKeyComparator<T> implements Comparator<T> {

  private final Map<T, String> texts;
  private final Collator collator = Collator.getInstance();

  public MapKeyComparator(Map<T, String> texts) {
    this.texts = texts;
  }

  @Override
  public int compare(T a, T b) {
    // A key without a text compares as the string "null".
    final int byText = collator.compare(String.valueOf(texts.get(a)), String.valueOf(texts.get(b)));
    // Ties fall back to the keys' strings, so keys with equal texts but different strings stay
    // distinct in a sorted set.
    return byText != 0 ? byText : String.valueOf(a).compareTo(String.valueOf(b));
  }
}
