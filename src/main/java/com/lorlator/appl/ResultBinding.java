package com.lorlator.appl;

/**
 * Binds a search result to the field of the index it was read from.
 *
 * @param <F> the type of the fields
 * @param <M> the type of the model the result is shown with
 * @param <R> the type of the results
 */
public class ResultBinding<F, M, R> {
}
