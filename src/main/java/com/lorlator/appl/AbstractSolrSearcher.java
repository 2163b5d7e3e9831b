package com.lorlator.appl;

import com.lorlator.appl.search.SearchRequest;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.IndexType;
import com.lorlator.util.Pair;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrQuery.SortClause;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.response.QueryResponse;

/**
 * A searcher of a Solr core. The server is the one of the setting {@value #SOLR_URL} (by default Solr on this
 * machine); the core is the one configured for the searched index, else the searcher's name.
 *
 * @param <T> the type of the results
 * @param <R> the type of the requests
 */
public abstract class AbstractSolrSearcher<T, R extends SearchRequest> implements ResultSearcher<T, R> {

    /**
     * The name of the configuration property, not the address itself.
     */
    public static final String SOLR_URL = "lorlator.solr.url";

    protected final ContextManager contextManager;
    /** The options the results of this searcher are made with. */
    protected final Map<String, Object> solrOptions = new HashMap<>();
    private final String name;
    private final Map<IndexType, String> customConfig;

    protected AbstractSolrSearcher(final ContextManager contextManager, final String name,
            final Map<IndexType, String> customConfig) {
        this.contextManager = contextManager;
        this.name = name;
        this.customConfig = customConfig;
        // Every result made with these options is marked as coming from Solr.
        solrOptions.put("source", "solr");
    }

    /** The index the searcher searches. */
    protected abstract IndexType getSourceType();

    protected abstract List<SortClause> buildSortClauses(R searchRequest);

    /** Runs the request with the query, which already holds its sorting. */
    public abstract Pair<List<T>, Integer> search(SolrQuery query, R searchRequest);

    @Override
    public Pair<List<T>, Integer> search(final R searchRequest) {
        final SolrQuery query = new SolrQuery();
        // Sorting is set before the subclass search runs, so that overload receives a query that
        // already holds its sort.
        query.setSorts(buildSortClauses(searchRequest));
        return search(query, searchRequest);
    }

    /** The Solr core searched. */
    protected String getTargetIndex() {
        // Without a custom map, or without an entry for this index type, the core is the
        // searcher's name.
        final String custom = customConfig == null ? null : customConfig.get(getSourceType());
        return custom != null ? custom : name;
    }

    protected QueryResponse execute(final SolrQuery query) throws IOException {
        // Read on every query, so a changed setting applies to the next query; without it Solr on
        // this machine is used.
        final String url = contextManager.getConfiguration().getProperty(SOLR_URL, "http://localhost:8983/solr");
        // A new client for each query, closed by try-with-resources once the response has been
        // read.
        try (HttpSolrClient client = new HttpSolrClient.Builder(url).build()) {
            return client.query(getTargetIndex(), query);
        } catch (final SolrServerException e) {
            // Wrapped, so callers only deal with IOException.
            throw new IOException(e);
        }
    }
}
