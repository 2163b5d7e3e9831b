package com.lorlator.appl;

import org.apache.lucene.document.Document;
import org.apache.solr.common.SolrDocument;

/**
 * A hit of a search, from the Solr index or from a local Lucene index.
 */
public class SearchDocument {

    private final SolrDocument solrDocument;
    private final Document luceneDocument;

    public SearchDocument(SolrDocument doc) {
        this.solrDocument = doc;
        this.luceneDocument = null;
    }

    public SearchDocument(Document doc) {
        this.solrDocument = null;
        this.luceneDocument = doc;
    }

    /** The first value of the field, as text; null when the hit has none. */
    public String getValue(String field) {
        // Exactly one of the two documents is non-null, fixed by the constructor used.
        if (solrDocument != null) {
            Object value = solrDocument.getFirstValue(field);
            // Solr values can be numbers or dates, so they are turned to text. For a multi-valued
            // field only the first value is returned.
            return value == null ? null : String.valueOf(value);
        }
        return luceneDocument.get(field);
    }
}
