package com.lorlator.appl.tincan.zip;

/**
 * The depth of the nested descriptions of zip entries being written by the current thread.
 */
final class DescendantTraversal {

    /**
     * Each thread has its own depth, starting at 0, so concurrent writers never see each other's
     * depth.
     */
    private static final ThreadLocal<Integer> DEPTH = ThreadLocal.withInitial(() -> 0);

    private DescendantTraversal() {
    }

    static int depth() {
        return DEPTH.get();
    }

    static void setDepth(int depth) {
        DEPTH.set(depth);
    }
}
