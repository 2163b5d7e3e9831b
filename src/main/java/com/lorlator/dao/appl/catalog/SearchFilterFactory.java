package com.lorlator.dao.appl.catalog;

import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;

/**
 * Saved search filters of the search pages: the form part that saves the page's current search
 * parameters under a name, in the setting group of the page.
 */
public final class SearchFilterFactory {

  /** The setting group the resource planner's search parameters are saved under. */
  public static final String RESOURCE_PLANNER_SETTING_PARAMETERS = "resourcePlanner";

  /** The request parameters the save form sends. */
  public static final String SETTING_PARAM = "filterSetting";
  public static final String NAME_PARAM = "filterName";

  private SearchFilterFactory() {
  }

  /**
   * The save part of a search form: the setting group (hidden), the name to save under (the
   * current filter's name, empty for a new one) and the save button.
   */
  public static Element generateSaveDiv(PageContext context, String setting, String filterName) {
    Div div = new Div();
    div.setClass("search-filter-save");
    // The hidden field sends the setting group back with the form, so the name is saved under this
    // page's group.
    div.addElement(new Input(Input.HIDDEN, SETTING_PARAM, setting));
    Label label = new Label(NAME_PARAM);
    // The bundle text is HTML-escaped so any markup characters in it show as text.
    label.addElement(StringEscapeUtils.escapeHtml4(context.getBundle().findString("filter.name")));
    div.addElement(label);
    // A null name gives an empty field, which starts a new filter.
    Input name = new Input(Input.TEXT, NAME_PARAM, filterName == null ? "" : filterName);
    // The id equals the name the label was built with, which ties the label to this field.
    name.setID(NAME_PARAM);
    // The browser accepts at most 100 characters.
    name.setMaxlength(100);
    div.addElement(name);
    div.addElement(new Input(Input.SUBMIT, "saveFilter", context.getBundle().findString("filter.save")));
    return div;
  }
}
