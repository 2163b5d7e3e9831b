/*
 * Builds resource schedules for facilities, instructors and training resources over a date range,
 * lays them out as per-day rows, and turns them into JSON. Events come from EventSource loaders
 * and holiday events, keyed by ResourceKey. applyRules then drops some of them through RuleFilter
 * and adds bookings derived from the session's course rules, and finalizeBookings marks the
 * training bookings the user may see or edit. buildSchedule adds placeholder and slot events and
 * calls groupEvents, which clips events to the visible hours, splits multi-day events, assigns
 * overlap columns through assignColumns, and then labels each group. Facility and resource lookups
 * are cached per instance in resourceCache and entryCache. Several methods change the objects
 * passed to them in place: ranges, TimeRanges and events.
 */
package com.lorlator.appl.ah.schedule;

import com.lorlator.appl.Course;
import com.lorlator.appl.assessment.CourseEntry;
import com.lorlator.appl.sync.ViewOptions;
import com.lorlator.view.catalog.CatalogItem;

import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.MultimapBuilder;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.lorlator.model.ObjectType;
import com.lorlator.appl.Permissions;
import com.lorlator.appl.TxGuard;
import com.lorlator.appl.ResponseFields;
import com.lorlator.appl.catalog.CatalogHelper;
import com.lorlator.appl.facility.Facility;
import com.lorlator.appl.facility.FacilityLoader;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.resource.model.Resource2;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.user.UserCourseIndex;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.UserDirectory;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.appl.user.name.UserNameDetails;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.ApplicationDao;
import com.lorlator.dao.resource.entity.Resource2Dao;
import com.lorlator.format.NameFormatter;
import com.lorlator.hierarchy.Clock;
import com.lorlator.json.ContentField;
import com.lorlator.json.JsonValue;
import com.lorlator.settings.system.module.schedule.ScheduleSettings;
import com.lorlator.tx.calendar.CalendarMode;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.DateRange;
import com.lorlator.util.EKPDate;
import com.lorlator.util.Pair;
import com.lorlator.util.SessionState;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * One instance serves one request context: it keeps the connection, session and time zone, plus
 * caches that are never cleared, so reuse is only sound while the underlying facility and resource
 * data stay unchanged.
 */
public class ScheduleBuilder
{
	/**
	 * Supplies the user directory, name format and services (calendar options, schedule settings)
	 * used for labels and the report.
	 */
	final private ContextManager context;
	/**
	 * Passed to every EventSource load, DAO and loader here; this class never opens or closes it.
	 */
	final private Connection connection;
	/**
	 * Source of the session state (course rules, selected ids), the permissions and the locale
	 * used throughout.
	 */
	final private UserSession provider;
	/**
	 * Permission pool consulted when marking bookings accessible or editable and when deciding
	 * which labelled keys are contained.
	 */
	final private PermittedObjectPool pool;
	/**
	 * Display zone: holiday events are shifted into it, startOfDayRange cuts day boundaries in it,
	 * and groupEvents positions events in it.
	 */
	final private TimeZone timeZone;
	/**
	 * Prints yyyy-MM-dd day keys, so the TreeMaps keyed by them iterate in calendar order.
	 */
	final private static DateTimeFormatter dateFormat = ISODateTimeFormat.date();
	/**
	 * Facilities by id, filled lazily by loadResources; ids that failed to load are not stored and
	 * are queried again on the next call.
	 */
	private final Map<String, Facility> resourceCache;
	/**
	 * Resource2 entries by name, filled lazily by loadEntries in the same way as resourceCache.
	 */
	private final Map<String, Resource2> entryCache;
	/**
	 * Used by buildBookings to find the instructors behind an enrollment's instructor ids.
	 */
	private final UserCourseIndex userLookup;
	/**
	 * Twelve packed entries filled once by the static block and read only by decrypt.
	 */
	private static final String[] encryptedStrings;
	/**
	 * Lazily filled twin of encryptedStrings: a null slot means the entry has not been decoded
	 * yet.
	 */
	private static final String[] decryptedStrings;

	// Unpacks the scrambled string table used by decrypt(int, int).
	static
	{
		// Capacity 12 matches both tables; count is the next free slot.
		String[] unpacked = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 6;
		int offset = -1;
		int key = 83;
		boolean lastBlock = false;
		// Each pass takes one chunk; after the first chunk, the length of the next chunk is read
		// from the char stored at the current offset.
		while (true)
		{
			offset++;
			// offset was advanced by one just before, which skips the length char that precedes
			// the chunk.
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				// The mask cycles through seven values by position within the chunk, so equal
				// plain chars at different positions come out differently.
				switch (j % 7)
				{
					case 0:
						mask = 92;
						break;
					case 1:
						mask = 118;
						break;
					case 2:
						mask = 69;
						break;
					case 3:
						mask = 194;
						break;
					case 4:
						mask = 147;
						break;
					case 5:
						mask = 106;
						break;
					default:
						mask = 131;
						break;
				}
				// Each char is XORed with the block key combined with its positional mask.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			}
			while (j < chars.length);
			// Interning lets later equality checks on these texts share one instance.
			unpacked[count++] = new String(chars).intern();
			offset += chunkLength;
			// While the packed block still has data, the char at the offset gives the next chunk
			// length and the loop continues.
			if (offset < packedLength)
			{
				chunkLength = packed.charAt(offset);
				continue;
			}
			// When the first block is used up, a second block with its own key and first chunk
			// length is read once; the loop ends after that block.
			if (lastBlock)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = 15;
			offset = -1;
			key = 91;
			lastBlock = true;
		}
		encryptedStrings = unpacked;
		// Starts all null so decrypt decodes each entry on its first request only.
		decryptedStrings = new String[12];
	}
	
	/**
	 * Both caches start empty, and the UserCourseIndex shares this builder's context and
	 * connection.
	 */
	public ScheduleBuilder(ContextManager context, Connection connection, UserSession provider, PermittedObjectPool pool, TimeZone timeZone)
	{
		this.context = context;
		this.connection = connection;
		this.provider = provider;
		this.pool = pool;
		this.timeZone = timeZone;
		this.resourceCache = new HashMap<String, Facility>();
		this.entryCache = new HashMap<String, Resource2>();
		this.userLookup = new UserCourseIndex(context, connection);
	}
	
	/**
	 * Public entry for a combined schedule with access and edit flags set; duration and
	 * secondDuration widen only the training resource query, by days before the start and after
	 * the end.
	 */
	public Multimap<ResourceKey, ScheduleEvent> getEvents(List<String> facilityIds, List<String> instructorIds, List<String> trainingIds, DateRange<Calendar> range, int duration, int secondDuration)
	{
		return fetchEvents(facilityIds, instructorIds, trainingIds, range, false, duration, secondDuration);
	}

	/**
	 * unfiltered=true skips finalizeBookings, so getFilteredEvents receives events with no access
	 * or edit flags set.
	 */
	private Multimap<ResourceKey, ScheduleEvent> fetchEvents(List<String> facilityIds, List<String> instructorIds, List<String> trainingIds, DateRange<Calendar> range, boolean unfiltered, int duration2, int secondDuration)
	{
		// Holiday events are loaded first because the facility and training resource loaders merge
		// them in: the first element holds facility holidays and the second holds training
		// resource holidays.
		Pair<Multimap<ResourceKey, ScheduleEvent>, Multimap<ResourceKey, ScheduleEvent>> pair = loadHolidayEvents(facilityIds, trainingIds, range);
		
		Multimap<ResourceKey, ScheduleEvent> raw = MultimapBuilder.hashKeys().arrayListValues().build();
		// putAll on a list-valued multimap keeps duplicates, so an event returned by two sources
		// appears twice under its key.
		raw.putAll(loadFacilityEvents(facilityIds, pair.getFirst(), range));
		raw.putAll(loadInstructorEvents(instructorIds, range));
		// This runs last because loadTrainingResourceEvents moves range.start back and range.end
		// forward in place; the facility and instructor loads above have already used the
		// unshifted range.
		raw.putAll(loadTrainingResourceEvents(trainingIds, pair.getSecond(), range, duration2, secondDuration));
		
		// Rules are applied after all three resource types are merged, so RuleFilter sees every
		// raw event once.
		Multimap<ResourceKey, ScheduleEvent> filtered = applyRules(raw);
		
		// Example: getFilteredEvents passes true and gets the raw rule-filtered multimap;
		// getEvents passes false and gets the same map with accessible and editable flags updated.
		return unfiltered ? filtered : finalizeBookings(filtered);
	}

	/**
	 * The rule map comes from session state, and the same map both builds the rule-derived
	 * bookings and filters the raw events.
	 */
	private Multimap<ResourceKey, ScheduleEvent> applyRules(Multimap<ResourceKey, ScheduleEvent> before)
	{
		ImmutableMap<String, CourseEntry> rules = provider.getSessionState().getRules();
		// transformValues is a lazy Guava view, so RuleFunction runs for each booking when
		// mergeEvents copies the view with putAll.
		return mergeEvents(before, Multimaps.transformValues(buildBookings(rules), new RuleFunction(this, rules)), rules);
	}
	
	/**
	 * Returns a new mutable multimap: raw events that pass RuleFilter followed by the rule-derived
	 * bookings; the input is left unchanged.
	 */
	private Multimap<ResourceKey, ScheduleEvent> mergeEvents(Multimap<ResourceKey, ScheduleEvent> before, Multimap<ResourceKey, TrainingBooking> teachingBookings, Map<String, CourseEntry> rules) 
	{
		Multimap<ResourceKey, ScheduleEvent> after =  MultimapBuilder.hashKeys().arrayListValues().build();
		// filterValues is a live view over before, so RuleFilter is evaluated during the putAll
		// below.
		Multimap<ResourceKey, ScheduleEvent> filtered = Multimaps.filterValues(before, new RuleFilter(this, rules));
		
		after.putAll(filtered);
		after.putAll(teachingBookings);
		return after;
	}

	/**
	 * Maps each facility id and each training resource name to a holiday lookup id, loads holidays
	 * once for the union of those lookup ids, then fans the results back out to every resource
	 * that maps to each lookup id.
	 */
	private Pair<Multimap<ResourceKey, ScheduleEvent>, Multimap<ResourceKey, ScheduleEvent>> loadHolidayEvents(Collection<String> facilityIds, Collection<String> trainingIds, DateRange<Calendar> range) 
	{
		// Only facilities that loadResources finds appear here; unknown ids are simply absent and
		// get no holidays.
		Map<String, String> facilityMap = instructorNames(facilityIds);
		Map<String, String> resourceMap = facilityNames(trainingIds);
		
		Set<String> resourceIds = Sets.newHashSet();
		resourceIds.addAll(facilityMap.values());
		resourceIds.addAll(resourceMap.values());
		
		// No resolvable ids means no query; both halves are empty immutable multimaps, which
		// callers can putAll without harm.
		if (resourceIds.isEmpty())
		{
			ImmutableMultimap<ResourceKey, ScheduleEvent> emptyMap = ImmutableMultimap.of();
			return Pair.of(emptyMap, emptyMap);
		}
		
		// The loader returns event lists keyed by the lookup id, not by facility or resource id.
		Map<String, List<ScheduleEvent>> events = EventSource.HOLIDAY_EVENT.load(context, connection, provider, Lists.newArrayList(resourceIds), range, null);
		// The conversion happens before grouping because groupByKey can place the same event
		// objects under several keys, and converting afterwards could shift a shared event more
		// than once.
		adjustTimeZones(events.values());
		
		return Pair.of(groupByKey(events, facilityMap, ResourceType.FACILITY),
					   groupByKey(events, resourceMap, ResourceType.TRAINING_RESOURCE));
	}

	/**
	 * Rewrites start and end of every TimedEvent in place into the builder's zone; other event
	 * types keep their times unchanged.
	 */
	private void adjustTimeZones(Collection<List<ScheduleEvent>> eventGroups) 
	{
		// When the display zone equals the JVM default, the events are left as loaded.
		if (TimeZone.getDefault().equals(timeZone))
			return;
		
		// Events are mutated through the concatenated view, so the lists in the caller's map
		// change as well.
		Iterables.filter(Iterables.concat(eventGroups), TimedEvent.class).forEach(evt -> 
		{
			evt.setStart(Clock.toZone(evt.getStart(), timeZone));
			evt.setEnd(Clock.toZone(evt.getEnd(), timeZone));
		});
	}

	/**
	 * resourceMap goes from resource id to lookup id; inverting it lets a single lookup id feed
	 * several resources. Example: facilities F1 and F2 both mapping to X put X's holiday list
	 * under both ResourceKeys.
	 */
	public Multimap<ResourceKey, ScheduleEvent> groupByKey(Map<String, List<ScheduleEvent>> eventsById, Map<String, String> resourceMap, ResourceType type)
	{
		Multimap<ResourceKey, ScheduleEvent> events = MultimapBuilder.hashKeys().arrayListValues().build();
		
		Multimap<String, String> resourceNameIdMap = MultimapBuilder.hashKeys().arrayListValues().build();
		// invertFrom fills resourceNameIdMap from lookup id to every resource id that maps to it.
		Multimaps.invertFrom(Multimaps.forMap(resourceMap), resourceNameIdMap);
		for (Entry<String, List<ScheduleEvent>> entry : eventsById.entrySet())
		{
			// A lookup id that is not a value in resourceMap gives an empty collection, so its
			// events are dropped.
			Collection<String> resourceIds = resourceNameIdMap.get(entry.getKey());
			for (String resourceId : resourceIds)
				events.putAll(new ResourceKey(resourceId, type), entry.getValue());
		}
		
		return events;
	}
	
	/**
	 * Instructor-only view with rules and access flags, loading no holiday events.
	 */
	public Multimap<ResourceKey, ScheduleEvent> getInstructorSchedule(List<String> instructorIds, DateRange<Calendar> range)
	{
		return finalizeBookings(applyRules(loadInstructorEvents(instructorIds, range)));
	}
	
	/**
	 * Empty input returns an empty immutable multimap without querying; otherwise the users are
	 * loaded once and shared by all three instructor event sources.
	 */
	private Multimap<ResourceKey, ScheduleEvent> loadInstructorEvents(List<String> instructorIds, DateRange<Calendar> range)
	{
		if (instructorIds.isEmpty())
			return ImmutableMultimap.of();
	    
	    ListMultimap<ResourceKey, ScheduleEvent> events = MultimapBuilder.hashKeys().arrayListValues().build();
	    
	    // Passed as the extra data argument so each source can reuse the loaded users.
	    Multimap<String, User2> dataSources = User2.loadByIds(connection, instructorIds);
	    
	    // Teaching, enrollment and personal events are appended in that order; the list multimap
	    // keeps this order within each instructor key.
	    putEntries(events, ResourceType.INSTRUCTOR, EventSource.TEACHING_SCHEDULE.load(context, connection, provider, instructorIds, range, dataSources));
	    putEntries(events, ResourceType.INSTRUCTOR, EventSource.ENROLLMENT.load(context, connection, provider, instructorIds, range, dataSources));
	    putEntries(events, ResourceType.INSTRUCTOR, EventSource.PERSONAL_EVENT.load(context, connection, provider, instructorIds, range, dataSources));
	    
	    return events;
	}
	
	/**
	 * Facility-only view: facility holidays are loaded with an empty training list, then rules and
	 * access flags are applied.
	 */
	public Multimap<ResourceKey, ScheduleEvent> getFacilityEvents(List<String> facilityIds, DateRange<Calendar> range)
	{
		Pair<Multimap<ResourceKey, ScheduleEvent>, Multimap<ResourceKey, ScheduleEvent>> pair = loadHolidayEvents(facilityIds, Collections.emptyList(), range);
		return finalizeBookings(applyRules(loadFacilityEvents(facilityIds, pair.getFirst(), range)));
	}
	
	/**
	 * Ad hoc bookings, then regular bookings, then the supplied holiday events are stacked under
	 * each facility key; empty input queries nothing.
	 */
	private Multimap<ResourceKey, ScheduleEvent> loadFacilityEvents(Collection<String> ids, Multimap<ResourceKey, ScheduleEvent> holidayEvents, DateRange<Calendar> range)
	{
		if (ids.isEmpty())
			return ImmutableMultimap.of();
		
		// The EventSource loaders take a List, so the collection is copied into an immutable list
		// first.
		List<String> facilityIds = ImmutableList.copyOf(ids);
		Multimap<ResourceKey, ScheduleEvent> events = MultimapBuilder.hashKeys().arrayListValues().build();
		// Facility sources get null extra data, unlike the instructor sources.
		putEntries(events, ResourceType.FACILITY, EventSource.FACILITY_AD_HOC_BOOKING_EVENT.load(context, connection, provider, facilityIds, range, null));
		putEntries(events, ResourceType.FACILITY, EventSource.FACILITY_BOOKING_EVENT.load(context, connection, provider, facilityIds, range, null));
		// Holiday events are already keyed by FACILITY ResourceKeys through groupByKey, so they
		// merge directly.
		events.putAll(holidayEvents);
		return events;
	}
	
	/**
	 * Training resource-only view; the range is widened by duration days before and secondDuration
	 * days after for the query.
	 */
	public Multimap<ResourceKey, ScheduleEvent> getTrainingResourceEvents(List<String> trainingIds, DateRange<Calendar> range, int duration, int secondDuration)
	{
		Pair<Multimap<ResourceKey, ScheduleEvent>, Multimap<ResourceKey, ScheduleEvent>> pair = loadHolidayEvents(Collections.emptyList(), trainingIds, range);
		return finalizeBookings(applyRules(loadTrainingResourceEvents(trainingIds, pair.getSecond(), range, duration, secondDuration)));
	}
	
	/**
	 * Changes flags on the TrainingBooking values of the given multimap and returns that same
	 * multimap, so callers see the changes in place.
	 */
	private Multimap<ResourceKey, ScheduleEvent> finalizeBookings(Multimap<ResourceKey, ScheduleEvent> filtered) 
	{
		// Only TrainingBooking values take part; other event types keep their flags.
		Iterable<TrainingBooking> training = Iterables.filter(filtered.values(), TrainingBooking.class);	
		
		ContextFilter idExtractor = new ContextFilter(this);
		// ContextFilter extracts the ids that AccessChecker tests against the permissions, session
		// state and pool.
		Iterable<TrainingBooking> secondary = CatalogHelper.AccessChecker.filterAccessible(provider.getPermissions(), provider.getSessionState(), pool, training, idExtractor);
		
		// Every booking that AccessChecker returns is marked accessible.
		secondary.forEach(t -> 
		{
			boolean spaceLogin = !Strings.isNullOrEmpty(t.getLearnerId());
			t.setAccessible(true);
		});
		
		// Edit flags are set only for users with the session editor menu function; without it, no
		// booking is marked editable here.
		if (provider.getPermissions().hasAccess(Permissions.MenuFunction.MODULE_SESSION_EDITOR))
		{
			// EditorFilter narrows the candidates before filterEditable checks permissions, and
			// the same ContextFilter supplies the ids.
			Iterable<TrainingBooking> primary = CatalogHelper.AccessChecker.filterEditable(provider.getPermissions(), provider.getSessionState(), pool, Iterables.filter(training, new EditorFilter(this)), idExtractor);
			
			for (TrainingBooking t : primary)
				t.setEditable(true);
		}
		
		// Returns the same multimap that was passed in, now with its flags updated.
		return filtered;
	}
	
	/**
	 * Returns holiday events plus training resource events, including ad hoc ones, keyed by
	 * resource name; empty input returns an empty map and leaves the range untouched.
	 */
	private Multimap<ResourceKey, ScheduleEvent> loadTrainingResourceEvents(List<String> trainingIds, Multimap<ResourceKey, ScheduleEvent> holidayEvents, DateRange<Calendar> range, int duration, int secondDuration)
	{
		if (trainingIds.isEmpty())
			return ImmutableMultimap.of();
	    
	    // The Calendars returned by range.start and range.end are moved in place. Example:
	    // duration 7 and secondDuration 1 turn a range covering days 10 to 12 into days 3 to 13.
	    range.start.get().add(Calendar.DAY_OF_YEAR, -duration);
	    range.end.get().add(Calendar.DAY_OF_YEAR, secondDuration);
	    
	    // Holidays go in first, so each resource's holiday events come before its bookings in the
	    // list.
	    Multimap<ResourceKey, ScheduleEvent> events = MultimapBuilder.hashKeys().arrayListValues().build();
	    events.putAll(holidayEvents);
	    putEntries(events, ResourceType.TRAINING_RESOURCE, EventSource.TRAINING_RESOURCE_EVENT_INCLUDE_ADHOC.load(context, connection, provider, trainingIds, range, null));
	    return events;
	}
	
	/**
	 * Lazy view over the loaded facilities: InstructorNameFunction runs on each read, and ids that
	 * did not load are absent.
	 */
	private Map<String, String> instructorNames(Collection<String> instructorIds) 
	{
		return Maps.transformValues(loadResources(instructorIds), new InstructorNameFunction(this));
	}

	/**
	 * Lazy view over the loaded Resource2 entries keyed by name, mapped through
	 * ResourceNameFunction on each read.
	 */
	private Map<String, String> facilityNames(Collection<String> resourceIds) 
	{
		return Maps.transformValues(loadEntries(resourceIds), new ResourceNameFunction(this));
	}
	
	/**
	 * Turns the session's course rules into bookings. For each enrollment of each non-cancelled
	 * session of each Course, one TrainingBooking is keyed under the enrollment's facility and its
	 * instructors, and one ResourceBooking copy is keyed under each requested resource name. A
	 * second pass then sets the capacity and offset window on each resource booking.
	 */
	Multimap<ResourceKey, TrainingBooking> buildBookings(ImmutableMap<String, CourseEntry> rules) 
	{
		Multimap<ResourceKey, TrainingBooking> teachingBookings = MultimapBuilder.hashKeys().arrayListValues().build();
		// Names are collected across all enrollments so the resources load in one call after the
		// loop.
		final Set<String> resourceNames = new HashSet<String>();
		
		for (CourseEntry entry : rules.values()) 
		{
			CatalogItem scheduled = entry.getCourse();
			
			// Rules whose catalog item is not a Course add no bookings.
			if (!(scheduled instanceof Course))
				continue;
			
			for (CourseSession courseSession : ((Course) scheduled).getSessions()) 
			{
				final String courseSessionId = courseSession.getSessionCode();
				// Cancelled sessions are skipped entirely, along with their enrollments.
				if (EnrollmentStatus.CANCELLED.equals(courseSession.getStatus()))
					continue;
				// Enrollments are fetched per session code, so each enrollment is tied to the
				// session it booked.
				List<Enrollment> courseSessionEnrollments = entry.getEnrollments(courseSessionId);
				for (Enrollment enrollment : courseSessionEnrollments)
				{
					// The map runs from resource name to requested count; its keys become the
					// TRAINING_RESOURCE keys below.
					final Map<String, Integer> requestedResources = enrollment.getResourceCounts();
					// Start and end are converted into the session's own time zone; keyCounts and
					// resolveNames also run once for each enrollment.
					TrainingBooking booking = new TrainingBooking(TxGuard.TRAINING_RESOURCE_BOOKING,
							scheduled.getCode(),
							courseSessionId, enrollment.getLearnerId(), scheduled.getTitle(), courseSession.getSessionId(), enrollment.getLearnerName(), resolveNames(enrollment.getInstructorIds()),
							Clock.toZone(enrollment.getStart(), courseSession.getTimeZone()), Clock.toZone(enrollment.getEnd(), courseSession.getTimeZone()), keyCounts(requestedResources), courseSession.getStatus());
					
					resourceNames.addAll(requestedResources.keySet());
					for (Entry<String, Integer> reservation : requestedResources.entrySet()) 
					{
						String resourceName = reservation.getKey();
						
						// Each resource gets its own booking object carrying that resource's
						// requested count, so later capacity and offset changes stay per resource.
						ResourceBooking resourceBooking = new ResourceBooking(booking.getType(), booking.getCode(), booking.getSessionCode(),
								booking.getLearnerId(), booking.getTitle(), booking.getSessionId(), booking.getLearnerName(), booking.getInstructorNames(), booking.getResources(), reservation.getValue(), 0, booking.getStart(), booking.getEnd(), booking.getStatus(), 0, 0); 
						teachingBookings.put(new ResourceKey(resourceName, ResourceType.TRAINING_RESOURCE), resourceBooking);
					}
					
					// The facility booking is skipped when the enrollment has no facility id or
					// its id is one of Facility.reservedIds().
					if (!Strings.isNullOrEmpty(enrollment.getFacilityId()) && !Arrays.asList(Facility.reservedIds()).contains(enrollment.getFacilityId()))
						teachingBookings.put(new ResourceKey(enrollment.getFacilityId(), ResourceType.FACILITY), booking);
					
					// The boolean argument true is passed through to findInstructors unchanged;
					// only the values of the resulting multimap are used.
					final Multimap<String,String> instructorFacilityLookup = userLookup.findInstructors(Lists.newArrayList(enrollment.getInstructorIds()), true);
					
					// The HashSet removes duplicates, so an instructor reached through several ids
					// gets the booking once.
					for (String instructorId : new HashSet<String>(instructorFacilityLookup.values()))
						teachingBookings.put(new ResourceKey(instructorId, ResourceType.INSTRUCTOR), booking);
				}
			}
		}
		
		// Goes through entryCache, so resources already loaded by keyCounts cost no new query.
		Map<String, Resource2> resourceLookup = loadEntries(resourceNames);
		Collection<Resource2> useResource = resourceLookup.values();
		for (Resource2 usedResource : useResource) 
		{
			// Bookings are matched through the resource's label; bookings whose name key equals no
			// loaded resource's label keep zero capacity and unshifted times.
			Collection<TrainingBooking> fromCourseSessionEnrollment = teachingBookings.get(new ResourceKey(usedResource.getLabel(), ResourceType.TRAINING_RESOURCE));
			for (TrainingBooking booking : fromCourseSessionEnrollment) 
			{
			    // Start moves earlier by getSortOrder and end moves later by getPriority through
			    // Clock.offset, and the window records both values with the shifted times. The
			    // cast below holds because this method stores only ResourceBooking objects under
			    // TRAINING_RESOURCE keys.
			    booking.setCapacity(usedResource.getCount());
			    booking.setStart(Clock.offset(booking.getStart(), usedResource.getSortOrder() * -1));
			    booking.setEnd(Clock.offset(booking.getEnd(), usedResource.getPriority()));
			    ((ResourceBooking) booking).setOffsetWindow(new OffsetWindow(usedResource.getSortOrder(), usedResource.getPriority(), booking.getStart(), booking.getEnd()));
			}
		}
		
		return teachingBookings;
	}
	
	/**
	 * Re-keys name-to-count into ContactInfo(code, description)-to-count; every name is expected
	 * to resolve, because a missing resource leaves we null.
	 */
	private Map<ContactInfo, Integer> keyCounts(Map<String, Integer> source) 
	{
		ImmutableMap<String, Resource2> resources = loadEntries(source.keySet());
		Map<ContactInfo, Integer> tuples = new HashMap<ContactInfo, Integer>();
		for (Entry<String, Integer> p : source.entrySet()) 
		{
			// The lookup uses the cached entries, and the value counts pass through unchanged.
			Resource2 we = resources.get(p.getKey());
			tuples.put(new ContactInfo(we.getCode(), we.getDescription()), p.getValue());
		}
		return tuples;
	}
	
	/**
	 * Returns formatted names in the iteration order of the id set.
	 */
	public ImmutableList<String> resolveNames(Set<String> instructorIds)
	{
		ImmutableMap<String, UserName> lookup = loadUserNames(context.getUserDirectory(), instructorIds);
		// Functions.forMap throws IllegalArgumentException for an id with no loaded user, so every
		// instructor id must exist in the directory.
		return FluentIterable.from(instructorIds).transform(Functions.forMap(lookup)).transform(new NameFunction(this)).toList();
	}
	
	/**
	 * Each source id becomes a ResourceKey of the given type, and its whole list is appended under
	 * that key.
	 */
	private <K> void putEntries(Multimap<ResourceKey, ScheduleEvent> events, ResourceType type, Map<String, List<ScheduleEvent>> booked)
	{
		for (Entry<String, List<ScheduleEvent>> booking : booked.entrySet())
			events.putAll(new ResourceKey(booking.getKey(), type), booking.getValue());
	}
	
	/**
	 * Builds display groups: real events from getFilteredEvents plus synthetic events (a facility
	 * placeholder per facility, instructor slots, a resource capacity event per training
	 * resource), grouped by day and labelled. locale is not read.
	 */
	public List<ScheduleGroup> buildSchedule(@Deprecated Locale locale, List<String> facilityIds, List<String> instructorIds, List<String> trainingResourceIds, Map<String, Integer> facilityMap, Map<String, Integer> instructorMap, Map<String, Integer> resourceMap, DateRange<Calendar> range, boolean day, boolean filter, CalendarMode mode, List<Integer> weekdays, int monthDay, String excludeId, ViewOptions viewOptions, NameFormatter nameFormatter)
	{
		// With day set, the query spans whole days in the builder's zone, from the first day's
		// start to the last day's end.
		DateRange<Calendar> dayRange = day ? startOfDayRange(range) : range;
		
		// The largest values in the instructor and resource maps become the day widening for
		// training resource queries (0 when a map is empty); example: values 2 and 5 give 5.
		int maxInst = MapUtils.isEmpty(instructorMap) ? 0 : Collections.max(instructorMap.values());
		int maxRes = MapUtils.isEmpty(resourceMap) ? 0 : Collections.max(resourceMap.values());
		// Null or empty ranges return an empty list; this check runs after startOfDayRange, which
		// also maps null to null.
		if (range == null || range.isEmpty())
			return Collections.emptyList();
		
		// Gets events filtered by rules, excludeId, participants and NonEmptyFilter, with no
		// access or edit flags set.
		Multimap<ResourceKey, ScheduleEvent> xls = getFilteredEvents(facilityIds, instructorIds, trainingResourceIds, excludeId, dayRange, maxInst, maxRes);
		// Holds only the synthetic events; groupEvents later uses their keys to decide which
		// events count as booked.
		Multimap<ResourceKey, ScheduleEvent> golfFacilities = MultimapBuilder.hashKeys().arrayListValues().build();
		
		addFacilityPlaceholders(golfFacilities, facilityIds, dayRange);
		addInstructorEvents(golfFacilities, instructorIds, dayRange, day, filter, mode, weekdays, monthDay);
		addTrainingResourceEvents(golfFacilities, trainingResourceIds, dayRange, resourceMap);
		
		List<ScheduleGroup> schedule;
		// Without real events and training resources, each synthetic key gets an empty group and
		// groupEvents is skipped.
		if (xls.isEmpty() && trainingResourceIds.isEmpty())
		{
			schedule = new ArrayList<ScheduleGroup>();
			for (ResourceKey key : golfFacilities.keySet())
				schedule.add(new ScheduleGroup(key, ImmutableList.<ScheduleRow> of(), 0));
		}
		else
		{
			// A mutable copy of the real events, with the synthetic ones added on top.
			Multimap<ResourceKey, ScheduleEvent> combined = MultimapBuilder.hashKeys().arrayListValues().build(xls);
			combined.putAll(golfFacilities);
			// The original range, not dayRange, decides which split days are kept; because
			// facilityData is not empty, groupEvents skips the visible-hour clipping.
			schedule = groupEvents(combined, range, golfFacilities, viewOptions, false);
		}
    	// Labels and contained flags are set on the group keys in place after grouping.
    	fillLabels(context.getUserDirectory(), context.getNameFormat(), Collections2.transform(schedule, ScheduleGroup.KEY_FUNCTION), nameFormatter);
    	
		return schedule;
	}

	/**
	 * Fetches without access flags, removes events whose KEY_FUNCTION value equals excludeId, then
	 * keeps only participant-matching, non-empty events; every step after the fetch is a lazy
	 * view.
	 */
	public Multimap<ResourceKey, ScheduleEvent> getFilteredEvents(List<String> facilityIds, List<String> instructorIds, List<String> trainingIds, String excludeId, DateRange<Calendar> range, int first, int second)
	{
		Multimap<ResourceKey, ScheduleEvent> xls = fetchEvents(facilityIds, instructorIds, trainingIds, range, true, first, second);
		// A null excludeId removes nothing.
		if (excludeId != null)
			xls = Multimaps.filterValues(xls, Predicates.compose(Predicates.not(Predicates.equalTo(excludeId)), ScheduleEvent.KEY_FUNCTION));
		
		// Participant filtering runs before the non-empty check, so NonEmptyFilter sees only
		// entries whose keys were requested.
		return filterNonEmpty(applyParticipantFilter(xls, facilityIds, instructorIds, trainingIds, range));
	}
	
	/**
	 * Builds the set of requested keys and lets ParticipantFilter judge each entry against that
	 * set and the range.
	 */
	private Multimap<ResourceKey, ScheduleEvent> applyParticipantFilter(Multimap<ResourceKey, ScheduleEvent> events, List<String> facilityIds, List<String> instructorIds, List<String> trainingIds, DateRange<Calendar> dayRange) 
	{
		Set<ResourceKey> filter = new HashSet<ResourceKey>();
		// Reserved facility ids are left out of the set; instructors and training resources are
		// added unconditionally.
		FluentIterable.from(facilityIds).filter(Predicates.not(Predicates.in(Arrays.asList(Facility.reservedIds())))).transform(ResourceKey.keyFunction(ResourceType.FACILITY)).copyInto(filter);
		FluentIterable.from(instructorIds).transform(ResourceKey.keyFunction(ResourceType.INSTRUCTOR)).copyInto(filter);
		FluentIterable.from(trainingIds).transform(ResourceKey.keyFunction(ResourceType.TRAINING_RESOURCE)).copyInto(filter);
		
		// filterEntries is a live view over events, so ParticipantFilter runs when the result is
		// read.
		return Multimaps.filterEntries(events, new ParticipantFilter(this, filter, dayRange));
	}
	
	/**
	 * Lazy view that keeps only the values NonEmptyFilter accepts.
	 */
	private Multimap<ResourceKey, ScheduleEvent> filterNonEmpty(Multimap<ResourceKey, ScheduleEvent> events) 
	{
		return Multimaps.filterValues(events, new NonEmptyFilter(this));
	}

	/**
	 * One placeholder spanning dayRange per facility id, including reserved ids; a null or empty
	 * list adds nothing.
	 */
	private void addFacilityPlaceholders(Multimap<ResourceKey, ScheduleEvent> xls, List<String> facilityIds, DateRange<Calendar> dayRange)
	{
		if (CollectionUtils.isNotEmpty(facilityIds))
		{
			for (String facilityId : facilityIds)
				xls.put(new ResourceKey(facilityId, ResourceType.FACILITY), createPlaceholder(dayRange));
		}
	}
	
	/**
	 * Each instructor gets its own freshly generated slot list, so no slot object is shared
	 * between instructors.
	 */
	private void addInstructorEvents(Multimap<ResourceKey, ScheduleEvent> xls, List<String> instructorIds, DateRange<Calendar> dayRange, boolean day, boolean filter, CalendarMode mode, List<Integer> weekdays, int monthDay) 
	{
		if (CollectionUtils.isNotEmpty(instructorIds))
			for (String instructorId : instructorIds)
				xls.putAll(new ResourceKey(instructorId, ResourceType.INSTRUCTOR), generateOccurrences(dayRange, day, filter, mode, weekdays, monthDay));
	}
	
	/**
	 * For each known name, adds one capacity event spanning dayRange with the resource's count,
	 * the value from resourceMap, the sort order and the priority; unknown names are skipped, and
	 * a known name needs an entry in resourceMap because that value is unboxed.
	 */
	private void addTrainingResourceEvents(Multimap<ResourceKey, ScheduleEvent> xls, List<String> instructorIds, DateRange<Calendar> dayRange, Map<String, Integer> resourceMap) 
	{
		if (CollectionUtils.isNotEmpty(instructorIds))
		{
			Map<String, Resource2> resources = loadEntries(instructorIds);
			for (String resourceName : instructorIds)
			{
				Resource2 resource = resources.get(resourceName);
				
				// Argument order follows createBookingEvent's parameters: resource count, map
				// value, sort order, priority.
				if (resource != null)
					xls.put(new ResourceKey(resourceName, ResourceType.TRAINING_RESOURCE), createBookingEvent(dayRange, resource.getCount(), resourceMap.get(resourceName), resource.getSortOrder(), resource.getPriority()));
			}
		}
	}
	
	/**
	 * Produces numbered slot events: a single slot from begin to end, or, with filter on and a
	 * mode set, a repeating daily slot from begin's time of day to end's hour and minute, emitted
	 * on the days the mode selects.
	 */
	private List<ScheduleEvent> generateOccurrences(DateRange<Calendar> dayRange, boolean day, boolean filter, CalendarMode mode, List<Integer> weekdays, int monthDay)
	{
		
		int seqId = 0;
		List<ScheduleEvent> events = new ArrayList<ScheduleEvent>();
		Calendar begin = dayRange.start.get();
		Calendar end = dayRange.end.get();
		// filter on with a null mode falls through to the single slot.
		if (filter && mode != null)
		{
			// Clones keep begin unchanged while the iterators advance, and endIter is begin's date
			// with end's hour and minute.
			Calendar clockIter = (Calendar) begin.clone();
			Calendar endIter = (Calendar) begin.clone();
			// Only hour and minute are copied, so seconds and milliseconds stay those of begin.
			endIter.set(Calendar.HOUR_OF_DAY, end.get(Calendar.HOUR_OF_DAY));
			endIter.set(Calendar.MINUTE, end.get(Calendar.MINUTE));
			switch (mode)
			{
				case DAY:
					// Example: begin day 1 at 09:00 and end day 3 at 17:00 give three slots, 09:00
					// to 17:00 on days 1, 2 and 3.
					while (endIter.getTimeInMillis() <= end.getTimeInMillis())
					{
						seqId++;
						events.add(createSlot(seqId, day, clockIter, endIter));
						advanceDay(clockIter, endIter);
					}
					break;
				case WEEK:
					while (endIter.getTimeInMillis() <= end.getTimeInMillis())
					{
						// weekdays holds Calendar.DAY_OF_WEEK values, where Sunday is 1 and
						// Saturday is 7; days not listed are stepped over without a slot.
						if (weekdays.contains(clockIter.get(Calendar.DAY_OF_WEEK)))
						{
							seqId++;
							events.add(createSlot(seqId, day, clockIter, endIter));
						}
						
						advanceDay(clockIter, endIter);
					}
					break;
				case MONTH:
					// A do-while, so the first adjustment always runs even when endIter already
					// lies past end.
					do
					{
						// Example: begin on the 20th with monthDay 5 takes the branch below,
						// moving to the 5th of the next month; the next pass emits there and
						// advances a month.
						if (monthDay == clockIter.get(Calendar.DAY_OF_MONTH))
						{
							seqId++;
							events.add(createSlot(seqId, day, clockIter, endIter));
							advanceMonth(clockIter, endIter);
						}
						else if (monthDay < clockIter.get(Calendar.DAY_OF_MONTH))
						{
							// monthDay has already passed in this month, so move a month ahead,
							// then set the day.
							advanceMonth(clockIter, endIter);
							setDayOfMonth(clockIter, endIter, monthDay);
						}
						else
							setDayOfMonth(clockIter, endIter, monthDay);
					}
					while (endIter.getTimeInMillis() <= end.getTimeInMillis());
					break;
			}
		}
		else
		{
			// Single slot numbered 1, covering exactly begin to end.
			seqId++;
			events.add(createSlot(seqId, day, begin, end));
		}

		return events;
	}

	/**
	 * Returns new Calendars in the builder's zone covering the first day's start through the last
	 * day's end; the input Calendars are not changed, and null maps to null.
	 */
	private DateRange<Calendar> startOfDayRange(DateRange<Calendar> originalDates) 
	{
		if (null == originalDates)
			return null;
		Calendar operStart = originalDates.start.get();
		// Only the instant is copied, so the day boundaries are computed in timeZone and not in
		// the input's own zone.
		Calendar day1Start = Calendar.getInstance(timeZone);
		day1Start.setTimeInMillis(operStart.getTimeInMillis());
		EKPDate.setToStartOfDay(day1Start);
		Calendar operEnd = originalDates.end.get();
		Calendar day1End = Calendar.getInstance(timeZone); 
		day1End.setTimeInMillis(operEnd.getTimeInMillis());
		EKPDate.setToEndOfDay(day1End);
		return new DateRange<Calendar>(day1Start, day1End);
	}

	/**
	 * Id and name join fixed text from decrypt with seqId, so the slots from one call are
	 * distinct; the Timestamps capture the millis now, so advancing the iterators later does not
	 * move created slots.
	 */
	private ScheduleEvent createSlot(int seqId, boolean day, Calendar clockIter, Calendar endIter) 
	{
		return new SlotEvent(decrypt(28136, 10865) + seqId, decrypt(28134, -546) + seqId, decrypt(28138, -21697), false, day, new Timestamp(clockIter.getTimeInMillis()), new Timestamp(endIter.getTimeInMillis()), true);
	}

	/**
	 * A blank event spanning dayRange that keeps an empty facility visible as a row.
	 */
	private ScheduleEvent createPlaceholder(DateRange<Calendar> dayRange) 
	{
		return new PlaceholderEvent("", "", "", "", "", "", "", new Timestamp(dayRange.start.get().getTimeInMillis()), new Timestamp(dayRange.end.get().getTimeInMillis()), false);
	}
	
	/**
	 * Builds a blank training resource booking spanning the range, carrying the values passed in,
	 * with a null status.
	 */
	private ScheduleEvent createBookingEvent(DateRange<Calendar> range, int priority,  int count, int sort, int reservedSlots) 
	{
		return new ResourceBooking(TxGuard.TRAINING_RESOURCE_BOOKING, "", "", "", "", "", "", Collections.emptyList(), Collections.emptyMap(), count, priority, new Timestamp(range.start.get().getTimeInMillis()), new Timestamp(range.end.get().getTimeInMillis()), null, sort, reservedSlots);
	}

	/**
	 * Both Calendars move together so each slot keeps the same length; the same holds for the
	 * month and day-of-month helpers below.
	 */
	private void advanceDay(Calendar beginDate, Calendar endDate) 
	{
		beginDate.add(Calendar.DATE, 1);
		endDate.add(Calendar.DATE, 1);
	}

	private void advanceMonth(Calendar beginDate, Calendar endDate) 
	{
		beginDate.add(Calendar.MONTH, 1);
		endDate.add(Calendar.MONTH, 1);
	}

	private void setDayOfMonth(Calendar beginDate, Calendar endDate, int dayOfMonth) 
	{
		beginDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	}
	
	/**
	 * Turns keyed events into groups of per-day rows, one group per key. The steps are: drop
	 * events without an end, clip events to the visible hours (only when facilityData is empty),
	 * split multi-day events into daily clones with percent positions, sort each day, assign
	 * overlap columns, and count the primary events.
	 */
	public List<ScheduleGroup> groupEvents(Multimap<ResourceKey, ScheduleEvent> events, DateRange<Calendar> range, Multimap<ResourceKey, ScheduleEvent> facilityData, ViewOptions viewOptions, boolean includeAll) 
	{
		List<ScheduleGroup> groups = Lists.newArrayList();
		if (events.isEmpty())
			return groups;
		
		// filterValid removes events without an end and fills a missing start, which mutates the
		// original event objects.
		Multimap<ResourceKey, ScheduleEvent> oneLiners = Multimaps.newListMultimap(new HashMap<>(), ArrayList::new);
		
		for (ResourceKey resource : events.keySet())
		{
			List<ScheduleEvent> evtList = filterValid(events.get(resource));
			oneLiners.putAll(resource, evtList);
		}
		
		boolean include;
		Predicate<ScheduleEvent> primary;
		
		// Without facilityData every primary event is counted and events are clipped to the view
		// hours; with it, clipping is skipped and only events whose key matches a facilityData
		// event are counted.
		if (facilityData == null || facilityData.isEmpty())
		{
			include = true;
			primary = Predicates.alwaysTrue();
		}
		else
		{
			include = false;
			// Compares ScheduleEvent.KEY_FUNCTION values, not ResourceKeys.
			primary = Predicates.compose(Predicates.in(FluentIterable.from(facilityData.values()).transform(ScheduleEvent.KEY_FUNCTION).toSet()), ScheduleEvent.KEY_FUNCTION);
		}
			
		for (Entry<ResourceKey, Collection<ScheduleEvent>> mapEntry : oneLiners.asMap().entrySet())
		{	
			Collection<ScheduleEvent> scheduleEvents = mapEntry.getValue();

			Map<String, List<ScheduleEvent>> eachDays = Maps.newTreeMap();
			for (ScheduleEvent ev : scheduleEvents)
			{
			    // Joda's DateTimeZone.forTimeZone throws IllegalArgumentException for zones it
			    // does not recognise; the fallback is a fixed offset taken at this event's start.
			    DateTimeZone zone;
			    try { zone = DateTimeZone.forTimeZone(timeZone); } 
			    catch (IllegalArgumentException e) { zone = DateTimeZone.forOffsetMillis(timeZone.getOffset(ev.getStart().getTime())); }
			    
				// TimeRange is mutable, and isWithinHours below rewrites it, so the later day
				// count and percents use the clipped times.
				TimeRange dispRange = new TimeRange(new DateTime(ev.getStart()).withZone(zone), new DateTime(ev.getEnd()).withZone(zone));
				TimeRange percentSpan = ev.hasPercentSpan() ? new TimeRange(new DateTime(ev.getPercentRange().getStart()).withZone(zone) , new DateTime(ev.getPercentRange().getEnd()).withZone(zone)) : null;
								
				// Events outside the view hours are dropped here, and the event's own Timestamps
				// stay unchanged.
				if (include)
				{
					if (!isWithinHours(dispRange, viewOptions))
						continue;
					
					// Clamps the percent span to the visible hours; the result is not used.
					if (percentSpan != null)
						isWithinHours(percentSpan, viewOptions);
				}
				
				// Counted on the possibly clipped range; example: a start on day 10 and an end on
				// day 12 give 3.
				int daysSpanned = countDaysInclusive(dispRange.getStart(), dispRange.getEnd());
				// Multi-day events become one clone per kept day; single-day events get one clone
				// with percents measured against the day's visible window.
				if (daysSpanned > 1)
				{
					Map<String, List<ScheduleEvent>> splitReq = splitAcrossDays(ev, dispRange, percentSpan, daysSpanned, range, viewOptions, includeAll);
					mergeGroups(eachDays, splitReq);
				}
				else
					addToGroup(eachDays, dateFormat.print(dispRange.getStart()), applyHourLimits(ev, dispRange, viewOptions));
			}
			
			List<ScheduleRow> days = Lists.newArrayList();
			
			boolean flagged;
			int column;
			int bookedCount;
			
			bookedCount = 0;
			flagged = false;
			column = 0;
			
			for (Entry<String, List<ScheduleEvent>> dg : eachDays.entrySet())
			{
				String date = dg.getKey();
				List<ScheduleEvent> gEvents = dg.getValue();
				// Blank date keys and empty lists make no row.
				if (!StringUtils.isNotBlank(date) || !CollectionUtils.isNotEmpty(gEvents))
					continue;
				
				// Events are sorted by SORT_KEY_FUNCTION before column assignment, so
				// assignColumns sees them in display order.
				Collections.sort(gEvents, Ordering.natural().onResultOf(ScheduleEvent.SORT_KEY_FUNCTION));
				
				// First is the number of events placed in overlap columns, second is the number of
				// closed overlap clusters.
				Pair<Integer, Integer> columnPair = assignColumns(gEvents);
				int totalColumns = columnPair.getFirst();
				int totalReserved = columnPair.getSecond();
				
				ScheduleRow row = new ScheduleRow(date, (List<ScheduleEvent>) gEvents, totalColumns, totalReserved);
				days.add(row);

				// The counter covers all days of the group; flagged and column come from the last
				// counted event marked first, in date order.
				for (ScheduleEvent event : gEvents)
					if (event.isPrimary() && primary.apply(event))
					{
						++bookedCount;
						if (event.isFirst())
						{
							flagged = true;
							column = event.getColumn();
						}
					}
			}
			
			// bookedCount is the number of primary, counted events across all rows of this key.
			ScheduleGroup group = new ScheduleGroup(mapEntry.getKey(), ImmutableList.copyOf(days), bookedCount);
			group.setFlagged(flagged);
			group.setColumn(column);
			groups.add(group);
		}
		
		return groups;
	}

    /**
     * Returns false when an event lies wholly outside the visible hours. Otherwise it rewrites the
     * TimeRange: events shorter than five minutes are stretched to five minutes, the start is
     * clipped into the window and the end is clipped out of hidden hours.
     */
    static boolean isWithinHours(TimeRange timeRange, ViewOptions viewOptions) 
    {
    	// Window example: start 8, end hour 17 and end minute 30 give 08:00 to 18:00, because any
    	// end minute rounds the window end up one hour.
    	int startHour = viewOptions.getStartHour();
    	int endHour = viewOptions.getEndHour();
    	boolean endOverride = viewOptions.getEndMinute() > 0;
    	
    	DateTime start = timeRange.getStart();
    	DateTime end = timeRange.getEnd();
    	
    	// isToday means start and end fall on one date, isTomorrow means the end falls on the
    	// following date; longer events never match the rejection test below.
    	boolean isToday = isSameDay(start, end);
    	boolean isTomorrow = isSameDay(start.plusDays(1), end);
    	
    	// Window bounds on the start's date: startTime and endTime.
    	DateTime startTime = start.withHourOfDay(startHour).withMinuteOfHour(0);
    	DateTime endTime = start.withHourOfDay(endHour).plusHours(endOverride ? 1 : 0).withMinuteOfHour(0);
    	// Window bounds on the end's date: nextStartTime and nextEndTime.
    	DateTime nextEndTime = end.withHourOfDay(endHour).plusHours(endOverride ? 1 : 0).withMinuteOfHour(0);
    	DateTime nextStartTime = end.withHourOfDay(startHour).withMinuteOfHour(0);
    	
    	// Flags: the start lies before its day's window, the start lies at or after its day's
    	// window end, the end lies at or before its day's window start, the end lies after its
    	// day's window end.
    	boolean startTimeIsAfterThis = startTime.compareTo(start) > 0;
    	boolean enTimeIsBefore = endTime.compareTo(start) <= 0;
    	boolean otherStartTimeIsAfter = nextStartTime.compareTo(end) >= 0;
    	boolean otherEndTimeIsBefore = nextEndTime.compareTo(end) < 0;
    	
    	// Example, window 08:00 to 18:00: 19:00 to 20:00 on one day is rejected, and so is 20:00
    	// to 07:00 the next morning; 06:00 to 12:00 is kept.
    	if (isToday && (startTimeIsAfterThis && otherStartTimeIsAfter || enTimeIsBefore && otherEndTimeIsBefore) || isTomorrow && enTimeIsBefore && otherStartTimeIsAfter)
    		return false;
    	
    	Duration fiveMins = Duration.standardMinutes(5);
    	// Example: 10:00 to 10:02 becomes 10:00 to 10:05, and the check is re-run on the stretched
    	// range.
    	if (timeRange.getEnd().isBefore(timeRange.getStart().plus(fiveMins)))
    	{
    		timeRange.setEnd(timeRange.getStart().plus(fiveMins));
    		return isWithinHours(timeRange, viewOptions);
    	}
    	
    	// A start before the window moves to that day's window start; a start at or after the
    	// window end moves to the next day's window start.
    	if (startTimeIsAfterThis)
    		timeRange.setStart(start.withHourOfDay(startHour).withMinuteOfHour(0));
    	else if (enTimeIsBefore)
    		timeRange.setStart(start.plusDays(1).withHourOfDay(startHour).withMinuteOfHour(0));
    	
    	// An end at or before its day's window start moves to one millisecond before that day's
    	// midnight; an end after the window end moves to the window end. Example: 14:00 to 07:00
    	// the next day ends at 23:59:59.999 on the first day.
    	if (otherStartTimeIsAfter)
    		timeRange.setEnd(end.withTimeAtStartOfDay().minusMillis(1));
    	else if (otherEndTimeIsBefore)
    		timeRange.setEnd(end.withHourOfDay(endHour).plusHours(endOverride ? 1 : 0).withMinuteOfHour(0));

    	return true;
	}
    
    /**
     * Compares year and day of year, each in its own DateTime's zone.
     */
    private static boolean isSameDay(DateTime left, DateTime right) 
    {
    	return left.getYear() == right.getYear() && left.getDayOfYear() == right.getDayOfYear();
	}
    
    /**
     * Counts calendar days, both ends included, by rebuilding both dates at midnight on a current
     * DateTime with year and day of year copied; example: day 10 to day 12 gives 2 + 1 = 3.
     */
    private int countDaysInclusive(DateTime startDate, DateTime endDate)
    {
    	DateTime start = new DateTime().withYear(startDate.getYear())
				.withDayOfYear(startDate.getDayOfYear())
				.withMillisOfDay(0);
		DateTime end = new DateTime().withYear(endDate.getYear())
				.withDayOfYear(endDate.getDayOfYear())
				.withMillisOfDay(0);
		// The +1 makes a same-day event count as 1.
		return Days.daysBetween(start, end).getDays() + 1;
    }
    
    /**
     * Returns a clone whose start percent is the event's offset into the visible window and whose
     * end percent is its length, cut so that the two together do not pass 100; the original event
     * is untouched.
     */
    private ScheduleEvent applyHourLimits(ScheduleEvent original, TimeRange dispRange, ViewOptions viewOptions)
    {
		DateTime start = dispRange.getStart();
		DateTime end = dispRange.getEnd();
    	
    	// The window runs from the start's date at the start hour to the end's date at the end
    	// hour, plus one hour when an end minute is set.
    	DateTime dayStart = start.withHourOfDay(viewOptions.getStartHour()).withMinuteOfHour(0);
    	DateTime dayEnd = end.withHourOfDay(viewOptions.getEndHour()).plusHours(viewOptions.getEndMinute() > 0 ? 1 : 0).withMinuteOfHour(0);
    	
    	Duration timeSlot = new Duration(dayStart, dayEnd);
    	
    	// Example: a 08:00 to 18:00 window and an event from 10:00 to 12:00 give 20 and 20; an
    	// event from 17:00 to 20:00 gives 90 and a length of 30, cut to 10.
    	double sPct = percentOfDuration(start, dayStart, timeSlot);
		double ePct = capAtHundred(sPct, percentSpanned(start, end, timeSlot));
		
		ScheduleEvent cloned = original.clone();
    	cloned.setStartPercent(sPct);
		cloned.setEndPercent(ePct);
		return cloned;
	}

	/**
	 * Splits a multi-day event into one clone per kept day, skipping days outside range and, when
	 * includeAll is set, disallowed weekdays. The first day runs from the start to the window end,
	 * the last day from the window start to the end, and the days between are full. With a percent
	 * span, these values go to the clone's percent range and the main percents come from the span.
	 */
	private Map<String, List<ScheduleEvent>> splitAcrossDays(ScheduleEvent original, TimeRange dispRange, TimeRange percentSpan, int daysSpanned, DateRange<Calendar> range, ViewOptions viewOptions, boolean includeAll) 
	{
		TreeMap<String, List<ScheduleEvent>> days = Maps.newTreeMap();
		
		DateTime start = dispRange.getStart();
		DateTime end = dispRange.getEnd();
		
		// k counts days from 1, so k == 1 is the first day and k == daysSpanned is the last.
		for (int k = 1; k <= daysSpanned; k++)
		{
			DateTime day = start.plusDays(k - 1).withMillisOfDay(0);
			// Days that do not overlap the requested range produce no clone.
			if (!isInRange(day, range))
				continue;
			
			// Weekdays are filtered only when includeAll is set.
			if (includeAll && !isOnAllowedWeekday(day, viewOptions))
				continue;
			
			// The key matches the one groupEvents uses for single-day events, so mergeGroups puts
			// split parts into the same day rows.
			String dateKey = dateFormat.print(day);
			
			// The visible window for this day, with the end extended one hour when an end minute
			// is set, as in isWithinHours.
			DateTime dayStart = day.withHourOfDay(viewOptions.getStartHour()).withMinuteOfHour(0);
			DateTime dayEnd = day.withHourOfDay(viewOptions.getEndHour()).withMinuteOfHour(0);
			DateTime dayEndPlus1 = dayEnd.plusHours(viewOptions.getEndMinute() > 0 ? 1 : 0);
			
			Duration daySlot = new Duration(dayStart, dayEndPlus1);
			double sPct;
			double ePct;
			
			// Example with a 08:00 to 18:00 window and an event from day 1 at 16:00 to day 3 at
			// 10:00: day 1 gets 80 and 20, day 2 gets 0 and 100, day 3 gets 0 and 20.
			if (1 == k)
			{
				sPct = percentOfDuration(start, dayStart, daySlot);
				ePct = capAtHundred(sPct, percentSpanned(start, dayEndPlus1, daySlot));
			}
			else if (daysSpanned == k)
			{
				// The last day starts at the window start, and its length stops at the event end,
				// at most 100.
				sPct = 0;
				ePct = Math.min(100, percentSpanned(dayStart, end, daySlot));
			}
			else
			{
				// Days in the middle fill the whole window.
				sPct = 0;
				ePct = 100;
			}
			
			// Each day gets its own clone, so the percent values set on one day never affect
			// another.
			ScheduleEvent cloned = original.clone();
			
			// The day-based percents move onto the clone's percent range, and the main percents
			// are then recomputed from the separate percent span.
			if (percentSpan != null)
			{
				cloned.getPercentRange().setStartPercent(sPct);
				cloned.getPercentRange().setEndPercent(ePct);
				
				// Reset so that a span not overlapping this day leaves both percents at 0.
				sPct = 0;
				ePct = 0;
				
				DateTime psStart = percentSpan.getStart();
				DateTime psEnd = percentSpan.getEnd();
				
				// A span that ends at or before this day's window, or starts at or after it, does
				// not touch the day: the clone is marked not all-day and keeps 0 and 0.
				if (psStart.isAfter(dayEndPlus1) || psStart.isEqual(dayEndPlus1) || psEnd.isBefore(dayStart) || psEnd.isEqual(dayStart))
				{
					cloned.setAllDay(false);
				}
				else if (psStart.isAfter(dayStart))
				{
					// The span starts inside the window: offset from the window start, length up
					// to the span end or the window end, cut so the two stay within 100.
					sPct = percentOfDuration(psStart, dayStart, daySlot);
					if (psEnd.isBefore(dayEndPlus1))
						ePct = capAtHundred(sPct, percentSpanned(psStart, psEnd, daySlot));
					else
						ePct = capAtHundred(sPct, percentSpanned(psStart, dayEndPlus1, daySlot));
				}
				else if (psEnd.isAfter(dayStart))
				{
					// The span started before the window and ends inside or after it: the start
					// stays 0 and the length runs to the span end, or is the full 100.
					if (psEnd.isBefore(dayEndPlus1))
						ePct = Math.min(100, percentSpanned(dayStart, psEnd, daySlot));
					else
						ePct = 100;
				}
			}
			
			// Without a percent span these are the day-based values; with one they are the
			// span-based values.
			cloned.setStartPercent(sPct);
			cloned.setEndPercent(ePct);
			
			addToGroup(days, dateKey, cloned);
		}
		return days;
	}

	/**
	 * The day runs from 00:00 to 23:59 in the DateTime's zone, and DateRange.overlaps compares it
	 * with the requested range.
	 */
	private boolean isInRange(DateTime day, DateRange<Calendar> range) 
	{
		DateTime start = day.withHourOfDay(0).withMinuteOfHour(0);
		DateTime end = day.withHourOfDay(23).withMinuteOfHour(59);
		
		DateRange<Calendar> day1 = new DateRange<Calendar>(start.toGregorianCalendar(), end.toGregorianCalendar());
    	return day1.overlaps(range);
	}

	/**
	 * Checks the day against the first-to-last weekday range in viewOptions, including ranges that
	 * wrap past Saturday.
	 */
	private boolean isOnAllowedWeekday(DateTime day, ViewOptions viewOptions) 
	{
		int start = viewOptions.getFirstWeekday();
		int end = viewOptions.getLastWeekday();
		
		// Joda numbers Monday 1 to Sunday 7; mapping Sunday to 0 gives a 0 to 6 scale starting on
		// Sunday.
		int dayOfWeek = day.getDayOfWeek() == DateTimeConstants.SUNDAY ? 0 : day.getDayOfWeek();
		
		// Wrapped ranges are unrolled. Example: first 5 and last 1 make end 8; Sunday (0) becomes
		// 7 and is allowed; Wednesday (3) becomes 10 and is not.
		if (end < start)
			end += 7;
		if (dayOfWeek < start)
			dayOfWeek += 7;
		
		return dayOfWeek >= start && dayOfWeek <= end;
	}

	/**
	 * Offset of diffStart from slotStart as a percentage of the slot, rounded half-up to two
	 * decimals; example: 1 hour into a 3-hour slot gives 33.33, and a start before the slot gives
	 * a negative value.
	 */
	private double percentOfDuration(DateTime diffStart, DateTime slotStart, Duration slotDuration)
    {
		return BigDecimal.valueOf((diffStart.getMillis() - slotStart.getMillis()) / (double) slotDuration.getMillis() * 100).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
    
    /**
     * Length from percentStart to percentEnd as a percentage of the slot, with the same rounding;
     * it can exceed 100 when the range is longer than the slot.
     */
    private double percentSpanned(DateTime percentStart, DateTime percentEnd, Duration slotDuration)
    {
		return BigDecimal.valueOf((percentEnd.getMillis() - percentStart.getMillis()) / (double) slotDuration.getMillis() * 100).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}
    
    /**
     * Cuts a length so that start plus length stays at or below 100; example: 90 and 30 give 10,
     * while 40 and 30 stay 30.
     */
    private double capAtHundred(double start, double end)
    {
    	if (start + end > 100)
			end -= (start + end) - 100;
		return end;
    }

	/**
	 * Appends to the list for that date, creating the list on first use.
	 */
	private static void addToGroup(Map<String, List<ScheduleEvent>> groups, String date, ScheduleEvent evt) 
	{
		if (groups.containsKey(date))
			groups.get(date).add(evt);
		else
		{
			List<ScheduleEvent> days = Lists.newArrayList();
			groups.put(date, days);
			days.add(evt);
		}
	}
	
	/**
	 * Appends each day's split clones to the existing list for that date, or to a new one, so that
	 * single-day and split events share rows.
	 */
	private static void mergeGroups(Map<String, List<ScheduleEvent>> groups, Map<String, List<ScheduleEvent>> splitReq)
	{
		for (Entry<String, List<ScheduleEvent>> dg : splitReq.entrySet())
		{
			if (groups.containsKey(dg.getKey()))
				groups.get(dg.getKey()).addAll(dg.getValue());
			else
			{
				List<ScheduleEvent> days = Lists.newArrayList();
				groups.put(dg.getKey(), days);
				days.addAll(dg.getValue());
			}
		}
	}
	
	/**
	 * Sweeps the sorted start and end points to find overlap clusters. While two or more events
	 * overlap they join the current cluster, and the cluster index advances when the active set
	 * empties. Each positioned event then gets its cluster index as its column label, the
	 * cluster's full time span, and the first flag when the cluster went past the reserved column
	 * count.
	 */
	public static Pair<Integer, Integer> assignColumns(List<ScheduleEvent> events) 
	{
		// Empty or null input gives (0, 0).
		if (CollectionUtils.isEmpty(events))
			return Pair.of(0, 0);
		
		// Two boundary points per event, one for its start and one for its end.
		List<BoundaryPoint> sortedPoints = new ArrayList<BoundaryPoint>();
		// Events without an end are excluded, and the shown code does not guard against an empty
		// result before get(0) below.
		List<ScheduleEvent> slots = filterValid(events);
		
		for (ScheduleEvent event : slots)
		{
			// A zero-length event gets one extra second, so its start and end points are distinct;
			// this changes the event itself.
			if (event.getStart().equals(event.getEnd()))
				event.setEnd(new Timestamp(event.getEnd().getTime() + 1000L));

			sortedPoints.add(new BoundaryPoint(event, DASHBOARD.START));
			sortedPoints.add(new BoundaryPoint(event, DASHBOARD.END));
		}
		
		// The reserved column threshold comes from the first remaining event's column.
		ScheduleEvent lastEvent = slots.get(0);
		int currentReservedColumn = lastEvent.getColumn();
		int usedSlots = 0;
		int localRenderedCount = 0;
		int localBookedCount = 0;
		boolean alternateColumns = false;
		
		// Cluster index mapped to the events placed in that cluster.
		Multimap<Integer, ScheduleEvent> positioned = Multimaps.newListMultimap(new HashMap<>(), ArrayList::new);
		List<ScheduleEvent> activeSet = new ArrayList<ScheduleEvent>();
		Set<Integer> firstColumns = new HashSet<Integer>();

		// Example, with points in time order: A 9 to 10, B 9:30 to 11, C 12 to 13. B's start puts
		// A and B in cluster 0 (2 positioned), B's end closes the cluster (1 cluster), and C stays
		// unpositioned, giving (2, 1).
		for (BoundaryPoint sp : BoundaryPoint.ORDERING.immutableSortedCopy(sortedPoints))
		{
			// Start points add to the active set; end points remove from it.
			if (DASHBOARD.START == sp.getType())
			{
				activeSet.add(sp.getEvent());
				// A lone active event is not positioned; only overlapping starts enter a cluster.
				if (activeSet.size() > 1)
				{
					// When a cluster opens, the event that was already active joins it too, but
					// only once per cluster.
					if (activeSet.size() == 2 && !alternateColumns)
					{
						positioned.put(localBookedCount, activeSet.get(0));
						alternateColumns = true;
						++localRenderedCount;
					}
						
					// Each event that starts while another is active joins the current cluster.
					positioned.put(localBookedCount, sp.getEvent());
					++localRenderedCount;
				}
				
				// usedSlots is the sum of slot counts of the active events.
				usedSlots += sp.getEvent().getSlotCount();
				// Going past the reserved count marks the whole cluster as first, or, outside a
				// cluster, marks this single event as both first and last.
				if (usedSlots > currentReservedColumn)
				{
					if (alternateColumns)
						firstColumns.add(localBookedCount);
					else
					{
						sp.getEvent().setFirst(true);
						sp.getEvent().setLast(true);
					}
				}
			}
			else
			{
				// Ending an event frees its slots.
				usedSlots -= sp.getEvent().getSlotCount();
				activeSet.remove(sp.getEvent());
				
				// A cluster closes only when no event is active, so chains of overlaps stay in a
				// single cluster.
				if (activeSet.isEmpty() && alternateColumns)
				{
					++localBookedCount;
					alternateColumns = false;
				}
			}
		}
		
		// Every event in a cluster gets the same label and span, so the events line up as a block.
		for (Entry<Integer, Collection<ScheduleEvent>> entry : positioned.asMap().entrySet())
		{
			int position = entry.getKey();
			Collection<ScheduleEvent> days = entry.getValue();
			// Earliest start to latest end over the cluster's events.
			DateRange<Timestamp> range = spanOf(days);
			for (ScheduleEvent event : days)
			{
				event.setPositioned(true);
				event.setColumnLabel(String.valueOf(position));
				event.setRange(range);
				// Cluster-level first marks set during the sweep are applied here to every event
				// in the cluster.
				if (firstColumns.contains(position))
					event.setFirst(true);
			}
		}
		
		// Both counts cover all clusters in this day's list.
		return Pair.of(localRenderedCount, localBookedCount);
	}
	
	/**
	 * Folds Clock.earliest and Clock.latest over the events, starting from null, to get the
	 * overall span.
	 */
	private static DateRange<Timestamp> spanOf(Collection<ScheduleEvent> values)
	{
		Timestamp start = null;
		Timestamp end = null;
		
		for (ScheduleEvent evt : values)
		{
			start = Clock.earliest(start, evt.getStart());
			end = Clock.latest(end, evt.getEnd());
		}
		
		return DateRange.of(Optional.of(start), Optional.of(end));
	}

	/**
	 * Builds the AVAILABLE JSON object with six fields: the schedule-enabled setting, editor
	 * access, whether any ids are selected, active training bookings, views of the selected
	 * resources, and the schedule groups.
	 */
	public JsonValue buildReport(List<ScheduleGroup> schedule, Multimap<ResourceKey, ScheduleEvent> events, NameFormatter nameFormatter)
	{
		SessionState state = provider.getSessionState();
		Locale locale = provider.getLocale();
		// editing is true as soon as the session has any selected ids.
		Set<ResourceKey> selected = state.getSelectedIds(true);
		boolean editing = !selected.isEmpty();
		
		// Bookings are filtered to active ones, sorted, and de-duplicated by BOOKING_ORDER;
		// toSortedSet keeps one of any bookings that comparator ranks equal.
		ActiveBookingFilter filter = new ActiveBookingFilter(this);
		
		Iterable<TrainingBooking> trainingBookings = FluentIterable.from(events.values())
		        .filter(filter)
		        .filter(TrainingBooking.class)
		        .toSortedSet(TrainingBooking.BOOKING_ORDER);
		
		Iterable<JsonValue> bookingJson = Iterables.transform(trainingBookings, new BookingViewFunction(this, state, nameFormatter, locale));
		// Ids are taken from all training bookings, active or not, so every schedule row can find
		// its application record.
		ImmutableSet<String> bookingIds = FluentIterable.from(events.values()).filter(TrainingBooking.class)
		        .transform(new BookingIdFunction(this))
		        .toSet();
		// One lookup for all ids; the resulting map is handed to ScheduleViewFunction.
		Map<String, String> bookings = ApplicationDao.fetchByIds(connection, bookingIds);

	    // Passed with the schedule settings to ScheduleViewFunction.
	    final boolean showCalendarSync = context.getServices().getCalendarOptions().isEnabled();
	    Iterable<JsonValue> availableJson = FluentIterable.from(selected)
	            .transform(new ResourceViewFunction(this, state, nameFormatter));
	    
	    final ScheduleSettings scheduleSettings = context.getServices().getScheduleSettings();
	    Iterable<JsonValue> scheduleJson = FluentIterable.from(schedule)
	            .transform(new ScheduleViewFunction(this, nameFormatter, bookings, scheduleSettings, showCalendarSync, locale));
		// Field names are fixed texts obtained from decrypt; their order here is the order they
		// are passed to JsonValue.ofObject.
		JsonValue json = JsonValue.ofObject(ResponseFields.AVAILABLE,
			ContentField.of(decrypt(28143, -20790), JsonValue.of(scheduleSettings.isEnabled())),
			ContentField.of(decrypt(28142, 31023), JsonValue.of(provider.getPermissions().hasAccess(Permissions.MenuFunction.MODULE_EDITOR))),
			ContentField.of(decrypt(28137, 21612), JsonValue.of(editing)),
			ContentField.of(decrypt(28135, 22373), JsonValue.ofArray(bookingJson)),
			ContentField.of(decrypt(28141, -8207), JsonValue.ofArray(availableJson)),
			ContentField.of(decrypt(28140, -12053), JsonValue.ofArray(scheduleJson)));
		
		return json;
	}
	
	/**
	 * readOnly chooses RESTRICTED over AVAILABLE; the single field holds a SummaryFunction view of
	 * each group.
	 */
	public JsonValue buildSummary(boolean readOnly, List<ScheduleGroup> schedule)
	{
		JsonValue json = JsonValue.ofObject(readOnly ? ResponseFields.RESTRICTED : ResponseFields.AVAILABLE,
			ContentField.of(decrypt(28139, 9327), JsonValue.ofArray(Iterables.transform(schedule, new SummaryFunction(this)))));
				
		return json;
	}

	/**
	 * Builds name details for each id the directory returns; unknown ids are left out, and title
	 * and suffix come from the user with the last two parts null.
	 */
	protected ImmutableMap<String, UserName> loadUserNames(UserDirectory builder, Collection<String> ids)
	{
		Map<String, UserName> names = new HashMap<String, UserName>();
		// One directory call for all ids.
		Map<String, User2> users = builder.loadNames(connection, ids);
		if (ids != null)
			for (String id : ids)
			{
				User2 user = users.get(id);
				// A missing user leaves no entry, so callers read null for that id.
				if (user != null)
					names.put(id, new UserNameDetails(user.getFirstName(), user.getLastName(), user.getMiddleName(), user.getTitle(), user.getSuffix(), null, null));
			}
		return ImmutableMap.copyOf(names);
	}
	
	/**
	 * Loads only the ids not yet cached, adds them to resourceCache, and returns the cached
	 * facilities among the requested ids; ids that do not resolve are absent from the result.
	 */
	public ImmutableMap<String, Facility> loadResources(Collection<String> ids)
	{
		final FacilityLoader resourceLoader = new FacilityLoader(connection);
		// Sets.newHashSet collapses duplicate ids before the difference with the cached keys is
		// taken.
		List<Facility> nonSyncedResources = resourceLoader.loadAll(Sets.difference(Sets.newHashSet(ids), resourceCache.keySet()));
		// Maps.uniqueIndex throws IllegalArgumentException if two loaded facilities share an id.
		resourceCache.putAll(Maps.uniqueIndex(nonSyncedResources, Facility.ID_FUNCTION));
		// The copy is a snapshot, so later cache growth does not change the returned map.
		return ImmutableMap.copyOf(Maps.filterKeys(resourceCache, Predicates.in(ids)));
	}

	/**
	 * Same scheme as loadResources, keyed by resource name and filling entryCache through
	 * Resource2Dao.
	 */
	public ImmutableMap<String, Resource2> loadEntries(Collection<String> ids)
	{
		final Resource2Dao dao = new Resource2Dao(connection);
		// Only names not already cached are queried.
		Map<String, Resource2> loaded = dao.loadByNames(Sets.difference(Sets.newHashSet(ids), entryCache.keySet()));
		entryCache.putAll(loaded);
		// Predicates.in tests membership with ids.contains.
		return ImmutableMap.copyOf(Maps.filterKeys(entryCache, Predicates.in(ids)));
	}

	/**
	 * Sets the label and the contained flag on each key in place, loading names, facilities and
	 * resources per type in one call each.
	 */
	protected void fillLabels(UserDirectory builder, NameFormat userNameFormat, Collection<ResourceKey> keys, NameFormatter nameFormatter) throws AssertionError
	{
		if (keys.isEmpty())
			return;

		// Groups keys by type so each loader gets only its own ids.
		ListMultimap<ResourceType, ResourceKey> index = Multimaps.index(keys, ResourceKey.TYPE_FUNCTION);
		Multimap<ResourceType, String> ids = Multimaps.transformValues(index, ResourceKey.ID_FUNCTION);
		
		Map<String, UserName> users = loadUserNames(builder, ids.get(ResourceType.INSTRUCTOR));
		Map<String, Facility> facilities = loadResources(ids.get(ResourceType.FACILITY));
		Map<String, Resource2> resources = loadEntries(ids.get(ResourceType.TRAINING_RESOURCE));
		
		// Permitted training center ids are checked against a facility's type id and against a
		// training resource's name; the pool is asked only when facilities or resources were
		// loaded.
		Set<?> facilityIds = facilities.isEmpty() && resources.isEmpty() ? Collections.emptySet() : pool.getPermittedIds(ObjectType.TRAINING_CENTER);
		// Only the instructors that loaded are filtered to visible users.
		Set<?> userIds = users.isEmpty() ? Collections.emptySet() : pool.filterPermitted(users.keySet(), Functions.<String> identity(), ObjectType.VISIBLE_USER, new HashSet<>());
		
		for (ResourceKey key : keys)
		{
			String label;
			boolean contained;
			
			// Every key is expected to have loaded data for its type, because each case
			// dereferences the loaded object.
			switch (key.getType())
			{
				case FACILITY:
					Facility resource = facilities.get(key.getId());
					label = resource.getName();
					// Facilities are contained when their type id is among the permitted training
					// centers.
					contained = facilityIds.contains(resource.getTypeId());
					break;
				case INSTRUCTOR:
					label = userNameFormat.formatNameAndPid(users.get(key.getId()));
					contained = userIds.contains(key.getId());
					break;
				case TRAINING_RESOURCE:
					Resource2 resEntry = resources.get(key.getId());
					// Without a formatter the label is the resource code; with one it formats the
					// code and description together.
					label = nameFormatter == null ? resEntry.getCode() : nameFormatter.format(new ContactInfo(resEntry.getCode(), resEntry.getDescription()));
					contained = facilityIds.contains(resEntry.getName());
					break;
				default:
					// A type outside the three handled cases throws with fixed text from decrypt.
					throw new AssertionError(decrypt(28132, -6982));
			}
			
			// Both values are written onto the ResourceKey object itself, so every holder of that
			// key sees the label.
			key.setContained(contained);
			key.setLabel(label);
		}
	}
	
	/**
	 * True when FlaggedPredicate accepts at least one group; stops at the first match.
	 */
	public boolean anyFlagged(Iterable<ScheduleGroup> groups)
	{
		return Iterables.any(groups, new FlaggedPredicate(this));
	}
	
	/**
	 * Adds an empty group for each key in data that has no group yet, changing and returning the
	 * same list.
	 */
	public List<ScheduleGroup> appendMissing(List<ScheduleGroup> schedule, Iterable<ResourceKey> data)
	{
		Set<ResourceKey> keys = FluentIterable.from(schedule).transform(ScheduleGroup.KEY_FUNCTION).toSet();
		// keys is fixed before the loop, so membership is tested against the groups that existed
		// on entry.
		for (ResourceKey key : Iterables.filter(data, Predicates.not(Predicates.in(keys))))
			schedule.add(new ScheduleGroup(key, ImmutableList.<ScheduleRow> of(), 0));
		
		return schedule;
	}

	/**
	 * Returns a new list without end-less events; the missing starts it fills change the original
	 * event objects.
	 */
	private static List<ScheduleEvent> filterValid(final Collection<ScheduleEvent> input) 
	{
		// Events without an end are dropped, since no length can be derived for them.
		List<ScheduleEvent> filtered = input.stream().filter(ScheduleBuilder::hasEnd).collect(Collectors.toList());
		filtered.stream().filter(ScheduleBuilder::hasNoStart).forEach(ScheduleBuilder::fillMissingStart);
		
		return filtered;
	}
	
	// Events without a start begin one second before their end.
	private static void fillMissingStart(ScheduleEvent evt)
	{
		// Example: an end of 10:00:00 gives a start of 09:59:59.
		evt.setStart(new Timestamp(evt.getEnd().getTime() - 1000L));
	}

	private static boolean hasNoStart(ScheduleEvent evt)
	{
		return evt.getStart() == null;
	}
	
	private static boolean hasEnd(ScheduleEvent evt)
	{
		return evt.getEnd() != null;
	}

	/**
	 * Static accessors let code holding a builder read its private session, context, connection
	 * and zone.
	 */
	static UserSession getProvider(ScheduleBuilder container)
	{
		return container.provider;
	}

	static ContextManager getContext(ScheduleBuilder container)
	{
		return container.context;
	}
	
	static Connection getConnection(ScheduleBuilder container)
	{
		return container.connection;
	}
	
	static TimeZone getTimeZone(ScheduleBuilder builder)
	{
	    return builder.timeZone;
	}

	// Decodes an entry of the scrambled string table on first use and caches it.
	private static String decrypt(int id, int seed)
	{
		// The id selects a table slot by XOR with a fixed value; the result is cached, so each
		// slot is decoded once.
		int index = (id ^ 0x6dec) & 0xffff;
		if (decryptedStrings[index] == null)
		{
			char[] chars = encryptedStrings[index].toCharArray();
			int shift;
			// The low byte of the first stored char picks a shift from this 256-entry table.
			switch (chars[0] & 0xff)
			{
				case 0: shift = 76; break;
				case 1: shift = 170; break;
				case 2: shift = 5; break;
				case 3: shift = 125; break;
				case 4: shift = 220; break;
				case 5: shift = 60; break;
				case 6: shift = 155; break;
				case 7: shift = 121; break;
				case 8: shift = 171; break;
				case 9: shift = 111; break;
				case 10: shift = 123; break;
				case 11: shift = 196; break;
				case 12: shift = 250; break;
				case 13: shift = 48; break;
				case 14: shift = 28; break;
				case 15: shift = 101; break;
				case 16: shift = 15; break;
				case 17: shift = 178; break;
				case 18: shift = 31; break;
				case 19: shift = 23; break;
				case 20: shift = 51; break;
				case 21: shift = 192; break;
				case 22: shift = 249; break;
				case 23: shift = 172; break;
				case 24: shift = 46; break;
				case 25: shift = 43; break;
				case 26: shift = 56; break;
				case 27: shift = 53; break;
				case 28: shift = 82; break;
				case 29: shift = 20; break;
				case 30: shift = 80; break;
				case 31: shift = 0; break;
				case 32: shift = 159; break;
				case 33: shift = 151; break;
				case 34: shift = 34; break;
				case 35: shift = 210; break;
				case 36: shift = 232; break;
				case 37: shift = 113; break;
				case 38: shift = 173; break;
				case 39: shift = 4; break;
				case 40: shift = 239; break;
				case 41: shift = 112; break;
				case 42: shift = 73; break;
				case 43: shift = 253; break;
				case 44: shift = 150; break;
				case 45: shift = 117; break;
				case 46: shift = 83; break;
				case 47: shift = 110; break;
				case 48: shift = 195; break;
				case 49: shift = 49; break;
				case 50: shift = 179; break;
				case 51: shift = 244; break;
				case 52: shift = 131; break;
				case 53: shift = 10; break;
				case 54: shift = 236; break;
				case 55: shift = 254; break;
				case 56: shift = 251; break;
				case 57: shift = 25; break;
				case 58: shift = 81; break;
				case 59: shift = 134; break;
				case 60: shift = 175; break;
				case 61: shift = 206; break;
				case 62: shift = 208; break;
				case 63: shift = 197; break;
				case 64: shift = 204; break;
				case 65: shift = 190; break;
				case 66: shift = 200; break;
				case 67: shift = 54; break;
				case 68: shift = 6; break;
				case 69: shift = 93; break;
				case 70: shift = 103; break;
				case 71: shift = 1; break;
				case 72: shift = 240; break;
				case 73: shift = 223; break;
				case 74: shift = 88; break;
				case 75: shift = 52; break;
				case 76: shift = 72; break;
				case 77: shift = 245; break;
				case 78: shift = 188; break;
				case 79: shift = 165; break;
				case 80: shift = 12; break;
				case 81: shift = 8; break;
				case 82: shift = 115; break;
				case 83: shift = 114; break;
				case 84: shift = 255; break;
				case 85: shift = 235; break;
				case 86: shift = 42; break;
				case 87: shift = 147; break;
				case 88: shift = 201; break;
				case 89: shift = 156; break;
				case 90: shift = 212; break;
				case 91: shift = 187; break;
				case 92: shift = 148; break;
				case 93: shift = 238; break;
				case 94: shift = 122; break;
				case 95: shift = 127; break;
				case 96: shift = 33; break;
				case 97: shift = 163; break;
				case 98: shift = 102; break;
				case 99: shift = 85; break;
				case 100: shift = 22; break;
				case 101: shift = 135; break;
				case 102: shift = 108; break;
				case 103: shift = 146; break;
				case 104: shift = 193; break;
				case 105: shift = 7; break;
				case 106: shift = 27; break;
				case 107: shift = 32; break;
				case 108: shift = 26; break;
				case 109: shift = 226; break;
				case 110: shift = 107; break;
				case 111: shift = 152; break;
				case 112: shift = 126; break;
				case 113: shift = 96; break;
				case 114: shift = 177; break;
				case 115: shift = 153; break;
				case 116: shift = 105; break;
				case 117: shift = 180; break;
				case 118: shift = 128; break;
				case 119: shift = 229; break;
				case 120: shift = 158; break;
				case 121: shift = 64; break;
				case 122: shift = 242; break;
				case 123: shift = 57; break;
				case 124: shift = 231; break;
				case 125: shift = 116; break;
				case 126: shift = 3; break;
				case 127: shift = 59; break;
				case 128: shift = 91; break;
				case 129: shift = 141; break;
				case 130: shift = 202; break;
				case 131: shift = 99; break;
				case 132: shift = 174; break;
				case 133: shift = 176; break;
				case 134: shift = 160; break;
				case 135: shift = 145; break;
				case 136: shift = 39; break;
				case 137: shift = 185; break;
				case 138: shift = 164; break;
				case 139: shift = 104; break;
				case 140: shift = 182; break;
				case 141: shift = 218; break;
				case 142: shift = 120; break;
				case 143: shift = 143; break;
				case 144: shift = 130; break;
				case 145: shift = 95; break;
				case 146: shift = 181; break;
				case 147: shift = 184; break;
				case 148: shift = 186; break;
				case 149: shift = 14; break;
				case 150: shift = 118; break;
				case 151: shift = 209; break;
				case 152: shift = 62; break;
				case 153: shift = 198; break;
				case 154: shift = 100; break;
				case 155: shift = 90; break;
				case 156: shift = 92; break;
				case 157: shift = 142; break;
				case 158: shift = 219; break;
				case 159: shift = 241; break;
				case 160: shift = 133; break;
				case 161: shift = 246; break;
				case 162: shift = 71; break;
				case 163: shift = 50; break;
				case 164: shift = 106; break;
				case 165: shift = 77; break;
				case 166: shift = 216; break;
				case 167: shift = 87; break;
				case 168: shift = 233; break;
				case 169: shift = 221; break;
				case 170: shift = 37; break;
				case 171: shift = 161; break;
				case 172: shift = 44; break;
				case 173: shift = 228; break;
				case 174: shift = 227; break;
				case 175: shift = 45; break;
				case 176: shift = 205; break;
				case 177: shift = 247; break;
				case 178: shift = 144; break;
				case 179: shift = 78; break;
				case 180: shift = 207; break;
				case 181: shift = 11; break;
				case 182: shift = 199; break;
				case 183: shift = 222; break;
				case 184: shift = 84; break;
				case 185: shift = 132; break;
				case 186: shift = 86; break;
				case 187: shift = 70; break;
				case 188: shift = 75; break;
				case 189: shift = 225; break;
				case 190: shift = 109; break;
				case 191: shift = 183; break;
				case 192: shift = 230; break;
				case 193: shift = 89; break;
				case 194: shift = 169; break;
				case 195: shift = 47; break;
				case 196: shift = 211; break;
				case 197: shift = 21; break;
				case 198: shift = 215; break;
				case 199: shift = 2; break;
				case 200: shift = 248; break;
				case 201: shift = 69; break;
				case 202: shift = 157; break;
				case 203: shift = 243; break;
				case 204: shift = 252; break;
				case 205: shift = 138; break;
				case 206: shift = 40; break;
				case 207: shift = 18; break;
				case 208: shift = 136; break;
				case 209: shift = 224; break;
				case 210: shift = 194; break;
				case 211: shift = 41; break;
				case 212: shift = 137; break;
				case 213: shift = 19; break;
				case 214: shift = 24; break;
				case 215: shift = 61; break;
				case 216: shift = 168; break;
				case 217: shift = 68; break;
				case 218: shift = 55; break;
				case 219: shift = 17; break;
				case 220: shift = 29; break;
				case 221: shift = 191; break;
				case 222: shift = 16; break;
				case 223: shift = 167; break;
				case 224: shift = 58; break;
				case 225: shift = 149; break;
				case 226: shift = 35; break;
				case 227: shift = 234; break;
				case 228: shift = 94; break;
				case 229: shift = 63; break;
				case 230: shift = 162; break;
				case 231: shift = 129; break;
				case 232: shift = 97; break;
				case 233: shift = 30; break;
				case 234: shift = 38; break;
				case 235: shift = 214; break;
				case 236: shift = 217; break;
				case 237: shift = 189; break;
				case 238: shift = 119; break;
				case 239: shift = 140; break;
				case 240: shift = 66; break;
				case 241: shift = 13; break;
				case 242: shift = 213; break;
				case 243: shift = 79; break;
				case 244: shift = 166; break;
				case 245: shift = 9; break;
				case 246: shift = 124; break;
				case 247: shift = 237; break;
				case 248: shift = 74; break;
				case 249: shift = 65; break;
				case 250: shift = 139; break;
				case 251: shift = 67; break;
				case 252: shift = 98; break;
				case 253: shift = 203; break;
				case 254: shift = 36; break;
				default: shift = 154; break;
			}
			// The low byte of seed minus the shift, wrapped into 0 to 255, is the starting key for
			// even positions.
			int evenKey = (seed & 0xff) - shift;
			if (evenKey < 0)
				evenKey += 256;
			// The high byte of seed's lower 16 bits minus the shift, wrapped the same way, is the
			// starting key for odd positions.
			int oddKey = ((seed & 0xffff) >>> 8) - shift;
			if (oddKey < 0)
				oddKey += 256;
			// Even and odd positions use separate running keys, so each position's output depends
			// on the earlier chars of the same parity.
			for (int k = 0; k < chars.length; k++)
			{
				if (k % 2 == 0)
				{
					chars[k] = (char) (chars[k] ^ evenKey);
					// After each char, its key is rotated right by three bits within eight and
					// XORed with the decoded char, then masked to one byte.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[k]) & 0xff;
				}
				else
				{
					chars[k] = (char) (chars[k] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[k]) & 0xff;
				}
			}
			// Interned and stored, so later calls return the cached string without decoding again.
			decryptedStrings[index] = new String(chars).intern();
		}
		return decryptedStrings[index];
	}
}
