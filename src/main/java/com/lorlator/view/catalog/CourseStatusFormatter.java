/*
 * A Guava function that turns each course status into its message text in the locale given at
 * construction, looked up by the status's message key.
 */
package com.lorlator.view.catalog;

import com.google.common.base.Function;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.util.Messages;

import java.util.Locale;

/** The names of course statuses in a language. */
public class CourseStatusFormatter implements Function<CourseStatus, String> {

  private final Locale locale;

  public CourseStatusFormatter(Locale locale) {
    this.locale = locale;
  }

  @Override
  public String apply(CourseStatus status) {
    return Messages.getString(status.getMessageKey(), locale);
  }
}
