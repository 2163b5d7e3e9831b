package com.lorlator.context.user;

import com.lorlator.core.Configuration;

/**
 * The value of a security response header, taken from the configuration.
 */
public final class HeaderPolicy {

  private final Setting<String> value;

  HeaderPolicy(final Configuration configuration, final String key, final String defaultValue) {
    // Read again on each getHeaderValue call and returned untrimmed; the default applies only when
    // the key is unset.
    this.value = Setting.text(configuration, key, defaultValue);
  }

  public String getHeaderValue() {
    return value.getValue();
  }
}
