package com.lorlator.core.index.module.search;

import com.lorlator.appl.search.SearchRequest;
import com.lorlator.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.search.Query;

/**
 * A search of the reference resources: its text, the learning objects and field values it is limited to and the
 * fields it reads from the hits.
 */
public class ReferenceResourceSearchRequest extends SearchRequest {

	private final String searchText;
	private final Set<String> learningIds;
	/**
	 * getFieldFilters hands out this list as is, and filters are added through it.
	 */
	private final List<Pair<ModuleField, List<String>>> fieldFilters = new ArrayList<>();
	private final FieldSelection requestedFields;
	private final Locale resultContext;
	/**
	 * Empty until applyOptions fills it.
	 */
	private final Map<String, Object> resultOptions = new HashMap<>();
	private Query query;

	/**
	 * @param learningIds the learning objects the search is limited to; null for no limit, empty to find nothing
	 */
	public ReferenceResourceSearchRequest(final String searchText, final Set<String> learningIds,
			final FieldSelection requestedFields, final Locale resultContext) {
		this.searchText = searchText;
		this.learningIds = learningIds;
		this.requestedFields = requestedFields;
		this.resultContext = resultContext;
	}

	@Override
	public String getSearchText() {
		return searchText;
	}

	public Set<String> getLearningIds() {
		return learningIds;
	}

	public List<Pair<ModuleField, List<String>>> getFieldFilters() {
		return fieldFilters;
	}

	/** Whether the request can find nothing: it is limited to no learning object at all. */
	public boolean isExcluded() {
		// Null means no limit, so only an empty set excludes. A set of ids that match nothing
		// still runs.
		return learningIds != null && learningIds.isEmpty();
	}

	public FieldSelection getRequestedFields() {
		return requestedFields;
	}

	public Locale getResultContext() {
		return resultContext;
	}

	public Map<String, Object> getResultOptions() {
		return resultOptions;
	}

	/** Takes the options of the searcher that runs the request into the options its results are made with. */
	public void applyOptions(final Map<String, ?> options) {
		// A key already present takes the new value; a null map throws.
		resultOptions.putAll(options);
	}

	public Query getQuery() {
		return query;
	}
}
