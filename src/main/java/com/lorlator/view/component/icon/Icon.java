package com.lorlator.view.component.icon;

public enum Icon {
  BOOK, CIRCLE_CLOSE, ENVELOPE_ALT, PICTURE, PLUS, SIGN_BLANK
}
