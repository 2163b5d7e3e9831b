package com.lorlator.appl.questionpool.criteria;

public class CriteriaBuilder {
}
