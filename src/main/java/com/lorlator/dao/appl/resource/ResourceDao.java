package com.lorlator.dao.appl.resource;

public class ResourceDao {
}
