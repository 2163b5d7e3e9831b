package com.lorlator.util.logging;

import java.util.logging.Level;

/** Severity of an application log record, mapped onto java.util.logging levels. */
public enum LogLevel {
    /**
     * DEBUG maps to FINE, below INFO, so handlers set to INFO drop debug records.
     */
    DEBUG(Level.FINE),
    INFO(Level.INFO),
    WARNING(Level.WARNING),
    ERROR(Level.SEVERE);

    private final Level level;

    LogLevel(Level level) {
        this.level = level;
    }

    public Level toLevel() {
        return level;
    }
}
