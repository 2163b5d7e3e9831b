package com.lorlator.ui;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;

/** Makes the buttons of pages. */
public final class ButtonFactory {

  private ButtonFactory() {
  }

  /** A button that runs the script. */
  public static Input createScriptButton(String script, String label) {
    // An empty name, and a null label becomes an empty one.
    final Input button = new Input(Input.BUTTON, "", label == null ? "" : label);
    button.setOnClick(script);
    return button;
  }

  /** A button that opens the URL. */
  public static Input linkButton(String url, String label) {
    // The URL is escaped for a JavaScript string literal, so a quote in it cannot end the literal.
    return createScriptButton("window.location.href='" + StringEscapeUtils.escapeEcmaScript(url) + "'", label);
  }

  /** The markup of the form. */
  public static String render(Form form) {
    return form.toString();
  }
}
