package com.lorlator.format;

import com.lorlator.util.DeadlineCalc;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/** How the deadline of a course is stated in a learner's progress. */
public enum DeadlineStatus {
  /** "Due {0}", or "Overdue since {0}" once passed; nothing without a deadline. */
  PROGRESS_STATUS_DEADLINE("progress.status.deadline", "progress.status.overdue");

  private final String dueKey;
  private final String overdueKey;

  DeadlineStatus(String dueKey, String overdueKey) {
    this.dueKey = dueKey;
    this.overdueKey = overdueKey;
  }

  /** The statement in the locale, the date shown in the zone of the calendars. */
  public String format(DeadlineCalc deadline, ResourceBundle bundle, Locale locale, com.lorlator.util.CalendarFactory calendars) {
    // A null factory passes no zone, which leaves the deadline's own zone or the JVM default.
    return format(deadline, bundle, locale, calendars == null ? null : calendars.get().getTimeZone());
  }

  /** The statement in the locale, the date shown in the zone (the deadline's own zone first). */
  public String format(DeadlineCalc deadline, ResourceBundle bundle, Locale locale, TimeZone zone) {
    // A missing deadline gives an empty text, not an error.
    if (deadline == null || !deadline.hasDeadline()) {
      return "";
    }
    // A null locale falls back to the JVM default locale, here and for the message below.
    DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale == null ? Locale.getDefault() : locale);
    // The deadline's own zone wins over the zone passed in; with neither, the format keeps the JVM
    // default zone.
    TimeZone shown = deadline.getTimeZone() != null ? deadline.getTimeZone() : zone;
    if (shown != null) {
      dateFormat.setTimeZone(shown);
    }
    String date = dateFormat.format(deadline.getDeadline());
    // Past due picks the overdue text, otherwise the due text.
    String key = deadline.isPastDue() ? overdueKey : dueKey;
    // Without a bundle or key the bare date is returned, so a missing text does not throw.
    if (bundle == null || !bundle.containsKey(key)) {
      return date;
    }
    // The formatted date is argument {0}, e.g. the pattern "Due {0}" yields "Due " followed by the
    // date.
    return new MessageFormat(bundle.getString(key), locale == null ? Locale.getDefault() : locale).format(new Object[] {date});
  }
}
