package com.lorlator.dao.appl.catalog;

public class AttributeValueDao {
}
