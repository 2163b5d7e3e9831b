package com.lorlator.catalog.item;

import com.lorlator.util.DatePeriod;

/** What a report shows of a catalog item besides its code: the period after its expiry by which it is overdue. */
public interface CourseInfo {
  DatePeriod getDeadline();
}
