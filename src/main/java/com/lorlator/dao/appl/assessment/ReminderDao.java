package com.lorlator.dao.appl.assessment;

public class ReminderDao {
}
