package com.lorlator.dao.pool;

public class PairQueryDao {
}
