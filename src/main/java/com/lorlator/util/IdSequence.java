package com.lorlator.util;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Ids handed out for records being written; an id stays taken until it is released. */
public final class IdSequence {
    private static final Set<String> TAKEN = ConcurrentHashMap.newKeySet();

    private IdSequence() {
    }

    /** A new id not in use. */
    public static String next() {
        String id;
        // add fails for an id already handed out, so the loop keeps drawing until it gets a new
        // one.
        do {
            id = UUID.randomUUID().toString().replace("-", "");
        } while (!TAKEN.add(id));
        return id;
    }

    /**
     * An id stays in TAKEN until it is released here.
     */
    public static void release(String id) {
        TAKEN.remove(id);
    }
}
