package com.lorlator.appl.usercriteria;

public class AbstractFilter<T> {
}
