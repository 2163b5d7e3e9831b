package com.lorlator.core;

import com.lorlator.appl.assessment.CandidateSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The test sessions that are running, under their keys.
 */
public class SessionRegistry {

    private final Map<String, CandidateSession> sessions = new ConcurrentHashMap<>();

    public void register(final String key, final CandidateSession session) {
        // A second session under the same key replaces the first. A null key or session throws,
        // since ConcurrentHashMap allows neither.
        sessions.put(key, session);
    }

    /** The session under the key; null when there is none (or no key). */
    public CandidateSession lookup(final String key) {
        return key == null ? null : sessions.get(key);
    }

    /**
     * Unlike lookup, a null key throws here.
     */
    public CandidateSession remove(final String key) {
        return sessions.remove(key);
    }
}
