package com.lorlator.custom.porsche.logic.steps;

import com.lorlator.appl.catalog.dynamicattributes.AttributeChoice;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.core.ContextManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * An attribute covered by the steps of the item workflow and the choices the steps switch it between
 * (choice code to label). Which attributes the steps cover is set by the setting
 * lorlator.steps.attributes (attribute codes, comma separated).
 */
public final class StepSwitchMap {

  /**
   * The key of the setting that lists the covered attribute codes.
   */
  static final String COVERED_SETTING = "lorlator.steps.attributes";

  private final DynamicAttribute attribute;
  private final Map<String, String> targets;

  private StepSwitchMap(DynamicAttribute attribute, Map<String, String> targets) {
    this.attribute = attribute;
    this.targets = targets;
  }

  public DynamicAttribute getAttribute() {
    return attribute;
  }

  /** The choices the attribute is switched between: code to label, in their order. */
  public Map<String, String> getTargets() {
    // A read-only view. Callers cannot change the targets through it.
    return Collections.unmodifiableMap(targets);
  }

  /** The attributes of the list the steps cover. */
  public static List<DynamicAttribute> filterCovered(List<DynamicAttribute> attributes) {
    // The setting is read on every call, not cached.
    final Set<String> codes = coveredCodes();
    final List<DynamicAttribute> covered = new ArrayList<>();
    for (final DynamicAttribute attribute : attributes) {
      // Null attributes are skipped. Setting codes are trimmed but attribute codes are matched as
      // they are.
      if (attribute != null && codes.contains(attribute.getCode())) {
        covered.add(attribute);
      }
    }
    return covered;
  }

  /** Whether a covered attribute has choices to be switched between. */
  public static boolean hasTargets(List<DynamicAttribute> covered) {
    for (final DynamicAttribute attribute : covered) {
      // This uses the same rule as toSwitchMaps: only drop-downs with at least one choice. So this
      // is true exactly when toSwitchMaps returns a non-empty list.
      if (attribute.getType() == AttributeType.DROP_DOWN && !attribute.getChoices().isEmpty()) {
        return true;
      }
    }
    return false;
  }

  /** The switch maps of the covered attributes that have choices. */
  public static List<StepSwitchMap> toSwitchMaps(List<DynamicAttribute> covered) {
    final List<StepSwitchMap> maps = new ArrayList<>();
    for (final DynamicAttribute attribute : covered) {
      if (attribute.getType() != AttributeType.DROP_DOWN || attribute.getChoices().isEmpty()) {
        continue;
      }
      // LinkedHashMap keeps the attribute's choice order for the form. A repeated choice code
      // keeps its first position and the last label.
      final Map<String, String> targets = new LinkedHashMap<>();
      for (final AttributeChoice choice : attribute.getChoices()) {
        targets.put(choice.getCode(), choice.getLabel());
      }
      maps.add(new StepSwitchMap(attribute, targets));
    }
    return maps;
  }

  private static Set<String> coveredCodes() {
    final ContextManager contextManager = ContextManager.getInstance();
    // Without a context manager, or with an empty setting, no attribute is covered.
    final String value = contextManager == null ? null
        : contextManager.getConfiguration().getString(COVERED_SETTING, "");
    final Set<String> codes = new HashSet<>();
    if (value != null) {
      // Example: " color, ,size " gives {"color", "size"}. Blank entries are dropped.
      for (final String code : Arrays.asList(value.split(","))) {
        if (!code.trim().isEmpty()) {
          codes.add(code.trim());
        }
      }
    }
    return codes;
  }

  /** The label of the choice in the locale, else its code. */
  public String labelOf(String code, Locale locale) {
    for (final AttributeChoice choice : attribute.getChoices()) {
      if (choice.getCode().equals(code)) {
        // Uses the choice's localized text, while getTargets holds the plain labels. An unknown
        // code is returned unchanged.
        return choice.localize(locale);
      }
    }
    return code;
  }
}
