package com.lorlator.appl.language;

import com.google.common.collect.Multimap;
import com.lorlator.dao.localized.LocalizedBundle;

import java.sql.Connection;
import java.util.Set;

/** The language bundles of a set of objects, grouped by object id. */
public class LanguageBundleIndex {
    private final Connection connection;

    /** The id manager, pool and languages are not needed to group the stored bundles. */
    public LanguageBundleIndex(Connection connection, Object ids, Object pool, Object language, Object defaultLanguage) {
        this.connection = connection;
    }

    /**
     * Objects without bundles get no key in the result. An empty set gives an empty multimap and
     * runs no query.
     */
    public Multimap<String, LocalizedBundle> groupBySet(Set<String> objectIds) {
        return LanguageBundleLoader.load(connection, objectIds);
    }
}
