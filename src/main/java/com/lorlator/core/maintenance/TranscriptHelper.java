package com.lorlator.core.maintenance;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Table;
import com.lorlator.appl.catalog.listing.CatalogSection;
import com.lorlator.appl.enablement.ChargeItem;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.util.Pair;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Checks users' transcripts for the completion of learning items. The transcripts read are kept until
 * {@link #clearCache()}.
 */
public class TranscriptHelper {

	protected final ContextManager context;
	protected final Connection connection;
	/**
	 * Each user's transcript is read on first use and cached until clearCache(). Changes made to a
	 * transcript after it was read are not seen until then.
	 */
	private final Map<String, List<TranscriptRecord>> transcripts = new HashMap<>();
	/** The records of each entry expanded, by program key prefix and entry key. */
	protected Table<String, String, List<CourseRecord>> recordTable;
	/** The catalog sections, by id. */
	protected Map<String, CatalogSection> sections;
	/** The primary items found while expanding, by program key prefix and entry key. */
	protected Multimap<Pair<String, String>, ChargeItem> primaryItems;

	public TranscriptHelper(final ContextManager context, final Connection connection) {
		// Empty stores are created here, so this helper owns them.
		this(context, connection, HashBasedTable.create(), new HashMap<>(), HashMultimap.create());
	}

	public TranscriptHelper(final ContextManager context, final Connection connection,
			final Table<String, String, List<CourseRecord>> recordTable, final Map<String, CatalogSection> sections,
			final Multimap<Pair<String, String>, ChargeItem> primaryItems) {
		this.context = context;
		this.connection = connection;
		this.recordTable = recordTable;
		this.sections = sections;
		this.primaryItems = primaryItems;
	}

	/**
	 * Expands the entry key under the prefix: its records are read ({@link #populateEntry}), the sections they
	 * name are added to selected, and each instance record becomes an item of the entry, kept unless an equal
	 * item is there. With recursive, the instances are expanded in turn while {@link #isExpanded()}; visited
	 * keeps every entry expanded once.
	 */
	protected void expandEntries(final String prefix, final String key, final Set<String> selected,
			final Map<String, Boolean> visited, final boolean flagged, final boolean recursive) {
		// The entry is marked visited before it is populated. A cycle of entries therefore stops
		// here, and an entry that populateEntry rejects is not tried again in the same expansion.
		if (visited.put(prefix + key, Boolean.TRUE) != null || !populateEntry(prefix, key)) {
			return;
		}
		final Pair<String, String> entryKey = Pair.of(prefix, key);
		final List<CourseRecord> records = recordTable.get(prefix, key);
		// populateEntry may return true without records in the table, and nothing is expanded
		// then.
		if (records == null) {
			return;
		}
		for (final CourseRecord record : records) {
			// Only catalog ids that name a known section are collected.
			if (record.catalogId != null && sections.containsKey(record.catalogId)) {
				selected.add(record.catalogId);
			}
			// A record without a description gives no item and is not followed.
			if (record.description == null) {
				continue;
			}
			final ChargeItem item = new ChargeItem();
			item.setKey(record.description);
			item.setCourseKey(key);
			item.setFieldKey(record.description);
			item.setParentCourseKey(prefix);
			item.setFeature(record.feature);
			item.setFlagged(flagged);
			// An item is primary when its record names the entry itself.
			item.setPrimary(key.equals(record.description));
			// Duplicates are judged by ChargeItem.matches, and the first matching item stays.
			// hasEntry is asked first so that an override of collectEntries is never called for a
			// key with no items.
			if (!hasEntry(entryKey) || collectEntries(entryKey).stream().noneMatch(item::matches)) {
				putEntry(entryKey, item);
			}
			// A record naming its own entry is not followed. Nested entries are expanded under the
			// same prefix and flag, and their items are stored under their own keys.
			if (recursive && isExpanded() && !key.equals(record.description)) {
				expandEntries(prefix, record.description, selected, visited, flagged, recursive);
			}
		}
	}

	/** Reads the records of the entry into {@link #recordTable}; whether the entry is to be expanded. */
	protected boolean populateEntry(final String prefix, final String key) {
		return recordTable.contains(prefix, key);
	}

	/** Whether a completion check drops the record. */
	protected boolean skipRecord(final CheckResult result) {
		return result != null && result.passed;
	}

	/** Whether a completion check drops the field. */
	protected boolean skipField(final CheckResult result) {
		return result != null && result.passed;
	}

	/** Whether the instances of an entry are expanded in turn. */
	protected boolean isExpanded() {
		return true;
	}

	protected boolean hasEntry(final Pair<String, String> key) {
		return primaryItems.containsKey(key);
	}

	protected void putEntry(final Pair<String, String> key, final ChargeItem entry) {
		primaryItems.put(key, entry);
	}

	protected Collection<ChargeItem> collectEntries(final Pair<String, String> key) {
		return primaryItems.get(key);
	}

	/** Whether the user completed any revision of the item. */
	public CheckResult evaluateCompletion(final String userId, final String itemId, final Set<String> visited,
			final Map<String, CheckResult> results, final boolean includeInactive) {
		// The lenient variant: it is never strict and takes any revision.
		return evaluate(userId, itemId, visited, results, includeInactive, false, false);
	}

	/** Whether the user completed the revision of the item in effect; strict when checked with the score. */
	public CheckResult evaluateCompletionWithScore(final String userId, final String itemId, final Set<String> visited,
			final Map<String, CheckResult> results, final boolean includeInactive, final boolean withScore) {
		return evaluate(userId, itemId, visited, results, includeInactive, true, withScore);
	}

	/** Whether the user completed any revision of the item; strict when checked with the score. */
	public CheckResult evaluateCompletionLenient(final String userId, final String itemId, final Set<String> visited,
			final Map<String, CheckResult> results, final boolean includeInactive, final boolean withScore) {
		return evaluate(userId, itemId, visited, results, includeInactive, false, withScore);
	}

	/** Reads the transcripts of the users ahead of the checks. */
	public void preload(final Set<String> userIds, final boolean includeInactive,
			final ImmutableMultimap<String, String> permitted) {
		// A user already in the cache is not read again.
		for (final String userId : userIds) {
			transcript(userId);
		}
	}

	public void clearCache() {
		transcripts.clear();
	}

	private List<TranscriptRecord> transcript(final String userId) {
		// Each missing user is read with a new CompletionDao on the shared connection.
		return transcripts.computeIfAbsent(userId, id -> new CompletionDao(connection).getTranscriptRecords(id));
	}

	private CheckResult evaluate(final String userId, final String itemId, final Set<String> visited,
			final Map<String, CheckResult> results, final boolean includeInactive, final boolean effectiveOnly,
			final boolean strict) {
		// Results are stored by item id alone. A results map must therefore not be shared across
		// users, or across the inactive, effective-only and strict settings.
		final CheckResult known = results.get(itemId);
		if (known != null) {
			return known;
		}
		// An item met again before it has a result reads as not found. That answer is not stored,
		// so a later top-level check still evaluates the item.
		if (!visited.add(itemId)) {
			return new CheckResult(false, false, false, strict, null, null);
		}
		boolean found = false;
		boolean failed = false;
		TranscriptRecord passedRecord = null;
		TranscriptRecord latest = null;
		for (final TranscriptRecord record : transcript(userId)) {
			// Records of other items, and records without a status, never count, not even as
			// found.
			if (!itemId.equals(record.getCourseId()) || record.getStatus() == null) {
				continue;
			}
			// In effective-only mode a record counts only when its revision equals the current
			// revision. A null revision never counts.
			if (effectiveOnly && (record.getRevision() == null || !record.getRevision().equals(record.getCurrentRevision()))) {
				continue;
			}
			if (!includeInactive && !record.getStatus().okToAccess) {
				continue;
			}
			found = true;
			// The latest record is tracked over all statuses. It is the one shown when nothing
			// passed.
			latest = later(latest, record);
			if (isPassed(record.getStatus())) {
				passedRecord = later(passedRecord, record);
			} else if (record.getStatus() == CourseStatus.FAILED) {
				// A failure only matters when no record passed (see the result below).
				failed = true;
			}
		}
		final TranscriptRecord shown = passedRecord != null ? passedRecord : latest;
		// A copy of the passed record's end date. It is null when there is no passed record or
		// that record has no end date.
		final Timestamp date = (passedRecord == null || passedRecord.getEndDate() == null) ? null
				: new Timestamp(passedRecord.getEndDate().getTime());
		final CheckResult result = new CheckResult(found, passedRecord != null, passedRecord == null && failed, strict,
				date, shown == null ? null : TranscriptEntry.fromTranscript(shown, null, null));
		results.put(itemId, result);
		return result;
	}

	/**
	 * The only statuses that count as passed. All others, FAILED included, leave the item
	 * unpassed.
	 */
	private static boolean isPassed(final CourseStatus status) {
		return status == CourseStatus.COMPLETED || status == CourseStatus.COMPLETED_SELF_ASSERTED
				|| status == CourseStatus.WAIVER_EXEMPT;
	}

	/**
	 * The transcript id of the enrollment with the id; an id no enrollment has is taken as the transcript id
	 * itself (the exam entries carry it).
	 */
	public static String getTranscriptId(final Connection connection, final String entryId) {
		try (java.sql.PreparedStatement ps = connection.prepareStatement(
				"SELECT transcript_id FROM enrollment WHERE enrollment_id = ?")) {
			ps.setString(1, entryId);
			try (java.sql.ResultSet rs = ps.executeQuery()) {
				final String id = rs.next() ? rs.getString(1) : null;
				return id == null ? entryId : id;
			}
		} catch (final java.sql.SQLException e) {
			// SQL errors leave as unchecked exceptions and carry the original cause.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A current record without an end date is replaced by any other record. A dated current record
	 * is replaced only by one that ends strictly later, so on a tie the record seen first stays.
	 */
	private static TranscriptRecord later(final TranscriptRecord current, final TranscriptRecord other) {
		if (current == null || current.getEndDate() == null) {
			return other;
		}
		return (other.getEndDate() != null && other.getEndDate().after(current.getEndDate())) ? other : current;
	}
}
