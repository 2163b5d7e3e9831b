/*
 * Extends TranscriptHelper to collect, for a list of course keys, every key they touch: the course
 * keys themselves, the keys of the charge items stored, and the ids and related ids of the
 * selected catalog sections. loadKeys passes each course key to the inherited expandEntries along
 * with selectedKeys. The overrides here decide how course records are built and cached in
 * recordTable, and how charge items are split between the inherited primaryItems and this class's
 * own linkMultimap. selectedKeys and loadedKeys build up across calls and are never cleared.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.enablement.ChargeRuleLookup;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.core.ContextManager;
import com.lorlator.core.maintenance.CheckResult;
import com.lorlator.core.maintenance.CourseRecord;
import com.lorlator.core.maintenance.TranscriptHelper;
import com.lorlator.dao.appl.ApplicationDao;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseTableLoader extends TranscriptHelper {
   
	private String keyPrefix;
   private Set<String> selectedKeys;
   private Set<String> loadedKeys;
   private ListMultimap<String, CatalogSection> typeMultimap;
   private final Multimap<Pair<String, String>, ChargeItem> linkMultimap;
   private static final String defaultKeyPrefix;

   static {
       final char[] key = "".toCharArray();
       
       for (int i = 0, j = key.length, t = 0; i < j; i++) {
           key[(t + i)] = (char) (key[i] ^ 96 ^ new int[] { 161, 87, 255, 108, 32, 69, 129 }[i % 7]);
       }
       
       defaultKeyPrefix = new String(key).intern();
   }

   public CourseTableLoader(ContextManager session, Connection connection, Map<String, CatalogSection> typeMap, ListMultimap<String, CatalogSection> instMultimap, Multimap<Pair<String, String>, ChargeItem> linkMultimap) {
      // The superclass receives a new empty HashBasedTable and the caller's link multimap.
      super(session, connection, HashBasedTable.create(), typeMap, linkMultimap);
      this.keyPrefix = defaultKeyPrefix;
      this.selectedKeys = Sets.newHashSet();
      this.loadedKeys = Sets.newHashSet();
      // A new LinkedListMultimap, separate from the constructor argument of the same name, which
      // goes only to the superclass.
      this.linkMultimap = LinkedListMultimap.create();
      this.typeMultimap = instMultimap;
   }

   public void loadKeys(List<String> courseKeys) {
      int mode = Counter.getMode();
      Iterator keyIterator = courseKeys.iterator();

      while(keyIterator.hasNext()) {
         String key = (String)keyIterator.next();
         this.loadedKeys.add(key);
         // A new empty map is passed for each key, while the shared selectedKeys lets section keys
         // build up across all course keys.
         this.expandEntries(this.keyPrefix, key, this.selectedKeys, Maps.newHashMap(), false, true);
         if (mode == 0) {
            break;
         }
      }

      // Charge item keys are added after all course keys are expanded, so items from every course
      // are included.
      Iterator primaryIterator = this.primaryItems.values().iterator();

      while(primaryIterator.hasNext()) {
         ChargeItem item = (ChargeItem)primaryIterator.next();
         this.loadedKeys.add(item.getKey());
         if (mode == 0) {
            break;
         }
      }

      Iterator linkIterator = this.linkMultimap.values().iterator();

      while(linkIterator.hasNext()) {
         ChargeItem item = (ChargeItem)linkIterator.next();
         this.loadedKeys.add(item.getKey());
         if (mode == 0) {
            break;
         }
      }

      Iterator sectionIterator = this.selectedKeys.iterator();

      while(sectionIterator.hasNext()) {
         String sectionKey = (String)sectionIterator.next();
         // Every key in selectedKeys must map to a section; a missing one leaves section null, and
         // the next line throws a NullPointerException.
         CatalogSection section = (CatalogSection)this.sections.get(sectionKey);
         this.loadedKeys.add(section.getId());
         this.loadedKeys.addAll(section.getRelatedIds());
         if (mode == 0) {
            break;
         }
      }
   }

   /** Loads the entries of the courses, as {@link #loadKeys}. */
   public void load(List<String> courseKeys) {
      loadKeys(courseKeys);
   }

   /** The ids of the catalog sections selected for the loaded courses. */
   public Set<String> getRuleTargets() {
      Set<String> targets = Sets.newHashSet();
      // Unlike loadKeys, this skips keys with no section and adds only the section id, not its
      // related ids.
      for (String sectionKey : this.selectedKeys) {
         CatalogSection section = (CatalogSection) this.sections.get(sectionKey);
         if (section != null) {
            targets.add(section.getId());
         }
      }
      return targets;
   }

   public Set<String> getSelectedKeys() {
      return this.selectedKeys;
   }

   public Set<String> getLoadedKeys() {
      return this.loadedKeys;
   }

   @Override
   protected boolean populateEntry(String prefix, String instanceKey) {
      // recordTable caches records per (prefix, instanceKey); a non-empty cached list is reused
      // without going back to the database.
      List<CourseRecord> records = (List)this.recordTable.get(prefix, instanceKey);
      if (records == null) {
         records = Lists.newArrayList();
      }

      if (records.isEmpty()) {
         Feature state = ApplicationDao.getFeature(this.connection, instanceKey);
         List<String> keyRecords;
         // A MULTI_INSTANCE course expands to the keys found by ChargeRuleLookup, and any other
         // feature uses the instance key alone; for example, single-instance key c1 gives the list
         // [c1].
         if (state == Feature.MULTI_INSTANCE) {
            keyRecords = (new ChargeRuleLookup(this.connection)).findKeys(instanceKey);
         } else {
            keyRecords = Lists.newArrayList(new String[]{instanceKey});
         }

         this.addRecords(prefix, instanceKey, keyRecords, state, records);
         this.addRecordsFromCourses(prefix, instanceKey, keyRecords, state, records);
         // The list is stored even when it stays empty, so the next call for the same cell builds
         // it again.
         this.recordTable.put(prefix, instanceKey, records);
      }

      // Always reports success, whatever was found.
      return true;
   }

   @Override
   protected boolean skipRecord(CheckResult result) {
      return false;
   }

   @Override
   protected boolean skipField(CheckResult result) {
      return false;
   }

   @Override
   protected boolean isExpanded() {
      return false;
   }

   @Override
   protected boolean hasEntry(Pair<String, String> key) {
      // Both stores are checked, because putEntry may put an item in either one.
      return this.primaryItems.containsKey(key) || this.linkMultimap.containsKey(key);
   }

   @Override
   protected void putEntry(Pair<String, String> key, ChargeItem entry) {
      int mode = Counter.getMode();
      // A primary item goes to primaryItems. When mode is 0 it is also added to linkMultimap;
      // otherwise it stays in primaryItems only. Non-primary items go to linkMultimap only.
      if (entry.isPrimary()) {
         this.primaryItems.put(key, entry);
         if (mode != 0) {
            return;
         }
      }

      this.linkMultimap.put(key, entry);
   }

   @Override
   protected Collection<ChargeItem> collectEntries(Pair<String, String> key) {
      // The HashSet merges an item held in both stores, as a primary item put in mode 0 is, so it
      // appears once, as far as ChargeItem equality allows.
      Set<ChargeItem> list = Sets.newHashSet();
      list.addAll(this.primaryItems.get(key));
      list.addAll(this.linkMultimap.get(key));
      return list;
   }

   private void addRecords(String programId, String courseId, List<String> instanceKeys, Feature countType, List<CourseRecord> records) {
      int mode = Counter.getMode();
      Iterator iterator = instanceKeys.iterator();

      while(iterator.hasNext()) {
         String instanceKey = (String)iterator.next();
         // A plain concatenation with no separator: program p1, course c2 and instance i3 give
         // p1c2i3.
         String keyId = programId + courseId + instanceKey;
         // sortId is -2 for MULTI_INSTANCE records and 0 for all others.
         int sortId = countType == Feature.MULTI_INSTANCE ? -2 : 0;
         CourseRecord record = new CourseRecord(keyId, programId, courseId, instanceKey, sortId, countType, null, null, 1, null, null);
         records.add(record);
         if (mode == 0) {
            break;
         }
      }

   }

   private void addRecordsFromCourses(String programId, String courseId, List<String> instanceKeys, Feature countType, List<CourseRecord> records) {
      int level = Counter.getLevel();
      // Sections come from the multimap given to the constructor, looked up by course id. Each
      // record built from one carries the section's term but no key id or instance key.
      Iterator iterator = this.typeMultimap.get(courseId).iterator();

      while(iterator.hasNext()) {
         CatalogSection section = (CatalogSection)iterator.next();
         int sortId = -2;
         String term = section.getTerm();
         CourseRecord record = new CourseRecord(null, programId, courseId, null, sortId, countType, null, term, 1, null, null);
         records.add(record);
         if (level != 0) {
            break;
         }
      }

   }
}
