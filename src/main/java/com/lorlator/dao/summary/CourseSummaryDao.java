package com.lorlator.dao.summary;

public class CourseSummaryDao {
}
