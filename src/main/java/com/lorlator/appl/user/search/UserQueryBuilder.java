/*
 * Carries the parameters of one user search. The search text, match mode, requesting user, paging,
 * sort, filters and index objects are fixed at construction. Load flags, user ids, ids and
 * per-field criteria are mutable and are set afterwards. Callers fill the mutable parts through
 * the setters and addCriterion before reading them back. Nothing here runs the search.
 */
package com.lorlator.appl.user.search;

import com.lorlator.appl.user.User2;
import com.lorlator.core.index.IndexStore;
import com.lorlator.core.index.fields.IndexFields;
import com.lorlator.core.index.fields.SearchScope;
import com.lorlator.tx.screen.menuitem.StepSwitchMap;
import com.lorlator.util.Pair;
import com.lorlator.view.sort.SortOrder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A search for users: text, paging, sort order, and criteria on index fields. */
public class UserQueryBuilder {
    private final String query;
    private final boolean exactMatch;
    private final User2 user;
    private final int page;
    private final int pageSize;
    private final StepSwitchMap queryFactory;
    private final IndexStore indexStore;
    private final SearchScope scope;
    private final Pair<SortOrder, ?> sort;
    private final List<?> filters;
    /**
     * LinkedHashMap keeps criteria in insertion order. Putting a field again replaces its value
     * but keeps its first position.
     */
    private final Map<IndexFields, Object> criteria = new LinkedHashMap<>();
    /**
     * Starts as an empty list, so getUserIds never returns null unless replaced.
     */
    private List<String> userIds = new ArrayList<>();
    private Object currentPid;
    private Object jobProfileIds;
    private Object roles;
    private String userMetaId;
    private boolean loadName;
    private boolean loadDetail;
    private boolean includeInactive;

    public UserQueryBuilder(String query, boolean exactMatch, User2 user, int page, int pageSize, StepSwitchMap queryFactory,
            IndexStore indexStore, SearchScope scope, Pair<SortOrder, ?> sort, List<?> filters) {
        this.query = query;
        this.exactMatch = exactMatch;
        this.user = user;
        // Page and page size are stored as given, without any range check.
        this.page = page;
        this.pageSize = pageSize;
        this.queryFactory = queryFactory;
        this.indexStore = indexStore;
        this.scope = scope;
        this.sort = sort;
        this.filters = filters;
    }

    public String getQuery() {
        return query;
    }

    public User2 getUser() {
        return user;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Returns the live list, so a caller's changes to it show in this builder.
     */
    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        // Copies the argument, so later changes to the caller's list do not reach the builder.
        // Passing null throws NullPointerException from the ArrayList copy constructor.
        this.userIds = new ArrayList<>(userIds);
    }

    public boolean isLoadName() {
        return loadName;
    }

    public void setLoadName(boolean loadName) {
        this.loadName = loadName;
    }

    public boolean isLoadDetail() {
        return loadDetail;
    }

    public void setLoadDetail(boolean loadDetail) {
        this.loadDetail = loadDetail;
    }

    public boolean isIncludeInactive() {
        return includeInactive;
    }

    public void setIncludeInactive(boolean includeInactive) {
        this.includeInactive = includeInactive;
    }

    public Object getCurrentPid() {
        return currentPid;
    }

    public void setCurrentPid(Object currentPid) {
        this.currentPid = currentPid;
    }

    public Object getJobProfileIds() {
        return jobProfileIds;
    }

    public void setJobProfileIds(Object jobProfileIds) {
        this.jobProfileIds = jobProfileIds;
    }

    public Object getRoles() {
        return roles;
    }

    public String getUserMetaId() {
        return userMetaId;
    }

    public void setUserMetaId(String userMetaId) {
        this.userMetaId = userMetaId;
    }

    /** Restricts the search to users whose field has the value; null values add nothing. */
    public void addCriterion(IndexFields field, Object value) {
        // A null value is skipped, so an earlier value for the field survives. For example, adding
        // F="a" and then F=null leaves F mapped to "a".
        if (value != null) {
            criteria.put(field, value);
        }
    }

    /**
     * Returns the live map, not a copy, so callers can change the criteria through it.
     */
    public Map<IndexFields, Object> getCriteria() {
        return criteria;
    }
}
