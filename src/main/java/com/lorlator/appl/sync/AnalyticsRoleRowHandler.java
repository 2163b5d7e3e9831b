/*
 * Turns each result-set row into an AnalyticsRole and stores it, wrapped in a StringTable with the
 * row's second and third columns, in the caller's map under the row's first column.
 */
package com.lorlator.appl.sync;

import com.lorlator.appl.user.SUPPORT;

import com.lorlator.hierarchy.RowHandler;
import com.lorlator.view.PageContext;
import com.netdimensions.analyticsuser.AnalyticsRole;
import com.netdimensions.analyticsuser.ObjectFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

class AnalyticsRoleRowHandler
implements RowHandler {
    final ObjectFactory roleFactory;
    final Map rowMap;
    final SUPPORT owner;

    AnalyticsRoleRowHandler(SUPPORT owner, ObjectFactory objectFactory, Map map) {
        this.owner = owner;
        this.roleFactory = objectFactory;
        this.rowMap = map;
    }

    @Override
    public final void processRow(ResultSet resultSet) throws SQLException {
        String roleKey = resultSet.getString(1);
        PageContext[] contexts = IMPORT.getContexts();
        String roleCode = resultSet.getString(2);
        String roleScope = resultSet.getString(3);
        AnalyticsRole analyticsRole = this.roleFactory.createAnalyticsRole();
        // A non-null sixth column means the role name is taken from column 5; otherwise it comes
        // from column 4.
        boolean hasAlternate = resultSet.getString(6) != null;
        if (!hasAlternate) {
            analyticsRole.setRoleName(resultSet.getString(4));
        }
        if (hasAlternate || contexts == null) {
            analyticsRole.setRoleName(resultSet.getString(5));
        }
        // Map.put lets a later row with the same first-column key replace the earlier entry. The
        // StringTable's last argument is always null here.
        this.rowMap.put(roleKey, new StringTable(analyticsRole, roleCode, roleScope, null));
    }
}
