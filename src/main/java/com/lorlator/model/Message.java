package com.lorlator.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A lookup field of a page, registered with the session under its id: the features whose items it
 * offers, the field name, which item property it shows and which it submits, whether several may be
 * chosen, whether it can be searched or shows all items, and the script called when the choice changes.
 */
public class Message {

  private final String id;
  private final List<Object> features = new ArrayList<>();
  private String name;
  private String displayField;
  private String valueField;
  private boolean multiple;
  private boolean searchable;
  private boolean showAll;
  private String callback;
  private boolean initialized;

  public Message(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public void setFeatures(Collection<?> features) {
    // Replaces the features rather than adding to them. A null collection leaves the list empty.
    this.features.clear();
    if (features != null) {
      this.features.addAll(features);
    }
  }

  public List<Object> getFeatures() {
    // The live list is returned, so callers can change the features directly.
    return features;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setDisplayField(String displayField) {
    this.displayField = displayField;
  }

  public String getDisplayField() {
    return displayField;
  }

  public void setValueField(String valueField) {
    this.valueField = valueField;
  }

  public String getValueField() {
    return valueField;
  }

  public void setMultiple(boolean multiple) {
    this.multiple = multiple;
  }

  public boolean isMultiple() {
    return multiple;
  }

  public void setSearchable(boolean searchable) {
    this.searchable = searchable;
  }

  public boolean isSearchable() {
    return searchable;
  }

  public void setShowAll(boolean showAll) {
    this.showAll = showAll;
  }

  public void setCallback(String callback) {
    this.callback = callback;
  }

  /** Readies the field: without a display or value field it shows and submits the name. */
  public void initialize() {
    // Only missing fields take the name. With name "code" and display field "label", the display
    // stays "label" and the value becomes "code".
    if (displayField == null) {
      displayField = name;
    }
    if (valueField == null) {
      valueField = name;
    }
    // Marked initialized even when the name is null, so both fields may still be null.
    initialized = true;
  }

  public boolean isInitialized() {
    return initialized;
  }
}
