package com.lorlator.view;

import org.apache.ecs.html.Span;

/** Pieces of the path of a course shown above its filters. */
public final class CourseFilter {

  private CourseFilter() {
  }

  /** The mark between two steps of the path. */
  public static Span createSeparator() {
    final Span separator = new Span(" &gt; ");
    separator.setClass("path-separator");
    return separator;
  }
}
