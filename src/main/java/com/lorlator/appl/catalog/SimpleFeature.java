/*
 * Base class for features whose properties all derive from one lower-case name and a bit mask of
 * flags. The upper-cased name goes to Feature; the plain name builds the message key, path and
 * slug. Each boolean query tests one bit of the mask, so a subclass is a single constructor call.
 * For ReportsFeature, "reports" gives the key "feature.reports", the path "/reports" and flags
 * 256+4+8+32+128 = 428.
 */
package com.lorlator.appl.catalog;

import com.lorlator.appl.Course;
import com.lorlator.appl.appraisal.Audience;
import com.lorlator.context.user.UserContext;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.Locale;

import org.apache.ecs.ElementContainer;

/**
 * A feature whose name, path, message key and flags are fixed when it is made.
 */
abstract class SimpleFeature extends Feature {
	private static final long serialVersionUID = 1L;

	/**
	 * Each flag is a distinct bit, so flags combine with | and test independently; USER | PUBLIC
	 * is 256 + 64 = 320.
	 */
	static final int SYSTEM = 1;
	static final int READ_ONLY = 1 << 1;
	static final int DASHBOARD = 1 << 2;
	static final int REPORTABLE = 1 << 3;
	static final int HIDDEN = 1 << 4;
	static final int SELECTABLE = 1 << 5;
	static final int PUBLIC = 1 << 6;
	static final int SECURE = 1 << 7;
	static final int USER = 1 << 8;

	private final String name;
	/**
	 * Fixed at construction, so every query on a feature answers the same way for its whole life.
	 */
	private final int flags;

	SimpleFeature(String name, boolean configurable, boolean step, int flags) {
		// Locale.ROOT keeps the upper-casing independent of the server locale, so the name passed
		// up cannot vary by language, as it could with the Turkish dotted i.
		super(name.toUpperCase(Locale.ROOT), configurable, step);
		this.name = name;
		this.flags = flags;
	}

	private boolean has(int flag) {
		// True when any bit of the argument is set; each call here passes a single flag.
		return (flags & flag) != 0;
	}

	@Override
	protected boolean isAllowedForUser() {
		return has(USER);
	}

	@Override
	public boolean isSystemFeature() {
		return has(SYSTEM);
	}

	@Override
	public boolean isReadOnly() {
		return has(READ_ONLY);
	}

	@Override
	public boolean isDashboardVisible() {
		return has(DASHBOARD);
	}

	@Override
	public boolean isReportable() {
		return has(REPORTABLE);
	}

	@Override
	public boolean isDeprecated() {
		return false;
	}

	@Override
	public boolean isAllowed(UserContext userContext) {
		// The user context does not change the answer: a feature needs USER and must lack HIDDEN,
		// so StatisticsFeature, which has no USER flag, is never allowed.
		return isAllowedForUser() && !isHidden();
	}

	@Override
	public boolean isHidden() {
		return has(HIDDEN);
	}

	@Override
	public boolean isSelectable() {
		return has(SELECTABLE);
	}

	/** A feature is a page of its own, not a course: there is no course to resolve. */
	@Override
	public Course resolveCourse(String courseCode, UserContext userContext) {
		return null;
	}

	@Override
	public String getMessageKey() {
		return "feature." + name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPath() {
		return "/" + name;
	}

	@Override
	String getSlug() {
		return name;
	}

	@Override
	public boolean isPublic() {
		return has(PUBLIC);
	}

	@Override
	public boolean isSecure() {
		return has(SECURE);
	}

	/** The label of the feature, as the heading of its page. */
	@Override
	public ElementContainer buildContent(PageContext context, Connection conn, Course course, String courseCode,
			String title, String search, String type, String action, Audience audience) {
		ElementContainer container = new ElementContainer();
		// The page body is one label span built in the locale of the page context.
		container.addElement(createLabelSpan(context.getLocale(), "", false));
		return container;
	}
}
