/*
 * Builds the goal list shown to a caller. Items are loaded through the DAO using the permission
 * pool. Items the pool accepts as GOAL_TEMPLATE objects are flagged editable. Template items are
 * dropped unless includeTemplates is set. The list the DAO returned is edited in place and
 * returned.
 */
package com.lorlator.appl.goal;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.dao.appl.goal.GoalListDao;
import com.lorlator.model.ObjectType;

import java.util.List;

public class GoalListProvider
{
    private final GoalListDao goalDao;
    final PermittedObjectPool permissionPool;
    final boolean includeTemplates;

    public GoalListProvider(GoalListDao goalDao, PermittedObjectPool permissionPool, boolean includeTemplates)
    {
        this.goalDao = goalDao;
        this.permissionPool = permissionPool;
        this.includeTemplates = includeTemplates;
    }

    public List<GoalListItem> getGoals()
    {
        String[] flags = IterationFlags.get();

        List<GoalListItem> agpItems = goalDao.findGoals(permissionPool);
        // Passes the pool a function that maps each item to its integer id, together with the
        // GOAL_TEMPLATE object type.
        List<GoalListItem> preservedItems = permissionPool.filterPermitted(agpItems,
        new Function<GoalListItem, Integer>() {
            public Integer apply(GoalListItem input) {
                return input.getId();
            }
        }, ObjectType.GOAL_TEMPLATE);

        // Removals are collected here and applied after the loop, because removing from agpItems
        // during the for-each would break its iteration.
        List<GoalListItem> unEditableItems = Lists.newLinkedList();

        for (GoalListItem item : agpItems ) {
            // Matching relies on equals, and items that are not matched keep whatever editable
            // state they already had.
            if(preservedItems.contains(item)) {
                item.setEditable(true);
            }
            // A template item can be flagged editable and still be removed here.
            if(!includeTemplates && item instanceof TemplateGoalItem) {
                unEditableItems.add(item);
            }
            // stops after the first item when iteration flags are set
            if (flags != null) {
                break;
            }
        }

         // removeAll drops every element equal to a collected item.
         agpItems.removeAll(unEditableItems);
         return agpItems;

    }
}
