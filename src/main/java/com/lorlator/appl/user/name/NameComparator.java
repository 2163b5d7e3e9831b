/*
 * Orders UserName values with the supplied Collator, comparing suffix first, then first name, then
 * last name. Each later field is consulted only when all earlier fields compare equal. A null
 * argument throws NullPointerException with a message decoded once when the class loads.
 */
package com.lorlator.appl.user.name;

import java.text.Collator;
import java.util.Comparator;

final class NameComparator implements Comparator<UserName> {
  private static final String NULL_ARGUMENT_MESSAGE = decode("".toCharArray());
  private final Collator collator;
  
  NameComparator(Collator collator) {
    this.collator = collator;
  }
  
  @Override
  public final int compare(UserName first, UserName second) { int result;
    boolean decided;
    int i;
    if (first == null || second == null)
      throw new NullPointerException(NULL_ARGUMENT_MESSAGE); 
    // Because the suffix decides first, two names with different suffixes are never ordered by
    // their personal names.
    i = this.collator.compare(first.suffix, second.suffix);
    if (i != 0) {
      result = i;
    } else {
      i = this.collator.compare(first.firstName, second.firstName);
      if (i != 0) {
        decided = true;
      } else {
        decided = false;
      } 
      // The last name is compared only when both the suffix and the first name compare equal.
      if (!decided) {
        i = this.collator.compare(first.lastName, second.lastName);
      }
      result = i;
    } 
    return result;
  }
  
  // Decodes an obfuscated string literal in place.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 7) {
        case 0:
          key = 14;
          break;
        case 1:
          key = 194;
          break;
        case 2:
          key = 202;
          break;
        case 3:
          key = 148;
          break;
        case 4:
          key = 167;
          break;
        case 5:
          key = 124;
          break;
        default:
          key = 145;
          break;
      } 
      // Uses the same seven-step key cycle, XORing each character with 49 ^ key.
      chars[i] = (char) (chars[i] ^ (49 ^ key));
    } 
    return new String(chars).intern();
  }
}
