package com.lorlator.dao.appl.user;

public class UserReportDao {
}
