package com.lorlator.ui;

import org.apache.ecs.html.Input;

/** Makes buttons. */
public final class Buttons {

  private Buttons() {
  }

  /** A button of the name showing the label. */
  public static Input button(String name, String label) {
    final Input input = new Input(Input.BUTTON, name, label == null ? "" : label);
    // The id equals the name, so scripts can find the button by either.
    input.setID(name);
    return input;
  }
}
