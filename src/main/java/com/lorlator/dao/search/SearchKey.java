package com.lorlator.dao.search;

import java.util.Objects;

/** The key saved searches are stored under: the user who saved them. */
public final class SearchKey {
  private final String userId;

  public SearchKey(String userId) {
    this.userId = userId;
  }

  public String getUserId() {
    return userId;
  }

  @Override
  public boolean equals(Object other) {
    // Equality and hash rest on the user id alone, so two keys with null ids are equal.
    return other instanceof SearchKey && Objects.equals(userId, ((SearchKey) other).userId);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(userId);
  }
}
