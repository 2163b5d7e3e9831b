package com.lorlator.dao.taskbatch;

public class TaskBatchDao {
}
