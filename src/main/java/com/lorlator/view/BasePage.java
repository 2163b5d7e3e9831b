package com.lorlator.view;

import com.lorlator.event.PageEvent;
import com.lorlator.util.JQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Script;

/**
 * A page rendered into the page buffer of a request: the head part (style sheets and scripts), the
 * heading, the body and the jQuery set-up. Subclasses fill in the hooks they need.
 */
public abstract class BasePage {

    private final String styleSheet;
    private final String helpPage;
    private final String pageId;
    private final String initialContent;
    private Element dialogContent;
    private boolean showPageChrome = true;

    protected BasePage() {
        // All three are null: no style sheet, help page or page id.
        this(null, null, null);
    }

    /** A page that starts with the content. */
    protected BasePage(String initialContent) {
        this.styleSheet = null;
        this.helpPage = null;
        this.pageId = null;
        this.initialContent = initialContent;
    }

    /**
     * initialContent is always null here; only the one-argument constructor sets it.
     */
    protected BasePage(String styleSheet, String helpPage, String pageId) {
        this.styleSheet = styleSheet;
        this.helpPage = helpPage;
        this.pageId = pageId;
        this.initialContent = null;
    }

    /** Renders the whole page into the page buffer of the context. */
    public void render(PageContext context) {
        // Runs before anything is written, so it can set the state that the later hooks read.
        initialize(context);
        final StringBuilder out = context.getPageBuffer();
        if (initialContent != null) {
            // The initial content is written ahead of the style sheet and script links.
            out.append(initialContent);
        }
        formatHTMLHeader(context);
        // Turned off with setShowPageChrome for an embedded page, which then has no banner and no
        // navigation.
        if (showPageChrome) {
            formatTopBanner(context);
            formatNavigation(context);
        }
        if (isTitleVisible()) {
            formatHeading(context);
        }
        formatBody(context);
        // The dialog is written only when the page says it has one and content was set.
        if (hasPopupDialog() && dialogContent != null) {
            out.append(dialogContent);
        }
        // The jQuery is set up after the body is written, and its scripts are appended last.
        final JQuery query = createQuery();
        render(query, context);
        out.append(query.getScriptsElement(context));
    }

    /** Whether the page writes its top banner and navigation (not when it is embedded in another page). */
    protected void setShowPageChrome(boolean showPageChrome) {
        this.showPageChrome = showPageChrome;
    }

    /** A new jQuery of the page, with the core script. */
    protected JQuery createQuery() {
        return JQuery.newInstanceWithCore();
    }

    /** Prepares the page before anything is written. */
    protected void initialize(PageContext context) {
    }

    /** Sets up the jQuery of the page: runs every script hook of the page. */
    protected void render(JQuery query, PageContext context) {
        // The hooks always run in this order, so a later hook can build on what an earlier one
        // added.
        initJQuery(query, context);
        initJsPlugins(query, context);
        addJQueryPlugins(query, context);
        configureJQuery(query, context);
        initDatePicker(query, context);
        initPage(query, context);
        initPageScripts(query, context);
        initScripts(query, context);
    }

    protected void initJQuery(JQuery query, PageContext context) {
    }

    protected void initJsPlugins(JQuery query, PageContext context) {
    }

    protected void addJQueryPlugins(JQuery query, PageContext context) {
    }

    protected void configureJQuery(JQuery query, PageContext context) {
    }

    /** Adds the date picker the page's date fields use. */
    protected void initDatePicker(JQuery query, PageContext context) {
        // Every page gets the date picker unless it overrides this.
        query.datePicker();
    }

    protected void initPage(JQuery query, PageContext context) {
    }

    protected void initPageScripts(JQuery query, PageContext context) {
    }

    protected void initScripts(JQuery query, PageContext context) {
    }

    /** Writes the style sheet links and the script includes of the page. */
    protected void formatHTMLHeader(PageContext context) {
        final StringBuilder out = context.getPageBuffer();
        // Style sheets are resolved below the layout's document root, but scripts only below the
        // base URL.
        final String root = context.getBaseUrl() + context.getLayout().getDocumentRoot();
        final List<String> styleSheets = new ArrayList<>();
        // The constructor's style sheet comes first, then those the hooks add, in the order they
        // add them.
        if (getStyleSheet() != null) {
            styleSheets.add(getStyleSheet());
        }
        appendCssFileNames(styleSheets);
        appendStyleSheetFileNames(styleSheets);
        for (final String name : styleSheets) {
            out.append(context.getLayout().styleSheetLink(name, root));
        }
        final List<String> scripts = new ArrayList<>();
        appendJavaScriptFileNames(scripts);
        for (final String name : scripts) {
            out.append(new Script().setSrc(context.getBaseUrl() + name).setType("text/javascript"));
        }
    }

    /** Writes the link of a header resource: a style sheet (a .css file) or else a script, by its file name. */
    protected void addHeaderResource(PageContext context, String name) {
        final StringBuilder out = context.getPageBuffer();
        // Only a ".css" ending, matched case-sensitively, makes a style sheet link; any other name
        // is linked as a script.
        if (name.endsWith(".css")) {
            out.append(context.getLayout().styleSheetLink(name, context.getBaseUrl() + context.getLayout().getDocumentRoot()));
        } else {
            out.append(new Script().setSrc(context.getBaseUrl() + name).setType("text/javascript"));
        }
    }

    /** Writes a script that gives the page's scripts the base URL and the language of the page. */
    protected void addHeaderScripts(PageContext context) {
        // The base URL is escaped for a JavaScript string literal. A language tag holds only
        // letters, digits and hyphens.
        context.getPageBuffer().append(new Script().setType("text/javascript").addElement(
                "var pageBaseUrl = '" + org.apache.commons.lang3.StringEscapeUtils.escapeEcmaScript(context.getBaseUrl())
                        + "'; var pageLanguage = '" + context.getLocale().toLanguageTag() + "';"));
    }

    /** Writes the links of the page's own style sheets, as {@link #addHeaderResource} (also for an embedded page). */
    protected void appendHeaderResources(PageContext context) {
        // Unlike formatHTMLHeader, this leaves out the style sheet given to the constructor.
        final List<String> names = new ArrayList<>();
        appendCssFileNames(names);
        appendStyleSheetFileNames(names);
        for (final String name : names) {
            addHeaderResource(context, name);
        }
    }

    protected void appendCssFileNames(List<String> names) {
    }

    protected void appendStyleSheetFileNames(List<String> names) {
    }

    protected void appendJavaScriptFileNames(List<String> names) {
    }

    protected void formatTopBanner(PageContext context) {
    }

    protected void formatNavigation(PageContext context) {
    }

    /** Writes the title of the page as its heading. */
    protected void formatHeading(PageContext context) {
        final String title = getPageTitle(context);
        // No heading is written for a null or empty title; the title is HTML-escaped.
        if (StringUtils.isNotEmpty(title)) {
            context.getPageBuffer().append(context.getLayout().getPageTitleElement(StringEscapeUtils.escapeHtml4(title)));
        }
    }

    /** Writes the content of the page. */
    protected void formatBody(PageContext context) {
        formatMainContent(context);
    }

    protected void formatMainContent(PageContext context) {
    }

    protected String getPageTitle(PageContext context) {
        // The chain ends in getHeadingText, which is empty by default, so by default there is no
        // heading.
        return getTitle(context);
    }

    protected String getTitle(PageContext context) {
        return getHeadingText(context);
    }

    protected String getHeadingText(PageContext context) {
        return "";
    }

    protected boolean isTitleVisible() {
        return true;
    }

    protected String getStyleSheet() {
        return styleSheet;
    }

    protected String getHelpPage() {
        return helpPage;
    }

    protected String getPageId() {
        return pageId;
    }

    protected String getPageName() {
        // Same value as getPageId unless overridden.
        return pageId;
    }

    protected PageType getPageType() {
        return PageType.DEFAULT;
    }

    protected ResourceBundle getResourceBundle(PageContext context) {
        return context.getBundle();
    }

    protected boolean allowsCaching() {
        // Pages are not cached unless a subclass allows it.
        return false;
    }

    /** Sets the content of the page's popup dialog, written after the body when the page has one. */
    protected void setDialogContent(Element content) {
        this.dialogContent = content;
    }

    protected boolean hasPopupDialog() {
        return false;
    }

    protected boolean isFullWidth() {
        return false;
    }

    protected boolean isPreviewMode() {
        return false;
    }

    protected boolean isPublic() {
        return false;
    }

    /** Called with the events of the page. */
    protected void onPageEvent(PageEvent event) {
        // Events reach configure unless a subclass overrides this.
        configure(event);
    }

    protected void configure(PageEvent event) {
    }

    /** Appends the warning in its box. */
    public static void appendWarning(StringBuilder out, String warning) {
        // Nothing is written for a null or empty warning; the text is HTML-escaped.
        if (StringUtils.isNotEmpty(warning)) {
            out.append(new Div(StringEscapeUtils.escapeHtml4(warning)).setClass("warning"));
        }
    }
}
