package com.lorlator.ui;

import com.lorlator.core.Directory;
import com.lorlator.view.form.CheckboxElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Option;

/** The option fields of forms. */
public final class FormOptions {

  private FormOptions() {
  }

  /** A checkbox of the name and value with its label. */
  public static CheckboxElement checkbox(String name, String value, boolean checked, String label) {
    return new CheckboxElement(name, value, checked, label);
  }

  /**
   * The options of the categories, the selected ones chosen; when localized the names are keys of the
   * bundle (shown as they are when the bundle lacks them).
   */
  public static List<Option> categoryOptions(Collection<String> selectedIds, ResourceBundle bundle, boolean localized,
      List<Directory.Entry> categories) {
    final List<Option> options = new ArrayList<>();
    for (final Directory.Entry category : categories) {
      String name = category.getName();
      // Looked up only when localized, a bundle is given and it has the key, so getString never
      // throws MissingResourceException.
      if (localized && bundle != null && name != null && bundle.containsKey(name)) {
        name = bundle.getString(name);
      }
      // Selected when its key is among selectedIds; null selectedIds selects none.
      options.add(option(category.getKey(), name, selectedIds != null && selectedIds.contains(category.getKey())));
    }
    return options;
  }

  /**
   * The options of the entries whose keys are among the keys given (all entries when the keys are null),
   * the one of the selected key chosen.
   */
  public static List<Option> keyedOptions(List<Directory.Entry> entries, String selectedKey, ResourceBundle bundle,
      Set<String> keys) {
    final List<Option> options = new ArrayList<>();
    for (final Directory.Entry entry : entries) {
      // Null keys give every entry; an empty set gives none. Names are not localized here.
      if (keys == null || keys.contains(entry.getKey())) {
        // A null key is never selected, even when selectedKey is null.
        options.add(option(entry.getKey(), entry.getName(), entry.getKey() != null && entry.getKey().equals(selectedKey)));
      }
    }
    return options;
  }

  private static Option option(String value, String name, boolean selected) {
    // Null value or name becomes ""; the name is HTML-escaped, e.g. "R&D" is written as "R&amp;D".
    return new Option(value == null ? "" : value).addElement(StringEscapeUtils.escapeHtml4(name == null ? "" : name))
        .setSelected(selected);
  }
}
