package com.lorlator.dao.appl.catalog.policy;

public class DetailsDao {
}
