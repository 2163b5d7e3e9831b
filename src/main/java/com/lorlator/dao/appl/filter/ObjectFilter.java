package com.lorlator.dao.appl.filter;

public class ObjectFilter {
}
