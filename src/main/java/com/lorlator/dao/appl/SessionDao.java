package com.lorlator.dao.appl;

public class SessionDao {
}
