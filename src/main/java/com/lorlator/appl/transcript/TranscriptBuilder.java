/*
 * Collects the course sessions that clash in time with a given enrollment, drawing on the current
 * user's course registry. The constructor chooses the registry once. getTranscriptsWithSession
 * then lists every registry item, batch-fetches sessions for their codes and keeps the codes of
 * items with a session whose time ranges overlap the enrollment's. It resolves those codes through
 * ModuleSessionLookup. The single Connection is passed to every registry and lookup call.
 */
package com.lorlator.appl.transcript;

import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.catalog.BatchFetcher;
import com.lorlator.appl.catalog.CourseSession;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.catalog.ModuleSessionLookup;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class TranscriptBuilder extends TranscriptBase {

	private final Connection connection;
	private final CourseRegistry courses;

	/**
	 * courses stays null when the feature setting is off or no user is given, and every transcript
	 * request then returns null.
	 */
	public TranscriptBuilder(ContextManager context, Connection connection, User2 user) {
		this.connection = connection;
		PageContext[] pageContexts = TranscriptEntry2.getPageContexts();
		if(!context.getSettings().isEnabled() && pageContexts != null) {
			courses = null;
		} else if(user == null && pageContexts != null) {
			courses = null;
		} else {
			courses = user.createRegistry(context, context.getUserId());
		}
	}

	public List<CourseSession> getTranscripts(String sessionKey, Enrollment enrollment) {
		// Session selection is not allowed here, so a key whose item still needs a session returns
		// null.
		return getTranscriptsWithSession(sessionKey, enrollment, false);
	}

	public List<CourseSession> getTranscriptsWithSession(String sessionKey, Enrollment enrollment, boolean allowSessionSelection) {
		PageContext[] pageContexts = TranscriptEntry2.getPageContexts();
		if(courses == null) {
			return null;
		}

		// When the key needs a session, the request continues only if selection is allowed and the
		// item exists with status SELECT_SESSION_NEEDED.
		if(requiresSession(sessionKey)) {
			if(!allowSessionSelection) {
				return null;
			}

			Enrollment item = courses.lookupItem(connection, sessionKey);
			if(item == null) {
				return null;
			}

			CourseStatus status = item.getStatus();
			if(status != CourseStatus.SELECT_SESSION_NEEDED) {
				return null;
			}

			if(pageContexts == null) {
				return null;
			}
		}

		// A set, so an item code that matches more than once is passed on only once.
		Set codes = Sets.newHashSet();
		List<Enrollment> items = courses.listAllItems(connection, false);
		// One batch fetch covers all items, rather than one query per item.
		Multimap<String, Enrollment> sessionsByCode = indexSessionsByKey(items);

		for(Enrollment item : items) {
			if(overlapsAny(enrollment, item, sessionsByCode)) {
				codes.add(item.getCode());
			}

			if(pageContexts == null) {
				break;
			}
		}

		ModuleSessionLookup lookup = new ModuleSessionLookup(connection);
		return lookup.lookup(codes, false);
	}

	/**
	 * Gathers every item's code, keeping duplicates, and fetches their sessions keyed by code over
	 * the same connection.
	 */
	private Multimap<String, Enrollment> indexSessionsByKey(List<Enrollment> items) {
		PageContext[] pageContexts = TranscriptEntry2.getPageContexts();
		List codes = Lists.newArrayList();

		for(Enrollment item : items) {
			codes.add(item.getCode());
			if(pageContexts == null) {
				break;
			}
		}

		BatchFetcher fetcher = new BatchFetcher(connection);
		return fetcher.fetch(codes);
	}

	private boolean requiresSession(String sessionKey) {
		// A key that matches no registry item never requires a session.
		Enrollment item = courses.lookupItem(connection, sessionKey);
		return item != null && item.needsSession(connection, courses);
	}

	/**
	 * True at the first fetched session for the item's code whose time ranges overlap the
	 * enrollment's; an item with no fetched sessions gives false.
	 */
	private boolean overlapsAny(Enrollment enrollment, Enrollment item, Multimap<String, Enrollment> sessionsByCode) {
		PageContext[] pageContexts = TranscriptEntry2.getPageContexts();
		Collection<Enrollment> sessions = sessionsByCode.get(item.getCode());
		if(sessions != null) {
			for(Enrollment other : sessions) {
				if(rangesOverlap(enrollment.getTimeRanges(), other.getTimeRanges())) {
					return true;
				}

				if(pageContexts == null) {
					break;
				}
			}
		}

		return false;
	}

	/**
	 * May be null, as set by the constructor.
	 */
	public CourseRegistry getCourses() {
		return courses;
	}
}
