/*
 * Holds one feed entry as fields set once by the constructor and read back through getters.
 * Nothing is parsed or checked here, so any argument may be null, except that a null category list
 * is replaced by an empty one.
 */
package com.lorlator.constants;

import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** One entry of an Atom feed (RFC 4287): title, links, dates, summary, content and enclosure. */
public final class AtomEntry {
  private final String title;
  private final URI link;
  private final URI id;
  private final Date published;
  private final Date updated;
  private final String summary;
  private final String content;
  private final URI enclosure;
  private final List<String> categories;
  private final String author;

  public AtomEntry(String title, URI link, URI id, Date published, Date updated, String summary, String content,
      URI enclosure, List<String> categories, String author) {
    this.title = title;
    this.link = link;
    this.id = id;
    this.published = published;
    this.updated = updated;
    this.summary = summary;
    this.content = content;
    this.enclosure = enclosure;
    // A null list becomes the immutable empty list, so getCategories never returns null. A
    // non-null list is kept as the same reference, not copied.
    this.categories = categories == null ? Collections.emptyList() : categories;
    this.author = author;
  }

  public String getTitle() {
    return title;
  }

  public URI getLink() {
    return link;
  }

  public URI getId() {
    return id;
  }

  public Date getPublished() {
    return published;
  }

  public String getSummary() {
    return summary;
  }

  public String getContent() {
    return content;
  }

  public List<String> getCategories() {
    return categories;
  }

  public String getAuthor() {
    return author;
  }
}
