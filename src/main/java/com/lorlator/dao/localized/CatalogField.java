/*
 * Lists the catalog's localized fields, each single-valued and not embedded, with a field
 * descriptor built from its name.
 */
package com.lorlator.dao.localized;

import java.util.ArrayList;
import java.util.List;

/** The localized fields of a catalog. */
public enum CatalogField implements LocalizedField {
  TITLE("title"),
  DESCRIPTION("description");

  private final FieldDescriptor descriptor;

  CatalogField(String name) {
    // The descriptor pairs the name with the name plus an underscore, so TITLE gets "title" and
    // "title_".
    this.descriptor = new FieldDescriptor(name, name + '_');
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
    return false;
  }

  @Override
  public boolean isEmbedded() {
    return false;
  }

  /** The locale map keys of the single-valued fields. */
  public static List<String> singleValueFields() {
    // Gives the name of every constant, since none is multi-valued.
    List<String> names = new ArrayList<>();
    for (CatalogField field : values()) {
      names.add(field.descriptor.getName());
    }
    return names;
  }

  public static CatalogField[] allFields() {
    return values();
  }
}
