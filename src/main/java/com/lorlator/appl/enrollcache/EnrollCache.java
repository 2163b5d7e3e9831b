/*
 * Keeps one ListingEntry per course offering of a spec, records users against them, and writes
 * ready entries out in batches. Counter.process calls one of the two load methods per user. The
 * plain one records the user on each policy code, while the formatter one first derives names for
 * the policy's flush codes and attaches the formatter there. A ready entry is added to the root
 * CourseNode and its code queued in pending. flush saves, in order, the Counter's roster records,
 * the derived names and the queued entries, then forgets the flushed codes.
 */
package com.lorlator.appl.enrollcache;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.lorlator.appl.course.CourseOffering;
import com.lorlator.appl.eligibility3.CourseSpec;
import com.lorlator.appl.user.search.UserBuilder;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.enroll.GradeDao;
import com.lorlator.dao.enroll.ListingEntry;
import com.lorlator.dao.enroll.nameFormatter;
import com.lorlator.dao.enroll.viewOptions;
import com.lorlator.util.StringJoiner;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EnrollCache {
	private final CourseSpec spec;
	private final CourseNode root;
	private final ListMultimap<String, nameFormatter> formattedNames = ArrayListMultimap.create();
	private final viewOptions options;
	private final GradeDao gradeDao;
	private final Map<String, ListingEntry> entries = Maps.newHashMap();
	private final Set<String> pending = Sets.newHashSet();

	public EnrollCache(ContextManager contextManager, Connection connection, CourseSpec spec, CourseNode root) {
		this.spec = spec;
		this.root = root;
		this.options = new viewOptions(connection);
		this.gradeDao = new GradeDao(connection);

		// Entries are keyed by offering code. Later lookups expect each code from the policy to be
		// one of these and not yet flushed; otherwise entries.get returns null.
		for (CourseOffering offering : spec.getOfferings().values()) {
			String key = offering.getCode();
			String displayName = spec.getPolicy().getDisplayName(offering, contextManager.getNameFormatter());
			entries.put(key, createEntry(key, displayName, offering.getSequence()));
		}
	}

	public void load(UserBuilder user) {
		List<String> codes = spec.getPolicy().getCodes(user, spec);
		loadEntries(codes, user);
	}

	public void load(UserBuilder user, nameFormatter formatter) {
		List<String> codes = spec.getPolicy().getCodes(user, spec);
		List<String> flushCodes = spec.getPolicy().getFlushCodes(user, spec);
		// Names are derived for the flush codes only, which may differ from codes, and before the
		// formatter is attached and recorded.
		collectNames(flushCodes, formatter);
		applyFormatter(flushCodes, formatter);
		loadWithFormatter(codes, formatter, user);
	}

	private void applyFormatter(List<String> list, nameFormatter formatter) {
		for (String code : list) {
			entries.get(code).attach(formatter);
		}
	}

	private void loadEntries(List<String> codes, UserBuilder user) {
		for (String code : codes) {
			ListingEntry entry = entries.get(code);
			entry.record();
			cacheEntry(user, code, entry);
		}
	}

	private void loadWithFormatter(List<String> codes, nameFormatter formatter, UserBuilder user) {
		for (String code : codes) {
			ListingEntry entry = entries.get(code);
			entry.record(formatter);
			cacheEntry(user, code, entry);
		}
	}

	private void cacheEntry(UserBuilder user, String code, ListingEntry entry) {
		if (entry.isReady()) {
			// pending is a set, so a code is queued once however often it becomes ready. The entry
			// is added to root getRepeatCount times: 3 adds it three times, and 0 adds none while
			// still queueing the code.
			pending.add(code);
			int times = spec.getPolicy().getRepeatCount(spec, user);
			for (int i = 0; i < times; i++) {
				root.add(entry);
			}
		}
	}

	private void collectNames(List<String> codes, nameFormatter formatter) {
		for (String code : codes) {
			formattedNames.put(code, formatter.derive(code, entries.get(code).getId()));
		}
	}

	public void flush(Counter counter) {
		List<ListingEntry> entryList = new ArrayList<ListingEntry>(pending.size());
		List<nameFormatter> names = new ArrayList<nameFormatter>(formattedNames.size());

		for (String code : pending) {
			List<nameFormatter> codeNames = formattedNames.get(code);
			if (codeNames != null && !codeNames.isEmpty()) {
				names.addAll(codeNames);
			}
			entryList.add(entries.get(code));
		}

		// Counter saves its roster records for the keys of the names being written, before those
		// names and the entries are saved.
		counter.flush(extractCodes(names));
		options.save(names);
		gradeDao.save(entryList);

		// Flushed codes lose their entries and names, so a later load naming one of them finds no
		// entry. Names for codes that are not pending stay for a later flush.
		for (String code : pending) {
			formattedNames.removeAll(code);
			entries.remove(code);
		}
		pending.clear();
	}

	private ListingEntry createEntry(String key, String displayName, int sequence) {
		return new ListingEntry(spec.getId(), key, displayName, StringJoiner.truncate(displayName, 4000), sequence);
	}

	private Set<String> extractCodes(List<nameFormatter> names) {
		return FluentIterable.from(names).transform(nameFormatter.GET_KEY).toSet();
	}

	public void clear() {
		formattedNames.clear();
		entries.clear();
		pending.clear();
	}
}
