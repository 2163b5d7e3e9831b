package com.lorlator.text;

import com.lorlator.core.ContextManager;
import com.lorlator.util.Messages;

import java.util.Locale;

/** A yes/no value shown in words of the reader's locale (message keys "yes" and "no"). */
public final class BooleanText {
  private final boolean value;

  public BooleanText(boolean value) {
    this.value = value;
  }

  public String localize(Locale locale) {
    // The bundle is loaded on every call for the current context manager. toString gives "true" or
    // "false" unlocalized.
    return Messages.loadMessages(locale, ContextManager.getCurrent()).getString(value ? "yes" : "no");
  }

  @Override
  public String toString() {
    return Boolean.toString(value);
  }
}
