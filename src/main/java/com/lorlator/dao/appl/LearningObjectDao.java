package com.lorlator.dao.appl;

public class LearningObjectDao {
}
