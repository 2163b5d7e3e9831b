/*
 * Loads enablement objects, their charge items and session module trees from the database through
 * a resolver picked at construction. The resolver is a DirectLoader, or a CachedLoader when a
 * cache hook is registered for this class. loadTables walks group items recursively, and
 * loadModules walks sessions breadth-first. Both keep a seen set, so shared or cyclic references
 * are loaded once and the walk ends. A static PageContext array is shared by all instances and by
 * ProgramSessionLoader.
 */
package com.lorlator.dao.session;

import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.enablement.ObjectInfo;
import com.lorlator.appl.module.ModuleEntry;
import com.lorlator.recent.ItemKind;
import com.lorlator.core.ContextManager;
import com.lorlator.core.cache.Cache2;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectGraphLoader {

  public ObjectGraphLoader (ContextManager cacheManager, Connection connection) {
    PageContext[] state = getState();
    {
      // The cache manager is looked up by this class, which is the key ProgramSessionLoader
      // registers under.
      LoaderHook hook = (LoaderHook)Cache2.lookup(cacheManager, getClass());
      if (hook == null) {
        this.resolver = new DirectLoader(connection);
      } else {
        this.resolver = new CachedLoader(hook, connection);
      }
    }
    if (PageContext.current() != null) {
      // Replaces the shared static state for every instance and every caller of getState, not only
      // this one.
      setState(new PageContext[2]);
    }
  }

  private DirectLoader resolver;
  public Map<String, Map<String, ObjectInfo>> loadByKeys (List<String> keys){
    return resolver.fetchByKeys(keys);
  }

  /**
   * Results are keyed by input key, then by program id, holding that program's charge items.
   */
  public Map<String, Map<String, List<ChargeItem>>> loadTables (List<String> keys) {
    Map<String, Map<String, List<ChargeItem>>> info = Maps.newHashMap();
    collectTables(info, keys, Sets.newHashSet());
    return info;
  }

  // Recursively follows group items, skipping keys that were already visited.
  private void collectTables(Map<String, Map<String, List<ChargeItem>>> info, List<String> keys, Set<String> seen) {
    PageContext[] ctx = getState();

    // Drops keys already seen so that cyclic group references cannot recurse forever.
    List<String> allKeys = FluentIterable.from(keys).filter(Predicates.not(Predicates.in
        (seen))).toList();

    if (!allKeys.isEmpty()) {
      // Keys are marked before loading, so a group that points back to its own key yields no new
      // keys.
      seen.addAll(allKeys);

      Map<String, Map<String, ObjectInfo>> allObjects = loadByKeys(allKeys);

      Set<String> grouptKeys = Sets.newHashSet();

      for (String key: allObjects.keySet()) {
        Map<String, ObjectInfo> programs = allObjects.get(key);
        for (ObjectInfo program : programs.values()) {
          Table<String, String, ChargeItem> items = program.getItems();
          List<ChargeItem> values = Lists.newArrayList(items.values());
          if (info.get(key) == null) {
            info.put(key, Maps.<String, List<ChargeItem>>newHashMap());
          }
          // When a program id repeats under the same key, only the first item list is kept.
          if (info.get(key).get(program.getId()) == null) {
            info.get(key).put(program.getId(), values);
          }

          for (ChargeItem item : items.values()) {
            if (item.getKind() == ItemKind.GROUP) {
              // A group item's id is used as a key in the next round, e.g. group "g1" inside key
              // "k" leads to a lookup of "g1".
              grouptKeys.add(item.getId());
            }
            if (ctx == null) {
              break;
            }
          }

          if (ctx == null) {
            break;
          }
        }
        if (ctx == null) {
          break;
        }
      }

      if (!grouptKeys.isEmpty()) {
        // A fresh list is passed, but the same seen set, so later rounds skip keys from every
        // earlier round.
        collectTables(info, Lists.newArrayList(grouptKeys), seen);
      }
    }
  }

  /**
   * The modules below the sessions with the given paths ("courseId/sessionId") and below their modules in turn, by the
   * path of their parent session and their position in it.
   */
  public Map<String, Map<Integer, List<ModuleEntry>>> loadModules(List<String> paths) {
    Map<String, Map<Integer, List<ModuleEntry>>> modules = Maps.newHashMap();
    Set<String> seen = Sets.newHashSet();
    List<String> pending = Lists.newArrayList(paths);
    // Each round queries the paths found in the previous round, going one level deeper until no
    // new path turns up.
    while (!pending.isEmpty()) {
      List<String> next = Lists.newArrayList();
      for (String path : pending) {
        // Nulls and repeats are skipped, and seen.add both tests the path and records it.
        if (path == null || !seen.add(path)) {
          continue;
        }
        int slash = path.indexOf('/');
        QueryRunner.query("ObjectGraphLoader.loadModules", resolver.connection,
            "SELECT position, module_course_id, module_session_id, module_type FROM session_module"
                + " WHERE course_id = ? AND session_id = ? ORDER BY position",
            (ResultSet rs) -> {
              // A null module_type maps to Feature.NONE instead of being passed to fromName.
              String type = rs.getString(4);
              ModuleEntry module = new ModuleEntry(rs.getString(2), rs.getString(3),
                  type == null ? Feature.NONE : Feature.fromName(type));
              modules.computeIfAbsent(path, k -> Maps.newHashMap())
                  .computeIfAbsent(rs.getInt(1), k -> Lists.newArrayList()).add(module);
              // Builds the child's path in the same "courseId/sessionId" form, to be queried in
              // the next round.
              next.add(module.getCourseId() + "/" + module.getSessionId());
            },
            new StringParam(slash < 0 ? path : path.substring(0, slash)),
            new StringParam(slash < 0 ? null : path.substring(slash + 1)));
      }
      pending = next;
    }
    return modules;
  }

  public static void setState(PageContext[] state) {
    ObjectGraphLoader.state = state;
  }

  public static PageContext[] getState() {
    return state;
  }

  private static PageContext[] state;

  static {
    if (getState() == null) {
      setState(new PageContext[1]);
    }
  }
}
