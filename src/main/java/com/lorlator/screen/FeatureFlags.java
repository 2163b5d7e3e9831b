package com.lorlator.screen;

import com.lorlator.appl.AppInfo;
import com.lorlator.core.ContextManager;
import java.util.Locale;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Builds a page by hand; every text, href and class goes through escape.
 */
public class FeatureFlags {

	/**
	 * A small HTML page of the layout: its head (browser mode and the layout's style sheet) and a body with the
	 * title, followed by up to three texts; each text is a link when its href is given. The last text names the
	 * CSS class of the body.
	 */
	public static String render(ContextManager contextManager, String title, String titleHref, String text1,
			String href1, String text2, String href2, String text3, String href3, String bodyClass, Layout layout,
			Locale locale, AppInfo appInfo) {
		StringBuilder sb = new StringBuilder("<html");
		if (locale != null) {
			sb.append(" lang=\"").append(locale.toLanguageTag()).append('"');
		}
		sb.append("><head>");
		if (appInfo != null) {
			// Written only when there is application info.
			sb.append("<meta http-equiv=\"X-UA-Compatible\" content=\"").append(appInfo.getMetaContent()).append("\">");
		}
		sb.append("<title>").append(escape(title)).append("</title>");
		if (layout != null) {
			// With a context manager the style sheet is the URL of the layout's file; without one
			// it is the path below the application.
			String css = contextManager != null
					? layout.decoratePath(contextManager, "main.css") : layout.getMainFrameStyleSheet();
			sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(escape(css)).append("\">");
		}
		sb.append("</head><body");
		// A blank class leaves the attribute out.
		if (StringUtils.isNotBlank(bodyClass)) {
			sb.append(" class=\"").append(escape(bodyClass)).append('"');
		}
		sb.append('>');
		sb.append("<h1>");
		appendText(sb, title, titleHref);
		sb.append("</h1>");
		// A null or empty text leaves its paragraph out, even when its href is given.
		for (String[] entry : new String[][] {{text1, href1}, {text2, href2}, {text3, href3}}) {
			if (StringUtils.isNotEmpty(entry[0])) {
				sb.append("<p>");
				appendText(sb, entry[0], entry[1]);
				sb.append("</p>");
			}
		}
		return sb.append("</body></html>").toString();
	}

	private static void appendText(StringBuilder sb, String text, String href) {
		// An empty href gives plain text, never an empty link.
		if (StringUtils.isNotEmpty(href)) {
			sb.append("<a href=\"").append(escape(href)).append("\">").append(escape(text)).append("</a>");
		} else {
			sb.append(escape(text));
		}
	}

	private static String escape(String s) {
		// Null becomes the empty string, so a null title still gives empty title and h1 elements.
		return StringEscapeUtils.escapeHtml4(StringUtils.defaultString(s));
	}
}
