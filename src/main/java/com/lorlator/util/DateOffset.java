package com.lorlator.util;

import org.apache.ecs.Element;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.ResourceBundle;

/**
 * A span of time counted in one unit ("14 days", "2 years"), that moves dates forward or back; or a
 * range of such counts (from, to) as a form edits it.
 */
public final class DateOffset {
  private final DurationUnit unit;
  private final int count;
  private final Integer rangeEnd;

  /**
   * @param negative the offset points back in time
   */
  public DateOffset(DurationUnit unit, int count, boolean negative) {
    this.unit = unit == null ? DurationUnit.DAYS : unit;
    this.count = negative ? -Math.abs(count) : count;
    this.rangeEnd = null;
  }

  /** A range of counts in days, from start to end (numbers or their text; null or blank for none). */
  public DateOffset(Object start, Object end) {
    this.unit = DurationUnit.DAYS;
    Integer from = toInt(start);
    this.count = from == null ? 0 : from;
    this.rangeEnd = toInt(end);
  }

  private static Integer toInt(Object value) {
    if (value instanceof Number) {
      return ((Number) value).intValue();
    }
    if (value == null || value.toString().trim().isEmpty()) {
      return null;
    }
    return Integer.valueOf(value.toString().trim());
  }

  public DurationUnit getUnit() {
    return unit;
  }

  public int getCount() {
    return count;
  }

  /** Whether the offset moves a date at all. */
  public boolean isSet() {
    return count != 0;
  }

  /** The date moved forward by the offset. */
  public Timestamp addTo(Timestamp date) {
    return move(date, count);
  }

  /** The date moved back by the offset. */
  public Timestamp subtractFrom(Timestamp date) {
    return move(date, -count);
  }

  public Timestamp advance(Timestamp date) {
    return addTo(date);
  }

  public Timestamp rewind(Timestamp date) {
    return subtractFrom(date);
  }

  private Timestamp move(Timestamp date, int amount) {
    if (date == null) {
      return null;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(date.getTime());
    calendar.add(unit.calendarField, amount);
    Timestamp moved = new Timestamp(calendar.getTimeInMillis());
    moved.setNanos(date.getNanos());
    return moved;
  }

  /**
   * The form fields of a range: "label [from] separator [to] [unit]", the inputs named name_from,
   * name_to and name_unit.
   *
   * @param units the units offered
   * @param labelKey bundle key of the label before the fields
   * @param onChange script run when a field changes, or null
   * @param cssClass style class of the inputs, or null
   * @param separatorKey bundle key of the text between the two counts
   */
  public static Element formatRange(DurationUnit[] units, DateOffset range, ResourceBundle bundle, String name,
      String labelKey, String onChange, String cssClass, String separatorKey) {
    Span span = new Span();
    span.addElement(text(bundle, labelKey)).addElement(" ");
    span.addElement(countInput(name + "_from", range.count == 0 ? "" : Integer.toString(range.count), onChange, cssClass));
    span.addElement(" ").addElement(text(bundle, separatorKey)).addElement(" ");
    span.addElement(countInput(name + "_to", range.rangeEnd == null ? "" : range.rangeEnd.toString(), onChange, cssClass));
    Select select = new Select(name + "_unit");
    for (DurationUnit u : units) {
      select.addElement(new Option(u.name()).setSelected(u == range.unit).addElement(text(bundle, u.name().toLowerCase())));
    }
    if (onChange != null) {
      select.setOnChange(onChange);
    }
    span.addElement(" ").addElement(select);
    return span;
  }

  private static Input countInput(String name, String value, String onChange, String cssClass) {
    Input input = new Input(Input.TEXT, name, value);
    input.setSize(4);
    if (onChange != null) {
      input.setOnChange(onChange);
    }
    if (cssClass != null) {
      input.setClass(cssClass);
    }
    return input;
  }

  private static String text(ResourceBundle bundle, String key) {
    if (key == null) {
      return "";
    }
    return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
  }

  @Override
  public String toString() {
    return count + " " + unit.name().toLowerCase() + (rangeEnd == null ? "" : " - " + rangeEnd);
  }
}
