package com.lorlator.dao.adapters.virtualclassroom;

public class WebExSettingsDao {
}
