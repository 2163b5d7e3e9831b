/*
 * Plain mutable carrier of one news article for the client: its id, title, teaser and text, its
 * deletion and expiry times, and whether line breaks become HTML.
 */
package com.lorlator.mekp.common.messages;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;

/** A news article sent to the client. */
@Getter
@Setter
public class NewsMessage {
  private String articleId;
  private String title;
  private String teaser;
  private String text;
  private String autoDelete;
  private Timestamp deleteDate;
  private Timestamp expireDate;
  private boolean replaceNewLinesWithHtml;
}
