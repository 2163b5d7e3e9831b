package com.lorlator.dao.appl.attribute;

public class AttributeDefinitionDao {
}
