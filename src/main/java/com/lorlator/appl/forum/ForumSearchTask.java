package com.lorlator.appl.forum;

import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.search.SearchTask;

/** The search of the forums at a path, of one type of content, limited to the forums the user may read. */
public class ForumSearchTask extends SearchTask {
    private final String path;
    private final String type;
    private final PermittedObjectPool pool;
    private final String localRepository;

    /**
     * The pool is kept with the task; it decides which forums' content the search may return.
     */
    public ForumSearchTask(String path, String type, PermittedObjectPool pool, String localRepository) {
        this.path = path;
        this.type = type;
        this.pool = pool;
        this.localRepository = localRepository;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public PermittedObjectPool getPool() {
        return pool;
    }
}
