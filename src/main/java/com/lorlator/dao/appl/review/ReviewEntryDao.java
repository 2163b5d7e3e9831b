package com.lorlator.dao.appl.review;

public class ReviewEntryDao {
}
