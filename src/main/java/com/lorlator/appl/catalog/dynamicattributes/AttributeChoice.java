package com.lorlator.appl.catalog.dynamicattributes;

import java.util.Locale;
import java.util.Map;

import lombok.Getter;

/**
 * A choice of a drop-down attribute: its code, stored value, label and text in each locale.
 */
@Getter
public class AttributeChoice {
	private final String code;
	private final String value;
	private final String label;
	private final String text;
	private final Map<Locale, String> labels;

	public AttributeChoice(String code, String value, String label, String text, Map<Locale, String> labels) {
		this.code = code;
		this.value = value;
		this.label = label;
		this.text = text;
		this.labels = labels;
	}

	/** The label in the locale, its language, else the default label. */
	public String localize(Locale locale) {
		// Without labels or a locale, the default label is used.
		if (labels != null && locale != null) {
			// containsKey, not a null check, so a locale mapped to null returns null.
			if (labels.containsKey(locale)) {
				return labels.get(locale);
			}
			// Then the bare language, e.g. a label for "de" serves "de_CH", before the default
			// label.
			Locale language = new Locale(locale.getLanguage());
			if (labels.containsKey(language)) {
				return labels.get(language);
			}
		}
		return label;
	}
}
