package com.lorlator.A.jdbc;

import java.util.logging.Level;
import java.util.logging.Logger;

/** What the tracing of one connection's statements needs: where it leads and whether to trace. */
final class QueryContext {
    private static final Logger LOG = Logger.getLogger("com.lorlator.A.jdbc.trace");

    final String url;

    QueryContext(String url) {
        this.url = url;
    }

    boolean isTracing() {
        // Callers check this first, so trace text is built only when it will be logged.
        return LOG.isLoggable(Level.FINER);
    }

    void trace(String message) {
        // Every line carries the URL, so traces from different databases can be told apart.
        LOG.finer(url + ": " + message);
    }

    void error(String message, Throwable t) {
        // Failures go out at WARNING, so they show even when tracing is off.
        LOG.log(Level.WARNING, url + ": " + message, t);
    }
}
