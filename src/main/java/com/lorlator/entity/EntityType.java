package com.lorlator.entity;

import java.util.Locale;

/** The kinds of pools and catalogs entities are assigned from. */
public enum EntityType {
  UNKNOWN,
  TEST_POOL,
  QUESTION_POOL,
  CERTIFICATION_POOL,
  COMPETENCY_CATALOG,
  JOB_PROFILE_CATALOG,
  NEWS_CATEGORY;

  /** What goes before an entity id to make its alias: the lower-case name and '_'. */
  public String getPrefix() {
    // Locale.ROOT keeps the prefix the same under any default locale, for example TEST_POOL →
    // "test_pool_". Renaming a constant changes its prefix.
    return name().toLowerCase(Locale.ROOT) + "_";
  }
}
