package com.lorlator.appl.course.criteria;

public class EntryCriteria {
}
