/*
 * Checks that CategorizedValues keeps a list of distinct values for each category in insertion
 * order. Values added under a null category are ignored. The map holds an entry for every
 * CategoryType, and that entry is empty if the category was never used.
 */
package com.lorlator.appl.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class CategorizedValuesTest {

  @Test
  void keepsDistinctValuesPerCategoryAndIgnoresANullCategory() {
    final CategorizedValues values = new CategorizedValues("n");
    values.addValue(CategoryType.REQUIRED, "a");
    values.addValue(CategoryType.REQUIRED, "b");
    // A repeated value in the same category is ignored, but the same value may still appear under
    // another category.
    values.addValue(CategoryType.REQUIRED, "a");
    values.addValue(CategoryType.EXPIRED, "a");
    values.addValue(null, "c");
    assertEquals(List.of("a", "b"), values.getValuesByCategory().get(CategoryType.REQUIRED));
    assertEquals(List.of("a"), values.getValuesByCategory().get(CategoryType.EXPIRED));
    assertEquals(List.of(), values.getValuesByCategory().get(CategoryType.OPTIONAL));
    assertEquals(CategoryType.values().length, values.getValuesByCategory().size());
  }
}
