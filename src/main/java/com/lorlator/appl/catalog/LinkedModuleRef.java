package com.lorlator.appl.catalog;

import com.lorlator.appl.Amount;
import com.lorlator.appl.Course;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/**
 * A reference to a module linked from another one, with the attribute holding its amount.
 */
public class LinkedModuleRef {
  private final String moduleId;
  private final String attributeId;

  public LinkedModuleRef(String moduleId, String attributeId) {
    this.moduleId = moduleId;
    this.attributeId = attributeId;
  }

  /** The amount the linked module's attribute holds, or null. */
  public Amount resolveAmount(ContextManager contextManager, Connection connection) {
    Course module = Course.find(connection, moduleId);
    if (module == null) {
      return null;
    }
    String value = module.getAttributeValue(attributeId);
    if (value == null || value.trim().isEmpty()) {
      return null;
    }
    // The value is a number, optionally followed by its unit.
    String[] parts = value.trim().split("\\s+", 2);
    return new Amount(Double.parseDouble(parts[0]), parts.length > 1 ? parts[1] : null);
  }
}
