package com.lorlator.appl.appraisal;

import com.lorlator.view.widget.SelectField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.ecs.html.Option;

/** How a section sums up the ratings of one of its columns: not at all, or as the average of a role's ratings. */
public enum DisplayMode {
	/**
	 * NONE has no column, so its summaries always average to 0.
	 */
	NONE("N", null),
	APPRAISEE_AVERAGE("E", AppraisalCommentField.APPRAISEE_RATING),
	APPRAISER_AVERAGE("R", AppraisalCommentField.APPRAISER_RATING),
	AGREED_AVERAGE("A", AppraisalCommentField.AGREED_RATING);

	public final String code;
	private final AppraisalCommentField column;

	DisplayMode(String code, AppraisalCommentField column) {
		this.code = code;
		this.column = column;
	}

	/** The rating column summed up. */
	public AppraisalCommentField getColumn() { return column; }
	public AppraisalCommentField getField() { return column; }

	/** The mode with the code; NONE when unknown. */
	public static DisplayMode fromCode(String code) {
		for (DisplayMode mode : values()) {
			if (mode.code.equals(code)) {
				return mode;
			}
		}
		return NONE;
	}

	/** The mode with the name or code; NONE when unknown. */
	public static DisplayMode fromString(String value) {
		for (DisplayMode mode : values()) {
			if (mode.name().equalsIgnoreCase(value)) {
				return mode;
			}
		}
		return fromCode(value);
	}

	private static String label(ResourceBundle bundle, String key, String fallback) {
		try {
			return bundle == null ? fallback : bundle.getString(key);
		} catch (MissingResourceException e) {
			return fallback;
		}
	}

	/** A list to choose the mode, the given one selected. */
	public static SelectField createSelect(Locale locale, DisplayMode selected) {
		List<Option> options = new ArrayList<>();
		for (DisplayMode mode : values()) {
			options.add(new Option(mode.code).setSelected(mode == selected).addElement(mode.localize(locale)));
		}
		// With no bundle, label always returns the fallback "Summary".
		return new SelectField("displayMode", label(null, null, "Summary"), "displayMode", options, locale);
	}

	/** The name of the mode in the locale. */
	public String localize(Locale locale) {
		ResourceBundle bundle;
		try {
			bundle = ResourceBundle.getBundle("Appraisal", locale);
		} catch (MissingResourceException e) {
			bundle = null;
		}
		// Builds the fallback label from the name, e.g. APPRAISEE_AVERAGE becomes "Appraisee
		// average".
		String words = name().charAt(0) + name().substring(1).toLowerCase(Locale.ROOT).replace('_', ' ');
		return label(bundle, "appraisal.displayMode." + name(), words);
	}

	private static Double number(Object rating) {
		if (rating == null) {
			return null;
		}
		try {
			// Ratings are stored as text; values that do not parse as numbers, e.g. "N/A", are
			// left out of the average.
			return Double.valueOf(rating.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private String format(ResourceBundle bundle, String scaleName, double value, String note) {
		// The fallback label is in the JVM's default locale. Locale.ROOT keeps the decimal point a
		// dot, e.g. 3.5 shows as "3.50".
		String text = label(bundle, "appraisal.summary." + name(), localize(Locale.getDefault()))
				+ (scaleName == null ? "" : " (" + scaleName + ")") + ": " + String.format(Locale.ROOT, "%.2f", value);
		// A null or empty note adds no trailing space.
		return note == null || note.isEmpty() ? text : text + " " + note;
	}

	private static double average(List<Double> values) {
		double sum = 0;
		for (double v : values) {
			sum += v;
		}
		// With no numeric values the average is 0, so the summary shows "0.00" rather than
		// failing.
		return values.isEmpty() ? 0 : sum / values.size();
	}

	/** The average of the numeric ratings of the column in the entries, with the note. */
	public String summarize(ResourceBundle bundle, RatingScale scale, int periodId, List<Entry> entries, String note) {
		List<Double> values = new ArrayList<>();
		if (column != null) {
			for (Entry entry : entries) {
				Double v = number(entry.getValue(column));
				if (v != null) {
					values.add(v);
				}
			}
		}
		return format(bundle, scale == null ? null : scale.getName(), average(values), note);
	}

	/** The average of the numeric ratings of the column in the goal records, with the note. */
	public String formatSummary(ResourceBundle bundle, RatingScale scale, int score, Collection<ObjectiveRecord> records,
			String note) {
		List<Double> values = new ArrayList<>();
		if (column != null) {
			for (ObjectiveRecord record : records) {
				Double v = number(record.getValue(column));
				if (v != null) {
					values.add(v);
				}
			}
		}
		return format(bundle, scale == null ? null : scale.getName(), average(values), note);
	}

	/** The overall score of the items, with the note. */
	public String formatOverall(ResourceBundle bundle, int score, List<AppraisalItem> items, String note) {
		// The whole-number score is printed with two decimals, e.g. 4 as "4.00".
		return format(bundle, null, score, note);
	}

	/** The score on the scale, with the note. */
	public String formatScore(ResourceBundle bundle, RatingScale scale, int score, List<AppraisalItem> items, String note) {
		return format(bundle, scale == null ? null : scale.getName(), score, note);
	}
}
