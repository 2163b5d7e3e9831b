/*
 * Pairs a request with a parameter map copied once by from, so later reads see that snapshot.
 * getParameter finds a name exactly first, then ignoring case, and returns its first value.
 */
package com.lorlator.servlet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A request together with a copy of its parameters, taken when the request was read.
 */
public final class RequestAndExtractedParameters {

  public final HttpServletRequest request;
  public final Map<String, String[]> parameters;

  private RequestAndExtractedParameters(final HttpServletRequest request, final Map<String, String[]> parameters) {
    this.request = request;
    this.parameters = Collections.unmodifiableMap(parameters);
  }

  public static RequestAndExtractedParameters from(final HttpServletRequest request) {
    // The HashMap copy keeps later changes to the request's map out, but the value arrays inside
    // it are shared with the request.
    return new RequestAndExtractedParameters(request, new HashMap<>(request.getParameterMap()));
  }

  public String getParameter(final String name) {
    final String[] values = Servlets.getParameterValuesIgnoreCase(parameters, name);
    // A missing name and an empty value array both give null.
    return values == null || values.length == 0 ? null : values[0];
  }
}
