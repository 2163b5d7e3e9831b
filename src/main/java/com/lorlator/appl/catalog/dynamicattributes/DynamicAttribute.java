package com.lorlator.appl.catalog.dynamicattributes;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.lorlator.api.resource.ResourceProperty;
import com.lorlator.api.xml.XmlAttributeSet;
import com.lorlator.markup.XmlElement;
import com.lorlator.appl.Course;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * The definition of an additional attribute: its id and code, the type of its values, its label,
 * its choices and where it is shown.
 */
@Getter
@Setter
public class DynamicAttribute {
	/**
	 * Maps an attribute to its id, e.g. to turn a list of attributes into their ids.
	 */
	public static final Function<DynamicAttribute, String> TO_ID = new Function<DynamicAttribute, String>() {
		@Override
		public String apply(DynamicAttribute attribute) {
			return attribute.getAttributeId();
		}
	};

	private String attributeId;
	private String code;
	private AttributeType type;
	private String labelKey;
	private Map<Locale, String> labels;
	/**
	 * Starts empty, not null, so getChoice can loop over it right away.
	 */
	private List<AttributeChoice> choices = new ArrayList<>();
	private Set<DisplayArea> displayAreas = EnumSet.noneOf(DisplayArea.class);

	public DynamicAttribute() {
	}

	public DynamicAttribute(String attributeId, String code, AttributeType type, String labelKey) {
		this.attributeId = attributeId;
		this.code = code;
		this.type = type;
		this.labelKey = labelKey;
	}

	/** The label in the locale, else the label key. */
	public String getLabel(Locale locale) {
		// Exact locale only, with no language fallback; null when neither a label nor a label key
		// is set.
		return labels != null && labels.containsKey(locale) ? labels.get(locale) : labelKey;
	}

	public String localize(Locale locale) {
		return getLabel(locale);
	}

	/** The choice of the given code, or null. */
	public AttributeChoice getChoice(String code) {
		for (AttributeChoice choice : choices) {
			// A null code never matches.
			if (choice.getCode() != null && choice.getCode().equals(code)) {
				return choice;
			}
		}
		return null;
	}

	/**
	 * Checks that a non-empty value fits the type of the attribute.
	 *
	 * @throws NumberFormatException when a numeric value does not parse
	 * @throws IllegalArgumentException when a date or choice value is not valid
	 */
	public void checkType(String value) {
		// Null, blank or untyped values pass unchecked.
		if (value == null || value.trim().isEmpty() || type == null) {
			return;
		}
		switch (type) {
			case NUMERIC:
				// Only parses; text like "NaN" or "1e3" is accepted.
				Double.parseDouble(value.trim());
				break;
			case DATE:
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					// Strict parsing, so a day past the end of its month is rejected, not rolled
					// over.
					format.setLenient(false);
					format.parse(value.trim());
				} catch (ParseException e) {
					throw new IllegalArgumentException("not a date: " + value, e);
				}
				break;
			case DROP_DOWN:
				// The untrimmed value is matched against the choice codes.
				if (getChoice(value) == null) {
					throw new IllegalArgumentException("not a choice: " + value);
				}
				break;
			default:
				break;
		}
	}

	/** The values the course holds for the attributes, one property each. */
	public static XmlAttributeSet listProperty(Course course, List<DynamicAttribute> attributes) {
		ImmutableList.Builder<XmlElement> elements = ImmutableList.builder();
		for (DynamicAttribute attribute : attributes) {
			String value = course.getAttributeValue(attribute.getAttributeId());
			// Attributes with no value on the course are left out.
			if (value != null) {
				elements.addAll(new ResourceProperty(attribute.getCode(), value).elements());
			}
		}
		final ImmutableList<XmlElement> list = elements.build();
		// The set's elements are the built list, which cannot change afterwards.
		return () -> list;
	}
}
