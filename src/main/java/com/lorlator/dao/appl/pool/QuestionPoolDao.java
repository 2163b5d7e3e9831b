package com.lorlator.dao.appl.pool;

public class QuestionPoolDao {
}
