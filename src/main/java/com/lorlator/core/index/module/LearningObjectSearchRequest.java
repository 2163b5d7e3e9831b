/*
 * Holds the filters and display options for a learning-object index search, on top of the
 * inherited module search request that carries the keyword, sort, learning types, regions and
 * locations. Callers fill it either through setters and the with-methods, which return the same
 * instance for chaining, or through the long constructor, which wraps single subject, type,
 * language, vendor, region and location values into one-element sets. The exclusion and inclusion
 * sets collect learning ids across repeated add calls, and the inclusion set stays null until it
 * is first used. setHighlighter reads the keyword and query options already stored, so those must
 * be in place before it is called. Static helpers turn a request into JSON and parse JSON back
 * into an Optional.
 */
package com.lorlator.core.index.module;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute2;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.type.LearningType;
import com.lorlator.appl.search.SearchQuery;
import com.lorlator.appl.search.highlight.Highlighter2;
import com.lorlator.appl.user.User2;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.index.IndexSearchArea;
import com.lorlator.json.GsonFactory;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.view.catalog.manager.StaticLearningModuleSortColumn;
import com.lorlator.view.component.table.ColumnSorting;
import com.lorlator.view.ViewAnnotations.Feature;
import com.lorlator.view.ViewAnnotations.ViewMode;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.queryparser.classic.ParseException;

/**
 * Search request whose result type is LearningObjectResult. Most fields are plain holders, and the
 * one-value getters, the two id sets and the highlighter setup hold the only logic.
 */
@Feature(ViewMode.MVC_SUPPORT)
public class LearningObjectSearchRequest extends LearningModuleRelatedSearchRequest<LearningObjectResult> {
    private String catalogId;
    private Set<String> catalogIds;
    private Set<String> subjectCategoryIds;
    private Timestamp dateRangeStart;
    private Timestamp dateRangeEnd;
    private String referenceNo;
    private boolean scheduleOnly;
    /**
     * Off unless a caller sets it, and the constructors never change it.
     */
    private boolean enforceRowLimit = false;
    private boolean includeSubCatalogs;
    /**
     * Boxed so that null can be told apart from an explicit true or false. The getter hands back
     * whichever of the three it holds.
     */
    private Boolean archived;
    private String learningId;
    private Timestamp createdOnFrom;
    private Timestamp createdOnTo;
    private String createdById;
    private String lastModifiedById;
    private Set<Integer> subjectIds;
    private Set<String> languageIds;
    private Set<String> vendorIds;
    private SystemLanguage primaryBundleLanguage;
    private List<DynamicAttribute2> moduleAttributesData;
    private Collection<String> accessibleCatalogIds;
    private String languageFilter;
    private boolean excludeLearningProgram = false;
    private UserContext systemConfiguration;
    private boolean restrictCatalogOnly;
    /**
     * Created eagerly, so it is never null and addToExclusionSet can add to it at once.
     */
    private Set<String> exclusionSet = Sets.newHashSet();
    /**
     * Left null on purpose until addToInclusionSet runs, so null means no inclusion ids were ever
     * added, while an empty set means add was called with an empty collection.
     */
    private Set<String> inclusionSet = null;
    /**
     * Starts true, so a request asks for the total row count unless setNeedTotalNoOfRows(false) is
     * called.
     */
    private boolean needTotalNoOfRows = true;
    private boolean displayAutoMatchCatalogName = false;
    private String permissionTemplateId;
    private IndexSearchArea indexSearchArea;
    private Set<String> visibleTemplateIds;
    private User2 loginUser;
    private SearchOrigin usage;
    private boolean excludeModulesWithNoSessions = false;
    /**
     * Starts true, unlike the other boolean flags, which start false.
     */
    private boolean showInCatalogOnly = true;
    private String displayId;
    private boolean isSpecifyPrimaryBundleAsDisplayBundle = false;
    private boolean isSpecifyUserBundleAsDisplayBundle = false;

    public final void setExcludeLearningProgram(boolean excludeLearningProgram) {
        this.excludeLearningProgram = excludeLearningProgram;
    }

    public final boolean isExcludeLearningProgram() {
        return excludeLearningProgram;
    }

    public String getLanguageFilter() {
        return languageFilter;
    }

    public void setLanguageFilter(String languageFilter) {
        this.languageFilter = languageFilter;
    }

    public Set<Integer> getSubjectIds() {
        return subjectIds;
    }

    public Set<String> getLanguageIds() {
        return languageIds;
    }

    public Set<String> getVendorIds() {
        return vendorIds;
    }

    /**
     * Single-value view of subjectIds: null when the set is null or empty, otherwise the first
     * element in iteration order. With more than one id in a HashSet that order is unspecified.
     * For example, the constructor given subjectId 5 stores {5}, and this returns 5.
     */
    public Integer getSubjectId() {
        if (subjectIds != null && subjectIds.size() > 0) {
            return subjectIds.iterator().next();
        } else {
            return null;
        }
    }

    /**
     * Same first-element rule as getSubjectId, applied to languageIds, and null when that set is
     * null or empty.
     */
    public String getLanguageId() {
        if (languageIds != null && languageIds.size() > 0) {
            return languageIds.iterator().next();
        } else {
            return null;
        }
    }

    /**
     * Same first-element rule, applied to vendorIds. The constructor leaves vendorIds null for a
     * blank vendorId, so this then returns null.
     */
    public String getVendorId() {
        if (vendorIds != null && vendorIds.size() > 0) {
            return vendorIds.iterator().next();
        } else {
            return null;
        }
    }


    public void setSubjectIds(Set<Integer> subjectIds) {
        this.subjectIds = subjectIds;
    }

    public void setLanguageIds(Set<String> languageIds) {
        this.languageIds = languageIds;
    }

    public void setVendorIds(Set<String> vendorIds) {
        this.vendorIds = vendorIds;
    }


    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getLastModifiedById() {
        return lastModifiedById;
    }

    public void setLastModifiedById(String lastModifiedById) {
        this.lastModifiedById = lastModifiedById;
    }

    public boolean isScheduleOnly() {
        return scheduleOnly;
    }

    public void setScheduleOnly(boolean scheduleOnly) {
        this.scheduleOnly = scheduleOnly;
    }

    public boolean isIncludeSubCatalogs() {
        return includeSubCatalogs;
    }

    public void setIncludeSubCatalogs(boolean includeSubCatalogs) {
        this.includeSubCatalogs = includeSubCatalogs;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public Set<String> getCatalogIds() {
        return catalogIds;
    }

    public void setCatalogIds(Set<String> catalogIds) {
        this.catalogIds = catalogIds;
    }

    public String getLearningId() {
        return learningId;
    }

    /**
     * Fluent setter: stores the id and returns this same request, so calls can be chained.
     */
    public LearningObjectSearchRequest withLearningId(String learningId) {
        this.learningId = learningId;
        return this;
    }

    public String getDisplayId() {
        return displayId;
    }

    /**
     * Fluent setter for the display id that returns this same request for chaining.
     */
    public LearningObjectSearchRequest withDisplayId(String displayId) {
        this.displayId = displayId;
        return this;
    }

    /**
     * Chaining form of the inherited setKeyword. The keyword it stores is the one setHighlighter
     * reads later.
     */
    public LearningObjectSearchRequest withKeyword(String keyword) {
        setKeyword(keyword);
        return this;
    }

    public Set<String> getSubjectCategoryIds() {
        return subjectCategoryIds;
    }

    public void setSubjectCategoryIds(Set<String> subjectCategoryIds) {
        this.subjectCategoryIds = subjectCategoryIds;
    }

    public Timestamp getDateRangeStart() {
        return dateRangeStart;
    }

    public void setDateRangeStart(Timestamp dateRangeStart) {
        this.dateRangeStart = dateRangeStart;
    }

    public Timestamp getDateRangeEnd() {
        return dateRangeEnd;
    }

    public void setDateRangeEnd(Timestamp dateRangeEnd) {
        this.dateRangeEnd = dateRangeEnd;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public boolean isEnforceRowLimit() {
        return enforceRowLimit;
    }

    public void setEnforceRowLimit(boolean enforceRowLimit) {
        this.enforceRowLimit = enforceRowLimit;
    }

    public Boolean getArchived() {
        return archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public Timestamp getCreatedOnFrom() {
        return createdOnFrom;
    }

    public void setCreatedOnFrom(Timestamp createdOnFrom) {
        this.createdOnFrom = createdOnFrom;
    }

    public Timestamp getCreatedOnTo() {
        return createdOnTo;
    }

    public void setCreatedOnTo(Timestamp createdOnTo) {
        this.createdOnTo = createdOnTo;
    }

    public SystemLanguage getPrimaryBundleLanguage() {
        return primaryBundleLanguage;
    }

    public void setPrimaryBundleLanguage(SystemLanguage primaryBundleLanguage) {
        this.primaryBundleLanguage = primaryBundleLanguage;
    }

    public List<DynamicAttribute2> getModuleAttributesData() {
        return moduleAttributesData;
    }

    public void setModuleAttributesData(List<DynamicAttribute2> moduleAttributesData) {
        this.moduleAttributesData = moduleAttributesData;
    }


    public Collection<String> getAccessibleCatalogIds() {
        return accessibleCatalogIds;
    }

    public void setAccessibleCatalogIds(Collection<String> accessibleCatalogIds) {
        this.accessibleCatalogIds = accessibleCatalogIds;
    }

    public void setSystemConfiguration(UserContext systemConfiguration) {
        this.systemConfiguration = systemConfiguration;
    }

    public UserContext getSystemConfiguration() {
        return systemConfiguration;
    }

    public boolean isRestrictCatalogOnly() {
        return restrictCatalogOnly;
    }

    public void setRestrictCatalogOnly(boolean restrictCatalogOnly) {
        this.restrictCatalogOnly = restrictCatalogOnly;
    }

    /**
     * Adds to the existing set, so repeated calls add up and duplicate ids are kept once. A null
     * collection throws NullPointerException from addAll.
     */
    public void addToExclusionSet(Collection<String> learningIds) {
        exclusionSet.addAll(learningIds);
    }

    /**
     * Returns the live field, not a copy, so changes made by the caller change this request.
     */
    public Set<String> getExclusionSet() {
        return exclusionSet;
    }

    /**
     * Creates the set on the first call and adds to it after that. Any call, even with an empty
     * collection, turns getInclusionSet from null into a set.
     */
    public void addToInclusionSet(Collection<String> learningIds) {
        if (inclusionSet == null) {
            inclusionSet = Sets.newHashSet();
        }

        inclusionSet.addAll(learningIds);
    }

    /**
     * Null until addToInclusionSet has been called at least once. Callers must handle null as well
     * as an empty set.
     */
    public Set<String> getInclusionSet() {
        return inclusionSet;
    }

    public void setNeedTotalNoOfRows(boolean needTotalNoOfRows) {
        this.needTotalNoOfRows = needTotalNoOfRows;
    }

    public boolean IsNeedTotalNoOfRows() {
        return needTotalNoOfRows;
    }

    public boolean isDisplayAutoMatchCatalogName() {
        return displayAutoMatchCatalogName;
    }

    public void setDisplayAutoMatchCatalogName(boolean displayAutoMatchCatalogName) {
        this.displayAutoMatchCatalogName = displayAutoMatchCatalogName;
    }

    public String getPermissionTemplateId() {
        return permissionTemplateId;
    }

    public void setPermissionTemplateId(String permissionTemplateId) {
        this.permissionTemplateId = permissionTemplateId;
    }

    public IndexSearchArea getIndexSearchArea() {
        return indexSearchArea;
    }

    public void setIndexSearchArea(IndexSearchArea indexSearchArea) {
        this.indexSearchArea = indexSearchArea;
    }

    public Set<String> getVisibleTemplateIds() {
        return visibleTemplateIds;
    }

    public void setVisibleTemplateIds(Set<String> visibleTemplateIds) {
        this.visibleTemplateIds = visibleTemplateIds;
    }

    public User2 getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(User2 loginUser) {
        this.loginUser = loginUser;
    }

    public SearchOrigin getUsage() {
        return usage;
    }

    public void setUsage(SearchOrigin usage) {
        this.usage = usage;
    }

    public boolean isExcludeModulesWithNoSessions() {
        return excludeModulesWithNoSessions;
    }

    public void setExcludeModulesWithNoSessions(boolean excludeModulesWithNoSessions) {
        this.excludeModulesWithNoSessions = excludeModulesWithNoSessions;
    }

    /**
     * Whether only modules included in the catalog are shown.
     **/
    public boolean isShowInCatalogOnly() {
        return showInCatalogOnly;
    }

    public void setShowInCatalogOnly(boolean showInCatalogOnly) {
        this.showInCatalogOnly = showInCatalogOnly;
    }

    public boolean isSpecifyPrimaryBundleAsDisplayBundle() {
        return isSpecifyPrimaryBundleAsDisplayBundle;
    }

    public void setSpecifyPrimaryBundleAsDisplayBundle(boolean isSpecifyPrimaryBundleAsDisplayBundle) {
        this.isSpecifyPrimaryBundleAsDisplayBundle = isSpecifyPrimaryBundleAsDisplayBundle;
    }

    /**
     * Whether the user's bundle is used as the display bundle.
     */
    public boolean isSpecifyUserBundleAsDisplayBundle() {
        return isSpecifyUserBundleAsDisplayBundle;
    }

    public void setSpecifyUserBundleAsDisplayBundle(boolean isSpecifyUserBundleAsDisplayBundle) {
        this.isSpecifyUserBundleAsDisplayBundle = isSpecifyUserBundleAsDisplayBundle;
    }

    /**
     * Leaves every field at its declared default: exclusion set empty, inclusion set null, total
     * row count and show-in-catalog-only on.
     */
    public LearningObjectSearchRequest() {
        super();
    }

    public LearningObjectSearchRequest(
            String catalogId,
            Set<String> catalogIds,
            Integer subjectId,
            LearningType learningType,
            String languageCode,
            Timestamp dateRangeStart,
            Timestamp dateRangeEnd,
            String searchString,
            String referenceNo,
            boolean scheduleOnly,
            String vendorId,
            boolean includeSubCatalogs,
            Boolean archived,
            Set<String> subjectCategoryIds,
            String learningId,
            String userId,
            String tokenKey,
            String regionCode,
            boolean showActiveSessionsOnly,
            String location,
            Timestamp createdOnFrom,
            Timestamp createdOnTo,
            String createdById,
            String lastModifiedById,
            List<DynamicAttribute2> moduleAttributesData,
            String permissionTemplateId) {
        // The keyword goes to the superclass along with a default sort of relevance, descending.
        super(searchString, Pair.of(StaticLearningModuleSortColumn.RELEVANCE, ColumnSorting.DESC));
        this.catalogId = catalogId;
        this.catalogIds = catalogIds;
        this.dateRangeStart = dateRangeStart;
        this.dateRangeEnd = dateRangeEnd;
        this.referenceNo = referenceNo;
        this.scheduleOnly = scheduleOnly;
        this.includeSubCatalogs = includeSubCatalogs;
        this.archived = archived;
        this.subjectCategoryIds = subjectCategoryIds;
        this.learningId = learningId;
        // showActiveSessionsOnly, tokenKey and userId are inherited fields that are assigned
        // directly here.
        this.showActiveSessionsOnly = showActiveSessionsOnly;
        setCreatedOnFrom(createdOnFrom);
        setCreatedOnTo(createdOnTo);
        this.createdById = createdById;
        this.lastModifiedById = lastModifiedById;
        this.tokenKey = tokenKey;
        this.userId = userId;
        this.moduleAttributesData = moduleAttributesData;
        this.permissionTemplateId = permissionTemplateId;

        // Each single-value argument becomes a one-element set only when present. Subject, type
        // and language are only null-checked, so a blank languageCode is still stored, while
        // vendor, region and location are skipped when blank. A skipped value leaves its set
        // unset, so the matching getter returns null.
        if (subjectId != null) {
            this.setSubjectIds(Sets.newHashSet(subjectId));
        }

        if (learningType != null) {
            this.setLearningTypes(Sets.newHashSet(learningType));
        }

        if (languageCode != null) {
            this.setLanguageIds(Sets.newHashSet(languageCode));
        }

        if (!Validate.isBlank(vendorId)) {
            this.setVendorIds(Sets.newHashSet(vendorId));
        }

        if (!Validate.isBlank(regionCode)) {
            this.setRegionCodes(Sets.newHashSet(regionCode));
        }

        if (!Validate.isBlank(location)) {
            this.setLocations(Sets.newHashSet(location));
        }

        this.restrictCatalogOnly = false;
        
    }

    /**
     * Passing the class explicitly makes Gson serialize with the declared
     * LearningObjectSearchRequest type, so fields that exist only on a runtime subclass are left
     * out.
     */
    public static String toJson(final LearningObjectSearchRequest searchRequest) {
        return GsonFactory.createBasicGson().toJson(searchRequest, LearningObjectSearchRequest.class);
    }
    
    /**
     * Returns absent for null or blank text, and absent for any exception raised while parsing. If
     * the text is the JSON literal null, Gson yields null, Optional.of throws NullPointerException
     * inside the try, and the result is again absent. The cast to T is unchecked, so a T that does
     * not match classType fails only where the caller uses the value.
     */
    public static <T> Optional<T> convertFromJson(String object, Class<?> classType) {
        if (StringUtils.isNotBlank(object)) {
            try {
                return Optional.of((T) GsonFactory.createBasicGson().fromJson(object, classType));
            } catch (Exception ex) {
                // return absent
                return Optional.absent();
            }
        }
        
        // return absent
        return Optional.absent();
    }    
    
    /**
     * When there is no keyword search or the keyword is null or empty, clears the highlighter and
     * turns off the highlight, score, matched-term and snippet flags. Otherwise it builds a
     * highlighter from the given one with the keyword and the current query options. The flags are
     * left as they are in that branch. ParseException and IOException from create pass through to
     * the caller.
     */
    public void setHighlighter(Highlighter2 highlighter2) throws ParseException, IOException {       
        boolean keywordSearch = this.isKeywordSearch();
        String keyword = this.getKeyword();
        if (!keywordSearch || "".equals(keyword) || Strings.isNullOrEmpty(keyword)) {
            this.setHighlighterInstance(null);
            setNeedHighlight(false);
            setNeedScoreDisplay(false);
            setNeedMatchedTerms(false);
            setNeedSnippet(false);
        } else {
            // Uses getQueryOptions at call time, so options set after this call are not seen by
            // the stored highlighter.
            final Highlighter2 highlighterInstance = highlighter2.create(keyword, new SearchQuery(getQueryOptions()));
            this.setHighlighterInstance(highlighterInstance);
        }
    }
    
    /**
     * Supplies the module attributes list wherever inherited code asks for attribute data, so
     * setModuleAttributesData and the constructor argument decide what it sees.
     */
    @Override
    public List<DynamicAttribute2> getAttributesData() {
        return this.getModuleAttributesData();
    }
}
