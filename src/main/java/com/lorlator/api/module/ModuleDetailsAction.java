/*
 * Builds the XML description of one learning module for an API request. buildDetails first
 * batch-loads the module into two instance caches, together with every id a hierarchy query links
 * to it when no learning type is given. buildModuleDetails then adds elements for identity, texts,
 * credits, attributes, sessions, learning-path items, enrollment openness, disciplines, grouped
 * prerequisites and, for editors, catalog policy. Course sessions and path items both reach
 * buildTrackedItem, which adds per-session dates, seats, launch link and enrollment records.
 * modulesById, recordsByKey and lookupContext are shared instance state, so loadModuleEntries must
 * run before buildModuleDetails; this class only adds to the two maps and never clears them.
 */
package com.lorlator.api.module;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.lorlator.api.ApiAvailability;
import com.lorlator.api.ApiContentBuilder;
import com.lorlator.api.ModuleRequest;
import com.lorlator.api.xml.ResourceDescriptor;
import com.lorlator.api.resource.ResourceProperty;
import com.lorlator.api.xml.XmlAttributeSet;
import com.lorlator.api.element.XmlList;
import com.lorlator.api.handler.ApiBase;
import com.lorlator.api.meta.ActionParameter;
import com.lorlator.api.endpoint.Endpoint;
import com.lorlator.api.meta.ModuleActionType;
import com.lorlator.appl.Amount;
import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.attribute.ModuleAttributeMap;
import com.lorlator.appl.attribute.ModuleAttributeValue;
import com.lorlator.appl.catalog.LinkedModuleRef;
import com.lorlator.appl.catalog.ModuleOwner;
import com.lorlator.appl.catalog.dynamicattributes.AttributeTarget;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.catalog.entry.EnrollmentPolicy;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.catalog.listing.SubstituteModule;
import com.lorlator.appl.context.ModuleSessionContext;
import com.lorlator.appl.course.ExpirationPolicy;
import com.lorlator.launch.ItemDescriptor;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.course.ScheduledCourse;
import com.lorlator.appl.course.SessionQuery;
import com.lorlator.appl.enablement.BaseItem;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.enablement.LearningSession;
import com.lorlator.appl.language.BundleSelector;
import com.lorlator.appl.language.LanguageResolver;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.search.SearchResultType;
import com.lorlator.appl.catalog.AllocationCalculator;
import com.lorlator.appl.catalog.BatchFetcher;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.adapters.virtualclassroom.integration.session.record.SessionStatus;
import com.lorlator.appl.user.profile.UserProfile;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.module.LearningObjectSearchResult;
import com.lorlator.core.index.module.SearchExecutor;
import com.lorlator.core.index.module.SearchOrigin;
import com.lorlator.custom.approval.PendingApprovalCounter;
import com.lorlator.dao.appl.catalog.ModuleOwnerDao;
import com.lorlator.dao.appl.catalog.equivalency.CatalogEquivalencyDao;
import com.lorlator.dao.api.BatchedLoader;
import com.lorlator.dao.api.CachedEntry;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.hierarchy.HierarchyQuery;
import com.lorlator.hierarchy.QueryCondition;
import com.lorlator.hierarchy.TaskRunner;
import com.lorlator.markup.DateFormatter;
import com.lorlator.markup.XmlElement;
import com.lorlator.markup.XmlNode;
import com.lorlator.net.MimeTypes;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UrlBuilder;
import com.lorlator.context.app.AppContext;
import com.lorlator.model.ObjectType;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.EKPDate;
import com.lorlator.util.Messages;
import com.lorlator.util.Validate;
import com.lorlator.view.catalog.attributes.AttributePermissionLoader;
import com.lorlator.view.catalog.attribute.DynamicAttributeView;

import java.net.URI;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.mail.internet.ContentType;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;

public class ModuleDetailsAction extends ApiBase {

	/**
	 * Assigned at the end of the static initializer from the same decryptString pair as the root
	 * element that buildModuleDetails returns, so the action name and the root element name are
	 * the same string.
	 */
	public static final String ACTION_NAME;
	/**
	 * Case-insensitive keys mean findModule finds a module whatever the letter case of the id. A
	 * later put under an id that differs only in case replaces the value but keeps the key
	 * spelling stored first.
	 */
	private Map<String, Course> modulesById = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * ArrayListMultimap keeps duplicate records and their load order. buildTrackedItem reads it by
	 * session id, and it is also handed to ModuleSessionContext.
	 */
	private Multimap<String, Enrollment> recordsByKey = ArrayListMultimap.create();
	/**
	 * Replaced at the start of every buildModuleDetails call with a calculator on that request's
	 * connection. buildTrackedItem reads it for remaining seats, so it is only valid while a
	 * buildModuleDetails call is running.
	 */
	private AllocationCalculator lookupContext;

	public ModuleDetailsAction(AppContext appContext, TaskRunner scheduler, ContextManager menuFeatures) {
		super(appContext, scheduler, menuFeatures);
	}

	/**
	 * Loads ids in batches of 1000, each batch through a new BatchedLoader on the request
	 * connection. For example, 2500 related ids give batches of 1000, 1000 and 500, in the
	 * HashSet's arbitrary order. With Feature.NONE the id is first expanded through
	 * findRelatedIds; any other type loads just that id.
	 */
	private void loadModuleEntries(ModuleRequest request, String id, Feature learningType) {
		// Find the requested module (and attach it into the model).
		Set<String> ids = learningType == Feature.NONE
				? findRelatedIds(request, id)
				: Sets.newHashSet(id);

		for (List<String> objectIds : Iterables.partition(ids, 1000)) {
			BatchedLoader loader = new BatchedLoader(restrictedFeatures, request.connection);
			for (Map.Entry<String, CachedEntry> item : loader.load(objectIds)
					.entrySet()) {
				// A key already cached from an earlier batch or request is overwritten, while
				// enrollment records are appended, so repeated loads can duplicate entries in
				// recordsByKey.
				modulesById.put(item.getKey(), item.getValue().getModule());
				recordsByKey.putAll(item.getValue().getEnrollments());
			}
		}
	}

	/**
	 * Runs a HierarchyQuery whose table, key column, parent column and condition all come from
	 * decryptString, starting from and fetching for the given id. The rows are copied into a new
	 * HashSet, so duplicates collapse.
	 */
	private Set<String> findRelatedIds(ModuleRequest request, String id) {
		Set<String> results = Sets.newHashSet();
		results.addAll(new HierarchyQuery(decryptString(11238, 31966))
				.keyColumn(decryptString(11219, 3687))
				.parentColumn(decryptString(11201, -441))
				.where(QueryCondition.builder().append((CharSequence) decryptString(11229, -3770)))
				.startFrom(Lists.newArrayList(id))
				.fetch(Lists.newArrayList(id), request.connection));
		return results;
	}

	@Override
	protected ApiContentBuilder createHandler() {
		return new ModuleDetailsContentBuilder(this);
	}

	@Override
	protected String getName() {
		return ACTION_NAME;
	}

	@Override
	protected ModuleActionType getCategory() {
		return ModuleActionType.LEARNING_MODULE_ACTIONS;
	}

	/**
	 * Declares a single endpoint. Its name is the same decoded string used for the module's id
	 * element, and it takes one parameter built by ActionParameter.of(true, "").
	 */
	@Override
	protected ImmutableList<Endpoint> getOptions() {
		return ImmutableList.of(
				new Endpoint(decryptString(11245, -30155),
						ActionParameter.of(true, ""),
						decryptString(11255, -31313)));
	}

	@Override
	protected ImmutableList<ContentType> getContentTypes() {
		return ImmutableList.of(MimeTypes.xml());
	}

	@Override
	protected ApiAvailability getSupportLevel() {
		return ApiAvailability.SUPPORTED;
	}

	/**
	 * Absent when the request carries no username. Otherwise the looked-up profile is wrapped with
	 * Guava Optional.of, which throws NullPointerException if the lookup returns null.
	 */
	private Optional<UserProfile> findUserProfile(ModuleRequest request) {
		return request.username.isPresent() ? Optional.of(restrictedFeatures.getUserService()
				.find(request.connection, request.username.get())) : Optional.absent();
	}

	/**
	 * True only for a present user flagged as administrator; anonymous requests never pass.
	 */
	private static boolean hasFullAccess(Optional<UserProfile> user) {
		return user.isPresent() && user.get().isAdministrator();
	}

	/**
	 * Elements are added in a fixed order: identity, title, links, code, credits, type, status,
	 * language, description, categories, reference, objectives, attributes, notes, dynamic
	 * attributes, sessions, enrollment, disciplines, prerequisites, then catalog info.
	 */
	private final XmlElement buildModuleDetails(ModuleRequest request, Course module) {

		// A new calculator per call, so seat counts in buildTrackedItem use this request's
		// connection.
		lookupContext = new AllocationCalculator(request.connection);

		Optional<UserProfile> user = findUserProfile(request);

		// A known user gets the bundle BundleSelector picks from the module's bundles for that
		// profile; anonymous requests fall back to the module's primary bundle.
		LearningObjectDescriptor coursePrimary = user.isPresent()
				? BundleSelector.select(user.get(), module.getLanguageBundles())
				: module.getPrimaryBundle();

		ImmutableList.Builder<XmlElement> builder = ImmutableList.builder();
		builder.add(new XmlElement(decryptString(11245,
				-30155),
				module.getDisplayId()));
		builder.add(new XmlElement(decryptString(11213,
				12330),
				coursePrimary.getTitle()));
		builder.add(Course.displayIdElement(request.baseUri,
				module.getDisplayId()));
		builder.add(Course.objectIdElement(request.baseUri,
				module.getObjectId()));

		// The code element is left out entirely when the module has no code, rather than emitted
		// empty.
		if (module.getCode() != null) {
			builder.add(new XmlElement(decryptString(11254,
					3978),
					module.getCode()));
		}
		// The bundle's credits win; the module default is used only when the bundle has none.
		builder.addAll(new ResourceProperty(decryptString(11248,
				179),
				coursePrimary.getCredits() == null
						? module.getDefaultCredits()
						: coursePrimary.getCredits().getValue()).elements());
		builder.addAll(describeLearningType(module.getLearningType(),
				getLocale(user)));
		// The status name comes from cached reference data keyed by status id; an id missing from
		// that map yields a null value.
		builder.add(new XmlElement(decryptString(11228,
				6457),
				restrictedFeatures.getCatalogCache()
						.getReferenceData()
						.getStatusNames()
						.get(module.getStatusId())));
		// The language is described in the requester's locale, or the JVM default locale for
		// anonymous requests.
		builder.add(new XmlElement(decryptString(11251,
				-10093),
				LanguageResolver.describe(restrictedFeatures,
						Messages.forLocale(getLocale(user),
								restrictedFeatures),
						coursePrimary.getLanguage())));

		// Emitted with an empty attribute array, so only the element name carries information.
		builder.add(new ResourceProperty(decryptString(11239,
				1058),
				new XmlAttributeSet[] {}).toElement());

		builder.add(new XmlElement(decryptString(11231,
				7185),
				coursePrimary.getDescription()));
		// Lists.transform is a lazy view, but addAll consumes it at once, producing one element
		// per category. ImmutableList.copyOf rejects null categories.
		builder.addAll(Lists.transform(ImmutableList.copyOf(coursePrimary.getCategories()),
				new CategoryElementFunction(this)));
		builder.add(new XmlElement(decryptString(11140,
				22004),
				module.getReference()));
		builder.addAll(new ResourceProperty(decryptString(11202,
				3073),
				coursePrimary.getObjectives()).elements());

		// includeKey is false at module level, so only the unit label is emitted and never the
		// key.
		builder.addAll(buildAttributeItems(request.connection,
				module,
				decryptString(11227,
						8325),
				false));
		// Internal notes are exposed to administrators only.
		if (user.isPresent() && user.get().isAdministrator()) {
			builder.addAll(new ResourceProperty(decryptString(11256,
					32572),
					module.getInternalNotes()).elements());
		}
		// Module-target dynamic attributes, already filtered for the user's permissions; empty for
		// anonymous requests.
		List<DynamicAttribute> moduleAttributes = this.loadDynamicAttributes(request.connection,
				user,
				AttributeTarget.MODULE);
		builder.addAll(DynamicAttribute.listProperty(module,
				moduleAttributes).elements());

		List<CourseSession> courseSessions = module.getSessions(
				new SessionQuery(restrictedFeatures, user, request.connection, coursePrimary, lookupContext));
		// Learning-path sessions exist only for modules that are BaseItem instances; every other
		// module keeps the empty list.
		List<LearningSession> learningSessions = Collections.emptyList();
		if (module instanceof BaseItem) {
			learningSessions = ((BaseItem) module).findSessions(request.connection,
					Collections.emptyList(),
					user.get(),
					coursePrimary);
		}
		// Both session loops and the audit load are skipped when the module has neither course
		// sessions nor learning paths.
		if (!courseSessions.isEmpty() || !learningSessions.isEmpty()) {
			// toList materialises the transformed paths once, so the visibility scan, the context
			// and the output loop all see the same objects.
			List<LearningSession> modulesFromLearningPath = FluentIterable.from(learningSessions)
						.transform(new LearningPathItemFunction(this,
								module))
						.toList();

			// Attribute details are only loaded when at least one item is
			// available.
			boolean anyItemsShown = false;
			// Stops at the first course session that is not hidden, closed or expired.
			for (CourseSession model : courseSessions) {
				ItemDescriptor info = model.getDescriptor();
				if (!info.isHidden() && !info.isClosed() && !info.isExpired()) {
					anyItemsShown = true;
					break;
				}
			}

			// Check the items nested inside each learning path as well.
			for (LearningSession learningSession : modulesFromLearningPath) {

				for (ChargeItem coursePathItem : learningSession.getItems()) {

					// findModule reads only the cache filled by loadModuleEntries, so path items
					// whose module was not loaded are skipped, as are items whose module is not a
					// ScheduledCourse.
					Course pathItem = findModule(request.connection,
							coursePathItem.getModuleId());
					if (pathItem == null) {
						continue;
					}
					if (!(pathItem instanceof ScheduledCourse)) {
						continue;
					}

					ItemDescriptor info = ((ScheduledCourse) pathItem)
							.getSession(coursePathItem.getSessionId())
							.getDescriptor();
					if (!info.isHidden() && !info.isClosed() && !info.isExpired()) {
						anyItemsShown = true;
						// This break leaves only the inner loop. Remaining paths are still
						// scanned, but the flag never returns to false.
						break;
					}
				}
			}

			// The attribute map is loaded only when some item is visible. Otherwise an empty map
			// is passed on, so location and attribute lookups downstream find nothing.
			Map<String, ModuleAttributeValue> auditInfo = anyItemsShown
					? new ModuleAttributeMap(getSite(),
							request.connection).load()
					: Maps.newHashMap();
			// Read once here for the context; buildTrackedItem reads the same setting again for
			// its own seat deduction.
			boolean reservesPendingSeats = getSettings().getFeatures().reservesSeatsForPendingApprovals();
			// One context is shared by every item below; it answers the enrollment questions asked
			// in buildModuleItem and buildLearningItem.
			ModuleSessionContext modelWrapper = new ModuleSessionContext(request.connection,
					getSite(),
					module,
					courseSessions,
					modulesFromLearningPath,
					user,
					reservesPendingSeats,
					lookupContext,
					modulesById,
					recordsByKey);

			// Course sessions are always emitted before learning paths.
			for (CourseSession model : courseSessions) {
				builder.add(buildModuleItem(request.baseUri,
						request.connection,
						model,
						auditInfo,
						user,
						module,
						modelWrapper));
			}

			for (LearningSession currentModule : modulesFromLearningPath) {
				builder.add(buildLearningItem(request.baseUri,
						request.connection,
						currentModule,
						auditInfo,
						user,
						modelWrapper));
			}
		}
		// Only for modules that are not self-paced and have an enrollment rule. The element gets a
		// single child while enrollment is open and has no children otherwise.
		if (!module.getLearningType()
				.isSelfPaced() && module.getEnrollmentRule() != null) {

			XmlElement attributes = new ResourceProperty(decryptString(11218,
					-26370),
					module.isEnrollmentOpen(request.connection)
							? ImmutableList.of(new ResourceProperty(decryptString(11247,
									-24038))) : ImmutableList.of()).toElement();
			builder.add(attributes);
		}

		// Blank discipline strings are dropped before the list element is built.
		List<ResourceDescriptor> disciplines = new ArrayList<>();
		for (String discipline : coursePrimary.getDisciplines()) {
			if (!StringUtils.isBlank(discipline)) {
				disciplines.add(ResourceDescriptor.of(discipline));
			}
		}

		builder.addAll(new XmlList(decryptString(11221,
				26722),
				decryptString(11259,
						10705),
				disciplines).elements());
		List<Prerequisite> prerequisites = loadPrerequisites(restrictedFeatures,
				request.connection,
				module,
				request.username.orNull());
		// Multimaps.index keeps encounter order within each group. Copying the result into a
		// TreeMap emits groups in ascending key order; for example, keys 3, 1, 2 come out as 1, 2,
		// 3.
		Map<Integer, Collection<Prerequisite>> prerequisitesByGroup = Multimaps
				.index(prerequisites,
						new PrerequisiteGroupFunction(this))
				.asMap();
		prerequisitesByGroup = new TreeMap<>(prerequisitesByGroup);
		for (Collection<Prerequisite> group : prerequisitesByGroup.values()) {
			ImmutableList.Builder<ResourceDescriptor> substituteIds = ImmutableList.builder();
			for (Prerequisite prerequisite : group) {
				substituteIds
						.add(ResourceDescriptor.of(prerequisite.valueOfSubstitutes(request.baseUri,
								module.getObjectId(),
								module.getDisplayId())));
			}

			// The first prerequisite of a group decides the AND/OR value and the check type for
			// the whole group. A group is never empty, because index creates keys only for present
			// values.
			Prerequisite sampleElement = group.iterator().next();
			ResourceProperty prerequisiteData = new ResourceProperty(decryptString(11206,
					-6509),
					new ResourceProperty(decryptString(11143,
							26154),
							sampleElement.isUseAndPrereqBusinessLogic() ?
									decryptString(11216,
							-28400) : decryptString(11211,
									2861)),
					new ResourceProperty(decryptString(11230,
							22544),
							sampleElement
									.getCheckType()
									.code),
					new XmlList(decryptString(11142,
							9682),
							decryptString(11139,
									-24300),
							substituteIds.build()));

			builder.addAll(prerequisiteData.elements());
		}
		// The third argument is the module's object id, checked against the requester's permitted
		// learning objects.
		if (canEditModule(user,
				request.connection,
				module.getObjectId())) {
			addCatalogInfo(module,
					request.connection,
					builder);
		}

		// The root element wraps everything collected above.
		return new XmlElement(decryptString(11142,
				9682),
				builder.build());
	}

	/**
	 * Returns the list from module.getPrerequisites() after substitute modules have been attached
	 * to its entries. The equivalency rules are limited to the pool of objects permitted for
	 * username, which is null for anonymous requests.
	 */
	private List<Prerequisite> loadPrerequisites(ContextManager menuFeatures,
			Connection connection,
			Course module,
			String username) {
		List<Prerequisite> prerequisites = module.getPrerequisites();
		PermittedObjectPool pool = menuFeatures.getPermittedObjects(username,
				connection);
		List<CatalogSection> substitutes = new CatalogEquivalencyDao(menuFeatures,
				connection)
						.findRules(pool,
								ObjectType.PERSON_EQUIVALENCY_RULE_TARGET);
		attachSubstitutes(menuFeatures,
				connection,
				prerequisites,
				substitutes);
		return prerequisites;
	}

	/**
	 * Links each prerequisite to substitute modules from the equivalency rules whose learning id
	 * matches the prerequisite's. For example, take rule P with learning id L and substitutes A
	 * and B, and prerequisites X and Y that both have learning id L. A and B are recorded under P
	 * once, X and Y are both recorded under P, and after the search X and Y each receive modules
	 * for A and B.
	 */
	private void attachSubstitutes(ContextManager menuFeatures,
			Connection connection,
			List<Prerequisite> prerequisites,
			List<CatalogSection> catalogSections) {
		Multimap<String, Prerequisite> prereqIdToPrerequisite = HashMultimap
				.create();
		String[] table = getStringTable();;
		Multimap<String, String> prereqIdToLearningObjectId = HashMultimap.create();
		for (CatalogSection equivalency : catalogSections) {
			boolean equivalencyAdded = false;
			for (Prerequisite prerequisite : prerequisites) {
				if (equivalency.getLearningId().equals(prerequisite.getLearningId())) {
					// Records a rule's substitute ids only on its first match, even when several
					// prerequisites share the learning id. HashMultimap would drop repeated pairs
					// anyway.
					if (!equivalencyAdded) {
						prereqIdToLearningObjectId.putAll(equivalency.getPrerequisiteId(),
								equivalency.getSubstituteIds());
					}
					equivalencyAdded = true;
					prereqIdToPrerequisite.put(equivalency.getPrerequisiteId(),
							prerequisite);
				}

				if (table == null) { break; }
			}

			if (table == null) { break; }
		}

		// When no rule matches any prerequisite, no search is run.
		if (prereqIdToPrerequisite.isEmpty()) {
			return;
		}
		// Every distinct substitute id across all rules is resolved in a single search call.
		HashSet<String> searchTargetIds = Sets.newHashSet(prereqIdToLearningObjectId.values());
		SearchExecutor service = new SearchExecutor(menuFeatures);
		Map<String, LearningObjectSearchResult> ids = service
				.search(SearchOrigin.PREREQUSITE_SUBSTITUTE,
						searchTargetIds,
						SearchResultType.RESULT_NOT_FOUND,
						connection);

		Multimap<String, SubstituteModule> prereqIdToDetails = HashMultimap.create();
		for (Map.Entry<String, String> entry : prereqIdToLearningObjectId.entries()) {
			String target = entry.getValue();
			LearningObjectSearchResult model = ids.get(target);

			String prereqId = entry.getKey();
			String displayName = model.getTitle();
			String objectId = model.getDisplayId();
			Feature type = model.getLearningType();

			// Each entry carries the prerequisite id, the substitute id, and the search result's
			// display id, title and learning type.
			prereqIdToDetails
					.put(prereqId,
							new SubstituteModule(prereqId, target, objectId, displayName,
									type));

			if (table == null) { break; }
		}

		for (Map.Entry<String, Prerequisite> entry : prereqIdToPrerequisite.entries()) {
			String prereqId = entry.getKey();
			Prerequisite prerequisite = entry.getValue();
			for (SubstituteModule s : prereqIdToDetails.get(prereqId)) {
				// Mutates the Prerequisite objects in place, which is how the substitutes reach
				// the list that loadPrerequisites returns.
				prerequisite.addSubstituteModule(s);;
				if (table == null) { break; }
			}

			if (table == null) { break; }
		}
	}

	/**
	 * Anonymous requests always get false. Because && binds tighter than ||, an administrator
	 * passes outright, while anyone else needs both the MODULE_EDITOR menu function and the module
	 * id among their permitted LEARNING_OBJECT objects.
	 */
	private boolean canEditModule(Optional<UserProfile> requestor,
			Connection connection,
			String username) {
		if (!requestor.isPresent()) {
			return false;
		}
		String requestingUser = requestor.get().getUsername();
		return hasFullAccess(requestor)
				|| restrictedFeatures.getMenuService().forUser(requestor.get()).allows(MenuFunction.MODULE_EDITOR)
						&& restrictedFeatures.getPermittedObjects(requestingUser,
								connection)
								.contains(ObjectType.LEARNING_OBJECT,
										username);
	}

	/**
	 * When the module has no catalog id, a fixed decoded id is used instead. The policy found for
	 * that id is emitted as one property with nested id and name children.
	 */
	private void addCatalogInfo(Course module,
			Connection connection,
			ImmutableList.Builder<XmlElement> builder) {

		String catalogId = module.getCatalogId();
		if (Validate.isBlank(catalogId)) {
			catalogId = decryptString(11225,
					18529);
		}
		EnrollmentPolicy entryPolicy = restrictedFeatures.getEntryPolicyService().find(connection,
				catalogId);
		builder.add(new ResourceProperty(decryptString(11223,
				5850),
				new ResourceProperty(decryptString(11245,
						-30155),
						entryPolicy.getId()),
				new ResourceProperty(decryptString(11240,
						-21481),
						entryPolicy.getName())).toElement());
	}

	/**
	 * The user's own locale, or the JVM default locale for anonymous requests.
	 */
	private static Locale getLocale(Optional<UserProfile> user) {
		return user.isPresent() ? user.get().getLocale() : Locale.getDefault();
	}

	/**
	 * Maps.transformValues returns a live view, so labels are computed each time the map is read.
	 */
	private static Map<String, String> toStringValues(Map<String, ModuleAttributeValue> models) {
		return Maps.transformValues(models, new AttributeLabelFunction());
	}

	/**
	 * Entry point. It fills the caches, then builds details only when the id is found in
	 * modulesById; when the id is not found it returns null instead of an element.
	 */
	XmlElement buildDetails(ModuleRequest request, String id, Feature learningType) {
		loadModuleEntries(request, id, learningType);
		Course module = findModule(request.connection, id);
		return module == null ? null : buildModuleDetails(request, module);
	}

	/**
	 * Looks only in the cache. The connection is unused, and the parameter named username receives
	 * module ids from every caller.
	 */
	private final Course findModule(Connection connection,
			String username) {
		return modulesById.get(username);
	}

	/**
	 * The enrolled flag is passed only when the context has a learner. Otherwise null is passed,
	 * and buildTrackedItem leaves that element out.
	 */
	private final XmlElement buildModuleItem(URI baseUri,
			Connection connection,
			CourseSession item,
			Map<String, ModuleAttributeValue> auditInfo,
			Optional<UserProfile> user,
			Course module,
			ModuleSessionContext modelWrapper) {
		return new XmlElement(decryptString(11242,
				20255),
				buildTrackedItem(decryptString(11245,
						-30155),
						baseUri,
						connection,
						item,
						auditInfo,
						user,
						module,
						modelWrapper.getLearner().isPresent()
								? Boolean.valueOf(modelWrapper.hasEnrolled(item)) : null));
	}

	/**
	 * Builds a learning-path element: id, status, one node per path item, launch link, optional
	 * enrolled flag, the id again as a property, weight, expiry dates, unit/key attributes and
	 * session dynamic attributes.
	 */
	private final XmlElement buildLearningItem(URI baseUri,
			Connection connection,
			LearningSession item,
			Map<String, ModuleAttributeValue> auditInfo,
			Optional<UserProfile> user,
			ModuleSessionContext modelWrapper) {
		ImmutableList.Builder<XmlElement> builder = ImmutableList.builder();
		String[] table = getStringTable();;
		builder.add(new XmlElement(decryptString(11245,
				-30155),
				item.getId()));

		builder.addAll(new ResourceProperty(decryptString(11263,
				-12271),
				item.getStatus().toString()).elements());

		for (ChargeItem coursePathItem : item.getItems()) {
			builder.add(buildNodeItem(baseUri,
					connection,
					coursePathItem,
					auditInfo,
					user));

			if (table == null) { break; }
		}

		// The link's third pair is a URL: the base URI resolved against a fixed relative path,
		// with query pairs for the path id (twice), its launch code, Feature.NONE and a false
		// flag.
		builder.add(new XmlElement(decryptString(11141,
				-3832),
				ImmutableList.of(
						new NameValuePair(decryptString(11237,
								2665),
								decryptString(11243,
										18875)),
						new NameValuePair(decryptString(11232,
								15531),
								decryptString(11210,
										-21754)),
						new NameValuePair(decryptString(11215,
								-759),
								new UrlBuilder(
										baseUri.resolve(decryptString(11222,
												28108))
												.toString(),
										new NameValuePair(decryptString(11204,
												22760),
												decryptString(11217,
														-15849)),
										new NameValuePair(decryptString(11208,
												-10664),
												item.getId()),
										new NameValuePair(decryptString(11236,
												7608),
												item.getLaunchCode()),
										new NameValuePair(decryptString(11234,
												-5938),
												item.getId()),
										new NameValuePair(decryptString(11250,
												-25540),
												Feature.NONE.toParameter()),
										new NameValuePair(decryptString(11233,
												-31311),
												BooleanFormat.format(false)))
										.toString())),
				ImmutableList.of()));

		// hasEnrolledInPath is asked again when the element is built, so it is evaluated twice for
		// a known learner.
		Boolean hasEnrolled = modelWrapper.getLearner().isPresent()
				? modelWrapper.hasEnrolledInPath(item) : null;
		if (hasEnrolled != null) {
			builder.add(new XmlElement(decryptString(11235,
					-10568),
					String.valueOf(modelWrapper.hasEnrolledInPath(item))));
		}
		builder.addAll(new ResourceProperty(decryptString(11241,
				27695),
				item.getId()).elements());
		builder.addAll(new ResourceProperty(decryptString(11209,
				-4155),
				item.getWeight()).elements());
		addDatesInfo(connection,
				item,
				builder);

		builder.addAll(buildAttributeItems(connection,
				item,
				decryptString(11226,
						2082),
				true));
		builder.addAll(buildDynamicAttributes(connection,
				item,
				user));
		return new XmlElement(decryptString(11242,
				20255),
				builder.build());
	}

	/**
	 * The node always has identity and type elements. Session details are added only when the
	 * cached module for the item is a ScheduledCourse; they use a different id element name and
	 * pass null, so no enrolled flag appears.
	 */
	private final XmlElement buildNodeItem(URI baseUri,
			Connection connection,
			ChargeItem item,
			Map<String, ModuleAttributeValue> auditInfo,
			Optional<UserProfile> user) {
		ImmutableList.Builder<XmlElement> builder = ImmutableList.builder();
		builder.add(new XmlElement(decryptString(11245,
				-30155),
				item.getDisplayId()));
		builder.add(new XmlElement(decryptString(11213,
				12330),
				item.getTitle()));
		builder.add(Course.displayIdElement(baseUri,
				item.getDisplayId()));
		builder.add(Course.objectIdElement(baseUri,
				item.getModuleId()));
		builder.addAll(describeLearningType(item.getLearningType(),
				getLocale(user)));

		ScheduledCourse course = null;
		Course module = findModule(connection,
				item.getModuleId());
		if (module instanceof ScheduledCourse) {
			course = (ScheduledCourse) module;
		}

		if (course != null) {
			CourseSession courseSession = course.getSession(item.getSessionId());
			builder.addAll(buildTrackedItem(decryptString(11252,
					10854),
					baseUri,
					connection,
					courseSession,
					auditInfo,
					user,
					module,
					null));
		}
		return new XmlElement(decryptString(11142,
				9682),
				builder.build());
	}

	/**
	 * Two properties: the type's code and its label in the given locale, concatenated lazily.
	 */
	private static Iterable<XmlElement> describeLearningType(Feature learningType,
			Locale locale) {
		return Iterables.concat(new ResourceProperty(decryptString(11232,
				15531),
				learningType.code()).elements(),
				new ResourceProperty(decryptString(11262,
						2830),
						learningType.getLabel(locale)).elements());
	}

	/**
	 * Returns the child elements of one course session; callers wrap them in their own parent
	 * element. parentName names the id element, which lets module items and path nodes label the
	 * session id differently.
	 */
	private final ImmutableList<XmlElement> buildTrackedItem(String parentName,
			URI baseUri,
			Connection connection,
			CourseSession item,
			Map<String, ModuleAttributeValue> auditInfo,
			Optional<UserProfile> user,
			Course module,
			Boolean hasLaunched) {
		String registrantId = item.getRegistrantId();

		ImmutableList.Builder<XmlElement> builder = ImmutableList.builder();
		builder.addAll(new ResourceProperty(parentName,
				item.getId()).elements());

		builder.addAll(new ResourceProperty(decryptString(11263,
				-12271),
				item.getStatus().toString()).elements());

		String[] table = getStringTable();;
		// Schedule start and end are optional and are formatted in the session's own time zone.
		if (item.getSchedule().start.isPresent()) {
			builder.add(new XmlElement(decryptString(11212,
					23071),
					DateFormatter.format(item.getSchedule().start.get(),
							item.getTimeZone())));
		}
		if (item.getSchedule().end.isPresent()) {
			builder.add(new XmlElement(decryptString(11220,
					-32429),
					DateFormatter.format(item.getSchedule().end.get(),
							item.getTimeZone())));
		}
		// The owner element is always present and holds an empty string when no owner is found.
		String moduleOwner = "";
		ModuleOwnerDao ownerDao = new ModuleOwnerDao(connection);
		ModuleOwner result = ownerDao.findOwner(item.getOwnerId());

		if (result != null) {
			moduleOwner = result.getName();
		}
		builder.add(new XmlElement(decryptString(11261,
				-30108),
				moduleOwner));

		// One element per non-null instructor name; null entries in the map are skipped.
		for (UserName name : item.getInstructors().values()) {
			if (name != null) {
				builder.add(new XmlElement(decryptString(11224,
						4993),
						getNameParts(name)));
			}

			if (table == null) { break; }
		}
		builder.add(new XmlElement(decryptString(11138,
				12249),
				Strings.nullToEmpty(registrantId)));
		// The location text uses the requester's message bundle and the labels from auditInfo,
		// with null turned into an empty string.
		builder.add(new XmlElement(decryptString(11257,
				32537),
				Strings
						.nullToEmpty(item.describeLocation(Messages.bundleFor(getLocale(user)),
								toStringValues(auditInfo)))));

		// Resolves the session's attribute against auditInfo; null when there is no match, for
		// example when auditInfo is the empty map chosen in buildModuleDetails.
		ResourceDescriptor location = item.getDescriptor().resolveAttribute(auditInfo)
				.orElse(null);
		builder.addAll(XmlAttributeSet
				.forDescriptor(decryptString(11246,
						-23335),
						location)
				.elements());
		if (item.getEnrollmentPeriod().start.isPresent()) {
			builder.add(new XmlElement(decryptString(11258,
					17578),
					DateFormatter.format(item.getEnrollmentPeriod().start.get(),
							item.getTimeZone())));
		}
		if (item.getEnrollmentPeriod().end.isPresent()) {
			builder.add(new XmlElement(decryptString(11249,
					6373),
					DateFormatter.format(item.getEnrollmentPeriod().end.get(),
							item.getTimeZone())));
		}
		// Seats are reported only for sessions with a limit. Pending approvals are deducted when
		// the reservation setting is on, the module requires approval and the session's approval
		// status is not ACTIVE_AND_PENDING_APPROVAL; the count from countPending and the
		// calculator's figure both go to deductPending.
		if (item.hasSeatLimit(connection)) {
			int remainingSeats = item.getRemainingSeats(lookupContext);
			if (getSettings().getFeatures().reservesSeatsForPendingApprovals() && module.requiresApproval() &&
					item.getApprovalStatus() != SessionStatus.ACTIVE_AND_PENDING_APPROVAL) {
				int pendingApprovals = PendingApprovalCounter
						.countPending(restrictedFeatures.getCatalogCache(),
								connection,
								module.getObjectId(),
								item.getId());
				remainingSeats = PendingApprovalCounter.deductPending(remainingSeats, pendingApprovals);
			}

			builder.add(new XmlElement(decryptString(11260,
					2337),
					Integer.toString(remainingSeats)));
		}
		// Null means the caller had no learner to ask about, so the element is omitted rather than
		// written as false.
		if (hasLaunched != null) {
			builder.add(new XmlElement(decryptString(11235,
					-10568),
					String.valueOf(hasLaunched)));
		}

		builder.addAll(buildAttributeItems(connection,
				item,
				decryptString(11226,
						2082),
				true));
		builder.add(new XmlElement(decryptString(11244,
				-2231),
				item.getVenue().getName()));
		// This launch URL differs from the path one: an empty value for the flag parameter, and
		// the session's own learning type instead of Feature.NONE.
		builder.add(new XmlElement(decryptString(11141,
				-3832),
				ImmutableList.of(
						new NameValuePair(decryptString(11237,
								2665),
								decryptString(11243,
										18875)),
						new NameValuePair(decryptString(11232,
								15531),
								decryptString(11210,
										-21754)),
						new NameValuePair(decryptString(11215,
								-759),
								new UrlBuilder(
										baseUri.resolve(decryptString(11222,
												28108))
												.toString(),
										new NameValuePair(decryptString(11204,
												22760),
												decryptString(11217,
														-15849)),
										new NameValuePair(decryptString(11208,
												-10664),
												item.getId()),
										new NameValuePair(decryptString(11233,
												-31311),
												""),
										new NameValuePair(decryptString(11236,
												7608),
												item.getLaunchCode()),
										new NameValuePair(decryptString(11250,
												-25540),
												item.getLearningType()
														.toParameter()))
										.toString())),
				ImmutableList.of()));
		builder.add(new XmlElement(decryptString(11241,
				27695),
				item.getReferenceId()));
		// Enrollment records are emitted only for learning types that have them. Guava returns an
		// empty collection for an unknown key, so BatchFetcher is queried only when the cache
		// holds no records for this session id.
		if (item.getLearningType()
				.hasEnrollmentRecords()) {
			List<Enrollment> records = Validate
					.isEmpty(recordsByKey.get(item.getId()))
							? new BatchFetcher(connection).findEnrollments(item.getId())
							: Lists.newArrayList(recordsByKey.get(item.getId()));
			builder.addAll(buildRecordItems(records,
					auditInfo));
		}
		addDatesInfo(connection,
				item,
				builder);

		builder.addAll(buildDynamicAttributes(connection,
				item,
				user));
		return builder.build();
	}

	/**
	 * One element per record: start and end dates after EKPDate.nullIfToBeConfirmed, formatted
	 * with the record's time zone, then optional details and an optional attribute.
	 */
	private List<XmlElement> buildRecordItems(List<Enrollment> records, Map<String, ModuleAttributeValue> auditInfo) {
		String[] table = getStringTable();;
		List<XmlElement> result = Lists.newArrayList();
		for (Enrollment record : records) {
			String currentSecurityGroup = record.getTimeZone();
			ImmutableList.Builder<XmlElement> builder = ImmutableList.builder();
			builder.addAll(XmlAttributeSet
					.forDate(decryptString(11212,
							23071),
							EKPDate.nullIfToBeConfirmed(record.getStartDate()),
							currentSecurityGroup)
					.elements());
			builder.addAll(XmlAttributeSet
					.forDate(decryptString(11220,
							-32429),
							EKPDate.nullIfToBeConfirmed(record.getEndDate()),
							currentSecurityGroup)
					.elements());
			if (!Validate
					.isBlank(record.getDetails())) {
				builder.add(new XmlElement(decryptString(11257,
						32537),
						record.getDetails()));
			}

			ModuleAttributeValue attributeModel = !Validate
					.isBlank(record.getAttributeId())
							&& auditInfo.containsKey(record.getAttributeId())
									? auditInfo.get(record.getAttributeId()) : null;
			String nullSafeAttributeLabel = attributeModel == null ? null
					: attributeModel.label;

			// Needs both an attribute id and a non-blank label in auditInfo. The label only gates
			// the element; the element carries the id and an empty wrapper, not the label.
			if (!Validate
					.isBlank(record.getAttributeId())
					&& !Validate
							.isBlank(nullSafeAttributeLabel)) {
				ResourceProperty attributeWrapper = new ResourceProperty(
						decryptString(11200,
								3332),
						new XmlAttributeSet[] {});
				builder.add(new ResourceProperty(decryptString(11246,
						-23335),
						new ResourceProperty(decryptString(11245,
								-30155),
								record.getAttributeId()),
								attributeWrapper).toElement());
			}
			result.add(new XmlElement(decryptString(11207,
					5175),
					builder.build()));

			if (table == null) { break; }
		}

		return result;
	}

	/**
	 * Both expiry elements are independent and optional; the connection is unused. Days.toString
	 * gives an ISO-8601 period, so 30 expiry days are written as P30D.
	 */
	private void addDatesInfo(Connection connection,
			LearningField item,
			ImmutableList.Builder<XmlElement> builder) {
		ExpirationPolicy validity = item.getCompletionSettings()
				.getExpirationPolicy();
		if (validity.hasExpiryDate()) {
			builder.add(new XmlElement(decryptString(11203,
					-26826),
					new DateTime(validity.getExpiryDate()).toString()));
		}
		if (validity.hasExpiryPeriod()) {
			builder.add(new XmlElement(decryptString(11253,
					17902),
					Days.days(validity.getExpiryDays()
							.intValue()).toString()));
		}
	}

	/**
	 * Emits nothing when the resolved amount or its unit is missing. Otherwise the unit label goes
	 * under the given name, and the key is added only when includeKey is set and the key is not
	 * blank.
	 */
	private ImmutableList<XmlElement> buildAttributeItems(Connection connection,
			LinkedModuleRef module,
			String name,
			boolean includeKey) {
		Amount attribute = module.resolveAmount(restrictedFeatures,
				connection);
		ImmutableList.Builder<XmlElement> attributeBuilder = ImmutableList.builder();
		if (attribute != null && attribute.getUnit() != null) {
			attributeBuilder.addAll(new ResourceProperty(name,
					attribute.getUnit()
							.getLabel()).elements());
			if (includeKey) {
				if (!Validate
						.isBlank(attribute.getKey())) {
					attributeBuilder.addAll(new ResourceProperty(decryptString(11214,
							10365),
							attribute.getKey()).elements());
				}
			}
		}
		return attributeBuilder.build();
	}

	/**
	 * Session-target attributes go through the same permission filtering as the module-level ones,
	 * then into a DynamicAttributeView for this item.
	 */
	private ImmutableList<XmlElement> buildDynamicAttributes(Connection connection,
			LearningField module,
			Optional<UserProfile> user) {
		List<DynamicAttribute> attributes = this.loadDynamicAttributes(connection,
				user,
				AttributeTarget.SESSION);
		return new DynamicAttributeView(module,
				true,
				null,
				null)
						.withAttributes(attributes)
						.build();
	}

	private static Iterable<? extends XmlNode> getNameParts(UserName name) {
		return name
				.toNodes();
	}

	@Override
	protected final boolean isCacheable() {
		return false;
	}

	@Override
	protected boolean requiresLogin() {
		return true;
	}

	/**
	 * Anonymous requests get an empty list and administrators get every attribute of the target
	 * type; other users get the subset AttributePermissionLoader.filterVisible returns.
	 */
	private List<DynamicAttribute> loadDynamicAttributes(Connection connection,
			Optional<UserProfile> user,
			AttributeTarget type) {
		if (!user.isPresent()) {
			return Collections.emptyList();
		}
		List<DynamicAttribute> attributes = this.restrictedFeatures.getCatalogCache()
				.loadAttributes(type,
						connection,
						false)
				.getAttributes();
		if (user.get()
				.isAdministrator()) {
			return attributes;
		}
		return AttributePermissionLoader.filterVisible(connection,
				this.restrictedFeatures,
				user.get(),
				attributes,
				type);
	}

	// -- Compiled String Tables --
	private static String[] stringTable;
	/**
	 * Filled by the static initializer with 70 entries; decryptString decodes these on demand.
	 */
	private static final String[] encodedStrings;
	/**
	 * Per-index cache of decoded values, filled lazily by decryptString. The value for an index is
	 * computed once and reused after that.
	 */
	private static final String[] decodedStrings;

	static {
		// Each chunk's length is read from the character just before it. Every character is XORed
		// with seed XOR a mask that cycles through seven values by index mod 7. The first block
		// uses seed 50; the second starts with length 9 and uses seed 61. Each chunk becomes one
		// interned entry of decoded.
		String[] decoded = new String[70];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = 13;
		int position = -1;
		// Makes the table non-null before any later reads of it.
		setStringTable(new String[1]);
		outer:
		while (true) {
			int seed = 50;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0: mask = 244; break;
						case 1: mask = 45; break;
						case 2: mask = 34; break;
						case 3: mask = 46; break;
						case 4: mask = 72; break;
						case 5: mask = 96; break;
						default: mask = 77; break;
					}
					chars[index] = (char) (chars[index] ^ (seed ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (pass) {
					case 0:
						decoded[count++] = value;
						if ((position += chunkLength) < dataLength) {
							chunkLength = data.charAt(position);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < dataLength) {
							chunkLength = data.charAt(position);
							continue outer;
						}
						// Switch over to the second encoded block.
						data = "";
						dataLength = "".length();
						chunkLength = 9;
						position = -1;
						break;
				}
				seed = 61;
				position++;
				chunk = data.substring(position, position + chunkLength);
				pass = 0;
			}
		}
		encodedStrings = decoded;
		decodedStrings = new String[70];
		// Must come after encodedStrings and decodedStrings are assigned, because decryptString
		// reads both.
		ACTION_NAME = decryptString(11142, 9682);
	}

	public static void setStringTable(String[] table) { stringTable = table; }
	public static String[] getStringTable() { return stringTable; }

	/**
	 * The index is id XOR 11206 within 16 bits; for example 11142 gives 64 and 11245 gives 43. A
	 * base key picked by the low byte of the entry's first character is subtracted, modulo 256,
	 * from the key's low byte for even positions and its second byte for odd ones. For example,
	 * 9682 splits into 210 and 37, and 37 minus a base key of 50 wraps to 243. Each character is
	 * XORed with its running key, which is then rotated right by 3 bits within 8 bits and mixed
	 * with the decoded character.
	 */
	private static String decryptString(int id, int key) {
		id = (id ^ 11206) & 0xffff;
		if(decodedStrings[id] == null) {
			char[] text = encodedStrings[id].toCharArray();
			int baseKey;
			switch(text[0] & 0xff) {
				case 0: baseKey = 61; break;
				case 1: baseKey = 107; break;
				case 2: baseKey = 255; break;
				case 3: baseKey = 10; break;
				case 4: baseKey = 157; break;
				case 5: baseKey = 110; break;
				case 6: baseKey = 51; break;
				case 7: baseKey = 239; break;
				case 8: baseKey = 106; break;
				case 9: baseKey = 42; break;
				case 10: baseKey = 226; break;
				case 11: baseKey = 116; break;
				case 12: baseKey = 32; break;
				case 13: baseKey = 113; break;
				case 14: baseKey = 140; break;
				case 15: baseKey = 223; break;
				case 16: baseKey = 252; break;
				case 17: baseKey = 151; break;
				case 18: baseKey = 69; break;
				case 19: baseKey = 25; break;
				case 20: baseKey = 240; break;
				case 21: baseKey = 170; break;
				case 22: baseKey = 194; break;
				case 23: baseKey = 144; break;
				case 24: baseKey = 153; break;
				case 25: baseKey = 176; break;
				case 26: baseKey = 246; break;
				case 27: baseKey = 118; break;
				case 28: baseKey = 228; break;
				case 29: baseKey = 218; break;
				case 30: baseKey = 192; break;
				case 31: baseKey = 44; break;
				case 32: baseKey = 88; break;
				case 33: baseKey = 93; break;
				case 34: baseKey = 109; break;
				case 35: baseKey = 235; break;
				case 36: baseKey = 96; break;
				case 37: baseKey = 216; break;
				case 38: baseKey = 26; break;
				case 39: baseKey = 60; break;
				case 40: baseKey = 205; break;
				case 41: baseKey = 195; break;
				case 42: baseKey = 200; break;
				case 43: baseKey = 254; break;
				case 44: baseKey = 131; break;
				case 45: baseKey = 222; break;
				case 46: baseKey = 127; break;
				case 47: baseKey = 149; break;
				case 48: baseKey = 49; break;
				case 49: baseKey = 75; break;
				case 50: baseKey = 100; break;
				case 51: baseKey = 87; break;
				case 52: baseKey = 166; break;
				case 53: baseKey = 199; break;
				case 54: baseKey = 210; break;
				case 55: baseKey = 225; break;
				case 56: baseKey = 15; break;
				case 57: baseKey = 5; break;
				case 58: baseKey = 47; break;
				case 59: baseKey = 219; break;
				case 60: baseKey = 128; break;
				case 61: baseKey = 182; break;
				case 62: baseKey = 76; break;
				case 63: baseKey = 125; break;
				case 64: baseKey = 56; break;
				case 65: baseKey = 160; break;
				case 66: baseKey = 71; break;
				case 67: baseKey = 83; break;
				case 68: baseKey = 155; break;
				case 69: baseKey = 99; break;
				case 70: baseKey = 186; break;
				case 71: baseKey = 16; break;
				case 72: baseKey = 230; break;
				case 73: baseKey = 19; break;
				case 74: baseKey = 208; break;
				case 75: baseKey = 238; break;
				case 76: baseKey = 0; break;
				case 77: baseKey = 33; break;
				case 78: baseKey = 126; break;
				case 79: baseKey = 227; break;
				case 80: baseKey = 188; break;
				case 81: baseKey = 23; break;
				case 82: baseKey = 244; break;
				case 83: baseKey = 81; break;
				case 84: baseKey = 22; break;
				case 85: baseKey = 161; break;
				case 86: baseKey = 65; break;
				case 87: baseKey = 82; break;
				case 88: baseKey = 130; break;
				case 89: baseKey = 147; break;
				case 90: baseKey = 57; break;
				case 91: baseKey = 2; break;
				case 92: baseKey = 141; break;
				case 93: baseKey = 180; break;
				case 94: baseKey = 123; break;
				case 95: baseKey = 41; break;
				case 96: baseKey = 114; break;
				case 97: baseKey = 58; break;
				case 98: baseKey = 203; break;
				case 99: baseKey = 4; break;
				case 100: baseKey = 158; break;
				case 101: baseKey = 232; break;
				case 102: baseKey = 101; break;
				case 103: baseKey = 253; break;
				case 104: baseKey = 196; break;
				case 105: baseKey = 251; break;
				case 106: baseKey = 94; break;
				case 107: baseKey = 229; break;
				case 108: baseKey = 31; break;
				case 109: baseKey = 201; break;
				case 110: baseKey = 206; break;
				case 111: baseKey = 172; break;
				case 112: baseKey = 104; break;
				case 113: baseKey = 85; break;
				case 114: baseKey = 6; break;
				case 115: baseKey = 142; break;
				case 116: baseKey = 165; break;
				case 117: baseKey = 53; break;
				case 118: baseKey = 98; break;
				case 119: baseKey = 36; break;
				case 120: baseKey = 122; break;
				case 121: baseKey = 17; break;
				case 122: baseKey = 48; break;
				case 123: baseKey = 119; break;
				case 124: baseKey = 80; break;
				case 125: baseKey = 74; break;
				case 126: baseKey = 148; break;
				case 127: baseKey = 145; break;
				case 128: baseKey = 55; break;
				case 129: baseKey = 138; break;
				case 130: baseKey = 54; break;
				case 131: baseKey = 162; break;
				case 132: baseKey = 77; break;
				case 133: baseKey = 248; break;
				case 134: baseKey = 50; break;
				case 135: baseKey = 135; break;
				case 136: baseKey = 191; break;
				case 137: baseKey = 187; break;
				case 138: baseKey = 175; break;
				case 139: baseKey = 111; break;
				case 140: baseKey = 90; break;
				case 141: baseKey = 241; break;
				case 142: baseKey = 78; break;
				case 143: baseKey = 91; break;
				case 144: baseKey = 121; break;
				case 145: baseKey = 12; break;
				case 146: baseKey = 202; break;
				case 147: baseKey = 52; break;
				case 148: baseKey = 84; break;
				case 149: baseKey = 28; break;
				case 150: baseKey = 132; break;
				case 151: baseKey = 164; break;
				case 152: baseKey = 179; break;
				case 153: baseKey = 89; break;
				case 154: baseKey = 169; break;
				case 155: baseKey = 20; break;
				case 156: baseKey = 9; break;
				case 157: baseKey = 173; break;
				case 158: baseKey = 21; break;
				case 159: baseKey = 224; break;
				case 160: baseKey = 1; break;
				case 161: baseKey = 40; break;
				case 162: baseKey = 14; break;
				case 163: baseKey = 237; break;
				case 164: baseKey = 168; break;
				case 165: baseKey = 115; break;
				case 166: baseKey = 171; break;
				case 167: baseKey = 112; break;
				case 168: baseKey = 66; break;
				case 169: baseKey = 43; break;
				case 170: baseKey = 134; break;
				case 171: baseKey = 184; break;
				case 172: baseKey = 247; break;
				case 173: baseKey = 233; break;
				case 174: baseKey = 105; break;
				case 175: baseKey = 213; break;
				case 176: baseKey = 245; break;
				case 177: baseKey = 64; break;
				case 178: baseKey = 217; break;
				case 179: baseKey = 183; break;
				case 180: baseKey = 103; break;
				case 181: baseKey = 204; break;
				case 182: baseKey = 7; break;
				case 183: baseKey = 190; break;
				case 184: baseKey = 189; break;
				case 185: baseKey = 13; break;
				case 186: baseKey = 234; break;
				case 187: baseKey = 63; break;
				case 188: baseKey = 215; break;
				case 189: baseKey = 37; break;
				case 190: baseKey = 120; break;
				case 191: baseKey = 45; break;
				case 192: baseKey = 198; break;
				case 193: baseKey = 92; break;
				case 194: baseKey = 34; break;
				case 195: baseKey = 62; break;
				case 196: baseKey = 136; break;
				case 197: baseKey = 178; break;
				case 198: baseKey = 177; break;
				case 199: baseKey = 150; break;
				case 200: baseKey = 95; break;
				case 201: baseKey = 97; break;
				case 202: baseKey = 30; break;
				case 203: baseKey = 236; break;
				case 204: baseKey = 212; break;
				case 205: baseKey = 249; break;
				case 206: baseKey = 167; break;
				case 207: baseKey = 137; break;
				case 208: baseKey = 156; break;
				case 209: baseKey = 197; break;
				case 210: baseKey = 67; break;
				case 211: baseKey = 139; break;
				case 212: baseKey = 220; break;
				case 213: baseKey = 154; break;
				case 214: baseKey = 8; break;
				case 215: baseKey = 250; break;
				case 216: baseKey = 163; break;
				case 217: baseKey = 124; break;
				case 218: baseKey = 146; break;
				case 219: baseKey = 3; break;
				case 220: baseKey = 29; break;
				case 221: baseKey = 86; break;
				case 222: baseKey = 70; break;
				case 223: baseKey = 193; break;
				case 224: baseKey = 159; break;
				case 225: baseKey = 24; break;
				case 226: baseKey = 143; break;
				case 227: baseKey = 152; break;
				case 228: baseKey = 11; break;
				case 229: baseKey = 59; break;
				case 230: baseKey = 211; break;
				case 231: baseKey = 221; break;
				case 232: baseKey = 27; break;
				case 233: baseKey = 46; break;
				case 234: baseKey = 174; break;
				case 235: baseKey = 117; break;
				case 236: baseKey = 39; break;
				case 237: baseKey = 214; break;
				case 238: baseKey = 38; break;
				case 239: baseKey = 133; break;
				case 240: baseKey = 231; break;
				case 241: baseKey = 102; break;
				case 242: baseKey = 207; break;
				case 243: baseKey = 72; break;
				case 244: baseKey = 129; break;
				case 245: baseKey = 35; break;
				case 246: baseKey = 243; break;
				case 247: baseKey = 18; break;
				case 248: baseKey = 79; break;
				case 249: baseKey = 108; break;
				case 250: baseKey = 209; break;
				case 251: baseKey = 181; break;
				case 252: baseKey = 68; break;
				case 253: baseKey = 73; break;
				case 254: baseKey = 242; break;
				default: baseKey = 185;
			}
			int evenKey = key & 0xff;
			int oddKey = (key & 0xffff) >>> 8;
			evenKey -= baseKey;
			if(evenKey < 0) {
				evenKey += 256;
			}
			oddKey -= baseKey;
			if(oddKey < 0) {
				oddKey += 256;
			}
			for(int i = 0; i < text.length; ++i) {
				if((i % 2) == 0) {
					text[i] = (char)(text[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ text[i]) & 0xff;
				} else {
					text[i] = (char)(text[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ text[i]) & 0xff;
				}
			}
			decodedStrings[id] = new String(text).intern();
		}
		return decodedStrings[id];
	}

}
