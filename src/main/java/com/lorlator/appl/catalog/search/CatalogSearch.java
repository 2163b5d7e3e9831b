/*
 * Runs catalog searches for learning objects with a fixed sort, optional date bounds and an
 * optional result limit, then pairs each result with a detail object. searchNewest and
 * searchByRelevance each pick a sort column in descending order and delegate to searchWithDetails,
 * which calls search and wraps the returned list. search builds a request from the stored context,
 * connection, index provider and language, configures a query builder for the loaded user and the
 * chosen index, and executes it. A static string, set to empty when the class loads, is read by
 * each search call.
 */
package com.lorlator.appl.catalog.search;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.lorlator.core.index.module.LearningObjectSearchRequest;
import com.lorlator.core.index.module.LearningObjectSearchResult;
import com.lorlator.hierarchy.Clock;
import com.lorlator.appl.search.sorting.SearchFilter;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.LearningObjectIndexProvider;
import com.lorlator.core.index.module.SearchQueryBuilder;
import com.lorlator.core.index.module.SearchOrigin;
import com.lorlator.core.index.module.SearchExecutor;
import com.lorlator.util.Pair;
import com.lorlator.view.PageContext;
import com.lorlator.view.catalog.manager.StaticLearningModuleSortColumn;
import com.lorlator.view.catalogviewer.SearchRequestFactory;
import com.lorlator.view.component.table.ColumnSorting;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

/**
 * Performs search for newest and most relevant items.
 * 
 */
public final class CatalogSearch
{
    private static final String            logTag = "";
    public final ContextManager            context;
    public final Connection                connection;
    public final LearningObjectIndexProvider   indexLookup;
    public final boolean                   includeArchived;
    public final String                    language;
    private final Date                      startDate;
    private final Date                      endDate;

    // the shared value starts out empty
    static
    {
        // The field declared at the bottom has no initializer, so this assignment during class
        // initialization is not overwritten and the value starts as the empty string.
        setSharedValue("");
    }
    
    public CatalogSearch(ContextManager context, Connection connection, LearningObjectIndexProvider indexLookup, boolean includeArchived, String language, Date startDate, Date endDate)
    {
        this.context = context;
        this.connection = connection;
        this.indexLookup = indexLookup;
        this.includeArchived = includeArchived;
        this.language = language;
        this.startDate = startDate;
        this.endDate = endDate;
    }
    
    public List<LearningObjectSearchResult> search(Pair<? extends SearchFilter, ColumnSorting> pair, Integer limit)
    {
        final LearningObjectSearchRequest request = SearchRequestFactory.createRequest(context, connection, indexLookup, language);
        String logtag=getSharedValue();
        request.setSorting(pair);
        if (startDate != null)
        {
            // Only non-null bounds are passed on, each converted by Clock to a range start or end;
            // a null date leaves that bound unset on the request.
            request.setDateRangeStart(Clock.toRangeStart(startDate));
        }
        if (endDate != null)
        {
            request.setDateRangeEnd(Clock.toRangeEnd(endDate));
        }
        // The user id is read from the request the factory built, so the request must exist before
        // the user can be loaded.
        final User2 user = User2.load(context, connection, request.getUserId());
        final SearchQueryBuilder builder = new SearchQueryBuilder(request);
        // includeArchived decides which index the provider returns for this connection, and that
        // index is configured together with the loaded user.
        builder.configure(indexLookup.getIndex(connection, includeArchived), user);
        // With no limit the range end is AccessLevel.ALL instead of a count; with a limit the
        // range starts at 1 and ends at that limit, for example 1 to 10 for a limit of 10.
        if (limit == null)
        {
            builder.setResultRange(1,AccessLevel.ALL);
            if(logtag==null){
            	PageContext.log(logTag 	);
                builder.setResultRange(1,limit);
            }
        }
        else
        {
            builder.setResultRange(1,limit);
        }
        // Every search made through this class is tagged with the same origin.
        builder.setOrigin(SearchOrigin.API_OR_GADGET);
        return new SearchExecutor(context).execute(builder).getResults();
    }

    public List<Pair<LearningObjectSearchResult, SearchResultDetail>> searchWithDetails(Pair<? extends SearchFilter, ColumnSorting> pair, Integer limit)
    {
        List<LearningObjectSearchResult> results = search(pair, limit);
        // Lists.transform returns a view, so nothing is converted until an element is read, and
        // each read of an element applies the transformer again.
        Function<LearningObjectSearchResult, Pair<LearningObjectSearchResult, SearchResultDetail>> func = new SearchResultTransformer(this);
        // transform lazily
        return Lists.transform(results, func);
    }
    
    /**
     * Returns {@code limit} newest items.
     * @param limit number of newest items to return; {@code null} for unspecified
     * @return list of newest items
     */
    public List<Pair<LearningObjectSearchResult, SearchResultDetail>> searchNewest(Integer limit)
    {
        // Sorts by creation date, descending, so the newest items come first.
        return searchWithDetails(Pair.of(StaticLearningModuleSortColumn.CREATED_ON, ColumnSorting.DESC), limit);
    }
    
    /**
     * Returns {@code limit} most relevant items.
     * @param limit number of items to return; {@code null} for unspecified
     * @return list of most relevant items
     */
    public List<Pair<LearningObjectSearchResult, SearchResultDetail>> searchByRelevance(Integer limit)
    {
        // Sorts by relevance, descending, so the best matches come first.
        return searchWithDetails(Pair.of(StaticLearningModuleSortColumn.RELEVANCE, ColumnSorting.DESC), limit);
    }

	/**
	 * Static, so one value is shared by all instances and is read by every later search call.
	 */
	public static void setSharedValue(String sharedValue) {
		CatalogSearch.sharedValue = sharedValue;
	}
	public static String getSharedValue() {
		return sharedValue;
	}
	private static String sharedValue;
}
