package com.lorlator.util;

import org.apache.ecs.html.Input;

/** Form inputs. */
public final class HtmlInputs {
  private HtmlInputs() {
  }

  public static Input createButtonInput(String name, String label) {
    return new Input(Input.BUTTON, name, label);
  }

  public static Input createHiddenInput(String name, String value) {
    return new Input(Input.HIDDEN, name, value == null ? "" : value);
  }

  /** A checkbox with the value; checked when asked. The label is its title. */
  public static Input createCheckbox(String label, String name, boolean checked, String value) {
    Input input = new Input(Input.CHECKBOX, name, value);
    input.setChecked(checked);
    input.setTitle(label);
    return input;
  }
}
