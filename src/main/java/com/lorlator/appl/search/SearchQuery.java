package com.lorlator.appl.search;

import com.lorlator.appl.user.User2;
import com.lorlator.tx.comp.ContentFilters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A query against the search index: the text, the ids it is limited to, the filters of the user's
 * permissions and what kinds of object it includes.
 */
public class SearchQuery {

    private String text;
    private User2 user;
    private String sortField;
    private ContentFilters contentFilters;
    private final List<Object> options = new ArrayList<>();
    /**
     * Empty unless create() gets ids or setIds() is called.
     */
    private Set<String> ids = new HashSet<>();
    private boolean includeHidden;
    private boolean includeExpired;
    private boolean activeOnly;
    private boolean checkPermissions;
    private int accessLevel;

    public SearchQuery() {
    }

    public SearchQuery(Collection<?> options) {
        // Copies the elements into the final list, which is never replaced.
        this.options.addAll(options);
    }

    /** A query for the text; ids, when given, limit the hits. */
    public static SearchQuery create(String text, boolean includeHidden, Set<String> ids, String sortField, User2 user) {
        SearchQuery q = new SearchQuery();
        q.text = text;
        q.includeHidden = includeHidden;
        if (ids != null) {
            // The set is kept as given, not copied, so later changes to it change the query.
            q.ids = ids;
        }
        q.sortField = sortField;
        q.user = user;
        return q;
    }

    /** A query for the text limited by the content filters of the user's permissions. */
    public static SearchQuery createFiltered(String text, boolean includeHidden, Set<String> ids, ContentFilters filters,
            String sortField, User2 user) {
        // Same as create(), with the content filters added.
        SearchQuery q = create(text, includeHidden, ids, sortField, user);
        q.contentFilters = filters;
        return q;
    }

    public String getText() {
        return text;
    }

    public User2 getUser() {
        return user;
    }

    /**
     * The live list: adding to it changes the query's options.
     */
    public List<Object> getOptions() {
        return options;
    }

    public Set<String> getIds() {
        return ids;
    }

    public void setIds(Set<String> ids) {
        this.ids = ids;
    }

    public void setIncludeHidden(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    public void setIncludeExpired(boolean includeExpired) {
        this.includeExpired = includeExpired;
    }

    public void setActiveOnly(boolean activeOnly) {
        this.activeOnly = activeOnly;
    }

    public void setCheckPermissions(boolean checkPermissions) {
        this.checkPermissions = checkPermissions;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    /** Sets the level of the access level with the code (its name). */
    public void setAccessLevel(String code) {
        // The code is looked up by name with valueOf.
        this.accessLevel = com.lorlator.appl.access.AccessLevel.valueOf(code).getLevel();
    }
}
