package com.lorlator.picker;

import com.lorlator.core.UserSession;
import com.lorlator.html.HtmlFactory;
import com.lorlator.view.PageContext;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Input;

/** The buttons that open the page granting users rights on an object (the grant page, tx "grant"). */
public final class GrantButtons {

  /** The transaction of the grant page. */
  private static final String GRANT_TX = "grant";

  private GrantButtons() {
  }

  /** Settings of the grant buttons of the object, kept in the user's session under their key. */
  public static CatalogSettings create(String formName, String title, UserSession session, String objectType,
      String objectId, boolean editable, String grantType, boolean inherited) {
    final CatalogSettings settings = new CatalogSettings(formName, title, objectType, objectId, editable, grantType,
        inherited);
    if (session != null) {
      // The URL carries only the key, so the grant page finds the settings in the session; without
      // a session nothing is stored.
      session.put(settings, settings.getKey());
    }
    return settings;
  }

  /**
   * Appends the button opening the grant page of the settings (with the extra parameters in its URL),
   * followed by the tail (HTML, may be empty).
   */
  public static void append(PageContext context, StringBuilder out, String label, CatalogSettings settings,
      Map<String, String> extraParams, boolean enabled, String tail) {
    final StringBuilder url = new StringBuilder(context.getTransactionUrl(GRANT_TX)).append("?key=")
        .append(encode(settings.getKey()));
    if (extraParams != null) {
      for (final Map.Entry<String, String> param : extraParams.entrySet()) {
        url.append('&').append(encode(param.getKey())).append('=').append(encode(param.getValue()));
      }
    }
    final Input button;
    // The popup factory takes the enabled flag itself; the plain button is disabled explicitly.
    if (settings.isPopup()) {
      button = HtmlFactory.popupButton(url.toString(), label, enabled, settings.getKey());
    } else {
      button = HtmlFactory.button(settings.getKey(), label);
      button.setDisabled(!enabled);
      // The URL is escaped for a single-quoted JavaScript string; return false cancels the
      // button's default action.
      button.setOnClick("window.location.href='" + StringEscapeUtils.escapeEcmaScript(url.toString())
          + "';return false;");
    }
    if (settings.getTitle() != null) {
      button.setTitle(settings.getTitle());
    }
    out.append(button);
    // A null tail appends nothing.
    if (tail != null) {
      out.append(tail);
    }
  }

  private static String encode(String value) {
    // A null key or value becomes an empty string.
    return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
  }
}
