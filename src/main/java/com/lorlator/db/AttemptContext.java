package com.lorlator.db;

/** The attempt a piece of enrollment work belongs to. */
public interface AttemptContext extends com.lorlator.jdbc.DbContext {
}
