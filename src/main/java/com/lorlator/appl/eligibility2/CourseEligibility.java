/*
 * Decides which of a learner's registry items count as eligible, and builds the EligibilityEntry
 * lists that report progress on courses, requirements and linked plan items. Eligibility starts at
 * findEligibleCodes: it indexes registry items by base code and fetches dates for every code.
 * Then, for each item with a cache entry, it checks restriction, the charge-rule override and
 * finally the equivalent chain through anyEligible and isEligible. Entry builders read cache
 * entries for restriction, completion and override dates, and list methods sort with
 * DEFAULT_ORDERING and drop entries with repeated keys. Instance methods share the connection and
 * context given at construction, and every loop tests the static session key.
 */
package com.lorlator.appl.eligibility2;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.lorlator.appl.Course;
import com.lorlator.appl.CourseTemplate2;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.ModuleSessionLookup;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.ChargeRuleLookup;
import com.lorlator.appl.enablement.ProgramCourse;
import com.lorlator.appl.plan.model.CourseCacheEntry;
import com.lorlator.appl.plan.model.PlanRules;
import com.lorlator.appl.language.LanguageResolver2;
import com.lorlator.appl.transcript.TranscriptEntry2;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.catalog.ItemDateLookup;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.util.Validate;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseEligibility {
    private final Connection connection;
    private final ContextManager session;
    /**
     * Compares entries by the natural order of the primary key function's result.
     */
    private static final Ordering<EligibilityEntry> primaryOrdering = Ordering.natural().onResultOf(new PrimaryKeyFunction());
    /**
     * Compares by the secondary key function's result, placing entries whose secondary key is null
     * after all others.
     */
    private static final Ordering<EligibilityEntry> secondaryOrdering = Ordering.natural().nullsLast().onResultOf(new SecondaryKeyFunction());
    /**
     * Sorts by primary key and breaks ties by secondary key.
     */
    public static final Ordering<EligibilityEntry> DEFAULT_ORDERING;
    // Set in the static initializer; the loops below test it as a guard.
    private static String sessionKey;

    static {
        // With a non-null key every guarded loop visits all its elements. If setSessionKey later
        // stores null, each guarded loop stops after its first element.
        CourseEligibility.setSessionKey("AMBHSb");
        // Static initializers run in text order, so both orderings already exist when they are
        // compounded here.
        DEFAULT_ORDERING = CourseEligibility.primaryOrdering.compound(CourseEligibility.secondaryOrdering);
    }

    /**
     * The connection serves every method that takes no Connection parameter; the context supplies
     * the course manager and the scope for learner registries.
     */
    public CourseEligibility(Connection connection, ContextManager session) {
        this.connection = connection;
        this.session = session;
    }

    public Set<String> findEligibleCodes(Connection conn, CourseRegistry registry, Map<String, CourseCacheEntry> entries) {
        Set codes = Sets.newHashSet();
        String key = CourseEligibility.getSessionKey();
        // A null cache map yields an empty set without reading the registry.
        if (entries != null) {
            List items = registry.listAllItems(conn, true);
            ArrayListMultimap index = this.indexByKey(items);
            // Dates for all item codes are fetched in one call and passed down, so isEligible
            // reads them from this map.
            Map dates = new ItemDateLookup(conn).findDates(FluentIterable.from(items).<String>transform(Enrollment.GET_CODE).toList());
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                Enrollment item = (Enrollment)iterator.next();
                CourseCacheEntry entry = this.findEnrollment(item, entries);
                // An item counts only when it has a cache entry that is not restricted, and is
                // either overridden or has an eligible item in its group. The group is keyed by
                // the base code for variants, else by the item's own code. Example: variant A2
                // with base A looks up group A, which holds A and every item based on A.
                if (entry != null && !this.isRestricted(entry) && (this.isOverridden(entry, item) || this.anyEligible(conn, registry, ((List<Enrollment>)index.get(item.isVariant() ? item.getBaseCode() : item.getCode())), dates))) {
                    codes.add(item.getCode());
                }

                if (key == null) {
                    break;
                }
            }
        }

        return codes;
    }

    private CourseCacheEntry findEnrollment(Enrollment item, Map<String, CourseCacheEntry> entries) {
        // A code mapped to null also gives null, the same as an absent code.
        return entries.containsKey(item.getCode()) ? entries.get(item.getCode()) : null;
    }

    private boolean isRestricted(CourseCacheEntry entry) {
        return entry != null && entry.isRestricted();
    }

    private boolean isOverridden(CourseCacheEntry entry, Enrollment item) {
        // The override applies only to charge-rule items whose cache entry already records a
        // completion date.
        return entry != null ? entry.getCompletionDate() != null && item.getFeature() == Feature.CHARGE_RULE : false;
    }

    /**
     * Returns true at the first item that has an equivalent and passes isEligible; an empty group
     * gives false.
     */
    private boolean anyEligible(Connection conn, CourseRegistry registry, List<Enrollment> items, Map<String, Timestamp> dates) {
        String key = CourseEligibility.getSessionKey();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Enrollment item = (Enrollment)iterator.next();
            if (item.hasEquivalent() && this.isEligible(conn, registry, item, dates)) {
                return true;
            }

            if (key == null) {
                break;
            }
        }

        return false;
    }

    private boolean isEligible(Connection conn, CourseRegistry registry, Enrollment item, Map<String, Timestamp> dates) {
        // The item's own completion date or a looked-up date for its code is enough on its own.
        if(item.getCompletionDate() != null || dates.get(item.getCode()) != null) {
            return true;
        }
        String equivalentCode = item.getEquivalentCode();
        // An item whose equivalent code is its own code stops here instead of looking itself up
        // again; otherwise the chain is followed one registry lookup per step.
        if(!equivalentCode.equals(item.code)) {
            Enrollment equivalent = registry.findItem(conn, equivalentCode);
            if(equivalent != null) {
                // The equivalent counts if it is completed or, recursively, if its own chain
                // reaches a completed or dated item.
                return equivalent.getCompletionDate() != null || this.isEligible(conn, registry, equivalent, dates);
            }
        }
        return false;
    }


    /**
     * Returns null when the registry has no item for the transcript code; the completion date
     * comes from the registry item, not the transcript entry.
     */
    public EligibilityEntry buildEntry(TranscriptEntry2 te, CourseRegistry reg) {
        EligibilityEntry result = null;
        Enrollment item = reg.findItem(this.connection, te.getCode());
        if(item != null) {
            result = new EligibilityEntry(item.getDescriptor().getTitle(), item.getItemId(), item.getCompletionDate(), true, item.getFeature(), item.getCategory(), item.getCode());
        }
        return result;
    }

    /**
     * Items with a base code are grouped under that base code, the rest under their own code. So a
     * base item and its variants share one list, in registry order.
     */
    private ArrayListMultimap<String, Enrollment> indexByKey(List<? extends Enrollment> items) {
        String key = CourseEligibility.getSessionKey();
        ArrayListMultimap index = ArrayListMultimap.create();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Enrollment item = (Enrollment)iterator.next();
            if (item.getBaseCode() != null) {
                index.put(item.getBaseCode(), item);
                // Only with a null session key is a variant also filed under its own code.
                if (key == null) {
                    index.put(item.getCode(), item);
                }
            }
            else {
                index.put(item.getCode(), item);
            }

            if (key == null) {
                break;
            }
        }

        return index;
     }

    public List<EligibilityEntry> findEntriesFor(String code, CourseRegistry registry, Map<String, CourseCacheEntry> entries) {
        String key = CourseEligibility.getSessionKey();
        List result = Lists.newArrayList();
        // Only items grouped under the given code are visited; an unknown code gives an empty
        // list.
        Iterator iterator = this.indexByKey(registry.listAllItems(this.connection, true)).get(code).iterator();
        while (iterator.hasNext()) {
            Enrollment item = (Enrollment)iterator.next();
            if (item.hasEquivalent()) {
                Enrollment equivalent = registry.findItem(this.connection, item.getEquivalentCode());
                if (equivalent != null) {
                    CourseCacheEntry itemEntry = entries.get(item.getCode());
                    // The entry describes the equivalent item, restricted and dated by the
                    // equivalent's cache entry. The item's own cache entry contributes only its
                    // reference date.
                    EligibilityEntry entry = this.createEntry(equivalent, entries.get(item.getEquivalentCode()), itemEntry != null ? itemEntry.getReferenceDate() : null);
                    if (entry != null) {
                        result.add(entry);
                    }
                }
            }

            if (key == null) {
                break;
            }
        }

        // Several items can point to the same equivalent, so entries with repeated keys are
        // dropped after sorting.
        return CourseEligibility.removeDuplicates(result);
    }

    public EligibilityEntry createEntry(Enrollment item, CourseCacheEntry entry, Timestamp date) {
        EligibilityEntry result = null;
        // A restricted cache entry suppresses the entry and the caller gets null.
        if(entry != null && entry.isRestricted()) {
            return result;
        }

        Timestamp completionDate = item.getCompletionDate();
        // The override date is merged into the item's completion date before the caller's date is
        // merged in; with no cache entry only the item's date and the caller's date count.
        if(entry != null && entry.getOverrideDate() != null) {
            completionDate = PlanRules.mergeDates(completionDate, entry.getOverrideDate());
        }

        return new EligibilityEntry(item.getDescriptor().getTitle(), item.getItemId(), PlanRules.mergeDates(completionDate, date), true, item.getFeature(), item.getCategory(), item.getCode());
    }

    public List<String> resolveCodes(List<String> codes, CourseRegistry registry) {
        String key = CourseEligibility.getSessionKey();
        List result = Lists.newArrayList();
        Iterator<String> iterator = codes.iterator();
        while (iterator.hasNext()) {
            // One resolved code per input, in input order; duplicates are kept.
            result.add(this.resolveCode(iterator.next(), registry));
            if (key == null) {
                break;
            }
        }

        return result;
    }

    public String resolveCode(String code, CourseRegistry registry) {
        Enrollment item = registry.findItem(this.connection, code);
        // A variant resolves to its base code; a code the registry does not know, or an item
        // without a base code, is returned unchanged.
        return item != null && item.getBaseCode() != null ? item.getBaseCode() : code;
    }


    public TranscriptEntry2 resolveTarget(TranscriptEntry2 te, CourseRegistry cr) {
        TranscriptEntry2 target = te;
        // Only entries with a base code are redirected; if the registry has no item for that base
        // code, the entry itself is returned.
        if (te.getBaseCode() != null) {
            Enrollment item = cr.findItem(this.connection, te.getBaseCode());
            if(item == null) {
                target = te;
            } else {
                target = item.transcriptEntry;
            }
        }

        return target;
    }


    public List<EligibilityEntry> findEntriesForUser(User2 user, CourseRegistry cr, TranscriptEntry2 te, Map<String, CourseCacheEntry> map) {
        String key = CourseEligibility.getSessionKey();
        List result = Lists.newArrayList();
        String code = te.getCode();
        CourseCacheEntry entry = map.get(code);
        // The map must hold a cache entry for the transcript entry's code, since it is
        // dereferenced here.
        Map linkedCodes = entry.getLinkedCodes();
        if (linkedCodes != null) {
            Iterator iterator = linkedCodes.keySet().iterator();
            while (iterator.hasNext()) {
                String childCode = (String)iterator.next();
                String linkedCode = (String)linkedCodes.get(childCode);
                // A child with a blank linked code is described from the plan instead: the program
                // course of the entry's context code, the plan of its plan key, and the child's
                // field in the course.
                if(Validate.isBlank(linkedCode)) {
                    CourseCacheEntry childEntry = PlanRules.getChildEntry(entry, childCode);
                    Course course = this.session.getCourseManager().getCourse(this.connection, childCode);
                    BaseItem planItem = ((ProgramCourse) this.session.getCourseManager().getCourse(this.connection, te.getContextCode())).getPlan(te.getPlanKey()).getItem(childCode);
                    LearningField field = (LearningField) course.getFields().get(planItem.getFieldKey());
                    LearningObjectDescriptor descriptor = LanguageResolver2.resolveDescriptor(user, course);
                    // These plan-based entries are flagged false and carry an empty code, with a
                    // completion date only when the cache entry has a child entry for the code.
                    result.add(new EligibilityEntry(descriptor.getTitle(), field.getDefinition().getID(), childEntry != null ? childEntry.getCompletionDate() : null, false, course.getFeature(), course.getCategory(), ""));
                    // With a non-null key the blank-linked child is finished here and never
                    // reaches the linked-code lookup below.
                    if (key != null) {
                        continue;
                    }
                }

                // Linked children whose cache entry is restricted, or whose code the registry
                // cannot find, add nothing.
                if(!map.get(linkedCode).isRestricted()) {
                    Enrollment item = cr.findItem(this.connection, linkedCode);
                    if (item != null) {
                        CourseCacheEntry linkedEntry = map.get(linkedCode);
                        result.add(new EligibilityEntry(item.getDescriptor().getTitle(), item.getItemId(), linkedEntry.getCompletionDate(), true, item.getFeature(), item.getCategory(), item.getCode()));
                    }
                }

                if(key == null) {
                    break;
                }
            }
        }

        // The result is sorted but not deduplicated, unlike the other list builders.
        return CourseEligibility.sortByDefault(result);
    }


    /** The codes of the learner's courses that count as eligible, as findEligibleCodes gives them for the learner's registry. */
    public Set<String> getEligibleIds(String termId, User2 learner, Map<String, CourseCacheEntry> entries) {
        return findEligibleCodes(this.connection, registryOf(learner), entries);
    }

    /** The deadline policy of the offering in the term; none is enforced without an offering. */
    public CourseTemplate2 getTemplate(String termId, Course offering) {
        return offering == null ? CourseTemplate2.DO_NOT_ENFORCE_DEADLINE
                : getDeadlineFor(this.connection, offering.getFeature(), termId, offering.getCode());
    }

    /** The progress entries of the learner's record of the course, as findEntriesForUser gives them; none without a record. */
    public List<EligibilityEntry> getTranscriptProgress(User2 user, User2 learner, com.lorlator.appl.transcript.TranscriptRecord record,
            Map<String, CourseCacheEntry> entries) {
        CourseRegistry registry = registryOf(learner);
        com.google.common.base.Optional<TranscriptEntry2> te = registry.findRecord(this.connection, record.getId());
        // A missing record gives an empty immutable list.
        return te.isPresent() ? findEntriesForUser(user, registry, te.get(), entries) : ImmutableList.<EligibilityEntry>of();
    }

    /** The entries of the required courses in the learner's registry, each once. */
    public List<EligibilityEntry> getRequirementProgress(List<String> requirements, User2 learner, Map<String, CourseCacheEntry> entries) {
        CourseRegistry registry = registryOf(learner);
        List<EligibilityEntry> result = Lists.newArrayList();
        if (requirements != null) {
            for (String code : requirements) {
                // Entries from all requirements are concatenated first so that one pass removes
                // repeats across requirements.
                result.addAll(findEntriesFor(code, registry, entries));
            }
        }
        return CourseEligibility.removeDuplicates(result);
    }

    /** The entry of the offering, completed when the learner's record of it is. */
    public EligibilityEntry createOfferingEntry(Course offering, User2 learner) {
        com.google.common.base.Optional<TranscriptEntry2> te = registryOf(learner).findRecord(this.connection, offering.getId());
        return new EligibilityEntry(offering.getTitle(), offering.getId(), te.isPresent() ? te.get().getCompletionDate() : null, true,
                offering.getFeature(), offering.getCategory(), offering.getCode());
    }

    /** The entry of the registry's offering, dated like {@link #createEntry}; null for a restricted entry. */
    public EligibilityEntry createRegistryEntry(CourseRegistry registry, CourseCacheEntry entry, Timestamp date) {
        if (entry != null && entry.isRestricted()) {
            return null;
        }
        // Without a cache entry no completion date is taken from it, and only the caller's date
        // remains to merge.
        Timestamp completionDate = entry == null ? null : PlanRules.mergeDates(entry.getCompletionDate(), entry.getOverrideDate());
        Course offering = registry.offering;
        // Without an offering, the owner name and registry id fill in for title and code, and
        // feature and category stay null.
        return new EligibilityEntry(offering == null ? registry.getOwnerName() : offering.getTitle(), registry.getId(),
                PlanRules.mergeDates(completionDate, date), true, offering == null ? null : offering.getFeature(),
                offering == null ? null : offering.getCategory(), offering == null ? registry.getId() : offering.getCode());
    }

    private CourseRegistry registryOf(User2 learner) {
        // Each call asks the learner for a registry in the context's current scope.
        return learner.getCourseRegistry(this.session, this.session.getScope());
    }

    public CourseTemplate2 getDeadline(Connection conn, TranscriptEntry2 te) {
        // The transcript entry's feature, context code and code within that context select the
        // policy.
        return this.getDeadlineFor(conn, te.getFeature(), te.getContextCode(), te.getCodeInContext());
    }


    public CourseTemplate2 getDeadlineFor(Connection conn, Feature f, String contextCode, String codeInContext) {
        CourseTemplate2 deadline = CourseTemplate2.DO_NOT_ENFORCE_DEADLINE;
        // Charge-rule items use their charge rule's policy, modules their session's policy, and
        // any other feature gets DO_NOT_ENFORCE_DEADLINE.
        if (f == Feature.CHARGE_RULE) {
            deadline = ChargeRuleLookup.find(conn, contextCode, codeInContext).getDeadlinePolicy();
        }
        else if(Feature.isModule(f)) {
            List<String> codes = Lists.newArrayList(codeInContext);
            // A one-code list is sent, and the first returned session supplies the policy.
            deadline = ((CourseSession) (new ModuleSessionLookup(conn)).findSessions(codes).get(0)).getDeadlinePolicy();
        }
        return deadline;
    }


    public static List<EligibilityEntry> sortByDefault(List<EligibilityEntry> list) {
        // Returns an immutable sorted copy, so callers cannot add to the result.
        return ImmutableList.copyOf(CourseEligibility.DEFAULT_ORDERING.sortedCopy(list));
    }

    public static List<EligibilityEntry> sortBySecondary(List<EligibilityEntry> list) {
        return ImmutableList.copyOf(CourseEligibility.secondaryOrdering.sortedCopy(list));
    }

    public static List<EligibilityEntry> removeDuplicates(List<EligibilityEntry> list) {
        String key = CourseEligibility.getSessionKey();
        // Sorting first means the entry kept for each key is the earliest in default order.
        // Example: entries with keys K, J, K sort to J, K, K, and J plus the first K remain.
        List sorted = CourseEligibility.sortByDefault(list);
        List result = Lists.newArrayList();
        Set seen = Sets.newHashSet();
        Iterator iterator = sorted.iterator();
        while (iterator.hasNext()) {
            EligibilityEntry entry = (EligibilityEntry)iterator.next();
            if (!seen.contains(entry.getKey())) {
                result.add(entry);
                seen.add(entry.getKey());
            }

            if (key == null) {
                break;
            }
        }

        // Unlike the sort helpers, the result is a mutable list.
        return result;
    }

    public static void setSessionKey(String ke) {
        // The key is static, so a change affects every instance and all static helpers.
        CourseEligibility.sessionKey = ke;
    }

    public static String getSessionKey() {
        return CourseEligibility.sessionKey;
    }
}
