package com.lorlator.appl;

import com.lorlator.appl.search.SearchRequest;
import com.lorlator.core.index.IndexManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.facet.taxonomy.SearcherTaxonomyManager;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;

/**
 * A searcher of a local Lucene index.
 */
public abstract class AbstractLuceneSearcher {

    /** The searchers of the index. */
    protected final SearcherTaxonomyManager taxonomyManager;
    /** The options the results of this searcher are made with. */
    protected final Map<String, Object> luceneOptions = new HashMap<>();

    protected AbstractLuceneSearcher(final IndexManager<?> index) {
        // The manager is fetched once; the searcher keeps it for its lifetime.
        this.taxonomyManager = index.getSearcherManager();
        // Every result made with these options is marked as coming from Lucene.
        luceneOptions.put("source", "lucene");
    }

    /** The order of the hits of a request. */
    protected abstract Sort buildSort(SearchRequest searchRequest);

    /** All hits of the query, in the order of the request. */
    protected TopDocs executeQuery(final Query query, final SearchRequest searchRequest, final IndexSearcher searcher)
            throws IOException {
        // maxDoc counts every document, deleted ones too, so it bounds the hit count and all hits
        // come back; at least 1, because Lucene rejects a hit count of 0.
        return searcher.search(query, Math.max(1, searcher.getIndexReader().maxDoc()), buildSort(searchRequest));
    }
}
