package com.lorlator.dao.adapters.virtualclassroom;

public class WebExScheduleDao {
}
