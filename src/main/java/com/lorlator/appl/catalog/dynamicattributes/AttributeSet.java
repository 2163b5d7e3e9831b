package com.lorlator.appl.catalog.dynamicattributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The attributes defined for a kind of object, by id.
 */
public class AttributeSet {
	/**
	 * Keeps list order; a repeated id keeps its first position but holds the last attribute given.
	 */
	private final Map<String, DynamicAttribute> attributes = new LinkedHashMap<>();

	public AttributeSet(List<DynamicAttribute> attributes) {
		for (DynamicAttribute a : attributes) {
			this.attributes.put(a.getAttributeId(), a);
		}
	}

	public DynamicAttribute get(String attributeId) {
		return attributes.get(attributeId);
	}

	/** The attribute of the id, as {@link #get(String)}. */
	public DynamicAttribute getAttribute(String attributeId) {
		return get(attributeId);
	}

	/** The id of the attribute with the code, or null when none has it. */
	public String resolveKey(String code) {
		// Linear search in list order; the first match wins, and a null code finds nothing.
		for (DynamicAttribute a : attributes.values()) {
			if (code != null && code.equals(a.getCode())) {
				return a.getAttributeId();
			}
		}
		return null;
	}

	public List<DynamicAttribute> getAttributes() {
		// A fresh copy on each call, so callers may sort or change it.
		return new ArrayList<>(attributes.values());
	}

	public List<DynamicAttribute> getAllAttributes() {
		return getAttributes();
	}

	/** The attributes sorted by their label in the locale. */
	public List<DynamicAttribute> getAttributes(final Locale locale) {
		List<DynamicAttribute> list = getAttributes();
		// String.valueOf turns a null label into "null", so sorting never meets a null.
		Collections.sort(list, Comparator.comparing((DynamicAttribute a) -> String.valueOf(a.getLabel(locale))));
		return list;
	}

	public List<DynamicAttribute> selectAttributes(AttributeSelector selector) {
		List<DynamicAttribute> list = new ArrayList<>();
		for (DynamicAttribute a : attributes.values()) {
			// A null selector keeps every attribute.
			if (selector == null || selector.select(a)) {
				list.add(a);
			}
		}
		return list;
	}
}
