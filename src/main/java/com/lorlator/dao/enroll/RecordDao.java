package com.lorlator.dao.enroll;

public class RecordDao {
}
