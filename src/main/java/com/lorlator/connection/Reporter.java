package com.lorlator.connection;

/**
 * Reports what a loader did with what it read from its connection; each loader binds its own.
 */
public interface Reporter {
}
