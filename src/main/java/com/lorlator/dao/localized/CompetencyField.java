package com.lorlator.dao.localized;

import java.util.ArrayList;
import java.util.List;

/** The localized fields of a competency: name and description, and per item its value and note. */
public enum CompetencyField implements LocalizedField {
  NAME("name", false),
  DESCRIPTION("description", false),
  COMPETENCY("item", true),
  NOTES("note", true);

  private final FieldDescriptor descriptor;
  private final boolean multiValued;

  CompetencyField(String name, boolean multiValued) {
    // The prefix is the name plus an underscore. For example, COMPETENCY with the tag "a1" is
    // stored under "item_a1".
    this.descriptor = new FieldDescriptor(name, name + '_');
    this.multiValued = multiValued;
  }

  public FieldDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public String getKey() {
    return descriptor.getName();
  }

  @Override
  public boolean isMultiValued() {
    return multiValued;
  }

  @Override
  public boolean isEmbedded() {
    return false;
  }

  /** The locale map keys of the single-valued fields. */
  public static List<String> singleValueFields() {
    List<String> names = new ArrayList<>();
    // Follows declaration order, so the result is ["name", "description"].
    for (CompetencyField field : values()) {
      if (!field.multiValued) {
        names.add(field.descriptor.getName());
      }
    }
    return names;
  }

  /** The locale map key prefixes of the multi-valued fields, without the separating underscore. */
  public static List<String> multiValueFields() {
    List<String> prefixes = new ArrayList<>();
    for (CompetencyField field : values()) {
      // Adds the name, not the prefix, so the result is ["item", "note"] with no underscore.
      if (field.multiValued) {
        prefixes.add(field.descriptor.getName());
      }
    }
    return prefixes;
  }

  public static CompetencyField[] allFields() {
    // values() returns a new array on each call, so callers may change it freely.
    return values();
  }
}
