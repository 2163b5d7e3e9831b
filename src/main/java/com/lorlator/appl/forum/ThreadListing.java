package com.lorlator.appl.forum;

/** A thread as listed in a forum, and whether it was removed. */
public class ThreadListing {
    private final ForumThread thread;
    private final boolean removed;

    /**
     * Removal is only a flag here; the thread's data stays reachable either way.
     */
    public ThreadListing(ForumThread thread, boolean removed) {
        this.thread = thread;
        this.removed = removed;
    }

    public ForumThread getThread() {
        return thread;
    }

    public boolean isRemoved() {
        return removed;
    }
}
