package com.lorlator.db;

/** The attempt a piece of enrollment work belongs to. */
public interface AttemptContext {
}
