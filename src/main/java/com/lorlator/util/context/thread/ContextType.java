package com.lorlator.util.context.thread;

/** What a thread is working on: a transaction or a scheduled task. */
public enum ContextType {
    /** A transaction, named by its code. */
    TX,
    /** A scheduled task, named by the id of its owner. */
    OPML
}
