/*
 * Pairs the one name given at construction with each value passed to apply, making a new pair per
 * call.
 */
package com.lorlator.net;

import com.google.common.base.Function;

/** Pairs one name with each value. */
final class NameValueFactory implements Function<String, NameValuePair> {
  private final String name;

  NameValueFactory(String name) {
    this.name = name;
  }

  @Override
  public NameValuePair apply(String value) {
    return new NameValuePair(name, value);
  }
}
