package com.lorlator.dao.questionpool;

public class PoolQuestionDao {
}
