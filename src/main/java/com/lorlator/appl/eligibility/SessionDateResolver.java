/*
 * Caches plan course entries by course id so transcript dates can be read per course or per child
 * course without rebuilding them. Both lookupDate and findDate call loadEntries first, which
 * builds and resolves the map through PlanRules only when the requested course is not yet a key.
 * It reuses the connection and course spec held by TranscriptDateResolver and adds a context
 * manager for PlanRules.
 */
package com.lorlator.appl.eligibility;

import com.google.common.collect.Maps;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.plan.model.CourseCacheEntry;
import com.lorlator.appl.plan.model.PlanRules;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.transcript.RecordEntry;
import com.lorlator.appl.transcript.TranscriptIndex;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.record.EnrollmentRecord;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Map;

public class SessionDateResolver extends TranscriptDateResolver {
  /**
   * Each build replaces this map rather than merging into it, so a key present earlier can
   * disappear after loading a different course.
   */
  Map<String, CourseCacheEntry> entriesByKey = Maps.newHashMap();
  private ContextManager cm;

  public SessionDateResolver(CourseSpec context, ContextManager cm, Connection con) {
    super(con, context);
    this.cm = cm;
  }

  public Timestamp lookupDate(TranscriptIndex index,
                              Collection<CatalogSection> catalogSections,
                              String clazz, String parentCourse, String course) {
    // The parent's first transcript entry seeds the build, and the child's date is then read from
    // the parent's child entries.
    loadEntries(index, catalogSections, parentCourse, index.getFirstEntry(parentCourse));
    CourseCacheEntry parentEntry = entriesByKey.get(parentCourse);
    // Null is returned when the parent is missing from the map, has no children, or has no child
    // under this course.
    if (parentEntry == null || parentEntry.getChildEntries() == null) { return null; }
    CourseCacheEntry entry = (CourseCacheEntry) parentEntry.getChildEntries().get(course);
    if (entry != null) { return entry.getDate(); }
    return null;
  }

    public Timestamp findDate(TranscriptIndex index, Collection<CatalogSection> catalogSections,
                              String instanceId, String course) {
        int mode = getMode();
        // The first record listed under instanceId that CourseMatcher accepts for course must
        // exist, since its record entry seeds the build.
        EnrollmentRecord inst = findMatch(course, instanceId, getContext());
        loadEntries(index, catalogSections, course, inst.getRecordEntry());
        CourseCacheEntry entry = entriesByKey.get(course);
        if (entry != null) {
            return entry.getDate();
        }
        // The message is logged only when the shared mode is nonzero and the course has no cached
        // entry.
        if (mode != 0) { PageContext.log(logMessage); }
        return null;
    }

  public void loadEntries(TranscriptIndex index, Collection<CatalogSection> schedulingSections,
                          String course, RecordEntry rec) {
    // containsKey is the only guard, so a course still absent after a build is rebuilt on every
    // call.
    if (!entriesByKey.containsKey(course)) {
        entriesByKey = PlanRules.buildEntries(index,
            schedulingSections,
            getContext().getPlan(),
            rec,
            getContext().getPlanSettings(),
            cm, connection);
       // Runs on the map just built, with null as its second argument.
       PlanRules.resolveEntries(cm, null, index, getContext().getPlan(),
            entriesByKey, getContext().getPlanSettings());
    }
  }

  /**
   * Set once by the static initializer below and logged by findDate.
   */
  private static final String logMessage;

  // decodes the message text in place
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 54;
          break;
        case 1:
          key = 234;
          break;
        case 2:
          key = 69;
          break;
        case 3:
          key = 199;
          break;
        case 4:
          key = 55;
          break;
        case 5:
          key = 107;
          break;
        default:
          key = 111;
          break;
      }
      chars[index] = (char) (chars[index] ^ (73 ^ key));
      index++;
    } while (index < chars.length);
    logMessage = new String(chars).intern();
  }
}
