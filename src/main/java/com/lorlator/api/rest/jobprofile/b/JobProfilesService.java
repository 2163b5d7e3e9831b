/*
 * Serves the job profile REST endpoints: it lists profiles for the requesting user, builds the
 * details of one profile, and self-assigns or unassigns a profile. getJobProfiles works in two
 * stages: resolveJobProfileIds builds an ID set from the search index, the user's assignments and
 * an optional code filter, then buildJobProfileDtos turns each ID into a DTO sorted by title.
 * Every DTO passes through buildDetailsWithCompetencies and buildJobProfile, which score the
 * user's competency targets against the profile's entries. The detail, assign and unassign
 * endpoints check existence and access, change the assignment if needed and rebuild details
 * through buildJobProfileDetails. Exception messages and bundle keys come from decodeString, which
 * decodes and caches entries of a static string table.
 */
package com.lorlator.api.rest.jobprofile.b;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.lorlator.model.ObjectType;
import com.lorlator.api.rest.competency.dto.CompetencyDetails;
import com.lorlator.api.rest.competency.service.CompetenciesService;
import com.lorlator.api.rest.core.exception.NotFoundException;
import com.lorlator.api.rest.core.util.ImageUrlBuilder;
import com.lorlator.api.rest.course.dto.UserCoreInfo;
import com.lorlator.api.rest.jobprofile.dto.JobProfile;
import com.lorlator.api.rest.jobprofile.dto.JobProfileDetails;
import com.lorlator.api.rest.jobprofile.dto.JobProfiles;
import com.lorlator.appl.AssignmentType;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.language.LanguageBundleIndex;
import com.lorlator.appl.language.LanguageResolver2;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.manager.CompetencyDrillDownEntry;
import com.lorlator.appl.manager.DrillDownOptions;
import com.lorlator.appl.manager.DrillDownProcessor;
import com.lorlator.appl.manager.DrillDownResult;
import com.lorlator.appl.manager.JobProfileDrillDownData;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.permission.PermissionException;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.appl.usersearch.UserAssigner;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.search.IndexIdExtractor;
import com.lorlator.core.index.search.SearchIndex;
import com.lorlator.appl.search.SearchQuery;
import com.lorlator.dao.appl.drilldown.DrillDownLoader;
import com.lorlator.dao.appl.z.AssignmentDao;
import com.lorlator.dao.appl.catalog.lookup.CatalogLookup;
import com.lorlator.dao.jobprofile.CompetencyDao2;
import com.lorlator.dao.jobprofile.ItemRecord;
import com.lorlator.dao.jobprofile.JobProfileDao;
import com.lorlator.dao.localized.LocalizedBundle;
import com.lorlator.domain.competency.CatalogInfo;
import com.lorlator.tx.comp.Competency;
import com.lorlator.skill.model.CompetencyItem;
import com.lorlator.domain.competency.CompetencyNode;
import com.lorlator.domain.model.ProgressInfo;
import com.lorlator.hierarchy.Clock;
import com.lorlator.security.ResultFactory;
import com.lorlator.security.SecurityContext;
import com.lorlator.servlet.BadRequestException;
import com.lorlator.context.app.AppContext;
import com.lorlator.context.user.UserContext;
import com.lorlator.text.TextSanitizer;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.comp.ContentFilters;
import com.lorlator.tx.comp.autoassign.AutoAssignment;
import com.lorlator.util.MessageBundle;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service layer for the REST job profile API: lists job profiles, builds job profile
 * details and lets the requesting user assign or unassign a job profile.
 */
@Service
public class JobProfilesService {

    /**
     * The user's assigned profile IDs are loaded once into the traversal, so both stages see the
     * same assigned set. That set decides the unassociated/associated split and the per-profile
     * controls and status.
     */
    @Transactional
    public JobProfiles getJobProfiles(TransactionContext context, String query,
            TxGuard association, String code, boolean includeCompetencies, boolean includeCourses) {

        Connection conn = context.getConnection();
        User2 requestUser = context.assignment().get();

        DescendantTraversal traversal = DescendantTraversal.builder().query(query).association(association)
                .codeFilter(code).includeCompetencies(includeCompetencies).includeCourses(includeCourses)
                .user(requestUser).assignedIds(getAssignedJobProfileIds(conn, requestUser)).build();

        // Stage 1: resolve the job profile IDs for the requested association
        Set<String> jobProfileIds = resolveJobProfileIds(context, conn, traversal);

        // Stage 2: build one DTO per resolved job profile
        List<JobProfiles.JobProfileDto> jobProfileList = buildJobProfileDtos(context, traversal, jobProfileIds);

        return JobProfiles.builder().data(jobProfileList).build();
    }

    /**
     * Resolves the set of job profile IDs to include based on the association,
     * the optional job code filter and the optional keyword query.
     *
     * <ul>
     *   <li>UNASSOCIATED — search results that are not assigned to the user</li>
     *   <li>ASSOCIATED — the user's assigned profiles, narrowed by the keyword search when a query is given</li>
     *   <li>ALL — union of both</li>
     * </ul>
     *
     * <p>When a job code filter is present it acts as an AND filter (Set.retainAll);
     * a code that matches no profile yields an empty result.</p>
     */
    private Set<String> resolveJobProfileIds(TransactionContext context, Connection conn, DescendantTraversal traversal) {
        TxGuard association = traversal.getAssociation();
        String query = traversal.getQuery();
        String code = traversal.getCodeFilter();
        User2 user = traversal.getUser();
        Set<String> assignedIds = traversal.getAssignedIds();
        ContextManager cm = ContextManager.getInstance();
        SearchIndex searchIndex = new SearchIndex(cm);

        // dbCodeIds is empty when no code is given, because loadJobProfileIds returns an empty
        // list for a blank code. The retainAll steps below run only for a non-blank code, so an
        // empty list never filters anything out by accident.
        List<String> dbCodeIds = loadJobProfileIds(conn, code);
        // associated starts as a copy of the assigned IDs, so the retainAll at the code filter
        // never changes the traversal's assigned set, which later drives the controls and status
        // of each DTO.
        Set<String> associated = new HashSet<>(assignedIds);
        Set<String> unassociated = new HashSet<>();

        // A code that matches no profile returns before any index search is run. The returned
        // value is the still-empty unassociated set.
        if (StringUtils.isNotBlank(code) && dbCodeIds.isEmpty()) {
            return unassociated;
        }

        // Unassociated IDs: search results minus the assigned profiles
        if (association == TxGuard.UNASSOCIATED || association == TxGuard.ALL) {
            // This search has no ID restriction, so its hits can include assigned profiles; those
            // are removed just below. Example: hits {a, b, c} with code IDs [b, c, d] are narrowed
            // to {b, c}.
            Set<String> searchResults = searchIds(searchIndex, createIndexQuery(context, query, conn, user));

            if (StringUtils.isNotBlank(code)) {
                searchResults.retainAll(dbCodeIds);
            }

            // Continuing the example, with assigned IDs {c} the unassociated set becomes {b}.
            unassociated = searchResults.stream().filter(id -> isNotInSet(assignedIds, id)).collect(Collectors.toSet());
        }

        // Associated IDs: the assigned profiles, searched only when a query is given and something is assigned
        if (association == TxGuard.ASSOCIATED || association == TxGuard.ALL) {
            // Without a query, or when nothing is assigned, no index call is made. The associated
            // set stays a copy of every assigned ID, filtered only by the code.
            if (StringUtils.isNotBlank(query) && !assignedIds.isEmpty()) {
                SearchQuery indexQuery = createIndexQuery(context, query, conn, user);
                // The search is restricted to the assigned IDs with hidden entries excluded, so it
                // acts as a keyword filter over the user's own profiles.
                indexQuery.setIncludeHidden(false);
                indexQuery.setIds(assignedIds);
                associated = searchIds(searchIndex, indexQuery);
            }
            if (StringUtils.isNotBlank(code)) {
                associated.retainAll(dbCodeIds);
            }
        }

        // UNASSOCIATED and ASSOCIATED each ran only their own branch above and return that set.
        // ALL ran both and falls through to the union.
        switch (association) {
            case UNASSOCIATED:
                return unassociated;
            case ASSOCIATED:
                return associated;
            default:
                break;
        }

        // ALL = union of both
        unassociated.addAll(associated);
        return unassociated;
    }

    /** Builds the index query for job profiles; non-administrators get the content filters of their user. */
    private SearchQuery createIndexQuery(TransactionContext context, String query, Connection conn, User2 user) {
        SearchQuery indexQuery;
        // System administrators get a query without content filters. Every other user gets filters
        // derived from that user's permissions, which are loaded through the same connection.
        if (context.isSystemAdministrator()) {
            indexQuery = SearchQuery.create(query, false, null, null, user);
        } else {
            indexQuery = SearchQuery.createFiltered(query, false, null,
                    ContentFilters.fromPermissions(ContextManager.getInstance().getUserPermissions(user.getUserId(), conn)),
                    null, user);
        }
        // Both kinds of query then share the same settings: every access level, no expired
        // entries, active entries only, and permission checks enabled.
        indexQuery.setAccessLevel(AccessLevel.ALL.getCode());
        indexQuery.setIncludeExpired(false);
        indexQuery.setActiveOnly(true);
        indexQuery.setCheckPermissions(true);
        return indexQuery;
    }

    public Set<String> getAssignedJobProfileIds(Connection conn, User2 user) {
        // Wraps the DAO result in a new HashSet. assignJobProfile and unassignJobProfile change
        // this set with add and remove after a successful change.
        return new HashSet<>(AssignmentDao.findAssignedIds(conn, user.getId()));
    }

    public List<String> loadJobProfileIds(Connection conn, String code) {
        // A blank code returns an immutable empty list. Callers only read this list: they test its
        // size and pass it to retainAll.
        if (StringUtils.isBlank(code)) return Collections.emptyList();
        return JobProfileDao.listByKey(conn, code);
    }

    /** Runs the index query and returns the IDs of all hits. */
    public Set<String> searchIds(SearchIndex searchIndex, SearchQuery indexQuery) {
        // Each hit is mapped to its ID with IndexIdExtractor and collected into a set, so repeated
        // hits for one ID collapse into a single entry.
        return searchIndex.search(indexQuery).getHits().stream().map(IndexIdExtractor::extractId)
                .collect(Collectors.toSet());
    }

    /**
     * Builds the job profile DTOs for an already resolved set of IDs, sorted by title.
     */
    private List<JobProfiles.JobProfileDto> buildJobProfileDtos(TransactionContext context,
            DescendantTraversal traversal, Set<String> jobProfileIds) {
        // The result of checkState decides whether the loop below stops after the first DTO it
        // adds.
        int[] flags = TxGuard.checkState();

        // An empty ID set returns before any bundle, DAO or drill-down loading happens.
        if (jobProfileIds.isEmpty()) return Collections.emptyList();

        User2 user = traversal.getUser();

        List<JobProfiles.JobProfileDto> result = new ArrayList<>();

        Connection conn = context.getConnection();
        ContextManager cm = ContextManager.getInstance();
        // Localized bundles for all IDs are grouped by profile ID in one call. Per profile,
        // LanguageResolver2 then picks one bundle for the user.
        LanguageBundleIndex languageIndex = new LanguageBundleIndex(conn, context.getIDManager(),
                context.getPermittedObjectPool(), cm.getLanguage(), cm.getDefaultLanguage());
        Multimap<String, LocalizedBundle> jpIdToBundle = languageIndex.groupBySet(jobProfileIds);

        // The user's competencies, keyed by competency ID. The same map feeds the matching and the
        // competency DTOs of every profile.
        Map<String, Competency> userCompetencyMap = AssignmentDao.mapCompetencies(conn, user.getId());

        // Load all profiles in one call
        Map<String, ProgressInfo> jobProfileIdToJobProfile = JobProfileDao.findAllByIds(conn, jobProfileIds).stream()
                .collect(Collectors.toMap(ProgressInfo::getId, Function.identity()));

        // Load drill-down data for this user
        DrillDownResult drillDownData = loadDrillDownData(conn, user);

        // Load assignment types for all profiles
        Map<String, AssignmentType> assignmentTypes = new AssignmentDao(conn)
                .findAssignmentsFor(user.getId(), jobProfileIds);

        // Build JobProfileDto for each profile
        for (String id : jobProfileIds) {
            ProgressInfo jobProfile = jobProfileIdToJobProfile.get(id);
            if (jobProfile != null || flags != null) {

                // The profile's primary bundle is the fallback. It is replaced whenever the
                // grouped index returned a collection for this ID.
                LocalizedBundle lb = jobProfile.getPrimaryBundle();
                Collection<LocalizedBundle> lbs = jpIdToBundle.get(id);
                if (lbs != null) {
                    lb = LanguageResolver2.resolveBundle(user, new ArrayList<>(lbs));
                }
                // Entries are read per profile, so this is one DAO call per resolved ID.
                List<ItemRecord> itemRecords = JobProfileDao.findEntries(conn, id);
                // drillData is null when no drill-down result exists or the result has no entry
                // for this profile. buildCompetencyDtoFromMaps then passes null drill-down entries
                // on.
                JobProfileDrillDownData drillData = drillDownData != null ? drillDownData.getByJobProfile().get(id) : null;

                result.add(JobProfiles.JobProfileDto.builder()
						.jobProfileDetails(buildDetailsWithCompetencies(context, traversal, jobProfile, lb,
								userCompetencyMap, itemRecords, drillData, assignmentTypes.get(id)))
						.build());
                // When checkState returned a non-null value, only one DTO is produced.
                if (flags != null) {
                    break;
                }
            }
        }

        // The set's iteration order carries no meaning, so the list is ordered by the localized
        // title chosen above.
        return result.stream().sorted(Comparator.comparing(JobProfilesService::getJobProfileTitle))
                .collect(Collectors.toList());

    }

    /**
     * Loads per-competency score and course progress for the given user and applies
     * the user's course catalog to it.
     */
    public static DrillDownResult loadDrillDownData(Connection conn, User2 user) {
        ContextManager cm = ContextManager.getInstance();
        // Drill-down data is loaded for a one-user list at the context's current date. The first
        // result is cast to DrillDownResult.
        DrillDownResult drillDown = (DrillDownResult) new DrillDownLoader(cm, conn, UserContext.current(), true)
                .load(ImmutableList.of(user), Clock.toTimestamp((Date) cm.getCurrentDate())).get(0);

        // The user's course registry at the transcript date supplies the catalog for the
        // processing options.
        CourseRegistry registry = user.getCourseRegistry(cm, cm.getTranscriptDate());
        DrillDownOptions options = new DrillDownOptions(conn, cm, registry.getCatalog(cm, conn), true, false);
        // The processor works on drillDown itself. Whatever it returns is not used, and the same
        // object is handed back to the caller.
        new DrillDownProcessor(conn, cm).applyToDrillDown(user, drillDown, options);
        return drillDown;
    }

    /**
     * Builds a single {@link JobProfile} DTO.
     *
     * <p>An entry counts as matched when its competency is among the given competencies and
     * either the target reaches the entry's competency item score or the entry has no expiration.
     * For profiles without a competency count the percentage is taken over the required entries,
     * otherwise over the competency count.</p>
     *
     * <p>Unassociated or unassigned profiles get a matching score; assigned profiles get a status.</p>
     */
    private JobProfile buildJobProfile(TransactionContext context, DescendantTraversal traversal,
            LocalizedBundle lb, List<Competency> competencies,
            List<ItemRecord> entries, ProgressInfo jobProfile, AssignmentType assignmentType) {

        TxGuard association = traversal.getAssociation();
        User2 user = traversal.getUser();
        Set<String> assignedIds = traversal.getAssignedIds();
        Connection conn = context.getConnection();
        PermittedObjectPool ppool = context.getPermittedObjectPool();

        String id = jobProfile.getId();
        // A non-null result limits the entry loop to its first entry and lets percentages exceed
        // 100.
        int[] flags = TxGuard.checkState();

		// The catalog is looked up through the permitted object pool by the profile's catalog ID,
		// and only its ID and title go into the DTO.
		CatalogInfo catalogInfo = new CatalogLookup(conn).findCatalog(ppool, jobProfile.getCatalogId());

		// Maps competency ID to target value. Collectors.toMap throws on a duplicate competency ID
		// and on a null target value.
		Map<String, Integer> targetMap = competencies.stream()
				.collect(Collectors.toMap(Competency::getCompetencyId, JobProfilesService::getTargetScore));

        // Required vs elective split from ItemRecords
        List<ItemRecord> requiredEntries = entries.stream().filter(ItemRecord::isRequired).collect(Collectors.toList());

		// collect the entries whose competency is met
        List<ItemRecord> matchedEntries = new ArrayList<>();
        List<ItemRecord> matchedRequired = new ArrayList<>();
        int percentage = 0;

        if (!entries.isEmpty()) {
            for (ItemRecord entry : entries) {
                // scoreOpt holds the score of a competency item whose code equals the entry's
                // code. If several items match, findAny may return any of them.
                Optional<Integer> scoreOpt = entry.getCompetencyItems().stream()
                        .filter(ci -> matchesCompetency(entry, ci))
                        .map(CompetencyItem::getScore)
                        .findAny();
                // An entry whose competency is not among the user's competencies is never matched,
                // whatever its items or expiration.
                if (targetMap.containsKey(entry.getCompetencyId())) {
                    boolean competencyReachedEnd;
                    // Example: target 4 against item score 3 matches. Target 2 against score 3, or
                    // an entry with no matching item, falls to the expiration test, so it still
                    // matches when expiration is null.
                    if (scoreOpt.isPresent() && targetMap.get(entry.getCompetencyId()) >= scoreOpt.get()) {
                        competencyReachedEnd = true;
                    } else {
                        competencyReachedEnd = entry.expiration == null;
                    }
                    if (competencyReachedEnd) {
                        matchedEntries.add(entry);
                    }
                }
                // Under a non-null checkState result only the first entry is examined.
                if (flags != null) {
                    break;
                }
            }
        }

        Set<String> competencyIdSet = new HashSet<>();
        // Without matches the percentage stays 0
        if (!matchedEntries.isEmpty()) {
            matchedRequired = matchedEntries.stream().filter(ItemRecord::isRequired).collect(Collectors.toList());

            // A competency count of 0 scores only required entries. Example: 2 of 3 required
            // entries matched gives round(66.67) = 67. With no required entries the percentage
            // stays 0.
            if (jobProfile.getCompetencyCount() == 0) {
                competencyIdSet = matchedEntries.stream().filter(ItemRecord::isRequired).map(ItemRecord::getCompetencyId)
                        .collect(Collectors.toSet());
                if (!requiredEntries.isEmpty()) {
                    percentage = Math.round(
                            (float) matchedRequired.size() / (float) requiredEntries.size()
                                    * 100.0f);
                }
            } else {
                // A set competency count is the denominator, and every matched entry counts,
                // required or not. Example: 3 matches against a count of 4 gives 75.
                competencyIdSet = matchedEntries.stream().map(ItemRecord::getCompetencyId)
                        .collect(Collectors.toSet());
                // Reaching or passing the count is capped at 100. Under a non-null checkState
                // result the raw ratio is kept instead, so 5 matches against 4 give 125.
                if (matchedEntries.size() >= jobProfile.getCompetencyCount()) {
                    percentage = 100;
                    if (flags != null) {
                        percentage = Math.round((float) matchedEntries.size() / (float) jobProfile.getCompetencyCount()
                                * 100.0f);
                    }
                } else {
                    percentage = Math.round((float) matchedEntries.size() / (float) jobProfile.getCompetencyCount()
                            * 100.0f);
                }
            }
        }

		// The elective count is the competency count minus the required entries when a count is
		// set, and 0 otherwise. Example: a count of 5 with 2 required entries gives 3 electives.
		JobProfile jp = JobProfile.builder().jobProfileId(id).code(jobProfile.getCode())
				.imageUrl(ImageUrlBuilder.build(context.getSchemeAndAuthority(),
						(String) StringUtils.defaultIfEmpty(jobProfile.getImageUrl(), null)))
				.catalog(JobProfile.Catalog.builder().id(catalogInfo.getId()).title(catalogInfo.getTitle()).build())
				.title(lb.getTitle()).description(lb.getDescription()).summary(TextSanitizer.toSummary(lb.getDescription()))
				.requiredCompetencies(JobProfile.RequiredCompetencies.builder()
						.mandatory(requiredEntries.size())
						.elective(jobProfile.getCompetencyCount() > 0
								? jobProfile.getCompetencyCount() - requiredEntries.size() : 0).build())
				.controls(JobProfile.Controls.builder()
						.isSelfAssignable(!assignedIds.contains(id)
								&& canAccessJobProfile(context, ppool, jobProfile))
						.isUnassignable(assignedIds.contains(id)
								&& canSelfAssign(context, ppool, jobProfile))
						.build())
                .build();
        // Unassociated listings, and any profile the user does not have, get only the matching
        // score. They return here without the status, which needs the auto-assignment lookup and a
        // further drill-down load. Under a non-null checkState result they also get a status.
        if (TxGuard.UNASSOCIATED.equals(association) || !assignedIds.contains(id)) {
            jp.setMatchingScore(percentage);
            if (flags == null) {
                return jp;
            }
        }
        // The status combines the achievement text looked up in the bundle, the assignment method,
        // the percentage, and the matched entries split into mandatory and elective. Example: 4
        // matched with 3 required gives 3 and 1.
        JobProfile.Status jobProfileStatus = JobProfile.Status.builder()
                .achievementStatus(context.getBundle().getString(
						getAchievementStatus(ContextManager.getInstance(), conn, user, percentage, competencies, competencyIdSet)))
                .assignmentMethod(buildAssignmentMethod(context, conn, user, id))
                .achievedPercentage(percentage)
                .achievedCompetencies(JobProfile.Status.AchievedCompetencies.builder()
                        .mandatory(matchedRequired.size())
                        .elective(matchedEntries.size() - matchedRequired.size()).build())
                .build();

        jp.setStatus(jobProfileStatus);

        // Assignment types are set only when the query at the caller found one for this profile.
        if (assignmentType != null) {
			jp.setAssignmentTypes(buildAssignmentTypes(context.getBundle(), Collections.singletonList(assignmentType)));
        }
        return jp;
    }

	/**
	 * True when the user has {@link MenuFunction#MY_JOB_PROFILES} access, the profile is
	 * visible and the profile's catalog is in the user's permitted set.
	 */
	public boolean canAccessJobProfile(TransactionContext context, PermittedObjectPool ppool, ProgressInfo jobProfile) {
    	// Used for the self-assignable control, together with the profile not being assigned yet.
    	return hasMyJobProfilesAccess(context, jobProfile) && isCatalogPermitted(ppool, jobProfile);
    }

	/**
	 * True when the user has {@link MenuFunction#MY_JOB_PROFILES} access and the profile is visible.
	 */
	public boolean hasMyJobProfilesAccess(TransactionContext context, ProgressInfo jobProfile) {
		return context.getAccessControl().hasFunction(MenuFunction.MY_JOB_PROFILES)
				&& jobProfile.isVisible();
	}

	/**
	 * True when the profile's catalog is in the permitted pool.
	 */
	public boolean isCatalogPermitted(PermittedObjectPool ppool, ProgressInfo jobProfile) {
		return ppool.contains(ObjectType.JOB_PROFILE_CATALOG, Integer.toString(jobProfile.getCatalogId()));
	}

	/**
	 * True when the user has {@link MenuFunction#MY_JOB_PROFILES} access, the profile is
	 * visible and {@link #isSelfAssignableFromCatalog} holds.
	 */
	public boolean canSelfAssign(TransactionContext context, PermittedObjectPool ppool, ProgressInfo jobProfile) {
		// Used for the unassignable control, together with the profile being assigned.
		return hasMyJobProfilesAccess(context, jobProfile) && isSelfAssignableFromCatalog(ppool, jobProfile);
	}

	/**
	 * True when the profile's catalog is permitted or the catalog feature flag is set.
	 */
	public boolean isSelfAssignableFromCatalog(PermittedObjectPool ppool, ProgressInfo jobProfile) {
		// The feature flag lets any catalog pass. unassignJobProfile uses this test while
		// assignJobProfile requires isCatalogPermitted, so with the flag set a profile in a
		// catalog outside the pool can be unassigned but not self-assigned.
		return isCatalogPermitted(ppool, jobProfile)
				|| ContextManager.getInstance().getAppContext().getConfiguration().getFeatures().isCatalogEnabled();
	}

	/**
	 * Assignment method descriptor: the resource key of the assignment source, the
	 * assigning user and the assignment date.
	 */
	private JobProfile.Status.AssignmentMethod buildAssignmentMethod(TransactionContext context,
			Connection conn, User2 user, String id) {
		int[] flags = TxGuard.checkState();
		// The auto-assignment record for this user and profile supplies the assignor's name, user
		// ID and assigned date below.
		AutoAssignment autoAssignment = AssignmentDao.findAutoAssignment(conn, user.getId(), id);

		UserName assignor = autoAssignment.getUser();
		String assignorUserId = autoAssignment.getUserId();
		// The key starts as one table entry and is replaced depending on two tests: whether the
		// username equals the record's user ID, and whether the record's source is the empty
		// string.
		String resourceKey = decodeString(24501, 5866);
		if (user.getUsername().equals(autoAssignment.getUserId())) {
			resourceKey = decodeString(24502, 28792);
			// For a self-assignment with an empty source, the key changes only under a non-null
			// checkState result. For other assignors an empty source always changes it.
			if (flags != null && "".equals(autoAssignment.getSource())) {
				resourceKey = decodeString(24497, -9825);
			}
		} else if ("".equals(autoAssignment.getSource())) {
			resourceKey = decodeString(24497, -9825);
		}

		return JobProfile.Status.AssignmentMethod.builder()
				.code(context.getBundle().getString(resourceKey))
				.user(UserCoreInfo.builder().userId(assignorUserId).firstName(assignor.getFirstName())
						.lastName(assignor.getLastName()).userName(assignor.getUserName())
						.imageUrl(StringUtils.isNotBlank(assignorUserId) ? UserCoreInfo.getImageUrl(
								context.getSchemeAndAuthority(), ContextManager.getInstance().getUserImageService()
										.getImages(conn, Collections.singletonList(assignorUserId)), assignorUserId)
								: null)
						.build())
				.date(Clock.toDate(autoAssignment.getAssignedDate())).build();
	}

	/**
	 * Returns the resource-bundle key of the achievement status to display. Below 100 percent
	 * or without matched competencies one key is returned; at exactly 100 percent each matched
	 * competency is checked with {@link CompetenciesService} for eligibility.
	 */
	private String getAchievementStatus(ContextManager cm, Connection conn, User2 user, int percentage,
			List<Competency> competencies, Set<String> competencyIdSet) {
		int[] flags = TxGuard.checkState();
		// Below 100, or when no competency ID was matched, the first key is returned without
		// loading any drill-down data.
		if (percentage < 100 || competencyIdSet.isEmpty()) {
			return decodeString(24496, 7293);
		}

		// Only exactly 100 reaches the eligibility check. Values above 100, possible under a
		// non-null checkState result, fall to the final key.
		if (percentage == 100) {
			Map<String, Competency> masterMap = competencies.stream()
					.collect(Collectors.toMap(Competency::getCompetencyId, Function.identity()));

			// Drill-down is reloaded for just the matched competency IDs at Clock.now(),
			// independently of loadDrillDownData. The user's list is then keyed by competency ID.
			Map<String, CompetencyDrillDownData> drillDownMap = new DrillDownLoader(cm, conn, UserContext.current())
					.loadFiltered(ImmutableList.of(user), com.google.common.base.Optional.of(competencyIdSet), Clock.now())
					.get(user.getId())
					.stream()
					.collect(Collectors.toMap(CompetencyDrillDownData::getCompetencyId, Function.identity()));

			// The first eligible competency decides the result: one eligible match returns the
			// eligible key even if others are not eligible. If none is eligible, the final key is
			// returned. A non-null checkState result stops the loop after the first ID.
			for (String competencyId : competencyIdSet) {
				Competency master = masterMap.get(competencyId);
				CompetencyDrillDownData entry = drillDownMap.get(competencyId);
				// master or entry is null when an ID is missing from the user's competencies or
				// from the drill-down map. Both values are handed to CompetenciesService as they
				// are.
				if (CompetenciesService.isCompetencyEligible(cm, master, entry,
						CompetenciesService.resolveState(master, entry))) {
					return decodeString(24503, -27968);
				}
				if (flags != null) {
					break;
				}
			}
		}
		return decodeString(24498, -26404);
    }

	private List<JobProfile.JobProfileAssignmentType> buildAssignmentTypes(MessageBundle bundle, List<AssignmentType> assignmentTypes) {
		// Callers pass a singleton list, so each profile gets at most one assignment type DTO.
		return assignmentTypes.isEmpty() ? Collections.emptyList()
				: assignmentTypes.stream().map(at -> buildAssignmentType(bundle, at)).collect(Collectors.toList());
	}

	/**
	 * Checks run in order: a missing profile throws NotFoundException, then an inaccessible one
	 * throws PermissionException. Details are then built with a null association, which
	 * buildJobProfileDetails treats like ASSOCIATED, so competencies and courses are included.
	 */
	@Transactional
    public JobProfileDetails getJobProfileDetails(TransactionContext context, String id) {

        Connection conn = context.getConnection();
        User2 requestUser = context.assignment().get();

        // Verify profile exists
		ProgressInfo jobProfile = JobProfileDao.findProfile(conn, id);

        if (jobProfile == null) {
            throw new NotFoundException(decodeString(24500, -16593), id);
        }
        // The assigned set is needed both for the access test and to decide between matching score
        // and status in the built details.
        Set<String> assignedJobProfileIds = getAssignedJobProfileIds(conn, requestUser);
        // Access control: assigned profiles are always accessible, others need to be active and permitted.
        if (!isJobProfileAccessible(context, jobProfile, assignedJobProfileIds)) {
            throw new PermissionException(decodeString(24499, -20225));
        }

        return buildJobProfileDetails(context, conn, requestUser, null, jobProfile, assignedJobProfileIds);
    }

    /**
	 * Builds the details of one job profile for the given user. Competencies and courses
	 * are included unless the association is UNASSOCIATED.
	 */
    public JobProfileDetails buildJobProfileDetails(TransactionContext context,
            Connection conn, User2 user,
            TxGuard association,
			ProgressInfo jobProfile, Set<String> assignedJobProfileIds) {

        String jobProfileId = jobProfile.getId();

        // The return value of checkState is discarded here.
        TxGuard.checkState();

        // load job profile language bundle
		LocalizedBundle lb = LanguageResolver2.resolveForProfile(user, jobProfile);

        // assignment type for this profile
        AssignmentDao assignDao = new AssignmentDao(conn);
        Map<String, AssignmentType> assignmentTypes = assignDao.findAssignmentsFor(user.getId(),
                Collections.singleton(jobProfileId));

        // competency assignments
        Map<String, Competency> userCompetencyMap = AssignmentDao.mapCompetencies(conn, user.getId());

        // profile competency items
		List<ItemRecord> itemRecords = JobProfileDao.findEntries(conn, jobProfileId);

        // Every association except UNASSOCIATED, including null, requests both competencies and
        // courses.
        boolean profileCompetent = !TxGuard.UNASSOCIATED.equals(association);

		// No query or code filter is set, because this traversal only drives DTO building, not ID
		// resolution.
		DescendantTraversal traversal = DescendantTraversal.builder().association(association).includeCompetencies(profileCompetent)
                .includeCourses(profileCompetent).user(user).assignedIds(assignedJobProfileIds).build();
        // Drill-down is loaded for the context's assignment user read with orNull, not for the
        // user parameter. The endpoints here pass that same user as the parameter.
        DrillDownResult drillDownData = loadDrillDownData(context.getConnection(), context.assignment().orNull());
		JobProfileDrillDownData drillData = drillDownData != null ? drillDownData.getByJobProfile().get(jobProfileId)
                : null;

		JobProfileDetails details = buildDetailsWithCompetencies(context, traversal, jobProfile, lb, userCompetencyMap, itemRecords, drillData,
                assignmentTypes.get(jobProfileId));

        // After the details are built, and only while a page context is current, TxGuard's state
        // is replaced with a new two-element array.
        if (PageContext.current() != null) {
            TxGuard.setState(new int[2]);
        }

        return details;
    }

	/**
	 * Build the full {@link JobProfileDetails} for a single job profile. The competency list
	 * is attached when the association is {@code null} or {@link TxGuard#ASSOCIATED} and
	 * competencies or courses are requested; {@code includeCourses} also adds the courses.
	 */
	private JobProfileDetails buildDetailsWithCompetencies(TransactionContext context,
			DescendantTraversal traversal,
			ProgressInfo jobProfile,
			LocalizedBundle lb,
			Map<String, Competency> competencyMap,
			List<ItemRecord> itemRecords,
			JobProfileDrillDownData drillData,
			AssignmentType assignmentType) {

		TxGuard association = traversal.getAssociation();
		boolean includeCompetencies = traversal.isIncludeCompetencies();
		boolean includeCourses = traversal.isIncludeCourses();

		Connection conn = context.getConnection();
		// Competency nodes for every entry are loaded in one call, before the association check,
		// so they are read even when the details return early.
		List<String> competencyIds = itemRecords.stream().map(ItemRecord::getCompetencyId).collect(Collectors.toList());
		Map<String, CompetencyNode> nodeMap = CompetencyDao2.findCompetenciesByCode(conn, competencyIds);

		// buildJobProfile receives the values of the user's competency map as the list it matches
		// entries against.
		JobProfileDetails details = JobProfileDetails.builder()
				.jobProfile(buildJobProfile(context, traversal, lb, new ArrayList<>(competencyMap.values()),
						itemRecords, jobProfile, assignmentType))
				.build();
		// Only a null or ASSOCIATED association goes on to the competency list. UNASSOCIATED and
		// ALL, as used in listings, return the profile alone.
		if (association != null && !TxGuard.ASSOCIATED.equals(association)) {
			return details;
		}
		if (includeCompetencies || includeCourses) {
			// One competency DTO per entry, in entry order, with courses only when includeCourses
			// is set.
			details.setCompetencies(itemRecords.stream()
					.map(entry -> buildCompetencyDtoFromMaps(context, nodeMap, competencyMap, drillData, includeCourses, entry))
					.collect(Collectors.toList()));
		}
		return details;
	}

	/**
	 * Assemble one per-competency DTO from the competency details; courses are only
	 * included when requested.
	 */
	private JobProfileDetails.JobProfileCompetencyDto buildCompetencyDto(TransactionContext context,
			CompetencyNode node, ItemRecord entry, Competency competency,
			CompetencyDrillDownEntry drillDownEntry, boolean includeCourses) {

		// CompetenciesService builds the full competency details. Only the competency, the courses
		// and the related job profile competency are taken from them.
		CompetencyDetails competencyDetails = CompetenciesService.buildDetails(context, node, entry, competency,
				drillDownEntry, includeCourses);

		// Courses are set to null when not requested, even if buildDetails returned some. The
		// related job profile competency is null when buildDetails found none.
		return JobProfileDetails.JobProfileCompetencyDto.builder()
				.competency(competencyDetails.getCompetency())
				.courses(includeCourses ? competencyDetails.getCourses() : null)
				.jobProfileCompetency(competencyDetails.getRelatedJobProfile() == null ? null
						: competencyDetails.getRelatedJobProfile().getJobProfileCompetency())
				.build();
	}

	/**
	 * May this user open this job profile's detail page? Either the profile is assigned
	 * to the user, or it is active and permitted as a job profile object.
	 */
	private boolean isJobProfileAccessible(TransactionContext context, ProgressInfo jobProfile,
			Set<String> assignedIds) {
		// An assigned profile bypasses both the active flag and the permission pool check.
		if (assignedIds.contains(jobProfile.getId())) {
			return true;
		}
		// An unassigned profile must be active and present in the pool as a JOB_PROFILE object.
		return jobProfile.active
				&& context.getPermittedObjectPool().contains(ObjectType.JOB_PROFILE, jobProfile.getId());
	}

	@Transactional
    public JobProfileDetails assignJobProfile(TransactionContext context, String id) throws BadRequestException {
        Connection conn = context.getConnection();
        User2 requestUser = context.assignment().get();
        Set<String> assignedIds = getAssignedJobProfileIds(conn, requestUser);

		ProgressInfo jobProfile = JobProfileDao.findProfile(conn, id);

        // An already assigned profile is not assigned again; its current details come back with
        // ASSOCIATED, so repeating the call changes nothing.
        if (jobProfile != null && assignedIds.contains(id)) {
            return buildJobProfileDetails(context, conn, requestUser, TxGuard.ASSOCIATED, jobProfile, assignedIds);
        }

		PermittedObjectPool ppool = context.getPermittedObjectPool();
        // A missing, inactive or non-permitted-catalog profile all get the same NotFoundException
        // below, so callers cannot tell these cases apart.
        if (jobProfile != null && jobProfile.active && isCatalogPermitted(ppool, jobProfile)) {
            // Throws PermissionException when the user lacks MY_JOB_PROFILES or the profile is not
            // visible.
            requireJobProfileAccess(context, jobProfile);

            // self assign
            String username = requestUser.getUsername();
            // A false return from assignUsers becomes a BadRequestException. On success the local
            // set is updated, so the rebuilt details see the new assignment without reading it
            // again.
            if (!UserAssigner.assignUsers(conn, ContextManager.getInstance(), username, requestUser.getOrgId(), username,
                    null, Collections.singletonList(id), null)) {
                throw new BadRequestException();
            } else {
                assignedIds.add(id);
                return buildJobProfileDetails(context, conn, requestUser, TxGuard.ASSOCIATED, jobProfile, assignedIds);
            }
        } else {
            throw new NotFoundException(decodeString(24500, -16593), id);
        }
    }

    @Transactional
    public JobProfileDetails unassignJobProfile(TransactionContext context, String id) throws BadRequestException {
        Connection conn = context.getConnection();
        ContextManager cm = ContextManager.getInstance();
        User2 requestUser = context.assignment().get();
		PermittedObjectPool ppool = context.getPermittedObjectPool();

		ProgressInfo jobProfile = JobProfileDao.findProfile(conn, id);
        // Uses the looser isSelfAssignableFromCatalog test rather than isCatalogPermitted, so the
        // catalog feature flag also admits profiles here.
        if (jobProfile == null || !jobProfile.active || !isSelfAssignableFromCatalog(ppool, jobProfile)) {
            throw new NotFoundException(decodeString(24500, -16593), id);
		}
        requireJobProfileAccess(context, jobProfile);

        Set<String> assignedIds = getAssignedJobProfileIds(conn, requestUser);

        // A profile that is not assigned leaves nothing to remove, so its current details come
        // back as UNASSOCIATED.
        if (!assignedIds.contains(id)) {
            return buildJobProfileDetails(context, conn, requestUser, TxGuard.UNASSOCIATED, jobProfile, assignedIds);
        }

        String username = requestUser.getUsername();
        // The security context is built from the context's assignment ID, read with orNull.
        SecurityContext results = ResultFactory.create(cm, context.assignmentId().orNull());
        UserAssigner.unassignUsers(conn, cm, results, id, username);
        // The result of unassignUsers is checked by reading the assignment again. If the profile
        // is still assigned, BadRequestException is thrown. Otherwise the local set drops the ID
        // before the details are rebuilt.
        if (new AssignmentDao(conn).isAssigned(username, id)) {
            throw new BadRequestException();
        } else {
            assignedIds.remove(id);
			return buildJobProfileDetails(context, conn, requestUser, TxGuard.UNASSOCIATED, jobProfile, assignedIds);
        }
    }

	/**
	 * Throw-point for self-assign operations; requires {@link #hasMyJobProfilesAccess}.
	 */
	private void requireJobProfileAccess(TransactionContext context, ProgressInfo jobProfile) {
		// The exception carries no message, unlike the NotFoundException paths that use table
		// strings.
		if (!hasMyJobProfilesAccess(context, jobProfile)) {
			throw new PermissionException();
		}
    }

    /**
	 * Variant of {@link #buildCompetencyDto} that pulls the per-entry inputs
	 * out of pre-built maps.
	 */
	private JobProfileDetails.JobProfileCompetencyDto buildCompetencyDtoFromMaps(TransactionContext context,
	        Map<String, CompetencyNode> nodeMap,
	        Map<String, Competency> competencyMap,
	        JobProfileDrillDownData drillData,
	        boolean includeCourses,
	        ItemRecord entry) {
		// node and competency are null when the entry's competency ID is missing from their maps.
		// drillCompetency is null when there is no drill data for the profile.
		CompetencyNode node = nodeMap.get(entry.getCompetencyId());
		Competency competency = competencyMap.get(entry.getCompetencyId());
		CompetencyDrillDownEntry drillCompetency = drillData != null ? drillData.getCompetency(entry.getCompetencyId()) : null;
		return buildCompetencyDto(context, node, entry, competency, drillCompetency, includeCourses);
    }

	/** Converts an {@link AssignmentType} to its DTO. */
	private static JobProfile.JobProfileAssignmentType buildAssignmentType(MessageBundle bundle, AssignmentType assignmentType) {
		// The title is the bundle text for the type's title key, and the code is passed through
		// unchanged.
		return JobProfile.JobProfileAssignmentType.builder()
				.code(assignmentType.getCode())
				.title(bundle.getString(assignmentType.getTitleKey()))
				.build();
    }

    // -- stream method-refs ---------------------------------------------------------------------

	private static boolean matchesCompetency(ItemRecord entry, CompetencyItem ci) {
		// An item matches an entry when their codes are equal. A null item code throws
		// NullPointerException.
		return ci.getCode().equals(entry.getCode());
	}

	private static Integer getTargetScore(Competency competency) {
		// The target value is the threshold that buildJobProfile compares with item scores; an
		// entry matches when the target is at least the score.
		return competency.getTarget().getValue();
	}

	private static String getJobProfileTitle(JobProfiles.JobProfileDto j) {
		// Sort key for the listing, read from the localized title set in buildJobProfile.
		return j.getJobProfileDetails().getJobProfile().getTitle();
	}

	private static boolean isNotInSet(Set<String> ids, String id) {
		// Filter predicate that drops assigned IDs from the search results.
		return !ids.contains(id);
	}

	/** Decodes an entry of the encoded string table and caches it. */
	private static String decodeString(int k, int off) {
		// The slot is k XOR 0x5fb2, kept to 16 bits. 0x5fb2 is 24498, so k = 24498 gives slot 0
		// and k = 24500 gives slot 6. The keys used here, 24496 to 24503, map onto slots 0 to 7 of
		// the eight-entry tables.
		int slot = (k ^ 0x5fb2) & 0xffff;
		// Each slot is decoded only once. Later calls return the cached interned string, and the
		// off argument then has no effect.
		if (JobProfilesService.decodedStrings[slot] == null) {
			char[] cs = JobProfilesService.encodedStrings[slot].toCharArray();
			int s = 0;
			// The low byte of the first encoded character selects a shift s from a fixed table:
			// one case for each value from 0 to 254, plus a default for 255.
			switch (cs[0] & 255) {
				case 0:
					s = 160;
					break;
				case 1:
					s = 196;
					break;
				case 2:
					s = 182;
					break;
				case 3:
					s = 155;
					break;
				case 4:
					s = 148;
					break;
				case 5:
					s = 1;
					break;
				case 6:
					s = 212;
					break;
				case 7:
					s = 95;
					break;
				case 8:
					s = 164;
					break;
				case 9:
					s = 249;
					break;
				case 10:
					s = 68;
					break;
				case 11:
					s = 252;
					break;
				case 12:
					s = 79;
					break;
				case 13:
					s = 121;
					break;
				case 14:
					s = 198;
					break;
				case 15:
					s = 225;
					break;
				case 16:
					s = 213;
					break;
				case 17:
					s = 134;
					break;
				case 18:
					s = 47;
					break;
				case 19:
					s = 215;
					break;
				case 20:
					s = 147;
					break;
				case 21:
					s = 205;
					break;
				case 22:
					s = 202;
					break;
				case 23:
					s = 70;
					break;
				case 24:
					s = 99;
					break;
				case 25:
					s = 105;
					break;
				case 26:
					s = 169;
					break;
				case 27:
					s = 156;
					break;
				case 28:
					s = 180;
					break;
				case 29:
					s = 77;
					break;
				case 30:
					s = 227;
					break;
				case 31:
					s = 27;
					break;
				case 32:
					s = 132;
					break;
				case 33:
					s = 197;
					break;
				case 34:
					s = 76;
					break;
				case 35:
					s = 142;
					break;
				case 36:
					s = 38;
					break;
				case 37:
					s = 54;
					break;
				case 38:
					s = 15;
					break;
				case 39:
					s = 88;
					break;
				case 40:
					s = 71;
					break;
				case 41:
					s = 59;
					break;
				case 42:
					s = 96;
					break;
				case 43:
					s = 25;
					break;
				case 44:
					s = 18;
					break;
				case 45:
					s = 211;
					break;
				case 46:
					s = 206;
					break;
				case 47:
					s = 111;
					break;
				case 48:
					s = 29;
					break;
				case 49:
					s = 137;
					break;
				case 50:
					s = 46;
					break;
				case 51:
					s = 49;
					break;
				case 52:
					s = 11;
					break;
				case 53:
					s = 228;
					break;
				case 54:
					s = 108;
					break;
				case 55:
					s = 28;
					break;
				case 56:
					s = 179;
					break;
				case 57:
					s = 89;
					break;
				case 58:
					s = 222;
					break;
				case 59:
					s = 181;
					break;
				case 60:
					s = 209;
					break;
				case 61:
					s = 37;
					break;
				case 62:
					s = 151;
					break;
				case 63:
					s = 118;
					break;
				case 64:
					s = 178;
					break;
				case 65:
					s = 65;
					break;
				case 66:
					s = 104;
					break;
				case 67:
					s = 122;
					break;
				case 68:
					s = 51;
					break;
				case 69:
					s = 125;
					break;
				case 70:
					s = 214;
					break;
				case 71:
					s = 226;
					break;
				case 72:
					s = 254;
					break;
				case 73:
					s = 190;
					break;
				case 74:
					s = 81;
					break;
				case 75:
					s = 191;
					break;
				case 76:
					s = 19;
					break;
				case 77:
					s = 6;
					break;
				case 78:
					s = 107;
					break;
				case 79:
					s = 60;
					break;
				case 80:
					s = 139;
					break;
				case 81:
					s = 91;
					break;
				case 82:
					s = 112;
					break;
				case 83:
					s = 30;
					break;
				case 84:
					s = 158;
					break;
				case 85:
					s = 102;
					break;
				case 86:
					s = 129;
					break;
				case 87:
					s = 255;
					break;
				case 88:
					s = 33;
					break;
				case 89:
					s = 188;
					break;
				case 90:
					s = 22;
					break;
				case 91:
					s = 50;
					break;
				case 92:
					s = 248;
					break;
				case 93:
					s = 94;
					break;
				case 94:
					s = 130;
					break;
				case 95:
					s = 61;
					break;
				case 96:
					s = 87;
					break;
				case 97:
					s = 165;
					break;
				case 98:
					s = 43;
					break;
				case 99:
					s = 236;
					break;
				case 100:
					s = 0;
					break;
				case 101:
					s = 171;
					break;
				case 102:
					s = 66;
					break;
				case 103:
					s = 85;
					break;
				case 104:
					s = 250;
					break;
				case 105:
					s = 75;
					break;
				case 106:
					s = 12;
					break;
				case 107:
					s = 16;
					break;
				case 108:
					s = 149;
					break;
				case 109:
					s = 23;
					break;
				case 110:
					s = 5;
					break;
				case 111:
					s = 8;
					break;
				case 112:
					s = 163;
					break;
				case 113:
					s = 157;
					break;
				case 114:
					s = 203;
					break;
				case 115:
					s = 193;
					break;
				case 116:
					s = 201;
					break;
				case 117:
					s = 14;
					break;
				case 118:
					s = 251;
					break;
				case 119:
					s = 113;
					break;
				case 120:
					s = 231;
					break;
				case 121:
					s = 101;
					break;
				case 122:
					s = 123;
					break;
				case 123:
					s = 152;
					break;
				case 124:
					s = 223;
					break;
				case 125:
					s = 17;
					break;
				case 126:
					s = 234;
					break;
				case 127:
					s = 62;
					break;
				case 128:
					s = 161;
					break;
				case 129:
					s = 135;
					break;
				case 130:
					s = 166;
					break;
				case 131:
					s = 189;
					break;
				case 132:
					s = 238;
					break;
				case 133:
					s = 55;
					break;
				case 134:
					s = 168;
					break;
				case 135:
					s = 98;
					break;
				case 136:
					s = 52;
					break;
				case 137:
					s = 100;
					break;
				case 138:
					s = 26;
					break;
				case 139:
					s = 235;
					break;
				case 140:
					s = 229;
					break;
				case 141:
					s = 237;
					break;
				case 142:
					s = 175;
					break;
				case 143:
					s = 42;
					break;
				case 144:
					s = 126;
					break;
				case 145:
					s = 217;
					break;
				case 146:
					s = 186;
					break;
				case 147:
					s = 72;
					break;
				case 148:
					s = 116;
					break;
				case 149:
					s = 36;
					break;
				case 150:
					s = 32;
					break;
				case 151:
					s = 127;
					break;
				case 152:
					s = 243;
					break;
				case 153:
					s = 120;
					break;
				case 154:
					s = 58;
					break;
				case 155:
					s = 13;
					break;
				case 156:
					s = 207;
					break;
				case 157:
					s = 199;
					break;
				case 158:
					s = 3;
					break;
				case 159:
					s = 204;
					break;
				case 160:
					s = 10;
					break;
				case 161:
					s = 239;
					break;
				case 162:
					s = 183;
					break;
				case 163:
					s = 21;
					break;
				case 164:
					s = 41;
					break;
				case 165:
					s = 82;
					break;
				case 166:
					s = 69;
					break;
				case 167:
					s = 172;
					break;
				case 168:
					s = 131;
					break;
				case 169:
					s = 242;
					break;
				case 170:
					s = 216;
					break;
				case 171:
					s = 194;
					break;
				case 172:
					s = 221;
					break;
				case 173:
					s = 141;
					break;
				case 174:
					s = 20;
					break;
				case 175:
					s = 124;
					break;
				case 176:
					s = 200;
					break;
				case 177:
					s = 145;
					break;
				case 178:
					s = 9;
					break;
				case 179:
					s = 210;
					break;
				case 180:
					s = 232;
					break;
				case 181:
					s = 4;
					break;
				case 182:
					s = 97;
					break;
				case 183:
					s = 109;
					break;
				case 184:
					s = 80;
					break;
				case 185:
					s = 44;
					break;
				case 186:
					s = 140;
					break;
				case 187:
					s = 93;
					break;
				case 188:
					s = 138;
					break;
				case 189:
					s = 45;
					break;
				case 190:
					s = 150;
					break;
				case 191:
					s = 64;
					break;
				case 192:
					s = 34;
					break;
				case 193:
					s = 67;
					break;
				case 194:
					s = 208;
					break;
				case 195:
					s = 167;
					break;
				case 196:
					s = 245;
					break;
				case 197:
					s = 115;
					break;
				case 198:
					s = 74;
					break;
				case 199:
					s = 220;
					break;
				case 200:
					s = 246;
					break;
				case 201:
					s = 117;
					break;
				case 202:
					s = 78;
					break;
				case 203:
					s = 24;
					break;
				case 204:
					s = 176;
					break;
				case 205:
					s = 133;
					break;
				case 206:
					s = 185;
					break;
				case 207:
					s = 187;
					break;
				case 208:
					s = 218;
					break;
				case 209:
					s = 177;
					break;
				case 210:
					s = 192;
					break;
				case 211:
					s = 253;
					break;
				case 212:
					s = 73;
					break;
				case 213:
					s = 7;
					break;
				case 214:
					s = 39;
					break;
				case 215:
					s = 244;
					break;
				case 216:
					s = 241;
					break;
				case 217:
					s = 84;
					break;
				case 218:
					s = 184;
					break;
				case 219:
					s = 48;
					break;
				case 220:
					s = 224;
					break;
				case 221:
					s = 136;
					break;
				case 222:
					s = 110;
					break;
				case 223:
					s = 92;
					break;
				case 224:
					s = 240;
					break;
				case 225:
					s = 146;
					break;
				case 226:
					s = 83;
					break;
				case 227:
					s = 63;
					break;
				case 228:
					s = 2;
					break;
				case 229:
					s = 35;
					break;
				case 230:
					s = 219;
					break;
				case 231:
					s = 162;
					break;
				case 232:
					s = 103;
					break;
				case 233:
					s = 144;
					break;
				case 234:
					s = 119;
					break;
				case 235:
					s = 90;
					break;
				case 236:
					s = 153;
					break;
				case 237:
					s = 174;
					break;
				case 238:
					s = 170;
					break;
				case 239:
					s = 195;
					break;
				case 240:
					s = 173;
					break;
				case 241:
					s = 57;
					break;
				case 242:
					s = 86;
					break;
				case 243:
					s = 230;
					break;
				case 244:
					s = 143;
					break;
				case 245:
					s = 154;
					break;
				case 246:
					s = 31;
					break;
				case 247:
					s = 128;
					break;
				case 248:
					s = 247;
					break;
				case 249:
					s = 233;
					break;
				case 250:
					s = 53;
					break;
				case 251:
					s = 114;
					break;
				case 252:
					s = 106;
					break;
				case 253:
					s = 56;
					break;
				case 254:
					s = 40;
					break;
				default:
					s = 159;
					break;
			}
			// off supplies two starting keys, its low byte and its second byte, each reduced by s
			// modulo 256. Example: off = 5866 gives bytes 234 and 22, which become 224 and 12 with
			// s = 10.
			int lo = off & 255;
			lo -= s;
			// Adding 256 keeps a key in 0 to 255 after the subtraction, so 5 minus 10 becomes 251.
			if (lo < 0)
				lo += 256;
			int hi = off & 65535;
			hi = hi >>> 8;
			hi -= s;
			if (hi < 0)
				hi += 256;
			// Even positions are XORed with lo and odd positions with hi. After each character,
			// its key is rotated right by three bits within a byte and XORed with the decoded
			// character, so every character depends on all earlier characters of the same parity.
			for (int i = 0; i < cs.length; i++) {
				switch (i % 2) {
					case 0:
						cs[i] = (char) (cs[i] ^ lo);
						lo = ((lo >>> 3 | lo << 5) ^ cs[i]) & 255;
						break;
					default:
						cs[i] = (char) (cs[i] ^ hi);
						hi = ((hi >>> 3 | hi << 5) ^ cs[i]) & 255;
						break;
				}
			}
			// Interning lets later callers share one String instance per slot.
			JobProfilesService.decodedStrings[slot] = new String(cs).intern();
		}
		return JobProfilesService.decodedStrings[slot];
	}

	/**
	 * Filled once by the static initializer in slot order. decodedStrings is the lazily filled
	 * cache of the same length, indexed by the slot decodeString computes.
	 */
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	static {
		// Eight slots are filled in order from two parts of packed text. The parts together must
		// yield at most eight segments, or strings[idx++] throws ArrayIndexOutOfBoundsException.
		String[] strings = new String[8];
		int idx = 0;
		String str = "";
		int length = str.length();
		// The first segment has length 43. After each segment, the character at the next offset
		// gives the length of the following segment, and the off++ at the top of the loop skips
		// over that length character.
		int step = 43;
		int off = -1;
		int key = 91;
		boolean lastPart = false;
		while (true) {
			off++;
			char[] arr = str.substring(off, off + step).toCharArray();
			int i = 0;
			do {
				int mask;
				// Each character is XORed with the part's key XOR one of seven masks, chosen by
				// the character's position modulo 7 within its segment.
				switch (i % 7) {
					case 0:
						mask = 228; break;
					case 1:
						mask = 13; break;
					case 2:
						mask = 219; break;
					case 3:
						mask = 49; break;
					case 4:
						mask = 4; break;
					case 5:
						mask = 140; break;
					default:
						mask = 156;
				}
				arr[i] = (char) (arr[i] ^ (key ^ mask));
				i++;
			} while (i < arr.length);
			strings[idx++] = new String(arr).intern();
			off += step;
			// A length character remains while off is inside the current part, so the next segment
			// is read from it.
			if (off < length) {
				step = str.charAt(off);
				continue;
			}
			// Once the second part is used up too, the loop ends and the table is complete.
			if (lastPart) {
				break;
			}
			// second part of the table uses another key
			str = "";
			length = str.length();
			// The second part starts with a first segment length of 10, the value of the newline
			// character, and uses key 243 instead of 91.
			step = '\n';
			off = -1;
			key = 243;
			lastPart = true;
		}
		encodedStrings = strings;
		decodedStrings = new String[8];
	}

}
