package com.lorlator.appl;

import com.lorlator.util.Pair;

import java.util.List;

/**
 * Runs a search request.
 *
 * @param <T> the type of the results
 * @param <R> the type of the requests
 */
public interface ResultSearcher<T, R> {

    /** The results of the request with the number of all hits. */
    Pair<List<T>, Integer> search(R request);
}
