package com.lorlator.custom.porsche.gui.steps.licenses;

import com.google.common.base.Optional;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.user.User2;
import com.lorlator.custom.porsche.logic.steps.StepSwitchMap;
import com.lorlator.view.catalog.render.AttributeElementRenderer;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/**
 * The form of the attributes the item workflow's steps cover: a choice of the step target of each
 * covered attribute. It can be used when configuring steps is on, there are targets and a requester.
 */
public class requiredLicenses {

  private final AttributeSet attributes;
  private final ResourceBundle bundle;
  private final List<StepSwitchMap> maps;
  private final boolean targetsDisabled;
  private final boolean configDisabled;
  private final Optional<User2> requester;

  public requiredLicenses(AttributeSet attributes, ResourceBundle bundle, List<StepSwitchMap> maps,
      boolean targetsDisabled, boolean configDisabled, Optional<User2> requester) {
    this.attributes = attributes;
    this.bundle = bundle;
    this.maps = maps;
    this.targetsDisabled = targetsDisabled;
    this.configDisabled = configDisabled;
    // A null requester is taken as absent, so the rest of the class never checks for null.
    this.requester = requester == null ? Optional.<User2>absent() : requester;
  }

  /** Whether the step targets may be chosen. */
  public boolean isEditable() {
    // All three must hold. Any one of them disables every choice in createForm and makes
    // getMessage return a paragraph.
    return !configDisabled && !targetsDisabled && requester.isPresent();
  }

  /** Why the step targets cannot be chosen (a paragraph); empty while they can. */
  public String getMessage() {
    if (isEditable()) {
      return "";
    }
    // When several reasons apply, one is picked in this order: configuration switched off, then no
    // targets, then no requester.
    final String key = configDisabled ? "steps.config.disabled"
        : targetsDisabled ? "steps.targets.none" : "steps.requester.none";
    // Without a bundle or the key, the key itself is shown, so the message is never empty while
    // the form is not editable.
    final String text = bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
    // The text is HTML-escaped because it goes straight into markup.
    return "<p class=\"steps-message\">" + StringEscapeUtils.escapeHtml4(text) + "</p>";
  }

  /**
   * The choice of the target of each covered attribute, named as its attribute field; null without
   * switch maps. The choices are disabled while the form is not editable.
   */
  public Element createForm() {
    if (maps == null || maps.isEmpty()) {
      return null;
    }
    // Without a bundle, the default locale labels the choices and attributes.
    final Locale locale = bundle == null ? Locale.getDefault() : bundle.getLocale();
    final boolean editable = isEditable();
    final Div form = new Div();
    form.setClass("step-targets");
    for (final StepSwitchMap map : maps) {
      // With an attribute set, maps of attributes outside it are skipped; a null set keeps every
      // map. If every map is skipped, an empty div is returned rather than null.
      if (attributes != null && !attributes.getAttributes().contains(map.getAttribute())) {
        continue;
      }
      final String name = AttributeElementRenderer.FIELD_PREFIX + map.getAttribute().getAttributeId();
      final Select select = new Select(name);
      select.setID(name);
      select.setDisabled(!editable);
      // Options follow the order of the map's targets, which is the attribute's choice order.
      for (final Map.Entry<String, String> target : map.getTargets().entrySet()) {
        select.addElement(new Option(target.getKey()).addElement(
            StringEscapeUtils.escapeHtml4(map.labelOf(target.getKey(), locale))));
      }
      final Div row = new Div();
      row.setClass("attribute");
      // Without a label in the locale, the attribute code is shown.
      final String label = map.getAttribute().getLabel(locale);
      row.addElement(new Label(name).addElement(StringEscapeUtils.escapeHtml4(
          label == null ? map.getAttribute().getCode() : label))).addElement(select);
      form.addElement(row);
    }
    return form;
  }
}
