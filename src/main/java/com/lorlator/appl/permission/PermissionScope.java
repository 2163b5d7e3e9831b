package com.lorlator.appl.permission;

import com.lorlator.model.ObjectType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The objects of a type a user may work with: the keys of the objects permitted to the user and, with
 * subtrees, the keys of the subtrees permitted as a whole (criterion keys).
 */
public class PermissionScope {

    private final ObjectType type;
    private final Set<String> keys;
    private final boolean subtrees;

    public PermissionScope(ObjectType type, Set<String> keys, boolean subtrees) {
        this.type = type;
        // The keys are copied, so later changes to the caller's set leave the scope as it was;
        // null gives an empty scope.
        this.keys = keys == null ? Collections.emptySet() : new HashSet<>(keys);
        this.subtrees = subtrees;
    }

    public ObjectType getType() {
        return type;
    }

    /**
     * Whether the object with the id is in the scope: permitted itself (by its id or key), or, with subtrees, by
     * the subtree permission of the object or of one of the ancestors given.
     */
    public boolean includes(int id, Iterable<Integer> ancestorIds) {
        // Both a bare id and the type-qualified object key count as a direct grant.
        if (keys.contains(String.valueOf(id)) || keys.contains(PermissionManager.objectKey(type, id))) {
            return true;
        }
        // Without subtrees, criterion keys in the set are ignored even when present.
        if (!subtrees) {
            return false;
        }
        if (keys.contains(PermissionManager.criterionKey(type, id))) {
            return true;
        }
        // An empty ancestor list checks only the object's own criterion key.
        for (final Integer ancestor : ancestorIds) {
            if (keys.contains(PermissionManager.criterionKey(type, ancestor))) {
                return true;
            }
        }
        return false;
    }
}
