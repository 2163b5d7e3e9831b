package com.lorlator.connection;

/**
 * Handles what a loader reads from its connection; each loader binds its own.
 */
public interface Handler {
}
