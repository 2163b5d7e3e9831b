package com.lorlator.core;

import org.apache.ecs.html.Div;

/**
 * The blocks of the grid layout of the pages (columns of a 16 column grid).
 */
public final class PageLayout {

  private PageLayout() {
  }

  /** A container of the given number of columns. */
  public static Div createContainer(final int columns) {
    final Div div = new Div();
    div.setClass("container_" + columns);
    return div;
  }

  /** A section spanning the given number of columns of its container. */
  public static Div createSection(final int columns) {
    final Div div = new Div();
    div.setClass("grid_" + columns);
    return div;
  }

  /** Ends the floating of the blocks before it. */
  public static Div createClear() {
    final Div div = new Div();
    div.setClass("clear");
    return div;
  }
}
