package com.lorlator.dao.progress;

public class ProgressDao {
}
