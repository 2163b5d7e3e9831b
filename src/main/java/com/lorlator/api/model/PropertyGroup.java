package com.lorlator.api.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The properties describing one API resource.
 */
public final class PropertyGroup {

  private final List<Property> properties;

  private PropertyGroup(List<Property> properties) {
    this.properties = properties;
  }

  public static PropertyGroup of(Property... properties) {
    // Guava's copyOf copies the array, so later changes to it do not show, and it rejects null
    // elements.
    return new PropertyGroup(ImmutableList.copyOf(properties));
  }

  /** The value of the named property, or null. */
  public String get(String name) {
    // Linear search by exact, case-sensitive name; with duplicate names the first property wins.
    for (Property property : properties) {
      if (property.getName().equals(name)) {
        return property.getValue();
      }
    }
    return null;
  }
}
