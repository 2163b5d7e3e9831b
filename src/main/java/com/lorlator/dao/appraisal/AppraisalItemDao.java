package com.lorlator.dao.appraisal;

public class AppraisalItemDao {
}
