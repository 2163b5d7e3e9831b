package com.lorlator.core.index.module;

import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute2;
import com.lorlator.appl.search.highlight.Highlighter2;
import com.lorlator.appl.type.LearningType;
import com.lorlator.util.Pair;
import com.lorlator.view.component.table.ColumnSorting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * A search of the learning modules: the keyword, the sorting, the types, regions and locations it is limited to,
 * and what its results show of the matches.
 *
 * @param <T> the fields of the index the search reads
 */
public abstract class LearningModuleRelatedSearchRequest<T> {

	/**
	 * Zero length, so one instance can be shared by every caller.
	 */
	private static final String[] GUARD = new String[0];

	protected boolean showActiveSessionsOnly;
	protected String tokenKey;
	protected String userId;
	private String keyword;
	private Pair<?, ColumnSorting> sorting;
	private Set<LearningType> learningTypes;
	private Set<String> regionCodes;
	private Set<String> locations;
	/**
	 * Not serialized; null again after deserialization.
	 */
	private transient Highlighter2 highlighterInstance;
	/**
	 * All display options are on until set off.
	 */
	private boolean needHighlight = true;
	private boolean needScoreDisplay = true;
	private boolean needMatchedTerms = true;
	private boolean needSnippet = true;

	protected LearningModuleRelatedSearchRequest() {
	}

	protected LearningModuleRelatedSearchRequest(final String keyword, final Pair<?, ColumnSorting> sorting) {
		this.keyword = keyword;
		this.sorting = sorting;
	}

	/** The values the indexing loops of the fields test: never null, so the loops handle every value. */
	public static String[] guardValues() {
		return GUARD;
	}

	/** The dynamic attributes the search is limited to. */
	public abstract List<DynamicAttribute2> getAttributesData();

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(final String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Null, empty or whitespace-only keywords count as no keyword search.
	 */
	public boolean isKeywordSearch() {
		return StringUtils.isNotBlank(keyword);
	}

	public Pair<?, ColumnSorting> getSorting() {
		return sorting;
	}

	public void setSorting(final Pair<?, ColumnSorting> sorting) {
		this.sorting = sorting;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public void setLearningTypes(final Set<LearningType> learningTypes) {
		this.learningTypes = learningTypes;
	}

	public void setRegionCodes(final Set<String> regionCodes) {
		this.regionCodes = regionCodes;
	}

	public Set<String> getLocations() {
		return locations;
	}

	public void setLocations(final Set<String> locations) {
		this.locations = locations;
	}

	public void setHighlighterInstance(final Highlighter2 highlighterInstance) {
		this.highlighterInstance = highlighterInstance;
	}

	public void setNeedHighlight(final boolean needHighlight) {
		this.needHighlight = needHighlight;
	}

	public void setNeedScoreDisplay(final boolean needScoreDisplay) {
		this.needScoreDisplay = needScoreDisplay;
	}

	public void setNeedMatchedTerms(final boolean needMatchedTerms) {
		this.needMatchedTerms = needMatchedTerms;
	}

	public void setNeedSnippet(final boolean needSnippet) {
		this.needSnippet = needSnippet;
	}

	/** The options of the query the highlighter matches with: the region codes and locations searched. */
	public List<Object> getQueryOptions() {
		// A new list on each call, so the caller may change it.
		final List<Object> options = new ArrayList<>();
		// An unset set adds nothing. Region codes come first, then locations.
		options.addAll(regionCodes == null ? Collections.emptySet() : regionCodes);
		options.addAll(locations == null ? Collections.emptySet() : locations);
		return options;
	}
}
