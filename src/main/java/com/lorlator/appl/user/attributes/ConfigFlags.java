package com.lorlator.appl.user.attributes;

import com.lorlator.hierarchy.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang3.StringEscapeUtils;

/** Appends the label a query finds for a user attribute value to the text being built, escaped for HTML. */
class ConfigFlags implements RowHandler {
    private final UserAttributeFields fields;
    private final StringBuilder value;

    ConfigFlags(UserAttributeFields fields, StringBuilder value) {
        this.fields = fields;
        this.value = value;
    }

    @Override
    public void processRow(ResultSet rs) throws SQLException {
        // Only the first column is read. A null label appends nothing.
        String label = rs.getString(1);
        if (label != null) {
            // Escaped so the label can be placed in HTML as it is.
            value.append(StringEscapeUtils.escapeHtml4(label));
        }
    }
}
