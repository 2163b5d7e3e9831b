/*
 * One application logger backed by the java.util.logging logger named com.lorlator. The four
 * static accessors return the same instance, created when the class loads. Each level method maps
 * its LogLevel through toLevel and passes the record on, so the logging configuration of that
 * logger decides what is written and where.
 */
package com.lorlator.util.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** The application log; hands records on to java.util.logging. */
public final class AppLogger {
    /**
     * The JUL logger is looked up by name, so its level and handlers come from the logging
     * configuration rather than from this class.
     */
    private static final AppLogger INSTANCE = new AppLogger(Logger.getLogger("com.lorlator"));

    private final Logger logger;

    private AppLogger(Logger logger) {
        this.logger = logger;
    }

    public static AppLogger get() {
        return INSTANCE;
    }

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public static AppLogger getLogger() {
        return INSTANCE;
    }

    public static AppLogger getDefault() {
        return INSTANCE;
    }

    /** True when debug records are written. */
    public boolean isEnabled() {
        // DEBUG maps to Level.FINE, so this tells whether debug calls produce any output.
        return logger.isLoggable(Level.FINE);
    }

    public void log(LogLevel level, String message) {
        logger.log(level.toLevel(), message);
    }

    public void log(LogLevel level, String message, Throwable t) {
        logger.log(level.toLevel(), message, t);
    }

    /** Logs the message, made only when debug records are written. */
    public void log(java.util.function.Supplier<String> message) {
        // The supplier is called only when FINE is loggable, so a costly message is never built
        // when debug output is off.
        logger.log(Level.FINE, message);
    }

    public void debug(String message) {
        log(LogLevel.DEBUG, message);
    }

    public void debug(String message, Throwable t) {
        log(LogLevel.DEBUG, message, t);
    }

    public void info(String message) {
        log(LogLevel.INFO, message);
    }

    public void info(String message, Throwable t) {
        log(LogLevel.INFO, message, t);
    }

    public void warning(String message) {
        log(LogLevel.WARNING, message);
    }

    public void warning(String message, Throwable t) {
        log(LogLevel.WARNING, message, t);
    }

    public void error(String message) {
        log(LogLevel.ERROR, message);
    }

    public void error(String message, Throwable t) {
        log(LogLevel.ERROR, message, t);
    }

    public void logError(String message, Throwable t) {
        // Does exactly what error(message, t) does.
        log(LogLevel.ERROR, message, t);
    }
}
