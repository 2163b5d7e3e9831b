package com.lorlator.dao.appl.attribute;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.appl.catalog.dynamicattributes.AttributeCategory;
import com.lorlator.appl.catalog.dynamicattributes.AttributeScope;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.hierarchy.RowMapper;

import java.sql.Connection;
import java.util.List;

/** Data access for the definitions of dynamic attributes. */
public class AttributeDefinitionDao {

  /**
   * MAPPER reads these four columns by position; keep their order.
   */
  private static final String COLUMNS = "SELECT attribute_id, code, attribute_type, label_key FROM attribute_definition";

  private static final RowMapper<DynamicAttribute> MAPPER = rs -> {
    // A null type stays null rather than reaching valueOf. A stored name that is no AttributeType
    // constant throws IllegalArgumentException.
    String type = rs.getString(3);
    return new DynamicAttribute(rs.getString(1), rs.getString(2), type == null ? null : AttributeType.valueOf(type),
        rs.getString(4));
  };

  private final Connection connection;

  public AttributeDefinitionDao(Connection connection) {
    this.connection = connection;
  }

  /** The attribute with the id, or null. */
  public DynamicAttribute getAttribute(String attributeId) {
    return QueryRunner.queryForObject("AttributeDefinitionDao.getAttribute", connection,
        COLUMNS + " WHERE attribute_id = ?", MAPPER, new StringParam(attributeId));
  }

  /** The id of the attribute with the name and type, or null. */
  public String findAttributeId(String name, AttributeType type) {
    // The type is matched by its constant name, so renaming a constant stops matching stored rows.
    // A null type fails before the query runs.
    return QueryRunner.queryForObject("AttributeDefinitionDao.findAttributeId", connection,
        "SELECT attribute_id FROM attribute_definition WHERE code = ? AND attribute_type = ?", ConnectionMode.STRING,
        new StringParam(name), new StringParam(type.name()));
  }

  /** The attributes of the category, in their order. */
  public List<DynamicAttribute> findByCategory(AttributeCategory category) {
    // Ordered by the sequence column; loadSet(AttributeCategory) relies on this order.
    return QueryRunner.queryForList("AttributeDefinitionDao.findByCategory", connection,
        COLUMNS + " WHERE category = ? ORDER BY sequence", MAPPER, new StringParam(category.name()));
  }

  /** The attributes defined for the kind of object (its category), as a set. */
  public AttributeSet loadSet(com.lorlator.appl.catalog.dynamicattributes.AttributeType2 type) {
    // The category column is compared with the AttributeType2 constant name, so those names must
    // equal the stored category values.
    return new AttributeSet(QueryRunner.queryForList("AttributeDefinitionDao.loadSetOfType", connection,
        COLUMNS + " WHERE category = ? ORDER BY sequence", MAPPER, new StringParam(type.name())));
  }

  /** The attributes of the category as a set. */
  public AttributeSet loadSet(AttributeCategory category) {
    return new AttributeSet(findByCategory(category));
  }

  /** The attributes of the scope as a set. */
  public AttributeSet loadAttributeSet(AttributeScope scope) {
    return new AttributeSet(QueryRunner.queryForList("AttributeDefinitionDao.loadAttributeSet", connection,
        COLUMNS + " WHERE scope = ? ORDER BY sequence", MAPPER, new StringParam(scope.name())));
  }
}
