package com.lorlator.appl.mail.locale;

import com.lorlator.context.app.AppContext;
import java.util.Locale;

public class TemplateLocale {
  private String code;
  public String getCode() { return code; }  // BEAN .setLabel(name + decode(-18377, -12637) + item.getCode() + ""));
  public boolean isHidden(AppContext a) { return false; }  // TODO if (!item.isHidden(appContext))
  public String localize(Locale a) { return null; }  // TODO String name = item.localize(locale);
  public boolean showCode() { return false; }  // TODO boolean showCode = item.showCode();
}
