package com.lorlator.transaction.test.deliver;

/**
 * Whether the test of the request this thread serves is a preview (an author trying it), whose results are not
 * recorded.
 */
public final class TestPreview {

    /**
     * Each thread has its own flag, which starts as false.
     */
    private static final ThreadLocal<Boolean> PREVIEW = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private TestPreview() {
    }

    public static boolean isPreview() {
        return PREVIEW.get();
    }

    /** Whether the results of the test are recorded: unless it is a preview. */
    public static boolean isRecordResult() {
        // Derived from the preview flag, so the two can never disagree.
        return !isPreview();
    }
}
