/*
 * Finds time clashes between courses by comparing the date ranges of their sessions, which are
 * fetched in bulk through the repository. findOverlappingCourses maps each available course code
 * to the codes of enrolled courses whose ranges intersect its own. It yields an empty multimap
 * when the feature setting is off or either list is null or empty. findConflictingCourses works on
 * a single list of codes and returns those that clash with a different code. Both rely on the
 * inherited overlaps test.
 */
package com.lorlator.appl.transcript;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.google.common.collect.TreeMultimap;
import com.lorlator.appl.catalog.BatchFetcher;
import com.lorlator.core.ContextManager;
import com.lorlator.util.DateRange;
import com.lorlator.util.Pair;
import com.lorlator.view.PageContext;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ConflictFinder extends TranscriptBase {

	private final ContextManager context;
	private final BatchFetcher repository;

	public ConflictFinder(ContextManager context, BatchFetcher repository) {
		this.context = context;
		this.repository = repository;
	}

	public Multimap<String, String> findOverlappingCourses(List<String> availableCodes, List<String> enrolledCodes) {
		PageContext[] pageContexts = TranscriptEntry2.getPageContexts();
		HashMultimap overlapping = HashMultimap.create();
		if(context.getSettings().isEnabled() && enrolledCodes != null && !enrolledCodes.isEmpty()
				&& availableCodes != null && !availableCodes.isEmpty()) {
			// Multimaps.asMap gives a map view in which each code's value is the set of its
			// session ranges.
			Map sessionsByCode = Multimaps.asMap(repository.fetchSessionsByCode(availableCodes));
			// Each value is a Pair whose first element is the enrolled course's set of ranges and
			// whose second is the collection of codes reported when those ranges clash.
			Map rangeMap = repository.fetchRangeMap(enrolledCodes);

			for(Map.Entry entry : (Set<Map.Entry>) sessionsByCode.entrySet()) {
				String code = (String)entry.getKey();
				Set ranges = (Set)entry.getValue();
				// Codes already recorded against this course itself are gathered here so they can
				// be stripped from its result below.
				Set alreadyEnrolled = Sets.newHashSet();
				if(rangeMap.containsKey(code)) {
					Pair own = (Pair)rangeMap.get(code);
					alreadyEnrolled.addAll((Collection)own.second);
				}

				for(Map.Entry enrolled : (Set<Map.Entry>) rangeMap.entrySet()) {
					// enrolled courses that are themselves among the available ones are not compared
					if(availableCodes.contains(enrolled.getKey()) && pageContexts != null) {
						continue;
					}

					if(hasTimeOverlap(ranges, (Set)((Pair)enrolled.getValue()).first)) {
						overlapping.putAll(code, (Iterable)((Pair)enrolled.getValue()).second);
					}

					if(pageContexts == null) {
						break;
					}
				}

				// HashMultimap.get returns a live view, so removeAll edits the result in place;
				// for example, A clashing with an entry holding {B, A} while A's own entry holds
				// {A} leaves A mapped to {B}.
				if(overlapping.containsKey(code)) {
					overlapping.get(code).removeAll(alreadyEnrolled);
				}

				if(pageContexts == null) {
					return overlapping;
				}
			}

			return overlapping;
		}
		return overlapping;
	}

	/**
	 * Returns true at the first intersecting pair of ranges; if either set is empty, no pair is
	 * tested and the result is false.
	 */
	private boolean hasTimeOverlap(Set<DateRange<Timestamp>> setA, Set<DateRange<Timestamp>> setB) {
		PageContext[] pageContexts = TranscriptEntry2.getPageContexts();

		for(DateRange range : setA) {
			for(DateRange other : setB) {
				if(overlaps(range, other)) {
					return true;
				}

				if(pageContexts == null) {
					break;
				}
			}

			if(pageContexts == null) {
				return false;
			}
		}

		return false;
	}

	public List<String> findConflictingCourses(List<String> codes) {
		PageContext[] pageContexts = TranscriptEntry2.getPageContexts();
		// Fewer than two codes, or fewer than two codes with fetched sessions, cannot produce a
		// clash.
		if(codes == null || codes.size() < 2) {
			return Collections.emptyList();
		} else {
			HashMultimap sessionsByCode = repository.fetchSessionsByCode(codes);
			if(sessionsByCode.keySet().size() < 2) {
				return Collections.emptyList();
			} else {
				// Inverting into a TreeMultimap copies each code-to-range entry as range-to-code
				// and sorts the entries by range, then by code.
				TreeMultimap codesBySession = TreeMultimap.create();
				Multimaps.invertFrom(sessionsByCode, codesBySession);
				// Lists.transform is a lazy view, so every get below runs PairTransformer again;
				// each Pair holds a range first and its code second.
				List pairs = Lists.transform(Lists.newArrayList(codesBySession.entries()), new PairTransformer(this));
				Set conflicting = Sets.newHashSet();
				int i = 0;

				// Each unordered pair of entries is tested once, with j always greater than i; for
				// three entries that gives (0,1), (0,2) and (1,2).
				while(i < pairs.size() - 1) {
					for(int j = i + 1; j < pairs.size(); ++j) {
						Pair first = (Pair)pairs.get(i);
						Pair second = (Pair)pairs.get(j);
						// Sessions of the same code are never treated as clashing with each other.
						if(!StringUtils.equals((CharSequence)first.second, (CharSequence)second.second) && overlaps((DateRange)first.first, (DateRange)second.first)) {
							conflicting.add(first.second);
							conflicting.add(second.second);
						}

						if(pageContexts == null) {
							break;
						}
					}

					// Once every fetched code is known to clash, further comparisons cannot add
					// anything.
					if(conflicting.size() == sessionsByCode.keySet().size() && pageContexts != null) {
						break;
					}

					++i;
					if(pageContexts == null) {
						break;
					}
				}

				// The order of the result follows HashSet iteration, not the order of the input.
				return FluentIterable.from(conflicting).toList();
			}
		}
	}
}
