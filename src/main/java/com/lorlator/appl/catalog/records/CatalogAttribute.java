package com.lorlator.appl.catalog.records;

/** An attribute of a catalog item shown on its page: its key, its display name and its value. */
public class CatalogAttribute {
  private final String key;
  private final String name;
  private final String value;

  public CatalogAttribute(String key, String name, String value) {
    this.key = key;
    this.name = name;
    this.value = value;
  }

  public String getKey() {
    return key;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
