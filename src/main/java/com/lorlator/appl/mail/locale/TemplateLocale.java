package com.lorlator.appl.mail.locale;

import com.lorlator.context.app.AppContext;

import java.util.Locale;

public class TemplateLocale {
  private String code;
  public String getCode() { return code; }
  public boolean isHidden(AppContext a) {
    throw new UnsupportedOperationException("TemplateLocale.isHidden is not implemented");
  }
  public String localize(Locale a) {
    throw new UnsupportedOperationException("TemplateLocale.localize is not implemented");
  }
  public boolean showCode() {
    throw new UnsupportedOperationException("TemplateLocale.showCode is not implemented");
  }
}
