package com.lorlator.dao.appl.review.scoring.jdbc;

public class TemplateDao {
}
