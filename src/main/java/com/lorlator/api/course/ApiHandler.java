package com.lorlator.api.course;

import com.lorlator.api.context.ApiContext;
import com.lorlator.api.exception.ApiException;

/**
 * Serves one API: validates its request, then fills its response.
 */
public interface ApiHandler<Q, R> {

  void validate(ApiContext call, Q request) throws ApiException;

  /**
   * Fills the response it is given instead of returning one.
   */
  void execute(ApiContext call, Q request, R response) throws ApiException;
}
