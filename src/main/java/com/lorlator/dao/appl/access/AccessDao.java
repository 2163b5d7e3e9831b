package com.lorlator.dao.appl.access;

public class AccessDao {
}
