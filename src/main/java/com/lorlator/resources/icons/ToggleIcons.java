package com.lorlator.resources.icons;

import com.lorlator.screen.Layout;

/** The icons of a toggle that shows or hides a part of the page. */
public final class ToggleIcons {
  /** The icon of a shown part (a click hides it). */
  public static final String SHOWN = "collapse.gif";
  /** The icon of a hidden part (a click shows it). */
  public static final String HIDDEN = "expand.gif";

  private ToggleIcons() {
  }

  /** The URL of the icon for the state, from the layout's editor images. */
  public static String getIcon(Layout layout, boolean shown) {
    // The layout turns the file name into the URL of its editor image.
    return layout.getEditorImage(shown ? SHOWN : HIDDEN);
  }
}
