package com.lorlator.jdbc;

/** The database a piece of work runs against. */
public interface DbContext {
}
