/*
 * Maps a search result to a pair of that result and a SearchResultDetail, as a Guava Function for
 * use in collection transforms.
 */
package com.lorlator.appl.catalog.search;

import com.google.common.base.Function;
import com.lorlator.core.index.module.LearningObjectSearchResult;
import com.lorlator.util.Pair;

/**
 * Pairs a search result with its details.
 */
final class SearchResultTransformer
        implements Function<LearningObjectSearchResult, Pair<LearningObjectSearchResult, SearchResultDetail>> {
    private final CatalogSearch search;

    SearchResultTransformer(CatalogSearch search) {
        this.search = search;
    }

    @Override
    public Pair<LearningObjectSearchResult, SearchResultDetail> apply(LearningObjectSearchResult result) {
        // The detail is built only from the result's own title, display id and learning type, with
        // a new pair for every call.
        return Pair.of(result, new SearchResultDetail(result.getTitle(), result.getDisplayId(), result.getLearningType()));
    }
}
