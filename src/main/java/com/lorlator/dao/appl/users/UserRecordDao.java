package com.lorlator.dao.appl.users;

public class UserRecordDao {
}
