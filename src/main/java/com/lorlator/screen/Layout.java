package com.lorlator.screen;

import com.lorlator.core.ContextManager;
import com.lorlator.transaction.CommonEcsComponent;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.PageContext;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.MultiPartElement;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Head;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Link;

/**
 * The layout of the pages a user sees: where its style sheets and images lie below the
 * application, and how headings and editor headers are drawn.
 */
public class Layout {

	/** The layout mode of the installation (system property lorlator.layout.mode); null when unset. */
	private static final String MODE = System.getProperty("lorlator.layout.mode");

	/**
	 * Indexed by getStyleSheet: 0 the top menus, 1 the side menus.
	 */
	private static final String[] MENU_STYLE_SHEETS = {"topmenu.css", "sidemenu.css"};

	private final String name;
	private final boolean legacyMode;
	private final boolean useTab;
	private final String homeTx;

	/** The standard layout. */
	public Layout() {
		// Files under layouts/standard/, tabs on, home transaction "home".
		this("standard", false, true, "home");
	}

	public Layout(String name, boolean legacyMode, boolean useTab, String homeTx) {
		this.name = name;
		this.legacyMode = legacyMode;
		this.useTab = useTab;
		this.homeTx = homeTx;
	}

	/** The layout mode; while it is null the menu renderer writes every following section as well. */
	public static String getMode() {
		return MODE;
	}

	/** The path of the layout's files below the application, ending with a slash. */
	public String getDocumentRoot() {
		// For example, the name "standard" gives "layouts/standard/". Every path of the layout is
		// built on this, so it must keep its trailing slash.
		return "layouts/" + name + "/";
	}

	public boolean isLegacyMode() {
		return legacyMode;
	}

	/** Whether the course lists are shown on tabs. */
	public boolean isUseTab() {
		return useTab;
	}

	/** The code of the home transaction of the layout. */
	public String getHomeTx() {
		return homeTx;
	}

	public String getStyleFolder(String path) {
		// A null path gives the folder itself, "layouts/standard/styles/" for the standard layout.
		return getDocumentRoot() + "styles/" + StringUtils.defaultString(path);
	}

	public String getEditorImage(String image) {
		return getDocumentRoot() + "images/editor/" + image;
	}

	public String getEditorDisabledImage(String image) {
		return getDocumentRoot() + "images/editor/disabled/" + image;
	}

	public String getEditorSelectedImage(String image) {
		return getDocumentRoot() + "images/editor/selected/" + image;
	}

	/** The style sheet of the main frame. */
	public String getMainFrameStyleSheet() {
		return getStyleFolder("main.css");
	}

	/** The style sheet of the configured menus: 0 the top menus, 1 the side menus. */
	public String getStyleSheet(int kind) {
		// Any kind other than 0 picks the side menus, so no kind runs past the array.
		return getStyleFolder(MENU_STYLE_SHEETS[kind == 0 ? 0 : 1]);
	}

	/** The URL of a file of the layout. */
	public String decoratePath(ContextManager contextManager, String path) {
		// The context manager must not be null.
		return contextManager.getInfo().getPath(getDocumentRoot() + path);
	}

	/** A link to the style sheet below the document root. */
	public Link styleSheetLink(String styleSheet, String documentRoot) {
		return new Link().setRel("stylesheet").setType("text/css")
				.setHref(StringUtils.defaultString(documentRoot) + styleSheet);
	}

	/** The head of a page: the common head elements and the main style sheet. */
	public Head head(ContextManager contextManager, TransactionContext context, CommonEcsComponent common) {
		final Head head = new Head();
		head.addElement(common.getHeadElements());
		// The main style sheet comes after the common head elements, so its rules win over earlier
		// sheets of the same specificity.
		head.addElement(styleSheetLink(getMainFrameStyleSheet(), context.getBaseUrl()));
		return head;
	}

	/** The decoration of the page: the logo of the layout. */
	public Element getDecoration(PageContext context) {
		final Div div = new Div();
		div.setClass("layout-decoration");
		// The empty alt text marks the logo as decoration.
		div.addElement(new IMG(context.getBaseUrl() + getDocumentRoot() + "images/logo.gif").setAlt(""));
		return div;
	}

	/** The page title as a heading. */
	public Element getPageTitleElement(String title) {
		// Legacy mode draws the title one level lower, as H2.
		final MultiPartElement heading = (legacyMode ? HeadingLevel.H2 : HeadingLevel.H1).create(title);
		heading.setClass("page-title");
		return heading;
	}

	/** A heading of the legacy level in legacy mode, of the other level otherwise. */
	public MultiPartElement getHeadingElement(String text, HeadingLevel legacyLevel, HeadingLevel level) {
		return (legacyMode ? legacyLevel : level).create(text);
	}

	/** Writes the header of an editor page to the page buffer. */
	public void writeEditorHeader(TransactionContext context) {
		// Without a title the header is an empty div.
		writeEditorHeader(null, context);
	}

	/** Writes the header of an editor page, with the title when there is one, to the page buffer. */
	public void writeEditorHeader(String title, TransactionContext context) {
		final Div header = new Div();
		header.setClass("editor-header");
		// A null title leaves the heading out; an empty title still writes an empty H2.
		if (title != null) {
			header.addElement(HeadingLevel.H2.create(title));
		}
		context.getPageBuffer().append(header);
	}

	/** The navigations of the layout. */
	public Navigations getNavigations(ContextManager contextManager) {
		// An unset setting gives an empty string, which counts as no menu.
		return new Navigations(contextManager.getConfiguration().getProperty("lorlator.layout.menus", ""));
	}

	/** The menus configured for the layout (setting lorlator.layout.menus). */
	public static final class Navigations {
		private final String menus;

		Navigations(String menus) {
			this.menus = menus;
		}

		/** Whether any menu is configured. */
		public boolean isConfiguredMenuExist() {
			// A setting of only whitespace counts as no menu.
			return StringUtils.isNotBlank(menus);
		}
	}
}
