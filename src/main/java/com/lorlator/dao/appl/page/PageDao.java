package com.lorlator.dao.appl.page;

public class PageDao {
}
