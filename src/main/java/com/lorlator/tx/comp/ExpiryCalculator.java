package com.lorlator.tx.comp;

import com.google.common.base.Optional;
import com.lorlator.appl.manager.CompetencyDrillDownData;
import com.lorlator.appl.manager.LearningModuleDrillDownData;
import com.lorlator.util.DateRange;
import com.lorlator.view.PageContext;
import com.lorlator.view.util.ToolbarView;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Span;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Expiry of competencies and assignments: the dates they expire on and the controls that edit them.
 */
public final class ExpiryCalculator {

  private ExpiryCalculator() {
  }

  /** The date the expiry comes into effect: the end of the grace period when there is one. */
  public static Timestamp getComingExpiryDate(Timestamp expiryDate, DateRange<Timestamp> gracePeriod) {
    // The grace end wins over the expiry date whenever set; a grace period without an end falls
    // back to the expiry date.
    if (gracePeriod != null && gracePeriod.getEnd() != null) {
      return gracePeriod.getEnd();
    }
    return expiryDate;
  }

  /** The earliest expiry date of the learning modules of the competency, absent when none expires. */
  public static Optional<Timestamp> expiryOf(CompetencyDrillDownData data) {
    // Modules with no coming expiry are skipped; no modules, or none expiring, give absent.
    Timestamp earliest = null;
    for (LearningModuleDrillDownData module : data.getLearningModules()) {
      Timestamp expiry = getComingExpiryDate(module.getExpiryDate(), module.getGracePeriod());
      if (expiry != null && (earliest == null || expiry.before(earliest))) {
        earliest = expiry;
      }
    }
    return Optional.fromNullable(earliest);
  }

  /** The toolbar of an assignment page listing the given modules. */
  public static ToolbarView createPageHelper(List<?> modules, String name) {
    return new ToolbarView(name);
  }

  /** The completion control of the module: a check box, read-only when the page cannot edit. */
  public static Element buildExpiryControl(PageContext pageContext, String name, String moduleId,
      ToolbarView pageHelper, boolean readOnly, boolean checked) {
    Input box = new Input(Input.CHECKBOX, name, moduleId);
    // Joins name and module id, so "done" and "M7" give "doneM7", one id per module.
    box.setID(name + moduleId);
    box.setChecked(checked);
    // Browsers do not submit disabled boxes, so a read-only page posts none of them.
    box.setDisabled(readOnly);
    return new Span().addElement(box);
  }

  /** A labelled text input for a score or duration value. */
  public static Element buildScoreControl(Object value, ResourceBundle bundle, String name, String labelKey) {
    // Null shows as an empty field instead of the text "null".
    Input input = new Input(Input.TEXT, name, value == null ? "" : String.valueOf(value));
    input.setID(name);
    // Sized for about four characters.
    input.setSize(4);
    return new Div().addElement(new Label(name).addElement(bundle.getString(labelKey))).addElement(input);
  }

  /** A labelled text input for an expiry, with an optional hint. */
  public static Element buildExpiryElement(Object value, ResourceBundle bundle, String name, String labelKey,
      String hintKey, String onChange) {
    Input input = new Input(Input.TEXT, name, value == null ? "" : String.valueOf(value));
    input.setID(name);
    input.setSize(4);
    if (onChange != null) {
      input.setOnChange(onChange);
    }
    Div div = new Div().addElement(new Label(name).addElement(bundle.getString(labelKey))).addElement(input);
    // The hint span is added only when a key is given.
    if (hintKey != null) {
      div.addElement(new Span(bundle.getString(hintKey)));
    }
    return div;
  }

  /** The count of duration units, "count unit"; with {@code compact} false the count comes as a pattern argument. */
  public static String formatExpiry(Object duration, int count, boolean compact) {
    if (duration == null) {
      // Without a unit only the count is returned.
      return String.valueOf(count);
    }
    // MessageFormat groups the number by locale, so 1200 shows as "1,200" in English, while the
    // compact form gives "1200".
    return compact ? count + " " + duration : MessageFormat.format("{0} {1}", count, duration);
  }
}
