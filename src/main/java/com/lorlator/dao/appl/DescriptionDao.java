package com.lorlator.dao.appl;

public class DescriptionDao {
}
