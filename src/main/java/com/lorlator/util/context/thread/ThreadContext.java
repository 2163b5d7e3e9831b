package com.lorlator.util.context.thread;

import com.lorlator.util.Pair;

/**
 * What the current thread works on (kind and name), for logs and diagnostics; the thread name
 * shows it while it is set.
 */
public final class ThreadContext {
    private static final ThreadLocal<Pair<ContextType, String>> CURRENT = new ThreadLocal<>();
    private static final ThreadLocal<String> ORIGINAL_NAME = new ThreadLocal<>();

    private ThreadContext() {
    }

    /**
     * Context must not be null: its two parts are written into the thread name, after the name the
     * thread had before the first set.
     */
    public static void set(Pair<ContextType, String> context) {
        Thread thread = Thread.currentThread();
        // Only the name from before the first set is kept, so setting again replaces the bracketed
        // part instead of adding another.
        if (ORIGINAL_NAME.get() == null) {
            ORIGINAL_NAME.set(thread.getName());
        }
        CURRENT.set(context);
        thread.setName(ORIGINAL_NAME.get() + " [" + context.first + " " + context.second + "]");
    }

    public static void put(Pair<ContextType, String> context) {
        set(context);
    }

    public static Pair<ContextType, String> get() {
        return CURRENT.get();
    }

    public static void clear() {
        // Restores the name and forgets it, so a later set starts from the name the thread has
        // then; without an earlier set the name is left alone.
        CURRENT.remove();
        String name = ORIGINAL_NAME.get();
        if (name != null) {
            Thread.currentThread().setName(name);
            ORIGINAL_NAME.remove();
        }
    }
}
