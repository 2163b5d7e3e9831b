package com.lorlator.appl.catalog.dynamicattributes;

import com.lorlator.appl.article.SearchCriteria;
import com.lorlator.appl.search.criteria.DynamicAttributeCriteria;
import com.lorlator.dao.appl.filter.ObjectFilter;
import java.util.AbstractMap;
import java.util.Locale;
import java.util.Map;

/**
 * The kind of value an additional attribute holds.
 */
public enum AttributeType {
	/**
	 * The one-letter codes are all distinct.
	 */
	FREE_TEXT("T"),
	TEXT_AREA("A"),
	NUMERIC("N"),
	DATE("D"),
	CHECKBOX("C"),
	DROP_DOWN("L"),
	FILE("F"),
	MODULE("M"),
	QUESTION("Q");

	private final String code;

	AttributeType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/** Prefix of the report column headers of attributes of this type. */
	public String getPrefix() {
		// e.g. DROP_DOWN gives "drop_down_"; the root locale keeps it stable.
		return name().toLowerCase(Locale.ROOT) + "_";
	}

	/**
	 * Criteria searching the attribute for the given value, else for the keyword of the search; null when
	 * there is nothing to search for.
	 */
	public DynamicAttributeCriteria<Map.Entry<String, String>> createCriteria(DynamicAttribute attribute,
			SearchCriteria searchCriteria, boolean exactMatch, String value, AttributeType2 domain,
			ObjectFilter objectFilter, DynamicAttributeFilter filter) {
		// An explicit value wins over the keyword even when blank, so a blank value searches for
		// nothing.
		String term = value != null ? value : searchCriteria != null ? searchCriteria.keyword : null;
		if (term == null || term.trim().isEmpty()) {
			return null;
		}
		// An exact match is only trimmed; otherwise the term is wrapped in % on both sides, e.g.
		// "art" becomes "%art%".
		return new DynamicAttributeCriteria<>(new AbstractMap.SimpleImmutableEntry<>(attribute.getAttributeId(),
				exactMatch ? term.trim() : "%" + term.trim() + "%"));
	}
}
