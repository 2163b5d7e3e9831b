package com.lorlator.dao.localized;

/** The texts of a localized item in its language: author, summary and body, and translated values. */
public interface Translator {

  String getAuthor();

  String getSummary();

  String getBody();

  /** The text for the value in this language; the value itself when there is none. */
  String translate(String value);
}
