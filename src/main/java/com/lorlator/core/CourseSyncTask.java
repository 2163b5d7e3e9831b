/*
 * Runs a course sync for one user inside a transaction. After the parent step, it records the
 * course on the user's session. It stops early when the user requires an enrollment and has none.
 * Otherwise it stores the user and course ids on the session and passes the session and the user's
 * course registry to the auto-sync manager.
 */
package com.lorlator.core;

import com.lorlator.appl.course.CourseRegistry;
import com.lorlator.appl.user.User2;
import com.lorlator.dao.appl.enrollment.EnrollmentDao;
import com.lorlator.mekp.client.MekpClientSyncManager;
import com.lorlator.mekp.client.auto.AutoSyncManager;
import com.lorlator.transaction.TransactionContext;

import java.util.Locale;

public class CourseSyncTask extends TransactionalTask {

    @Override
    protected final void syncCourse(final TransactionContext context, final User2 user, final String courseId) {
        // The parent step runs before any session state is touched.
        super.syncCourse(context, user, courseId);

        final ContextManager contextManager = context.getContextManager();
        final UserSession userSession = contextManager.getUserSession(context.getRequest());
        userSession.setCourseId(courseId);

        // The reset flag is read before syncing, so anything the sync changes cannot alter which
        // branch runs at the end.
        boolean reset = UserSession.isResetAfterSync();

        final EnrollmentDao ed = new EnrollmentDao(context.getConnection());

        final CourseRegistry registry = user.getCourseRegistry(contextManager,
            contextManager.getCurrentScope());
        // Users that need an enrollment are not synced while none exists
        if (user.requiresEnrollment() && (ed.findByUserId(user.getId()) == null)) {
            // Marking the session handled here records that the sync was settled even though
            // nothing was synced.
            userSession.setSyncHandled(true);
            return;
        }

        userSession.setSyncUserId(user.getId());
        userSession.setSyncCourseId(courseId);


        AutoSyncManager.getInstance(contextManager).sync(userSession, registry);

        // After a real sync, the handled flag is set only when reset was on at the start.
        if (reset) {
            userSession.setSyncHandled(true);
        }

    }

    MekpClientSyncManager createSyncManager(final ContextManager contextManager,
        final UserSession userSession, final CourseRegistry registry, final Locale locale) {
        // The constructor takes the locale before the registry, which differs from this method's
        // parameter order.
        return new MekpClientSyncManager(contextManager, userSession, locale, registry);
    }
}
