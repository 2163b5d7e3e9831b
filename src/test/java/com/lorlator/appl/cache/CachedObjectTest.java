/*
 * Records the order of the hooks that CachedObject calls. save writes through sqlSave with the
 * user's full name and then evicts; delete runs sqlDelete and then evicts.
 */
package com.lorlator.appl.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CachedObjectTest {

  @Test
  void savingOrDeletingWritesFirstAndThenEvictsTheObject() throws Exception {
    List<String> steps = new ArrayList<>();
    // removeFromCache is overridden to record the step instead of evicting, so eviction shows up
    // in the same list as the writes.
    CachedObject object = new CachedObject(null) {
      @Override
      protected void sqlDelete(Connection connection) {
        steps.add("delete");
      }

      @Override
      protected String primaryKey() {
        return "K1";
      }

      @Override
      public void removeFromCache() {
        steps.add("evict");
      }

      @Override
      protected void sqlSave(Connection connection, String userFullName) {
        steps.add("save by " + userFullName);
      }
    };

    object.save(null, "Ann");
    object.delete(null);

    assertEquals(List.of("save by Ann", "evict", "delete", "evict"), steps);
  }
}
