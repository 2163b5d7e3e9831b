/*
 * Extends Lucene's classic multi-field parser so that each wildcard, prefix and fuzzy term goes
 * through expanded() before the parent class builds its query. expanded() lower-cases the term
 * only while the flag is on. The flag starts on, so a caller turns it off with the setter before
 * parsing a case-sensitive search.
 */
package com.lorlator.appl.search;

import java.util.Locale;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.Query;

/**
 * Parses the query text of a search over several fields. Wildcard, prefix and fuzzy terms, which are not analyzed,
 * are lower-cased unless the search is case sensitive.
 */
public class SearchQueryParser extends MultiFieldQueryParser {

    private boolean lowercaseExpandedTerms = true;

    public SearchQueryParser(final Analyzer analyzer, final String[] fields) {
        // MultiFieldQueryParser takes the fields first and the analyzer second, so the arguments
        // are swapped here.
        super(fields, analyzer);
    }

    public void setLowercaseExpandedTerms(final boolean lowercaseExpandedTerms) {
        this.lowercaseExpandedTerms = lowercaseExpandedTerms;
    }

    /**
     * Locale.ROOT makes the lower-casing the same whatever the default locale. For example,
     * "TITLE*" becomes "title*" even under a Turkish locale.
     */
    private String expanded(final String term) {
        return lowercaseExpandedTerms ? term.toLowerCase(Locale.ROOT) : term;
    }

    @Override
    protected Query getWildcardQuery(final String field, final String termStr) throws ParseException {
        return super.getWildcardQuery(field, expanded(termStr));
    }

    @Override
    protected Query getPrefixQuery(final String field, final String termStr) throws ParseException {
        return super.getPrefixQuery(field, expanded(termStr));
    }

    @Override
    protected Query getFuzzyQuery(final String field, final String termStr, final float minSimilarity)
            throws ParseException {
        return super.getFuzzyQuery(field, expanded(termStr), minSimilarity);
    }
}
