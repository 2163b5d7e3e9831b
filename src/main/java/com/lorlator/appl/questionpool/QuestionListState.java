package com.lorlator.appl.questionpool;

import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.core.UserSession;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The state of a question pool list: the pools of the path the user works in, from the top level down, and
 * whose view it is.
 */
public class QuestionListState {

    private final UserSession session;
    private final List<ItemRef> path;
    private final String userId;
    private final boolean unrestricted;

    /** The state of the path of pool ids (one per level from index 1 on; the path ends at the first id below 0). */
    public QuestionListState(Connection connection, UserSession session, int[] poolIds, String userId,
            CourseCatalog catalog) {
        this.session = session;
        this.userId = userId;
        // States built from pool ids are always restricted.
        this.unrestricted = false;
        this.path = new ArrayList<>();
        // Index 0 is skipped. The walk stops at the first negative id or at the first id that
        // yields no pool, so later levels are dropped. For example, {x, 4, 9, -1, 2} gives the
        // pools of 4 and 9.
        for (int level = 1; level < poolIds.length && poolIds[level] >= 0; level++) {
            // The catalog is asked when one is given; otherwise PoolHierarchy loads the pool over
            // the connection.
            final ItemRef pool = catalog != null ? catalog.getQuestionPool(connection, poolIds[level])
                    : PoolHierarchy.loadPool(connection, poolIds[level]);
            if (pool == null) {
                break;
            }
            path.add(pool);
        }
    }

    /** The state of the pools given (an id below 0 ends the path); unrestricted when the user sees every pool. */
    public QuestionListState(Connection connection, UserSession session, List<ItemRef> pools, boolean unrestricted,
            CourseCatalog catalog) {
        this.session = session;
        // Null when there is no session.
        this.userId = session == null ? null : session.getUserId();
        this.unrestricted = unrestricted;
        this.path = new ArrayList<>();
        for (final ItemRef pool : pools) {
            if (pool.getId() < 0) {
                break;
            }
            path.add(pool);
        }
    }

    public UserSession getSession() {
        return session;
    }

    /** The pools of the path, from the top level down. */
    public List<ItemRef> getPath() {
        // A read-only view, so callers cannot change the path.
        return Collections.unmodifiableList(path);
    }

    public String getUserId() {
        return userId;
    }

    public boolean isUnrestricted() {
        return unrestricted;
    }
}
