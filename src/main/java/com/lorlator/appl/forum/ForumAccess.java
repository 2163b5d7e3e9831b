package com.lorlator.appl.forum;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.model.ObjectType;

import java.sql.Connection;

/** Whether a user may take part in a forum. */
public class ForumAccess {
    private final PermittedObjectPool pool;
    private final Connection connection;

    public ForumAccess(PermittedObjectPool pool, Connection connection) {
        this.pool = pool;
        this.connection = connection;
    }

    /** A user may join a forum he may read. */
    public boolean canJoin(int forumId) {
        // Ids of zero or below are refused without asking the pool; others are looked up as
        // decimal text, 42 as "42".
        return forumId > 0 && pool.isReadable(ObjectType.FORUM, String.valueOf(forumId));
    }
}
