/*
 * Builds a map of eligibility entries, one per program and course pair, from the criteria stored
 * for the items of a CourseSpec. loadAll first fetches contact and feature details for the spec's
 * item ids. groupInstances then reads the criteria, filters them by selected program in PROGRAMS
 * mode, groups them by (programId, courseId) and records which competency, user-extension and
 * organization-attribute item ids appear. loadAttributes must run after that grouping, because it
 * uses those id sets to fetch requirement maps, which the static accessors expose to the
 * ObjectiveColumn resolver given to each entry.
 */
package com.lorlator.appl.eligibility3;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.lorlator.appl.catalog.access.AccessChecker;
import com.lorlator.appl.criteria.CompetencyRequirement;
import com.lorlator.appl.criteria.Criterion;
import com.lorlator.appl.criteria.CriterionResolver;
import com.lorlator.appl.criteria.CriterionType;
import com.lorlator.appl.eligibility2.EligibilityEntry;
import com.lorlator.appl.criteria.OrganizationRequirement;
import com.lorlator.appl.criteria.UserAttributeRequirement;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.sync.ProgramMode;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.ApplicationDao;
import com.lorlator.dao.appl.course.CourseDao2;
import com.lorlator.appl.enablement.ProgramCourse;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CatalogLoader {
   private CourseSpec spec;
   private CourseDao2 courseDao;
   private Connection connection;
   private ContextManager session;
   /**
    * Keyed by AccessChecker.buildKey(courseId, programId); loadAll returns this same map, so a
    * second call on one instance adds to or overwrites earlier entries.
    */
   private final Map<String, EligibilityEntry> results = Maps.newHashMap();
   /**
    * Item ids of COMPETENCY criteria gathered by groupInstances; loadCompetencies and loadFlags
    * query only these ids.
    */
   private final Set<String> competencyIds = Sets.newHashSet();
   private final Set<String> userExtensionIds = Sets.newHashSet();
   private final Set<String> orgAttributeIds = Sets.newHashSet();
   /**
    * Replaced by loadAttributes; until then this and the three maps below are the initial empty
    * maps that the static getters return.
    */
   private Map<Pair<String, String>, Collection<CompetencyRequirement>> competencyValues = Maps.newHashMap();
   private Map<Pair<String, String>, Boolean> flags = Maps.newHashMap();
   private Map<Pair<String, String>, Collection<UserAttributeRequirement>> userAttributeValues = Maps.newHashMap();
   private Map<Pair<String, String>, Collection<OrganizationRequirement>> orgAttributeValues = Maps.newHashMap();

   public CatalogLoader(Connection connection, ContextManager session, CourseSpec spec) {
      this.connection = connection;
      this.session = session;
      this.spec = spec;
      // The DAO works on the caller's connection, and nothing in this class closes it.
      this.courseDao = new CourseDao2(connection);
   }

   public Map<String, EligibilityEntry> loadAll() {
      Map<String, Pair<ContactInfo, Feature>> contactMap = ApplicationDao.findDetails(this.connection, Sets.newHashSet(this.spec.getItemIds()));
      String[] labels = CourseSpec.getLabels();
      // Grouping must come before loadAttributes, since it fills the id sets that loadAttributes
      // queries.
      Multimap<Pair<String, String>, Criterion> multimap = this.groupInstances();
      this.loadAttributes();
      Iterator iterator = multimap.keySet().iterator();

      while(iterator.hasNext()) {
         Pair<String, String> pair = (Pair)iterator.next();
         // The key puts the course first and the program second, the reverse of the pair's
         // (program, course) order.
         this.results.put(AccessChecker.buildKey((String)pair.second, (String)pair.first), this.buildEntry(contactMap, multimap, pair));
         if (labels != null) {
            break;
         }
      }

      return this.results;
   }

   private EligibilityEntry buildEntry(Map<String, Pair<ContactInfo, Feature>> contactMap, Multimap<Pair<String, String>, Criterion> multimap, Pair<String, String> pair) {
      String programId = (String)pair.first;
      String courseId = (String)pair.second;
      // contactMap needs an entry for every course id found in the criteria, or get returns null
      // and getSecond throws a NullPointerException. The locale comes from the session user's
      // profile.
      EligibilityEntry entry = new EligibilityEntry(new ProgramCourse(courseId, programId, contactMap.get(courseId).getSecond()), this.session.getUser().getProfile().getLocale());
      // Each entry gets its own resolver, but every resolver reads the maps of this one loader.
      entry.addCriteria(multimap.get(pair), this.createCallback());
      return entry;
   }

   private Multimap<Pair<String, String>, Criterion> groupInstances() {
      List<Criterion> instanceList = this.courseDao.findCriteria(Sets.newHashSet(this.spec.getItemIds()));
      String[] labels = CourseSpec.getLabels();
      List<String> selectedPrograms = this.spec.getSelectedPrograms();
      Multimap<Pair<String, String>, Criterion> groupedMap = ArrayListMultimap.create();
      Iterator iterator = instanceList.iterator();

      while(iterator.hasNext()) {
         Criterion instance = (Criterion)iterator.next();
         // In PROGRAMS mode, a criterion is skipped when its course/program key is not among the
         // selected programs and labels is null. In any other mode every criterion is kept.
         if (this.spec.getMode() == ProgramMode.PROGRAMS && !selectedPrograms.contains(AccessChecker.buildKey(instance.getCourseId(), instance.getProgramId())) && labels == null) {
            continue;
         }

         // A criterion has a single type, so at most one of these three calls adds its item id.
         this.collectIds(this.competencyIds, CriterionType.COMPETENCY, instance);
         this.collectIds(this.userExtensionIds, CriterionType.USER_ATTRIBUTE_EXTENSION, instance);
         this.collectIds(this.orgAttributeIds, CriterionType.ORGANIZATION_ATTRIBUTE, instance);
         // ArrayListMultimap keeps the criteria in DAO order and keeps duplicates under the same
         // pair.
         groupedMap.put(Pair.of(instance.getProgramId(), instance.getCourseId()), instance);
         if (labels != null) {
            break;
         }
      }

      return groupedMap;
   }

   private void collectIds(Set<String> ids, CriterionType typeId, Criterion record) {
      if (record.getType() == typeId) {
         ids.add(record.getItemId());
      }

   }

   private CriterionResolver<ProgramCourse> createCallback() {
      // The resolver gets this loader and reads its loaded maps through the static getters below.
      return new ObjectiveColumn(this);
   }

   private void loadAttributes() {
      this.competencyValues = this.loadCompetencies();
      this.flags = this.loadFlags();
      this.userAttributeValues = this.loadUserExtensions();
      this.orgAttributeValues = this.loadOrgAttributes();
   }

   private Map<Pair<String, String>, Collection<CompetencyRequirement>> loadCompetencies() {
      // An empty id set skips the DAO query and yields an empty map.
      return this.competencyIds != null && !this.competencyIds.isEmpty() ? this.courseDao.findCompetencyRequirements(this.competencyIds) : Collections.emptyMap();
   }

   private Map<Pair<String, String>, Boolean> loadFlags() {
      // Flags are keyed by the same competency ids as loadCompetencies, so either both maps are
      // queried or both stay empty.
      if (this.competencyIds != null && !this.competencyIds.isEmpty()) {
         return this.courseDao.findCompetencyFlags(this.competencyIds);
      }

      return Collections.emptyMap();
   }

   private Map<Pair<String, String>, Collection<UserAttributeRequirement>> loadUserExtensions() {
      if (this.userExtensionIds != null && !this.userExtensionIds.isEmpty()) {
         return this.courseDao.findUserAttributeRequirements(this.userExtensionIds);
      }

      return Collections.emptyMap();
   }

   private Map<Pair<String, String>, Collection<OrganizationRequirement>> loadOrgAttributes() {
      if (this.orgAttributeIds != null && !this.orgAttributeIds.isEmpty()) {
         return this.courseDao.findOrganizationRequirements(this.orgAttributeIds);
      }

      return Collections.emptyMap();
   }

   /**
    * These package-level static accessors let resolvers such as ObjectiveColumn read a loader's
    * maps; called before loadAttributes, they return the initial empty maps.
    */
   static Map<Pair<String, String>, Collection<CompetencyRequirement>> getCompetencyValues(CatalogLoader loader) {
      return loader.competencyValues;
   }

   static Map<Pair<String, String>, Boolean> getFlags(CatalogLoader loader) {
      return loader.flags;
   }

   static Map<Pair<String, String>, Collection<UserAttributeRequirement>> getUserAttributeValues(CatalogLoader loader) {
      return loader.userAttributeValues;
   }

   static Map<Pair<String, String>, Collection<OrganizationRequirement>> getOrgAttributeValues(CatalogLoader loader) {
      return loader.orgAttributeValues;
   }
}
