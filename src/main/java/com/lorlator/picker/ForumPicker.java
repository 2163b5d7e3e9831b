/*
 * Describes one forum picker on a form: the field it fills, the URL of its picking page and the
 * ids of the forums picked. A counter shared by every instance numbers the ids. The list of picked
 * ids is changed in place, and a single-select picker never holds more than one.
 */
package com.lorlator.picker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The picker of a forum: the field it fills, the URL of its picking page and the forums picked. */
public class ForumPicker {

  /**
   * Shared across instances and threads; incrementAndGet gives each new picker a distinct number,
   * starting at 1.
   */
  private static final AtomicInteger SEQUENCE = new AtomicInteger();

  private final String id;
  private final String formName;
  private final String fieldName;
  private final String url;
  private final String label;
  private final boolean multiSelect;
  private final boolean required;
  private final List<String> selected = new ArrayList<>();

  public ForumPicker(String idPrefix, String formName, String fieldName, String url, String label,
      boolean multiSelect, boolean required) {
    // For example, the prefix "forum" gives "forum1" for the first picker created and "forum2" for
    // the next.
    this.id = idPrefix + SEQUENCE.incrementAndGet();
    this.formName = formName;
    this.fieldName = fieldName;
    this.url = url;
    this.label = label;
    this.multiSelect = multiSelect;
    this.required = required;
  }

  /** The id the picker is registered under; unique in the application. */
  public String getId() {
    return id;
  }

  public String getFormName() {
    return formName;
  }

  public String getFieldName() {
    return fieldName;
  }

  public String getUrl() {
    return url;
  }

  public String getLabel() {
    return label;
  }

  public boolean isMultiSelect() {
    return multiSelect;
  }

  public boolean isRequired() {
    return required;
  }

  public List<String> getSelected() {
    return selected;
  }

  public void setSelected(List<String> ids) {
    selected.clear();
    if (ids != null) {
      // A single-select picker keeps only the first id, so [a, b] stores [a]. Null just clears the
      // list, and the ids are copied in.
      selected.addAll(multiSelect || ids.size() <= 1 ? ids : ids.subList(0, 1));
    }
  }
}
