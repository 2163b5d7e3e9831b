/*
 * Checks that ProgramSessionLoader registers itself as the cache behind ObjectGraphLoader and
 * serves sessions from memory. Rows deleted after init still load until a LEARNING_OBJECT event
 * clears the cache, while other event kinds are handed on to the CourseCatalog. The catalog is
 * subclassed so that it records each kind it receives instead of acting on it.
 */
package com.lorlator.dao.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.TestDatabase;
import com.lorlator.appl.cache.CacheKind;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.core.ContextManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ProgramSessionLoaderTest {

  @Test
  void theLoaderServesCachedSessionsUntilALearningObjectChangesAndPassesOtherChangesOn() throws Exception {
    ContextManager context = new ContextManager(new Properties()) { };
    List<CacheKind> passedOn = new ArrayList<>();
    CourseCatalog catalog = new CourseCatalog(null) {
      @Override
      public void invalidate(CacheKind kind) {
        passedOn.add(kind);
      }
    };
    try (Connection connection = TestDatabase.open("programsessions")) {
      connection.createStatement().execute("INSERT INTO program_session VALUES ('P', 'S1', 'Spring')");
      ProgramSessionLoader cache = new ProgramSessionLoader(context, catalog, 10, 0, false, false);
      cache.init(connection, context.getCaches());
      // Deleting the rows after init means any session found later can only come from the cache.
      connection.createStatement().execute("DELETE FROM program_session");

      assertSame(cache, context.getCaches().get(ObjectGraphLoader.class));
      assertEquals(Set.of("S1"), new ObjectGraphLoader(context, connection).loadByKeys(List.of("P")).get("P").keySet());
      cache.handleEvent(CacheKind.LEARNING_OBJECT, null, null);
      assertNull(cache.lookup("P"));
      assertTrue(new ObjectGraphLoader(context, connection).loadByKeys(List.of("P")).isEmpty());
      // LEARNING_PATH is expected to reach the catalog as the only kind passed on.
      cache.handleEvent(CacheKind.LEARNING_PATH, null, null);
      assertEquals(List.of(CacheKind.LEARNING_PATH), passedOn);
    }
  }
}
