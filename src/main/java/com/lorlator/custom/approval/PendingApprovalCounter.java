/*
 * Counts the completion records that have pending-approval status for one employee number from a
 * start date, and subtracts a pending count from a seat count without going below zero. The static
 * contexts array is shared by all calls and starts as null. subtractFloorZero sets it to a
 * one-element array whenever PageContext.current() is non-null. From then on, each countPending
 * call also passes lookupKey to PageContext.mark, so marking depends on that earlier call.
 */
package com.lorlator.custom.approval;

import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.List;

/**
 * Counter for completions awaiting approval.
 */
public final class PendingApprovalCounter {

    /**
     * Shared by every caller; only its null or non-null state is read, never its elements.
     */
    private static PageContext[] contexts;
    /**
     * Assigned once in the static block and interned.
     */
    private static final String lookupKey;

    static {
        setContexts(null);
        // XOR-decodes the embedded text; the first character is decoded before the length is checked
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 230;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 172;
                    break;
                case 4:
                    key = 151;
                    break;
                case 5:
                    key = 20;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (126 ^ key));
            index++;
        } while (index < length);
        lookupKey = new String(chars).intern();
    }

    private PendingApprovalCounter() {}

    /**
     * The result is the size of the list that findByStatus returns. contexts is read before the
     * query runs, so a change made during the query has no effect on this call's marking.
     */
    public static int countPending(CourseCatalog catalog, Connection conn,
                                   String employeeNumber, String dateFrom) {
        CompletionDao dao = new CompletionDao(conn, catalog);
        PageContext[] current = getContexts();
        List<?> records = dao.findByStatus(employeeNumber, dateFrom,
                CourseStatus.PENDING_APPROVAL);
        int count = records.size();
        if (current != null) {
            PageContext.mark(lookupKey);
        }
        return count;
    }

    /**
     * Example: seats 10 and pending 12 give 0; seats 10 and pending 4 give 6.
     */
    public static int deductPending(int seats, int pending) {
        return subtractFloorZero(seats, pending);
    }

    public static int subtractFloorZero(int total, int used) {
        int result = total - used;
        // Both zero and negative differences become 0: 5 - 3 returns 2, and 3 - 5 gives -2, which
        // returns 0. The int subtraction wraps on overflow, so Integer.MIN_VALUE - 1 becomes
        // Integer.MAX_VALUE and is returned unchanged.
        if (result < 1) {
            result = 0;
        }
        // This side effect runs on every call, including calls through deductPending.
        if (PageContext.current() != null) {
            setContexts(new PageContext[1]);
        }
        return result;
    }

    /**
     * Affects all later countPending calls; passing null turns marking off.
     */
    public static void setContexts(PageContext[] contexts) {
        PendingApprovalCounter.contexts = contexts;
    }

    public static PageContext[] getContexts() {
        return contexts;
    }
}
