package com.lorlator.view.catalog.attributes;

import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType2;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.attribute.AttributeDefinitionDao;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The permissions a user holds on the additional attributes of a kind of object. They are stored as
 * permissions of type ATTR on the key "&lt;kind&gt;:&lt;attribute id&gt;"; administrators may edit every attribute.
 */
public final class AttributePermissionLoader {
  private static final String TYPE_CODE = "ATTR";
  /**
   * Permission levels passed to the permission manager and to AttributePermission.
   */
  private static final int NONE = 0;
  private static final int READ = 1;
  private static final int EDIT = 2;

  private AttributePermissionLoader() {
  }

  /** The permission of the user on the attribute of the kind. */
  static AttributePermission permissionOf(Connection connection, User2 user, Enum<?> kind, DynamicAttribute attribute) {
    // A null user gets no permission. Administrators get EDIT without any permission lookup.
    if (user == null) {
      return new AttributePermission(NONE);
    }
    if (user.isAdmin()) {
      return new AttributePermission(EDIT);
    }
    final PermissionManager permissions = new PermissionManager(user.getId());
    // For example, a kind named K and attribute id 12 give the key "K:12".
    final String key = kind.name() + ":" + attribute.getAttributeId();
    // EDIT is asked first, so a user holding both gets EDIT. Each attribute costs one lookup, or
    // two when EDIT is missing.
    if (permissions.hasPermission(connection, key, TYPE_CODE, EDIT)) {
      return new AttributePermission(EDIT);
    }
    return new AttributePermission(permissions.hasPermission(connection, key, TYPE_CODE, READ) ? READ : NONE);
  }

  /** The permissions of the user on the attributes, by attribute id. */
  public static Map<String, AttributePermission> loadPermissions(Connection connection, ContextManager context, User2 user,
      Collection<DynamicAttribute> attributes, Enum<?> kind) {
    // Keeps the order of the attributes. A repeated id keeps its first position but takes the last
    // permission.
    final Map<String, AttributePermission> result = new LinkedHashMap<>();
    for (final DynamicAttribute attribute : attributes) {
      result.put(attribute.getAttributeId(), permissionOf(connection, user, kind, attribute));
    }
    return result;
  }

  public static Map<String, AttributePermission> load(Connection connection, ContextManager context, User2 user,
      Collection<DynamicAttribute> attributes, Enum<?> kind) {
    return loadPermissions(connection, context, user, attributes, kind);
  }

  /** The attributes of the value type that the user may read. */
  public static List<DynamicAttribute> load(ContextManager context, Connection connection, User2 user, AttributeType type) {
    // Finds the kind of object whose code equals the value type's code. With no match, the result
    // is an empty list.
    for (final AttributeType2 owner : AttributeType2.values()) {
      if (owner.getCode().equals(type.getCode())) {
        return filterPermitted(connection, context, user, new AttributeDefinitionDao(connection).loadSet(owner).getAttributes(), owner);
      }
    }
    return new ArrayList<>();
  }

  /** The attributes defined for the kind of object that the user may read. */
  public static List<DynamicAttribute> load(Connection connection, ContextManager context, User2 user, AttributeType2 owner) {
    return filterPermitted(connection, context, user, new AttributeDefinitionDao(connection).loadSet(owner).getAttributes(), owner);
  }

  /** The attributes the user may read. */
  public static List<DynamicAttribute> filterPermitted(Connection connection, ContextManager context, User2 user,
      List<DynamicAttribute> attributes, Enum<?> kind) {
    final List<DynamicAttribute> result = new ArrayList<>();
    for (final DynamicAttribute attribute : attributes) {
      // An attribute is kept only when its permission reports it as readable, and the order is
      // kept.
      if (permissionOf(connection, user, kind, attribute).isReadable()) {
        result.add(attribute);
      }
    }
    return result;
  }

  /** The attributes the user may see. */
  public static List<DynamicAttribute> filterVisible(Connection connection, Object context, User2 user,
      List<DynamicAttribute> attributes, Enum<?> kind) {
    return filterPermitted(connection, null, user, attributes, kind);
  }
}
