/*
 * Loads every attribute definition into a map keyed by attribute id. Each value pairs the id with
 * its code and label key. The stored connection is passed to QueryRunner on each load call.
 */
package com.lorlator.appl.attribute;

import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.core.Site;

import java.sql.Connection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes defined for the modules of a site, with the labels they are shown with, by
 * attribute id.
 */
public class ModuleAttributeMap {
    private final Site site;
    private final Connection connection;

    public ModuleAttributeMap(Site site, Connection connection) {
        this.site = site;
        this.connection = connection;
    }

    public Map<String, ModuleAttributeValue> load() {
        // The LinkedHashMap keeps the ORDER BY sequence, attribute_id order. A repeated id would
        // overwrite its value but keep its first position.
        final Map<String, ModuleAttributeValue> result = new LinkedHashMap<>();
        // The callback maps code to value and label_key to label. The list is empty because the
        // query has no placeholders.
        QueryRunner.query("ModuleAttributeMap.load", connection,
                "SELECT attribute_id, code, label_key FROM attribute_definition ORDER BY sequence, attribute_id",
                rs -> result.put(rs.getString(1), new ModuleAttributeValue(rs.getString(1), rs.getString(2), rs.getString(3))),
                Collections.emptyList());
        return result;
    }
}
