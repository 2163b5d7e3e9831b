package com.lorlator.ui;

import com.lorlator.view.form.CheckboxElement;

/** The option fields of forms. */
public final class FormOptions {

  private FormOptions() {
  }

  /** A checkbox of the name and value with its label. */
  public static CheckboxElement checkbox(String name, String value, boolean checked, String label) {
    return new CheckboxElement(name, value, checked, label);
  }
}
