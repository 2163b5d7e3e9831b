package com.lorlator.recent;

import com.google.common.base.Function;
import com.lorlator.util.EKPDate;

import org.apache.ecs.html.A;
import org.apache.ecs.html.LI;

/** Shows a recent item as a list entry: a link to it and when it changed (the time only when that was within a day). */
final class ElementTransform implements Function<RecentItem, LI> {
  /**
   * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
   */
  private static final long DAY = 24L * 60 * 60 * 1000;

  private final DisplayRequest request;
  private final long now;

  ElementTransform(DisplayRequest request, long now) {
    this.request = request;
    this.now = now;
  }

  @Override
  public LI apply(RecentItem item) {
    // "Today" means less than 24 hours before now, not the same calendar day. A timestamp after
    // now also counts as today.
    boolean today = now - item.timestamp.getTime() < DAY;
    String when = today
        ? EKPDate.showDate(item.timestamp, "HH:mm", request.getTimeZone())
        : EKPDate.showDate(item.timestamp, request.getLocale(), request.getTimeZone());
    return (LI) new LI().addElement(new A(item.url).addElement(item.label)).addElement(" " + when);
  }
}
