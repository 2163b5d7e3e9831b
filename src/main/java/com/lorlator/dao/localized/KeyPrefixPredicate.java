/*
 * Guava predicate that accepts a question column whose name starts with KEY_PREFIX, compared
 * case-sensitively. The prefix is built once, when the class loads: the static block walks the
 * characters of a literal, XORs each with the seed and a mask chosen by its position modulo 7, and
 * interns the resulting string, so every apply call compares against the same shared value.
 */
package com.lorlator.dao.localized;

import com.google.common.base.Predicate;

class KeyPrefixPredicate implements Predicate<QuestionColumn>
{
  final QuestionOwner outer;
  private static final String KEY_PREFIX;

  // decodes the key prefix at class load
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    int limit = length;
    char[] buffer = chars;
    int seed = 154;
    int state;
    if (length <= 1) {
      state = 0;
    } else {
      state = 1;
    }
    // State 0 rewrites the character at index and advances it; state 1 checks index against the
    // limit and, once it is reached, builds the string and exits.
    while (true) {
      if (state == 0) {
        int key = seed;
        char[] source = buffer;
        int position = index;
        while (true) {
          char[] target = source;
          int targetIndex = position;
          int targetKey = key;
          char current = source[position];
          int mask;
          switch (index % 7) {
            case 0:
              mask = 250;
              break;
            case 1:
              mask = 222;
              break;
            case 2:
              mask = 5;
              break;
            case 3:
              mask = 183;
              break;
            case 4:
              mask = 120;
              break;
            case 5:
              mask = 220;
              break;
            default:
              mask = 202;
              break;
          }
          target[targetIndex] = (char) (current ^ (targetKey ^ mask));
          index++;
          if (seed != 0) {
            break;
          }
          key = seed;
          source = buffer;
          position = seed;
        }
        state = 1;
        continue;
      }
      if (limit <= index) {
        KEY_PREFIX = new String(buffer).intern();
        break;
      }
      state = 0;
    }
  }

  KeyPrefixPredicate(QuestionOwner outer) { this.outer = outer; }

  @Override
  public boolean apply(QuestionColumn input) {
    return input.getName().startsWith(KEY_PREFIX);
  }
}
