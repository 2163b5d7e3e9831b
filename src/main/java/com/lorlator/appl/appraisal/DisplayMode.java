package com.lorlator.appl.appraisal;

import com.lorlator.view.widget.SelectField;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public enum DisplayMode {
  NONE;
  private Object column;
  private Object field;
  public Object code;
  public Object formatSummary(ResourceBundle a, RatingScale b, int c, Collection<ObjectiveRecord> d, String e) {
    throw new UnsupportedOperationException("DisplayMode.formatSummary is not implemented");
  }
  public Object getColumn() { return column; }
  public Object getField() { return field; }
  public static DisplayMode fromCode(String a) {
    throw new UnsupportedOperationException("DisplayMode.fromCode is not implemented");
  }
  public static Object fromString(String a) {
    throw new UnsupportedOperationException("DisplayMode.fromString is not implemented");
  }
  public static SelectField createSelect(Locale a, DisplayMode b) {
    throw new UnsupportedOperationException("DisplayMode.createSelect is not implemented");
  }
  public String formatOverall(ResourceBundle a, int b, List<AppraisalItem> c, String d) {
    throw new UnsupportedOperationException("DisplayMode.formatOverall is not implemented");
  }
  public String formatScore(ResourceBundle a, RatingScale b, int c, List<AppraisalItem> d, String e) {
    throw new UnsupportedOperationException("DisplayMode.formatScore is not implemented");
  }
  public Object summarize(ResourceBundle a, RatingScale b, int c, List<Entry> d, String e) {
    throw new UnsupportedOperationException("DisplayMode.summarize is not implemented");
  }
}
