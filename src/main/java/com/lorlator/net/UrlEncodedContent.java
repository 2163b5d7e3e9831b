/*
 * Wraps name/value pairs as a form-encoded body whose content type always declares UTF-8; write
 * streams the pairs to the writer through NameValuePair.append.
 */
package com.lorlator.net;

import java.io.IOException;
import java.io.Writer;

/** Name/value pairs as an application/x-www-form-urlencoded body. */
final class UrlEncodedContent extends Response2 {
  private final Iterable<NameValuePair> pairs;

  UrlEncodedContent(Iterable<NameValuePair> pairs) {
    this.pairs = pairs;
  }

  @Override
  public String getContentType() {
    return "application/x-www-form-urlencoded; charset=UTF-8";
  }

  @Override
  public void write(Writer out) throws IOException {
    NameValuePair.append(out, pairs);
  }
}
