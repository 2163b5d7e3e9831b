package com.lorlator.source;

import com.lorlator.appl.language.SystemLanguage;

import java.util.Collections;
import java.util.List;

/** A named set of job profiles (by id) to read from, in a language (null for the user's). */
public abstract class ProfileSource {
  private final String name;
  private final List<String> profileIds;
  private final SystemLanguage language;

  protected ProfileSource(String name, List<String> profileIds, SystemLanguage language) {
    this.name = name;
    // A null list becomes an empty one. Otherwise the list is a read-only view, so later changes
    // to the caller's list still show through.
    this.profileIds = profileIds == null ? Collections.emptyList() : Collections.unmodifiableList(profileIds);
    this.language = language;
  }

  public String getName() {
    return name;
  }

  public SystemLanguage getLanguage() {
    return language;
  }
}
