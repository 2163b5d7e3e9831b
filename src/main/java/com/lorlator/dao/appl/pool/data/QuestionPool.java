package com.lorlator.dao.appl.pool.data;

public class QuestionPool {
}
