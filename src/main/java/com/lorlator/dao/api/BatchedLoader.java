package com.lorlator.dao.api;

public class BatchedLoader {
}
