package com.lorlator.appl.appraisal;
import java.util.List;
import java.util.Locale;

import java.util.Collection;
import java.util.ResourceBundle;

public class DisplayMode {
  private Object column;
  private Object field;
  public static final String NONE = null;
  public Object code;
  public Object formatSummary(ResourceBundle a, RatingScale b, int c, Collection<ObjectiveRecord> d, String e) { return null; }  // TODO String label = getRatingScale().formatSummary(bundle, getGoalTemplate(), summaryScore, resultsByName
  public Object getColumn() { return column; }  // BEAN int columnIndex = columns.indexOf(summaryType.getColumn());
  public Object getField() { return field; }  // BEAN int index = getRatingKeys().indexOf(displayMode.getField());
  public static DisplayMode fromCode(String a) { return null; }  // TODO displayMode = DisplayMode.fromCode(context.getStringParameter(decryptString(15695, 2950)));
  public static Object fromString(String a) { return null; }  // TODO this.summaryType = DisplayMode.fromString(tc.getStringParameter(decodeString(-6487, -8199)));
  public static SelectField createSelect(Locale a, DisplayMode b) { return null; }  // TODO SelectField modeSelect = DisplayMode.createSelect(context.getLocale(), displayMode);
  public String formatOverall(ResourceBundle a, int b, List<AppraisalItem> c, String d) { return null; }  // TODO String text = displayMode.formatOverall(context.getBundle(), finalScore, items, defaultComment);
  public String formatScore(ResourceBundle a, RatingScale b, int c, List<AppraisalItem> d, String e) { return null; }  // TODO String text = displayMode.formatScore(context.getBundle(), ratingScale, finalScore, items, defaultCo
  public Object summarize(ResourceBundle a, RatingScale b, int c, List<Entry> d, String e) { return null; }  // TODO summaryText = summaryType.summarize(pc.getBundle(), template, periodId,
}
