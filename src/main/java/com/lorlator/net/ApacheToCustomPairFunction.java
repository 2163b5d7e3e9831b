package com.lorlator.net;

import com.google.common.base.Function;

/** Turns an HttpClient name/value pair into ours. */
final class ApacheToCustomPairFunction implements Function<org.apache.http.NameValuePair, NameValuePair> {
  @Override
  public NameValuePair apply(org.apache.http.NameValuePair pair) {
    // The name and value are copied as given, with no decoding.
    return new NameValuePair(pair.getName(), pair.getValue());
  }
}
