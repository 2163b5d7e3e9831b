package com.lorlator.dao.appl;

public class TitleDao {
}
