package com.lorlator.dao.appl.question.detail;

public class MatchingDao {
}
