package com.lorlator.dao.appraisal;

public class ObjectiveDao {
}
