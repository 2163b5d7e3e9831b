package com.lorlator.appl.questionpool;

import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.model.ObjectType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Collects the pools of the rows (id, name) the user may use: all of them with edit permission,
 * else those with a permission on the pool itself or on its subtree.
 */
public class PermissionCollector implements RowHandler {

    private final boolean editPerm;
    private final Map<String, String> permittedPools;
    private final Map<String, String> permittedSubtrees;
    private final Map<Integer, String> pools;

    public PermissionCollector(boolean editPerm, Map<String, String> permittedPools, Map<String, String> permittedSubtrees,
            Map<Integer, String> pools) {
        this.editPerm = editPerm;
        this.permittedPools = permittedPools;
        this.permittedSubtrees = permittedSubtrees;
        this.pools = pools;
    }

    @Override
    public void processRow(ResultSet rs) throws SQLException {
        // The rows must hold the pool id in column 1 and its name in column 2.
        int poolId = rs.getInt(1);
        // Both permission maps are keyed by the pool's object key, not by the bare id.
        String key = PermissionManager.buildKey(ObjectType.QUESTION_POOL, poolId);
        // Edit permission admits every row; a null map grants nothing.
        if (editPerm || (permittedPools != null && permittedPools.containsKey(key))
                || (permittedSubtrees != null && permittedSubtrees.containsKey(key))) {
            // A pool seen twice keeps the name from the last row.
            pools.put(poolId, rs.getString(2));
        }
    }
}
