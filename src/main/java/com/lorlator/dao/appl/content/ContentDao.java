package com.lorlator.dao.appl.content;

public class ContentDao {
}
