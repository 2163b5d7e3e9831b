package com.lorlator.core;

/** What a piece of work that changes sessions and their enrolments is done on behalf of. */
public interface ContextProvider {
}
