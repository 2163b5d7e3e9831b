package com.lorlator.api.attempt;

/**
 * An endpoint of the test attempt API; its handlers answer the requests of the test player.
 */
public interface AttemptEndpoint {
}
