package com.lorlator.core.index;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SearchIndexesTest {

  @Test
  void everyIndexTypeIsCreatedOnceOnFirstUse() {
    final SearchIndexes indexes = new SearchIndexes(null);
    for (final IndexType type : IndexType.values()) {
      assertFalse(indexes.isInitialized());
      assertEquals(type, indexes.getManager(type).getType());
    }
    assertTrue(indexes.isInitialized());
    assertSame(indexes.getManager(IndexType.NEWS), indexes.getIndexer(IndexType.NEWS));
  }
}
