/*
 * Static helpers that link enrollments to transcript updates and to user and payment lookups.
 * updateTranscript checks the caller's permission pool for the target status, builds a system-made
 * CourseItem holding the old and new status, and hands it to the context's transcript manager.
 * findCourses resolves matching users through UserDao and loads their enrollments, while
 * loadPayments delegates to PaymentChecks. The static strings array is cleared at class load and
 * changed through setStrings; the first two methods read it to decide whether to take their extra
 * steps.
 */
package com.lorlator.payment.util;

import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.course.CourseItem;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.EnrollmentLoader;
import com.lorlator.appl.catalog.Enrollment;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.appl.user.Learner;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.appl.user.UserDao;
import com.lorlator.hierarchy.Clock;
import com.lorlator.model.ObjectType;
import com.lorlator.payment.PaymentChecks;
import com.lorlator.payment.Payment;
import com.lorlator.util.DateRange;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public final class EnrollmentUtils {
    private static final String messageKey;
    private static String[] strings;

    static {
        // Runs before messageKey is built, so getStrings returns null until some caller sets the
        // array.
        setStrings(null);

        // Decodes the message key in place
        char[] data = "".toCharArray();

        char[] buf = data;
        int len = data.length;
        int limit = len;
        int idx = 0;

        int seed = 5;

        // With more than one char, check starts true and the first pass only tests the limit.
        boolean check;
        if (len <= 1)
            check = false;
        else
            check = true;

        String newVal;
        // Each decoding pass XORs the char at idx with seed XOR a mask picked by idx mod 7, then
        // advances idx. For example, at idx 1 the mask is 200 and the seed is 5, so the char is
        // XORed with 205. The loop ends once idx reaches the array length, and the result is
        // interned.
        while (true) {
            if (!check) {
                int key = seed;
                char[] target = buf;
                int pos = idx;
                while (true) {
                    char[] current = target;
                    int currentPos = pos;
                    int currentKey = key;
                    char ch = target[pos];
                    int mask;
                    switch (idx % 7) {
                        case 0:
                            mask = 85;
                            break;
                        case 1:
                            mask = 200;
                            break;
                        case 2:
                            mask = 55;
                            break;
                        case 3:
                            mask = 89;
                            break;
                        case 4:
                            mask = 80;
                            break;
                        case 5:
                            mask = 179;
                            break;
                        default:
                            mask = 67;
                            break;
                    }
                    current[currentPos] = (char) (ch ^ (currentKey ^ mask));
                    idx++;
                    // seed stays 5, so the inner loop always exits after a single char.
                    if (seed != 0) {
                        break;
                    }
                    key = seed;
                    target = buf;
                    pos = seed;
                }
                check = true;
                continue;
            }
            if (limit <= idx) {
                newVal = new String(data).intern();
                break;
            }
            check = false;
        }
        messageKey = newVal;
    }

    /**
     * Throws even when called through reflection; the class holds only static members.
     */
    private EnrollmentUtils() {
        throw new AssertionError();
    }

    public static final void updateTranscript(ContextManager cntxt, Connection conn, Enrollment enrollment, int newStatus,
                                              String remark, ESignature sig) {
        String[] strings = getStrings();
        PermittedObjectPool pool = cntxt.getPool(remark, conn);
        // Returns without changing anything when the pool does not permit the new status code.
        if (!pool.check(ObjectType.TRANSCRIPT_STATUS, Integer.toString(newStatus))) return;

        // True only when the enrollment's feature code maps to Feature.OVERRIDE; updateStatus
        // receives it.
        boolean override = Feature.OVERRIDE == Feature.fromCode(enrollment.getFeatureCode());
        CourseItem ci = new CourseItem();
        // Clock.now() is called again for updateStatus, so the two times can differ slightly.
        ci.setTimestamp(Clock.now());
        ci.setSystemChange(true);
        ci.setNewStatus(CourseStatus.fromCode(newStatus));
        // The old status comes from the enrollment as loaded, before the update is applied.
        ci.setOldStatus(CourseStatus.fromCode(enrollment.getStatus()));
        ci.setCourseId(enrollment.getCourseId());
        ci.setClassId(enrollment.getClassId());
        cntxt.getTranscriptManager().updateStatus(cntxt, conn, ci, enrollment.getUserId(), enrollment.getEnrollmentId(), override,
                Clock.now(), remark, sig, LoadSource.SYSTEM);
        // The message is shown only when the shared array has been set.
        if (strings != null) PageContext.showMessage(messageKey);
    }

    public static final List<Enrollment> findCourses(Connection conn, boolean cost, String filter) {
        String[] strings = getStrings();
        List<Learner> users;
        if (cost) {
            UserDao userDao = new UserDao(conn);
            // Both bounds of the date range are null.
            users = userDao.findUsers(filter, new DateRange<Timestamp>(null, null));
            List<Integer> userIds = new ArrayList<Integer>();
            for (Learner learner : users) {
                userIds.add(learner.getId());
                if (strings != null) break;
            }
            // EnrollmentLoader is not called for an empty id list; that case falls through to a
            // new empty list.
            if (!userIds.isEmpty()) return EnrollmentLoader.loadByUserIds(conn, userIds);
        }
        return new ArrayList<Enrollment>();
    }

    public static final List<Payment> loadPayments(Connection conn, boolean filter, String filter1,
                                                   DateRange<Timestamp> filter2, String sort, boolean ascending, PermittedObjectPool pool) {
        // The arguments are reordered for findPayments: sort comes first, then the text filter,
        // the date range, the direction and the pool. When filter is false, a new empty list is
        // returned and the connection is not used.
        if (filter) return new PaymentChecks(conn, null).findPayments(sort, filter1, filter2, ascending, pool);
        return new ArrayList<Payment>();
    }

    /**
     * Replaces the array shared by every caller of updateTranscript and findCourses.
     */
    public static void setStrings(String[] strings) {
        EnrollmentUtils.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
