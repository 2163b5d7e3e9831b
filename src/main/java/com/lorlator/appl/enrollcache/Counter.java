/*
 * Collects roster records per user key, sends each user to an EnrollCache, and writes the
 * collected records back in batches. For each UserBuilder, load first runs an optional
 * EFFECTIVE-mode merge of the user's enrollments into tables. Whenever nothing is stored under the
 * key yet, it then runs the spec's RelationLoaders. It gives the key's records to a nameFormatter,
 * and process chooses the cache path through the filter rules. EnrollCache.flush calls flush with
 * the keys it writes; flush saves and drops those records and marks the keys loaded. A static
 * counter, set in a static block, backs current, getMode, getLevel and threshold.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.enroll.cache.filter.DefaultFilter;
import com.lorlator.appl.enroll.cache.filter.FilterRule;
import com.lorlator.appl.enroll.cache.source.RecordLister;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.core.ContextManager;
import com.lorlator.core.maintenance.CourseRecord;
import com.lorlator.core.maintenance.TranscriptEntry;
import com.lorlator.dao.record.EnrollmentRecord;
import com.lorlator.dao.enroll.RecordDao;
import com.lorlator.dao.enroll.RosterRecord;
import com.lorlator.dao.enroll.nameFormatter;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;

public class Counter {
   private ContextManager contextManager;
   private final CourseSpec spec;
   private final RecordDao recordDao;
   private final EnrollCache cache;

   private final List<RelationLoader> loaders;
   private final List<FilterRule> filters;

   /**
    * Records are filed under each record's getUserKey(). A get on a key that is absent returns an
    * empty list, never null.
    */
   private final ListMultimap<String,RosterRecord> recordsByKey = ArrayListMultimap.create();
   /**
    * Keys already passed to flush. A later flush of the same key saves nothing for it but still
    * removes its records.
    */
   private final Set<String> loadedKeys = Sets.newHashSet();
   public int count;

   // seeds the shared static counter on class load
   static {
      // At class load counter is still 0, so threshold() returns 90 and counter becomes 115. The
      // later declaration of counter has no initializer, so 115 stays and threshold() returns 0
      // from then on.
      if (threshold() != 0) setCounter(115);
   }

   public Counter(ContextManager contextManager, Connection connection, CourseSpec spec, EnrollCache cache) {
      this.contextManager = contextManager;
      this.spec = spec;
      this.recordDao = new RecordDao(connection);
      this.cache = cache;

      // Loaders and filters are fixed per spec here. Their list order is the order in which load
      // and process try them.
      this.loaders = createLoaders(contextManager, connection);
      this.filters = buildFilters();
   }

   public void load(UserBuilder builder) {
      nameFormatter formatter = createFormatter(builder.getName());
      String key = builder.getKey();
      // Loaders run only when nothing is stored under this key. A key whose loaders returned no
      // records, or whose records were flushed, is loaded again on the next call.
      if (!recordsByKey.containsKey(key)) {
         MergeContext mergeContext = new MergeContext(key);
         // The merged tables are set on mergeContext before any loader receives it.
         applyEffectiveMerge(mergeContext);
         for (RelationLoader loader : loaders) {
            List<RosterRecord> records = loader.load(mergeContext);
            // A loader returning null adds nothing, and the remaining loaders still run.
            if (records == null) continue;
            for (RosterRecord record : records) {
               addRecord(record);
            }
         }
      }
      // This may be an empty list when no loader filed records under this key. assignRecords still
      // runs before resolveRecords on it.
      List<RosterRecord> roster = recordsByKey.get(key);
      formatter.assignRecords(roster, spec);
      formatter.resolveRecords(roster, spec);
      process(builder, formatter);
   }

   private void applyEffectiveMerge(MergeContext mergeContext) {
      // Only EFFECTIVE merge mode builds merged tables; in any other mode the context stays as
      // created.
      if (spec.getMergeMode() != com.lorlator.appl.sync.MergeMode.EFFECTIVE) return;

      String code = mergeContext.getKey();
      List<EnrollmentRecord> enrollments = recordsForCode(code, mergeContext);
      Multimap<String, EnrollmentRecord> primary = primaryIndex(code, enrollments);
      Multimap<String, EnrollmentRecord> secondary = secondaryIndex(code, enrollments);
      // Both indexes become pid-by-record-key tables before merging. The secondary one is empty
      // unless the spec includes secondary records.
      mergeContext.setMerged(mergeContext.merge(buildTable(primary), buildTable(secondary)));
   }

   private nameFormatter createFormatter(UserName name) {
      return new nameFormatter(spec.getId(), name.getId(), contextManager.getNameFormatter().formatNameAndPid(name), null);
   }

   private void process(UserBuilder builder, nameFormatter formatter) {
      for (FilterRule filter : filters) {
         // The first matching rule wins, and the user goes to the cache without the formatter, so
         // no names are derived for it. When no rule matches, or the list is empty, the formatter
         // path is used.
         if (filter.matches(formatter, this)) {
            cache.load(builder);
            return;
         }
      }
      cache.load(builder, formatter);
   }

   private void addRecord(RosterRecord record) {
      recordsByKey.put(record.getUserKey(), record);
   }

   public List<RosterRecord> recordsFor(String s) {
      return recordsByKey.get(s);
   }

   /**
    * Saves each watched key's records unless the key is in loadedKeys, skipping repeated ids
    * within that key, then removes every watched key. Example: key k with ids A, A, B, not yet
    * loaded, saves A and B. Duplicates across different keys are not merged, because keys is
    * rebuilt for each key.
    */
   public void flush(Set<String> watch) {
      List<RosterRecord> records = new ArrayList<RosterRecord>(recordsByKey.size());
      for(String s : watch) {
         if (!loadedKeys.contains(s)) {
            List<RosterRecord> ruts = recordsByKey.get(s);
            Set<String> keys = new HashSet<String>(ruts.size());
            for(RosterRecord rut : ruts){
               if(keys.add(rut.getId())) records.add(rut);
            }
         }
         recordsByKey.removeAll(s);
      }

      recordDao.save(records);
      // If save throws, the watched records are already removed from recordsByKey but the keys are
      // not marked loaded.
      loadedKeys.addAll(watch);
   }

   private List<FilterRule> buildFilters() {
      List<FilterRule> result = Lists.newArrayList();
      // DefaultFilter comes first unless the spec skips it, and a scope filter follows for any
      // scope other than ALL, so the list holds zero, one or two rules.
      if (! spec.isDefaultFilterSkipped()) result.add(new DefaultFilter());
      if (spec.getFilterScope() != com.lorlator.appl.sync.FilterScope.ALL) result.add(spec.getFilterScope().createFilter());
      return result;
   }

   private List<RelationLoader> createLoaders(ContextManager contextManager, Connection connection) {
      return spec.getType().getLoaderFactory().createLoaders(contextManager, connection, spec );
   }

   private Multimap<String, EnrollmentRecord> primaryIndex(String code, List<EnrollmentRecord> enrollments) {
      // Files every enrollment under the single key code.
      return ImmutableListMultimap.<String, EnrollmentRecord>builder().putAll(code, enrollments).build();
   }

   private Multimap<String, EnrollmentRecord> secondaryIndex(String key, List<EnrollmentRecord> enrollments) {
      // Returns an empty immutable multimap when the spec excludes secondary records. Otherwise
      // only enrollments that pass EnrolledFilter are listed.
      if (! spec.includesSecondary()) return ImmutableMultimap.of();
      List<EnrollmentRecord> active = filterEnrolled( enrollments );
      RecordLister lister = new RecordLister( spec );
      return lister.list( key, active );
   }

   private List<EnrollmentRecord> filterEnrolled(List<EnrollmentRecord> enrollments) {
      return FluentIterable.from(enrollments).filter(new EnrolledFilter( this )).toList();
   }

   private List<EnrollmentRecord> recordsForCode(String code, EligibilityContext mergeContext) {
      List<EnrollmentRecord> entries = spec.getEnrollments(code);
      // Deduping runs before the context filter, so when the context rejects the newest record of
      // a course, that course keeps no record at all.
      entries = dedupeByLatest(entries);
      return filterByContext(entries, mergeContext);
   }

   private List<EnrollmentRecord> filterByContext(List<EnrollmentRecord> entries, EligibilityContext mergeContext) {
      return FluentIterable.from(entries).filter(new ContextFilter( this, mergeContext )).toList();
   }

   /**
    * With latestOnly, keeps one record per course code: the one with the greatest timestamp. Ties
    * keep the first one seen, and ObjectUtils.compare ranks a null timestamp below any other.
    * Example: timestamps 10 and 20 for course C keep the 20 record. The result follows HashMap
    * order; without latestOnly the list is returned unchanged.
    */
   public List<EnrollmentRecord> dedupeByLatest(List<EnrollmentRecord> entries) {
      if (!spec.isLatestOnly()) return entries;
      Map<String, EnrollmentRecord> deduped = Maps.newHashMap();
      for (EnrollmentRecord record : entries) {
         String courseCode = record.getTranscriptEntry().getCourseCode();
         EnrollmentRecord other = deduped.get(courseCode);
         if (other == null || ObjectUtils.compare(record.getTimestamp(), other.getTimestamp()) > 0) {
            deduped.put(courseCode, record);
         }
      }
      return Lists.newArrayList(deduped.values());
   }

   /**
    * The row is the multimap key and the column is the record's key. Records sharing a pair append
    * to one list rather than replacing it. Example: two enrollments of user p for key K give
    * table.get(p, K) a list of two.
    */
   public Table<String, String, List<CourseRecord>> buildTable(Multimap<String, EnrollmentRecord> multimap) {
      Table<String, String, List<CourseRecord>> table = HashBasedTable.create();
      for (Map.Entry<String, EnrollmentRecord> entry : multimap.entries()) {
         String pid = entry.getKey();
         CourseRecord cell = toEntry(entry.getValue());
         List<CourseRecord> cells = table.get(pid, cell.key);
         if (cells == null) {
            cells = Lists.newArrayList();
            table.put(pid, cell.key, cells);
         }
         cells.add(cell);
      }
      return table;
   }

   private CourseRecord toEntry(EnrollmentRecord enrollment) {
      TranscriptEntry2 entry = enrollment.getTranscriptEntry();
      CourseStatus status = entry.getStatus();
      // Finished statuses become a TranscriptEntry that carries the start date. Others become a
      // plain CourseRecord that carries the status.
      if (CourseStatus.isFinished(status)) {
         return new TranscriptEntry(entry.getUserId(), entry.getTitle(), entry.getCourseCode(), entry.getVersion(), rankOf(enrollment),
                                    entry.getType(), entry.getScore(), entry.getStartDate(),
                                    enrollment.getWeight(), displayRank(enrollment), null);
      }
      else {
         return new CourseRecord(entry.getUserId(), entry.getTitle(), entry.getCourseCode(), entry.getVersion(), rankOf(enrollment),
                              entry.getType(), entry.getScore(), enrollment.getWeight(), displayRank(enrollment),
                              null, status);
      }
   }

   private int rankOf(EnrollmentRecord enrollment) {
      TranscriptEntry2 entry = enrollment.getTranscriptEntry();
      // Exempt enrollments, and those of type Feature.NONE, get rank -2 instead of the transcript
      // rank.
      return enrollment.isExempt() || entry.getType() == Feature.NONE ? -2 : entry.getRank();
   }

   private int displayRank(EnrollmentRecord enrollment) {
      int i = enrollment.getTranscriptEntry().getRank();
      // Current enrollments keep the transcript rank and others show one higher, e.g. rank 3
      // becomes 4.
      return enrollment.isCurrent() ? i : i + 1;
   }

   /**
    * This also empties filters, which nothing refills, so afterwards process always takes the
    * formatter path.
    */
   public void clear() {
      this.filters.clear();
      this.recordsByKey.clear();
      this.loadedKeys.clear();
   }

   static CourseSpec specOf(Counter x0) {
      return x0.spec;
   }

   public static void setCounter(int counter) {
      Counter.counter = counter;
   }

   private static int counter;

   public static int current() {
      return counter;
   }

   public static int getMode() {
      return current();
   }

   public static int getLevel() {
      return threshold();
   }

   public static int threshold() {
      // Returns 90 while counter is 0, else 0. After class init counter is 115, so this returns 0
      // unless setCounter(0) is called.
      return current() == 0 ? 90 : 0;
   }
}
