package com.lorlator.net;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.Map;

/** A URL: the action (path) and its query parameters, written form-encoded after '?'. */
public final class UrlBuilder {
  public final String action;
  private final ImmutableList<NameValuePair> parameters;

  public UrlBuilder(String action, NameValuePair... parameters) {
    this(action, Arrays.asList(parameters));
  }

  public UrlBuilder(String action, Iterable<NameValuePair> parameters) {
    this.action = action;
    // copyOf makes the list immutable and rejects null pairs.
    this.parameters = ImmutableList.copyOf(parameters);
  }

  /** Splits a URL at '?' into action and decoded parameters. */
  public static UrlBuilder parse(String url) {
    // Only the first '?' splits the URL: "a/b?x=1" has the action "a/b". With no '?', the whole
    // URL is the action.
    int q = url.indexOf('?');
    return new UrlBuilder(q < 0 ? url : url.substring(0, q), NameValuePair.fromUrlQueryString(url));
  }

  /** The parameters of the map (values String[]) as "?a=1&b=2", or "" when there are none. */
  public static String toQueryString(Map<?, ?> parameters) {
    ImmutableList<NameValuePair> pairs = NameValuePair.from(parameters);
    // With no parameters this gives "", not "?", so the result can always be appended to a path.
    return pairs.isEmpty() ? "" : "?" + NameValuePair.toString(pairs);
  }

  /** This URL with one more parameter. */
  public UrlBuilder with(NameValuePair parameter) {
    // A new builder is returned and this one is unchanged; the parameter goes after the existing
    // ones.
    return new UrlBuilder(action, ImmutableList.<NameValuePair>builder().addAll(parameters).add(parameter).build());
  }

  /** The parameters by name; a repeated name holds all its values. */
  public Map<String, String[]> getParameters() {
    return NameValuePair.toMap(parameters);
  }

  @Override
  public String toString() {
    // With no parameters, no '?' is written.
    return parameters.isEmpty() ? action : action + "?" + NameValuePair.toString(parameters);
  }
}
