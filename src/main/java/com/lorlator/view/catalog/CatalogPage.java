package com.lorlator.view.catalog;

import com.lorlator.appl.Course;
import com.lorlator.view.FormPageBase;
import com.lorlator.view.PageContext;

import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.P;

/**
 * A page of the catalog editor: the header, a form posting to the page's URL with the item's
 * fields, and the page's scripts.
 */
public abstract class CatalogPage extends FormPageBase {

  /** The request parameter of the layout the page came from. */
  public static final String LAYOUT_PARAM = "layout";

  /** The name of the catalog pages' form, into which their selectors write what is picked. */
  protected static final String HOME = "catalogForm";

  private static String[] controlFlags;
  private static String[] sections;

  protected final String title;
  /** The catalog item the page edits; null on the pages of a course's sections. */
  protected final com.lorlator.appl.CatalogItem svo;
  /**
   * Exactly one of svo and availableFeatures is set, depending on which constructor built the
   * page.
   */
  protected final Course availableFeatures;
  protected final String url;
  protected final String description;
  protected final String layoutName;
  protected final boolean writeError;
  /** The name of the page's form, which its pickers write into. */
  protected String formName = HOME;
  /** The script run when a field of the page changes; null when changes are not followed. */
  protected String callback;
  private boolean viewOnly;

  /** A page editing the catalog item; the form posts to the URL. */
  protected CatalogPage(String title, com.lorlator.appl.CatalogItem item, String url, String description,
      boolean writeError) {
    this.title = title;
    this.svo = item;
    this.availableFeatures = null;
    this.url = url;
    this.description = description;
    // Item pages have no layout, so no hidden layout field is added to their form.
    this.layoutName = null;
    this.writeError = writeError;
  }

  /** A page editing a section of the course; the form posts to the section's URL. */
  protected CatalogPage(String title, Course course, String layoutName, String sectionUrl, boolean writeError) {
    this.title = title;
    this.svo = null;
    this.availableFeatures = course;
    this.url = sectionUrl;
    // Section pages have no description, so appendHeader writes nothing for them.
    this.description = null;
    this.layoutName = layoutName;
    this.writeError = writeError;
  }

  public void setCallback(String callback) {
    this.callback = callback;
  }

  /** Whether the page shows the item without letting it be changed. */
  public boolean isViewOnly() {
    return viewOnly;
  }

  public static String[] controlFlags() {
    return controlFlags;
  }

  public static String[] loadSections() {
    return sections;
  }

  @Override
  public String getTitle(PageContext context) {
    return title;
  }

  @Override
  protected void formatMainContent(PageContext context) {
    writeContent(context);
  }

  /** Writes the header, the form and the scripts of the page. */
  public void writeContent(PageContext context) {
    // The header, body and scripts always go to the context's page buffer, in this order.
    appendHeader(context);
    appendBody(context, context.getPageBuffer());
    appendScripts(context.getPageBuffer(), context.getBundle());
  }

  /**
   * Writes the page to the buffer: the header, the body (inside the page's form with its hidden fields when
   * withForm) and the scripts.
   */
  protected void appendPage(PageContext context, StringBuilder out, boolean withForm) {
    // The header always goes to the context's page buffer, even when out is a different builder.
    appendHeader(context);
    if (withForm) {
      final Form form = context.newFormWithCsrfToken(url);
      form.setName(formName);
      addHiddenFields(context, form);
      addFormElements(context, form);
      // The body is rendered into its own builder and added as text, after the hidden fields and
      // form elements.
      final StringBuilder body = new StringBuilder();
      appendBody(context, body);
      form.addElement(body.toString());
      out.append(form);
    } else {
      appendBody(context, out);
    }
    appendScripts(out, context.getBundle());
  }

  /** Writes the description of the page. */
  public void appendHeader(PageContext context) {
    // The description is HTML-escaped. A null or empty description writes no paragraph at all.
    if (description != null && !description.isEmpty()) {
      context.getPageBuffer().append(new P().addElement(StringEscapeUtils.escapeHtml4(description)));
    }
  }

  /** Appends the form of the page. */
  public void appendBody(PageContext context, StringBuilder out) {
    // Each call builds a new form with its own CSRF token. The form takes formName so that pickers
    // can find it by name.
    final Form form = context.newFormWithCsrfToken(url);
    form.setName(formName);
    addHiddenFields(context, form);
    addFormElements(context, form);
    out.append(form);
  }

  /**
   * Writes nothing here; subclasses add their scripts.
   */
  public void appendScripts(StringBuilder out, ResourceBundle bundle) {
  }

  /** Adds the hidden fields of the form: the layout the page came from. */
  protected void addHiddenFields(PageContext context, Form form) {
    // Only section pages have a layout name.
    if (layoutName != null) {
      form.addElement(new Input(Input.HIDDEN, LAYOUT_PARAM, layoutName));
    }
  }

  protected void addFormElements(PageContext context, Form form) {
  }
}
