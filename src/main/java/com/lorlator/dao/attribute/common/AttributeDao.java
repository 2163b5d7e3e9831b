package com.lorlator.dao.attribute.common;

public class AttributeDao {
}
