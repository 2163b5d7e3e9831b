/*
 * Holds the field values read from one search hit. create copies from the document each selected
 * field that has a value, populate then fills in the display learning id from the learning id for
 * hits that lack one, and get reads the values back.
 */
package com.lorlator.core.index.module.search;

import com.lorlator.appl.SearchDocument;
import com.lorlator.core.ContextManager;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A reference resource found by a search: the values of the fields the search read.
 */
public class ReferenceResourceResult {

	/**
	 * Keyed by the enum, so the entries follow the order of ModuleField's constants; a field
	 * without an entry makes get return null.
	 */
	private final Map<ModuleField, String> values = new EnumMap<>(ModuleField.class);
	private final Locale locale;
	private final Map<String, Object> options;

	private ReferenceResourceResult(final Locale locale, final Map<String, Object> options) {
		this.locale = locale;
		this.options = options;
	}

	public static ReferenceResourceResult create(final FieldSelection fields, final Locale locale,
			final Map<String, Object> options, final SearchDocument document) {
		final ReferenceResourceResult result = new ReferenceResourceResult(locale, options);
		for (final ModuleField field : fields.getFields()) {
			final String value = document.getValue(field.getName());
			// A null value leaves the field absent, which populate relies on to tell an unset
			// display id from one that was read.
			if (value != null) {
				result.values.put(field, value);
			}
		}
		return result;
	}

	/** Completes the results: a result without a display id shows its learning id. */
	public static void populate(final ContextManager contextManager, final List<ReferenceResourceResult> results) {
		for (final ReferenceResourceResult result : results) {
			if (!result.values.containsKey(ModuleField.DISPLAY_LEARNING_ID) && result.values.containsKey(ModuleField.LEARNING_ID)) {
				result.values.put(ModuleField.DISPLAY_LEARNING_ID, result.values.get(ModuleField.LEARNING_ID));
			}
		}
	}

	public String get(final ModuleField field) {
		return values.get(field);
	}
}
