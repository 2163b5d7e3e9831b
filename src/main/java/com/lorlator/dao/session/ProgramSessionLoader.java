/*
 * Caches basic session info per program as a BaseLoader under the PROGRAM_SESSION_BASIC_INFO kind.
 * It registers under ObjectGraphLoader's class, which is how ObjectGraphLoader finds it.
 * Learning-object events clear the whole cache.
 */
package com.lorlator.dao.session;

import com.lorlator.appl.cache.CacheKind;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.enablement.ObjectInfo;
import com.lorlator.core.ContextManager;
import com.lorlator.core.cache.BaseLoader;
import com.lorlator.core.cache.Cache2;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.Map;

public class ProgramSessionLoader extends BaseLoader<Map<String, ObjectInfo>> implements LoaderHook {

  private final boolean skipLoad;
  public ProgramSessionLoader(ContextManager cacheManager, CourseCatalog eventBus,
      int capacity, int ttl, boolean clone, boolean skipLoad) {
    super(cacheManager, eventBus, capacity, ttl, clone, CacheKind.PROGRAM_SESSION_BASIC_INFO);
    this.skipLoad = skipLoad;
  }

  @Override
  public void init(Connection connection, Map<Class<?>, Cache2<?, ?>> caches) {
    // Registration happens before the enabled check, so a disabled loader is still registered.
    super.register(caches, ObjectGraphLoader.class);
    if (!isEnabled()) {
      return;
    }
    if (!skipLoad) {
      // Preloads every entry through a direct database fetch, unless skipLoad was set.
      loadAll(new DirectLoader(connection).fetchAll());
    }
    // Changes to learning objects invalidate the cached session data.
    subscribeTo(CacheKind.LEARNING_OBJECT);
  }

  @Override
  public void handleEvent(CacheKind kind, Object ref, Object data) {
    PageContext[] state = ObjectGraphLoader.getState();
    switch (kind) {
      case LEARNING_OBJECT:
        // Empties the whole cache rather than only the entry for ref.
        purgeAll();
        // While ObjectGraphLoader's shared state is set, the event stops here and propagate is not
        // reached.
        if (state != null) {
          return;
        }
        break;
      default:
        break;
    }
    propagate(kind);
  }
}
