package com.lorlator.dao.transcript;

public class ItemDao {
}
