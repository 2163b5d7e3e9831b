package com.lorlator.util.render;

import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.navigation.NavigationEntry;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.P;

/**
 * Sends the user to other pages: the page telling that a permission is required, and the entries of the
 * career menu.
 */
public final class PageRedirector {

	/** The career functions in menu order. */
	private static final MenuFunction[] CAREER = {
		MenuFunction.CERTIFICATIONS, MenuFunction.TRAINING_PLAN, MenuFunction.PERFORMANCE_APPRAISAL,
		MenuFunction.PERFORMANCE_AND_ORGANIZATION_GOAL, MenuFunction.MY_JOB_PROFILES, MenuFunction.SKILLS
	};

	/** The career functions of a reviewer in menu order. */
	private static final MenuFunction[] REVIEW = {
		MenuFunction.REVIEW_TRAINING_PLAN, MenuFunction.REVIEW_PERFORMANCE_AND_ORGANIZATION_GOAL,
		MenuFunction.REVIEW_LEARNING_PATH
	};

	private PageRedirector() {
	}

	/** Shows the page as the response; with a redirect URL the user is sent there instead. */
	public static void show(TransactionContext context, Element page, String redirectUrl) {
		// A redirect wins and the page is not written at all, so page may then be null.
		if (redirectUrl != null) {
			context.setRedirectUrl(redirectUrl);
			return;
		}
		context.getPageBuffer().append(page.toString());
	}

	/**
	 * The page telling the user that the tab needs a permission the user lacks, with a link back to the
	 * tab (not in the G2T frame, which has its own navigation).
	 */
	public static Element permissionRequiredPage(ResourceBundle bundle, String userName, int tab, String baseUrl,
			boolean g2tEnabled) {
		// Without a bundle or the key the fixed text is used. The user name fills {0};
		// MessageFormat reads single quotes, so a literal quote in the message must be doubled.
		final String text = bundle != null && bundle.containsKey("permission.required")
				? MessageFormat.format(bundle.getString("permission.required"), userName)
				: "Permission required";
		final Div div = new Div();
		div.setClass("permission-required");
		// Escaped after formatting, so markup in the user name or the message shows as text.
		div.addElement(new P().addElement(StringEscapeUtils.escapeHtml4(text)));
		if (!g2tEnabled) {
			// Link text is the « entity; baseUrl is used as given, e.g. "/home" and tab 3 give
			// "/home?tab=3".
			div.addElement(new A(baseUrl + "?tab=" + tab, "&laquo;"));
		}
		return div;
	}

	/**
	 * The career menu entries the rights grant (the reviewer's ones when review), from the start-th one on, at
	 * most max of them (all when max is not positive), each opening the career page of the function for the
	 * user.
	 */
	public static List<NavigationEntry> findEntries(ResourceBundle bundle, AccessRights rights, boolean review,
			int start, String userId, int max) {
		final List<NavigationEntry> entries = new ArrayList<>();
		int index = 0;
		for (final MenuFunction function : review ? REVIEW : CAREER) {
			// Only granted functions reach index++, so start skips granted ones: with all CAREER
			// functions granted, start 2 begins at PERFORMANCE_APPRAISAL.
			if (!rights.hasAccess(function) || index++ < start) {
				continue;
			}
			// Checked after the skip, so max counts returned entries; max 0 or less returns all.
			if (max > 0 && entries.size() >= max) {
				break;
			}
			final String key = "menu." + function.getKey();
			// Without the bundle key the label is the function's key itself.
			final String label = bundle != null && bundle.containsKey(key) ? bundle.getString(key) : function.getKey();
			entries.add(new NavigationEntry(label, "career/" + function.getKey() + "?uid=" + userId));
		}
		return entries;
	}
}
