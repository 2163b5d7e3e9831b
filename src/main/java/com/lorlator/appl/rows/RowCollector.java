/*
 * Turns each result-set row into a CacheItem and appends it to a list supplied by the creator.
 * processRow reads seven columns by position and builds every item with hidden set to false and no
 * modification time. Depending on the four flags, a row is either appended directly or appended
 * only if the PermittedObjectPool allows its object type and key.
 */
package com.lorlator.appl.rows;

import com.lorlator.model.ObjectType;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * {@link RowHandler} that collects selected rows into a provided list. 
 */
final class RowCollector implements RowHandler {
    final boolean filterEnabled;
    final boolean excludeHidden;
    final boolean skipDeleted;
    final boolean checkPermission;
    /**
     * The list is owned by the caller and only ever appended to here, so the caller sees the
     * collected rows in place.
     */
    final List rows;
    final PermittedObjectPool pool;

    RowCollector(boolean filterEnabled, boolean excludeHidden, 
            boolean skipDeleted, boolean checkPermission, 
            List rows, PermittedObjectPool pool) {
        this.filterEnabled = filterEnabled;
        this.excludeHidden = excludeHidden;
        this.skipDeleted = skipDeleted;
        this.checkPermission = checkPermission;
        this.rows = rows;
        this.pool = pool;
    }

	@Override
	final public void processRow(ResultSet rs) throws java.sql.SQLException {
		int[] scratch = CacheItem.getScratch();
		String key = rs.getString(1);
        String path = rs.getString(2);
        String parentPath = rs.getString(3);
        EntryKind kind = EntryKind.fromString(rs.getString(4));
        // Column 5 is the group and column 6 the user, while the CacheItem constructor takes user
        // before group, so the arguments below are ordered to match.
        String group = rs.getString(5);
        String user = rs.getString(6);
        String label = rs.getString(7);

        // Rows are taken as they are unless only repository folders (or all rows, without
        // checkPermission) of an enabled filter are left; those must be allowed by the pool.
        if (!filterEnabled || excludeHidden || skipDeleted
                || (checkPermission && !kind.getType().equals(ObjectType.REPOSITORY_FOLDER))) {
            CacheItem item = new CacheItem(key, path, parentPath, kind, user, group, false, label, null);
            rows.add(item);
            if (scratch != null) {
                return;
            }
        }

        // The pool is consulted with the entry's object type and the row key, and a row it refuses
        // is dropped without notice.
        if (pool.allows(kind.getType(), key)) {
            CacheItem item = new CacheItem(key, path, parentPath, kind, user, group, false, label, null);
            rows.add(item);
        }
    }
}
