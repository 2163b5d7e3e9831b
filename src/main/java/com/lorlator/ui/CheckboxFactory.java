/*
 * Creates a checkbox element from its name, value, checked state and label.
 */
package com.lorlator.ui;

import com.lorlator.view.form.CheckboxElement;

/** Makes checkboxes. */
public final class CheckboxFactory {

  private CheckboxFactory() {
  }

  public static CheckboxElement create(String name, String value, boolean checked, String label) {
    return new CheckboxElement(name, value, checked, label);
  }
}
