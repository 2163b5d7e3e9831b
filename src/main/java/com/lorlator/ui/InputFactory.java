package com.lorlator.ui;

import org.apache.ecs.html.Input;

/** Makes inputs. */
public final class InputFactory {

  private InputFactory() {
  }

  /** A hidden input of the name holding the value. */
  public static Input createValueInput(String name, String value) {
    // Null becomes "", so the field is still written and sent.
    return new Input(Input.HIDDEN, name, value == null ? "" : value);
  }
}
