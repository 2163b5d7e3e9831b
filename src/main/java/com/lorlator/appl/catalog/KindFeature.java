package com.lorlator.appl.catalog;

/**
 * A kind of learning object (a session, a curriculum, a child item...), which is not a page of
 * its own and never shown in the menu.
 */
final class KindFeature extends SimpleFeature {
  private static final long serialVersionUID = 1L;

  KindFeature(String name) {
    super(name, false, false, HIDDEN);
  }
}
