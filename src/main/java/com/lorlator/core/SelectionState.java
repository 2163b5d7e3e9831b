package com.lorlator.core;

import com.lorlator.appl.permission.PermissionScope;
import com.lorlator.appl.questionpool.ItemRef;
import com.lorlator.appl.questionpool.PoolHierarchy;
import com.lorlator.html.HtmlFactory;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Select;

/**
 * The pools a user selected on the levels of the exam manager's pool selection (level 1 the top-level pool, the
 * levels below it its sub-pools); a level without a selection holds -1.
 */
public class SelectionState {

    /** The option standing for every pool of the level. */
    public static final int ALL = -999;
    /** The option standing for no pool. */
    public static final int NONE = -998;

    /**
     * Index 0 is unused; levels start at 1.
     */
    private final int[] selected;

    /** The state starting from the pools given by level (index 1 on). */
    public SelectionState(int[] initial) {
        // The array has at least 16 slots, so levels up to 15 can be set even when fewer were
        // given. An initial array of length 4 leaves slots 4 to 15 at -1. The copy keeps later
        // changes away from the caller's array.
        this.selected = Arrays.copyOf(initial, Math.max(initial.length, 16));
        for (int level = initial.length; level < selected.length; level++) {
            selected[level] = -1;
        }
    }

    /**
     * Synchronized together with setSelected, so a level written by one request is seen by
     * another.
     */
    public synchronized int getSelected(int level) {
        return level > 0 && level < selected.length ? selected[level] : -1;
    }

    /**
     * Levels outside 1 to length-1 are ignored without an error.
     */
    public synchronized void setSelected(int level, int poolId) {
        if (level > 0 && level < selected.length) {
            selected[level] = poolId;
        }
    }

    /**
     * Fills the select with the options of a level: the option for every pool when allLabel is given, the option
     * for no pool when noneLabel is, then the pools of the scope, the top-level pools or, below the parent, its
     * sub-pools (none when the parent is not a pool).
     *
     * @return the option selected: the one given when listed; otherwise the given one when keepUnlisted, else the
     *         first option (-1 when there is none)
     */
    public int populate(Connection connection, PermissionScope scope, Select select, int selectedId, int parentId,
            boolean belowParent, String allLabel, String noneLabel, boolean keepUnlisted) {
        final List<Integer> values = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        // An empty allLabel leaves the option out. An empty noneLabel still adds its option; only
        // null leaves NONE out.
        if (allLabel != null && !allLabel.isEmpty()) {
            values.add(ALL);
            labels.add(allLabel);
        }
        if (noneLabel != null) {
            values.add(NONE);
            labels.add(noneLabel);
        }
        // Below a parent, a negative parent lists no pools. Without belowParent, -1 asks for the
        // top-level pools.
        if (!belowParent || parentId >= 0) {
            // The ancestor list includes the parent itself, and the scope judges each child with
            // it.
            final List<Integer> ancestors = belowParent ? ancestorsOf(connection, parentId) : new ArrayList<>();
            for (final int poolId : PoolHierarchy.getChildPoolIds(belowParent ? parentId : -1, connection)) {
                if (scope == null || scope.includes(poolId, ancestors)) {
                    final ItemRef pool = PoolHierarchy.findPool(connection, poolId);
                    values.add(poolId);
                    // A pool that cannot be found, or has no name, is shown by its id.
                    labels.add(pool == null || pool.getName() == null ? String.valueOf(poolId) : pool.getName());
                }
            }
        }
        // With keepUnlisted, an id that no option carries is still returned, and then no option is
        // marked selected.
        int chosen = values.contains(selectedId) ? selectedId
                : keepUnlisted ? selectedId : values.isEmpty() ? -1 : values.get(0);
        for (int i = 0; i < values.size(); i++) {
            select.addElement(HtmlFactory.createOption(String.valueOf(values.get(i)),
                    StringEscapeUtils.escapeHtml4(labels.get(i)), values.get(i) == chosen));
        }
        return chosen;
    }

    /** The pool and the pools above it. */
    private static List<Integer> ancestorsOf(Connection connection, int poolId) {
        final List<Integer> ids = new ArrayList<>();
        int id = poolId;
        // The walk stops at an id of 0 or less and at a pool already seen, so a loop in the parent
        // links cannot run forever.
        while (id > 0 && !ids.contains(id)) {
            ids.add(id);
            final ItemRef pool = PoolHierarchy.findPool(connection, id);
            // A missing pool ends the walk.
            id = pool == null ? -1 : pool.getParentId();
        }
        return ids;
    }
}
