/*
 * Base state of a picker: its identity, which fields of picked objects supply value and display
 * text, its title, flags for multiple picks, removal, search and auto-select, and the current
 * selection. Subclasses such as the list model pass everything to the full constructor; the int
 * constructor sets only the id, leaving the rest null or false. getId and getName also serve as
 * the list-entry interface it implements. The selection keeps insertion order and is replaced as a
 * whole.
 */
package com.lorlator.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a picker shows and edits: its id and name, the fields of the picked objects that give their
 * value and display text, its title, whether several objects may be picked, removed or searched,
 * and the objects picked so far.
 */
public abstract class PickerModel implements ObjectiveColumn {
  private final String id;
  private String name;
  private String valueField;
  private String displayField;
  private String title;
  private boolean multiple;
  private boolean removable;
  private boolean searchable;
  private boolean autoSelect;
  /**
   * A linked map, so the picked objects come back in the order they were given.
   */
  private final Map<String, Object> selected = new LinkedHashMap<>();

  protected PickerModel(int id) {
    // The numeric id is stored as text, so 42 becomes "42".
    this.id = String.valueOf(id);
  }

  protected PickerModel(String id, String name, String valueField, String displayField, String title,
      boolean multiple, boolean removable) {
    this.id = id;
    this.name = name;
    this.valueField = valueField;
    this.displayField = displayField;
    this.title = title;
    this.multiple = multiple;
    this.removable = removable;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValueField() {
    return valueField;
  }

  public void setValueField(String valueField) {
    this.valueField = valueField;
  }

  public String getDisplayField() {
    return displayField;
  }

  public void setDisplayField(String displayField) {
    this.displayField = displayField;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean isMultiple() {
    return multiple;
  }

  public void setMultiple(boolean multiple) {
    this.multiple = multiple;
  }

  public boolean isRemovable() {
    return removable;
  }

  public void setRemovable(boolean removable) {
    this.removable = removable;
  }

  public boolean isSearchable() {
    return searchable;
  }

  public void setSearchable(boolean searchable) {
    this.searchable = searchable;
  }

  public boolean isAutoSelect() {
    return autoSelect;
  }

  public void setAutoSelect(boolean autoSelect) {
    this.autoSelect = autoSelect;
  }

  /** The picked objects by key. */
  public Map<String, Object> getSelected() {
    // A read-only view: callers see later changes but must go through setSelected to alter it.
    return Collections.unmodifiableMap(selected);
  }

  public void setSelected(Map<String, ?> selection) {
    // Clears before copying so the new selection replaces the old rather than merging with it; a
    // null selection leaves nothing picked.
    selected.clear();
    if (selection != null) {
      selected.putAll(selection);
    }
  }
}
