package com.lorlator.query.model;

/** One entry of a saved query. */
public interface QueryEntry {
}
