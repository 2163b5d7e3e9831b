package com.lorlator.view.catalog.render;

import com.lorlator.appl.catalog.AttributeValueField;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.view.PageContext;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Span;

/**
 * Renders the additional attributes of an object as labelled form fields, one row each, with the values given.
 * With settings per attribute ({@link AttributeValueField}), attributes that are not enabled are left out and
 * required ones are marked.
 *
 * @param <T> the type of the owner of the attributes, or of the settings per attribute
 */
public class AttributeElementRenderer<T> {
  /** The prefix of the names of the attribute fields, followed by the attribute's id. */
  public static final String FIELD_PREFIX = "attr_";

  private final Object owner;
  private final AttributeSet attributes;
  private final Map<String, T> settings;
  /** The script run when a field changes; null for none. */
  private String callback;

  /** Renders the attributes of the owner. */
  public AttributeElementRenderer(T owner, AttributeSet attributes) {
    this.owner = owner;
    this.attributes = attributes;
    this.settings = Collections.emptyMap();
  }

  /** Renders the attributes in the format, with the settings per attribute id. */
  public AttributeElementRenderer(Object format, AttributeSet attributes, Map<String, T> settings) {
    this.owner = format;
    this.attributes = attributes;
    // With no settings, no attribute is left out and none is marked required.
    this.settings = settings == null ? Collections.<String, T>emptyMap() : settings;
  }

  public void setCallback(String callback) {
    this.callback = callback;
  }

  /**
   * The rows of the attribute fields; null when there is no attribute to show.
   *
   * @param readonly show the values without letting them be changed
   * @param prefix the prefix of the field names, null for {@link #FIELD_PREFIX}
   * @param values the values by attribute id
   * @param multiAssign the fields set the value of several objects at once (they start empty)
   * @param suffix added to the field names (the session the values belong to), may be null
   * @param timeZone the time zone of date values
   * @param dateClass the class of date fields, which the date picker script attaches to
   */
  public Element render(PageContext context, boolean readonly, String prefix, Map<String, ?> values,
      boolean multiAssign, String suffix, TimeZone timeZone, String dateClass) {
    // A null attribute set gives null, not an empty container.
    if (attributes == null) {
      return null;
    }
    Locale locale = context.getLocale();
    Div container = new Div();
    boolean any = false;
    for (DynamicAttribute attribute : attributes.getAttributes()) {
      Object setting = settings.get(attribute.getAttributeId());
      // Only settings that are AttributeValueField count. A setting of any other type acts as if
      // none were given.
      if (setting instanceof AttributeValueField && !((AttributeValueField) setting).isEnabled()) {
        continue;
      }
      boolean required = setting instanceof AttributeValueField && ((AttributeValueField) setting).isRequired();
      // For example, attribute id 7, the default prefix and suffix "s1" give "attr_7_s1". An empty
      // suffix adds nothing.
      String name = (prefix == null ? FIELD_PREFIX : prefix) + attribute.getAttributeId()
          + (suffix == null || suffix.isEmpty() ? "" : "_" + suffix);
      // With multiAssign, the given values are ignored so that every field starts empty.
      Object value = multiAssign || values == null ? null : values.get(attribute.getAttributeId());
      String text = value == null ? "" : value.toString();
      // Dates are shown in the locale's medium style, in the given time zone or else the JVM's
      // default zone. Other values are shown through toString.
      if (value instanceof java.util.Date) {
        java.text.DateFormat format = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, locale);
        if (timeZone != null) {
          format.setTimeZone(timeZone);
        }
        text = format.format((java.util.Date) value);
      }
      Input input = new Input(Input.TEXT, name, text);
      input.setID(name);
      // The date class goes only on DATE attributes, and only when a class is given. appendScript
      // attaches the picker by the same class.
      if (attribute.getType() == AttributeType.DATE && dateClass != null) {
        input.setClass(dateClass);
      }
      // Read-only fields never get the change callback.
      if (readonly) {
        input.setReadOnly(true);
      } else if (callback != null) {
        input.setOnChange(callback);
      }
      Label label = new Label(name);
      // Without a label in the locale, the attribute's code is shown.
      label.addElement(attribute.getLabel(locale) == null ? attribute.getCode() : attribute.getLabel(locale));
      if (required) {
        Span marker = new Span("*");
        marker.setClass("required");
        label.addElement(marker);
      }
      Div row = new Div();
      row.setClass("attribute");
      row.addElement(label).addElement(input);
      container.addElement(row);
      any = true;
    }
    // Null when every attribute was left out.
    return any ? container : null;
  }

  /**
   * Appends the script of the attribute fields: the date picker on the date fields of the class, unless
   * the fields are read only.
   *
   * @param owner the object the attributes belong to
   */
  public static void appendScript(StringBuilder out, String dateClass, Object owner, List<DynamicAttribute> attributes,
      boolean readonly) {
    // Writes nothing for read-only fields, for no date class or for no attributes.
    if (readonly || dateClass == null || attributes == null) {
      return;
    }
    for (DynamicAttribute attribute : attributes) {
      if (attribute.getType() == AttributeType.DATE) {
        out.append("<script type=\"text/javascript\">$(function(){$('input.").append(dateClass)
            .append("').datepicker();});</script>");
        // One script covers every field of the class, so it is written only once, at the first
        // date attribute.
        return;
      }
    }
  }
}
