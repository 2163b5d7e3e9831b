package com.lorlator.view.catalog;

import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.SettingEntry;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.core.ContextManager;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/**
 * The electronic signature settings of an organisation: a check box for each action a signature can be
 * asked for, checked where the organisation asks for one; settings made at the parent organisation can't
 * be changed here.
 */
public final class ESignatureSettingsView {
  /** The prefix of the check box names: the action follows. */
  public static final String FIELD_PREFIX = "esig_";

  private ESignatureSettingsView() {
  }

  public static String render(ContextManager contextManager, ResourceBundle bundle, Organization2 organization,
      Organization2 parent, Map<ESignatureConfig, SettingEntry> settings) {
    final Div div = new Div();
    div.setClass("section");
    div.addElement(new H3(StringEscapeUtils.escapeHtml4(text(bundle, "esignature.settings", "Electronic signatures"))));
    // Boxes appear in the order the enum declares its constants. Configs not shown in the settings
    // are skipped.
    for (final ESignatureConfig config : ESignatureConfig.values()) {
      if (!config.isShowInConfig()) {
        continue;
      }
      // With a null settings map, every box is unchecked and enabled.
      final SettingEntry entry = settings == null ? null : settings.get(config);
      final String name = FIELD_PREFIX + config.name();
      // A checked box posts "Y" under "esig_" plus the constant name. Browsers send nothing for an
      // unchecked box.
      final Input box = new Input(Input.CHECKBOX, name, "Y");
      box.setID(name);
      box.setChecked(entry != null && isOn(entry.getValue()));
      // A setting whose scope is the parent's id belongs to the parent, so its box is locked.
      // Browsers do not submit disabled boxes.
      if (entry != null && parent != null && parent.getId() != null && parent.getId().equals(entry.getScope())) {
        box.setDisabled(true);
      }
      // For example, a constant A_B reads "esignature.config.a_b". Without that key, the label is
      // the constant's name.
      final String key = "esignature.config." + config.name().toLowerCase(Locale.ROOT);
      div.addElement(new Div().addElement(box)
          .addElement(new Label(name).addElement(StringEscapeUtils.escapeHtml4(text(bundle, key, config.name())))));
    }
    return div.toString();
  }

  private static boolean isOn(String value) {
    // "Y" or "true" count as on, in any case. Any other value, including null, counts as off.
    return "Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
  }

  private static String text(ResourceBundle bundle, String key, String fallback) {
    return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : fallback;
  }
}
