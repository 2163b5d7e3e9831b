package com.lorlator.dao.record;

public class GoalRecordDao {
}
