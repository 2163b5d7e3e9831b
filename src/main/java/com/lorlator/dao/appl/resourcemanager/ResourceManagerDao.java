package com.lorlator.dao.appl.resourcemanager;

public class ResourceManagerDao {
}
