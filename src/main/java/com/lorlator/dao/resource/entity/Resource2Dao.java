package com.lorlator.dao.resource.entity;

public class Resource2Dao {
}
