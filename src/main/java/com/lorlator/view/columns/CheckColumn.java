package com.lorlator.view.columns;

import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.page.PageModel;

import java.util.Collection;
import java.util.ResourceBundle;

import org.apache.ecs.html.Input;

/**
 * The column of checkboxes of the level given: checked when the function has at least that level;
 * only for the functions of the outer groups (all when none are given); in edit-only mode, only
 * functions with unrestricted access can be changed.
 */
public class CheckColumn extends MarkupColumn {

    private final PageModel model;
    private final int level;
    private final AccessRights rights;
    private final boolean onlyEdit;
    private final Collection<String> outerGroups;

    public CheckColumn(ColumnBuilder builder, PageModel model, int level, AccessRights rights, boolean onlyEdit,
            Collection<String> outerGroups, ResourceBundle messages) {
        super(builder, messages);
        this.model = model;
        this.level = level;
        this.rights = rights;
        this.onlyEdit = onlyEdit;
        this.outerGroups = outerGroups;
    }

    @Override
    public Object getValue(MenuFunction function) {
        // A null or empty group list shows every function. Otherwise a function outside the groups
        // gets an empty cell.
        if (outerGroups != null && !outerGroups.isEmpty() && !outerGroups.contains(function.getKey())) {
            return "";
        }
        final int current = rights.getLevel(function.getId());
        // The field name carries the level, so check columns of different levels post different
        // fields, e.g. check2_15 for level 2 and function 15.
        final Input box = new Input(Input.CHECKBOX, "check" + level + "_" + function.getId(), "Y");
        box.setChecked(current >= level);
        // Since && binds tighter than ||, the box is disabled without a page model, or in
        // edit-only mode when the current level is below unrestricted.
        box.setDisabled(model == null || onlyEdit && current < AccessLevel.UNRESTRICTED.ordinal());
        return box.toString();
    }
}
