package com.lorlator.appl.user.name;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.ResourceBundle;

/** How the names of people are shown: family name first or not, with their id or not. */
public class NameFormat {
  private final boolean showFamilyNameFirst;
  private final boolean showSuffix;

  public NameFormat(boolean showFamilyNameFirst, boolean showSuffix) {
    this.showFamilyNameFirst = showFamilyNameFirst;
    this.showSuffix = showSuffix;
  }

  public boolean isShowFamilyNameFirst() {
    return showFamilyNameFirst;
  }

  public String formatName(UserName name) {
    // A null name formats as "".
    return name == null ? "" : name.format(showFamilyNameFirst, showSuffix);
  }

  public String formatName(String lastName, String firstName) {
    // No suffix is given, so the result never has brackets. Mind the argument order: this takes
    // last then first, but the constructor takes first then last.
    return formatName(new UserName(null, firstName, lastName));
  }

  /** The name followed by the person's id in brackets. */
  public String formatNameAndPid(UserName name) {
    // The suffix is always asked for, whatever showSuffix says; an empty suffix still adds
    // nothing.
    return name == null ? "" : name.format(showFamilyNameFirst, true);
  }

  public String formatForTooltip(UserName name, ResourceBundle bundle) {
    return formatNameAndPid(name);
  }

  /** Order of names for sorting lists of people in this locale. */
  public Comparator<UserName> getNameOrder(Locale locale) {
    // A null locale falls back to the JVM default.
    return new NameComparator(Collator.getInstance(locale == null ? Locale.getDefault() : locale));
  }
}
