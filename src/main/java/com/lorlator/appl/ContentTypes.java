package com.lorlator.appl;

/**
 * The kinds of JSON response a transaction sends back.
 */
public enum ContentTypes {
  STATUS_OK,
  STATUS_ERROR,
  ERROR,
  REDIRECT
}
