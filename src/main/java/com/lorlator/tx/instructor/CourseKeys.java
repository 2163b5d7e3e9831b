package com.lorlator.tx.instructor;

import com.google.common.base.Function;

/**
 * Keys of courses and course bundles in the caches and the content storage.
 */
public final class CourseKeys {

  /** Separator of the parts of a bundle key. */
  static final char SEPARATOR = '/';

  /** The cache key of a catalog or course id: the id itself, trimmed and upper-cased. */
  public static final Function<String, String> FROM_ID = id -> id == null ? null : id.trim().toUpperCase();

  private CourseKeys() {
  }

  /** The key of the content of a course revision, with the language when given. */
  public static String buildKey(String courseId, Integer revision, String language) {
    // E.g. C1, revision 3 and "en" give "C1/3/en"; a null course id throws, a null revision prints
    // as "null".
    StringBuilder key = new StringBuilder(courseId).append(SEPARATOR).append(revision);
    if (language != null) {
      key.append(SEPARATOR).append(language);
    }
    return key.toString();
  }
}
