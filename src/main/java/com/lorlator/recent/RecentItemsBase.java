/*
 * Gathers recent items of every kind from subclass-supplied fetches, keeps those newer than one
 * month, and sorts them newest first. Callers render the list through toElement, which checks a
 * read right, trims the list to a limit, and builds either an empty-text paragraph or an unordered
 * list. The limit passed to listRecentItems is stored, and addCount later reads it to decide when
 * to start tracking the latest timestamp seen.
 */
package com.lorlator.recent;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.lorlator.format.NameFormatter;
import com.lorlator.appl.Permissions;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.core.ContextManager;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.ecs.Element;

public abstract class RecentItemsBase {

  private String label;
  /**
   * Starts at DEFAULT_LIMIT and is overwritten only by listRecentItems when the right is granted.
   */
  private int limit = DEFAULT_LIMIT;
  private Timestamp lastTimestamp;
  private int count = 0;
  public static final int DEFAULT_LIMIT = 20;

  protected final NameFormatter source;
  protected final ContextManager session;
  protected final Connection connection;
  protected final String name;
  private static final String styleClass = "".intern();

  protected RecentItemsBase(
    NameFormatter facade, ContextManager session, Connection connection,
    String name) {
    this.source = facade;
    this.session = session;
    this.connection = connection;
    this.name = name;
  }

  public final ImmutableList<RecentItem> getRecentItems() {
    final PageContext[] flags = ItemKind.flags();
    Collection<RecentItem> items = new ArrayList<RecentItem>();
    Timestamp earliestTime = EKPDate.toTimestamp(
      EKPDate.oneMonthAgoFromNow());
    for (ItemKind kind : ItemKind.values()) {
      for (RecentItem item : fetchItems(kind)) {
        // The check is strict, so an item stamped exactly at the one-month cutoff is dropped.
        if (item.timestamp.after(earliestTime)) {
          items.add(item);
        }
        if (flags == null) {
          break;
        }
      }
      if (flags == null) {
        break;
      }
    }

    // Reversing the natural order of the ItemTimeKey result puts the newest item first, and the
    // sorted copy is immutable.
    return Ordering.natural()
      .reverse().onResultOf(new ItemTimeKey(this))
      .immutableSortedCopy(items);
  }

  /**
   * Subclasses supply the raw items for one kind; filtering and ordering happen in getRecentItems.
   */
  abstract Collection<RecentItem> fetchItems(ItemKind kind);

  public final Element toElement(DisplayRequest request) {
    return toElement(request, DEFAULT_LIMIT);
  }

  public final Element toElement(
    DisplayRequest request, int limit) {
    return buildElement(request, listRecentItems(request.getAccessRights(), limit));
  }

  public Iterable<RecentItem> listRecentItems(
    AccessRights rights, int limit) {
    // Without this right the result is empty and the stored limit is left unchanged.
    if (rights.hasPermission(Permissions.Right.RO_SHOW_LEARNING_GROUP_BIOS)) {
      this.limit = limit;
      return Iterables.limit(getRecentItems(), limit);
    }
    return ImmutableList.of();
  }

  private static Element buildElement(
    final DisplayRequest request, final Iterable<RecentItem> recent) {
    if (Iterables.isEmpty(recent)) {
      return HtmlFactory.createTextParagraph(request.getEmptyText());
    }
    // One shared time is captured so every list entry is rendered against the same moment.
    final long now = System.currentTimeMillis();
    return HtmlFactory.createUnorderedList(Iterables.transform(recent, new ElementTransform(request, now)))
      .setClass(styleClass);
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getLabel() {return this.label;}


  public int getLimit() {
    return this.limit;
  }

  /**
   * Example: with limit 20, adding 15 and then 10 gives 25, so the second call's ts is recorded if
   * it is later than any stored one.
   */
  public void addCount(int count, Timestamp ts) {
    this.count += count;
    if(this.count >= limit) {
      if(this.lastTimestamp == null || ts.after(lastTimestamp))
        this.lastTimestamp = ts;
    }
  }

  public Timestamp getLastTimestamp() {
    return lastTimestamp;
  }
}
