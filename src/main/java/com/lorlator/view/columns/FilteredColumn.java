package com.lorlator.view.columns;

import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.view.PageContext;

import java.util.Collection;
import java.util.ResourceBundle;

/**
 * The column of radio buttons of the access levels, shown only for the functions of the outer
 * groups (all functions when no groups are given); read-only unless the user may grant them.
 */
public class FilteredColumn extends MarkupColumn {

    private final AccessRights rights;
    private final Collection<String> outerGroups;
    private final PageContext pageContext;

    public FilteredColumn(ColumnBuilder builder, ResourceBundle messages, AccessRights rights,
            Collection<String> outerGroups, PageContext pageContext) {
        super(builder, messages);
        this.rights = rights;
        this.outerGroups = outerGroups;
        this.pageContext = pageContext;
    }

    @Override
    public Object getValue(MenuFunction function) {
        // A null or empty group list shows every function; a function outside the groups gets an
        // empty cell.
        if (outerGroups != null && !outerGroups.isEmpty() && !outerGroups.contains(function.getKey())) {
            return "";
        }
        // Grantable only when the page has access control and it gives this function a level above
        // zero. Otherwise every option is rendered read-only.
        final boolean grantable = pageContext.getAccessControl() != null
                && pageContext.getAccessControl().getLevel(function.getId()) > 0;
        final StringBuilder out = new StringBuilder();
        for (final com.lorlator.appl.access.AccessLevel level : LEVELS) {
            // The level's name is looked up in the messages and escaped.
            out.append(builder.renderOptionFor(function, rights, level, !grantable)).append(text(level.name())).append(' ');
        }
        return out.toString();
    }
}
