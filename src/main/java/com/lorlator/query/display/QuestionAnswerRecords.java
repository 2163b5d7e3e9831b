package com.lorlator.query.display;

import com.lorlator.appl.catalog.dynamicattributes.AttributeChoice;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType2;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The dynamic attributes of one kind (module, session, question ...) as report columns: their
 * headers, and their stored answers put into readable text.
 */
public final class QuestionAnswerRecords {
  /**
   * Prefix put before each attribute code to make its column header.
   */
  private final String prefix;
  private final List<DynamicAttribute> attributes;

  public QuestionAnswerRecords(AttributeType type, List<DynamicAttribute> attributes) {
    this(type.getPrefix(), attributes);
  }

  public QuestionAnswerRecords(AttributeType2 type, List<DynamicAttribute> attributes) {
    // The prefix is the constant's name in lower case plus an underscore: a constant named SESSION
    // gives "session_". Locale.ROOT keeps this independent of the default locale.
    this(type.name().toLowerCase(Locale.ROOT) + "_", attributes);
  }

  private QuestionAnswerRecords(String prefix, List<DynamicAttribute> attributes) {
    this.prefix = prefix;
    // A null list becomes an empty one, so the loops and size() need no null check.
    this.attributes = attributes == null ? Collections.emptyList() : attributes;
  }

  public List<DynamicAttribute> getAttributes() {
    return attributes;
  }

  /** The column header of each attribute: the prefix of its kind and its code. */
  public List<String> getHeaderNames() {
    List<String> headers = new ArrayList<>(attributes.size());
    for (DynamicAttribute attribute : attributes) {
      headers.add(prefix + attribute.getCode());
    }
    return headers;
  }

  public int size() {
    return attributes.size();
  }

  /** The stored answer of the attribute with the id, as readable text. */
  public String getAnswersAsString(String attributeId, String value, Locale locale) {
    for (DynamicAttribute attribute : attributes) {
      // Attributes without an id are skipped; the first one with the id wins.
      if (attribute.getAttributeId() != null && attribute.getAttributeId().equals(attributeId)) {
        return format(attribute, value, locale);
      }
    }
    // With no attribute of that id, the value is returned as stored, and null as "".
    return value == null ? "" : value;
  }

  /** The stored answer of the attribute with the code, as readable text. */
  public String formatValue(String code, String value, Locale locale) {
    for (DynamicAttribute attribute : attributes) {
      // Attributes without a code are skipped; the first one with the code wins.
      if (attribute.getCode() != null && attribute.getCode().equals(code)) {
        return format(attribute, value, locale);
      }
    }
    return value == null ? "" : value;
  }

  /** Choices (codes separated by commas) become their labels, dates (yyyy-MM-dd) the locale's form. */
  private static String format(DynamicAttribute attribute, String value, Locale locale) {
    // A null or empty value, or an attribute without a type, is returned unformatted.
    if (value == null || value.isEmpty() || attribute.getType() == null) {
      return value == null ? "" : value;
    }
    switch (attribute.getType()) {
      case DROP_DOWN:
      case CHECKBOX: {
        StringBuilder text = new StringBuilder();
        // Each code is trimmed. A code with no choice is shown as itself, so "a, x" with only "a"
        // known gives "<label of a>, x".
        for (String code : value.split(",")) {
          AttributeChoice choice = attribute.getChoice(code.trim());
          if (text.length() > 0) {
            text.append(", ");
          }
          text.append(choice == null ? code.trim() : choice.localize(locale));
        }
        return text.toString();
      }
      case DATE:
        try {
          SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd");
          // Strict parsing, so an out-of-range month or day fails instead of rolling over into the
          // next month or year.
          stored.setLenient(false);
          return DateFormat.getDateInstance(DateFormat.MEDIUM, locale == null ? Locale.getDefault() : locale)
              .format(stored.parse(value.trim()));
        } catch (ParseException e) {
          // A value that is not yyyy-MM-dd is shown as stored, untrimmed.
          return value;
        }
      default:
        return value;
    }
  }
}
