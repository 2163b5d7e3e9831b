package com.lorlator.util.cache.sync;

import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** When each synchronisation session last ran. */
public final class SyncTimeCache {
    private static final SyncTimeCache INSTANCE = new SyncTimeCache();

    /**
     * A ConcurrentHashMap, so refresh may be called from several threads. A null session id
     * throws.
     */
    private final Map<String, Timestamp> lastRun = new ConcurrentHashMap<>();

    private SyncTimeCache() {
    }

    public static SyncTimeCache getInstance() {
        return INSTANCE;
    }

    /** Records that the session ran now. */
    public void refresh(String sessionId) {
        // A later refresh of the same session replaces the earlier time.
        lastRun.put(sessionId, new Timestamp(System.currentTimeMillis()));
    }
}
