package com.lorlator.dao.appl.filter;

/** Restricts a search to some of the objects of a type. */
public interface ObjectFilter {
}
