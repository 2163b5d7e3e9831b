/*
 * Builds menus and option lists into a page's StringBuilder. Each public render method usually
 * takes heading text from the resource bundle, gets a list of entries from PageRedirector and
 * passes it to renderIterable. renderIterable wraps the list with a BoxWrapper and hands it to
 * renderIterableCore, where each entry writes itself together with its transaction URL. Fixed
 * markup fragments around the lists come from an encoded table, which the static initializer
 * unpacks once and decryptString decodes lazily and caches per index. A shared static state, set
 * to 16 during class initialization and changeable through setState, drives getLegacyOffset and
 * several branches; when state is 0, loops stop after their first entry and some early returns are
 * skipped.
 */
package com.lorlator.util.render;

import com.google.common.collect.Iterables;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.permission.Permissions;
import com.lorlator.appl.query.QueryOption;
import com.lorlator.appl.user.User2;
import com.lorlator.competency.model.CompetencyRecord;
import com.lorlator.competency.model.EvaluationResult;
import com.lorlator.context.app.AppContext;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.html.HtmlFactory;
import com.lorlator.net.NameValuePair;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.ListFilters;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.PredicateFactory;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.assignment.AssignmentViewOptions;
import com.lorlator.view.assignment.edit.AssignmentEditPage;
import com.lorlator.view.layout.BoxWrapper;
import com.lorlator.view.util.ContextTool;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.UL;

/** Utility for rendering pages. */
public final class PageRenderer {
	/**
	 * Integer option codes for callers. Values restart at 0 in several groups, so the same number
	 * stands for different constants: OPTION_1, OPTION_6 and OPTION_11 are all 0, and OPTION_114
	 * and OPTION_115 are both 5. A value alone therefore does not tell which constant a caller
	 * meant.
	 */
	public static final int OPTION_1 = 0x0;
	public static final int OPTION_2 = 0x1;
	public static final int OPTION_3 = 0x4;
	public static final int OPTION_4 = 0x2;
	public static final int OPTION_5 = 0x3;
	public static final int OPTION_6 = 0x0;
	public static final int OPTION_7 = 0x1;
	public static final int OPTION_8 = 0x2;
	public static final int OPTION_9 = 0x3;
	public static final int OPTION_10 = 0x4;
	public static final int OPTION_11 = 0x0;
	public static final int OPTION_12 = 0x1;
	public static final int OPTION_13 = 0x2;
	public static final int OPTION_14 = 0x3;
	public static final int OPTION_15 = 0x4;
	public static final int OPTION_16 = 0x5;
	public static final int OPTION_17 = 0x6;
	public static final int OPTION_18 = 0x7;
	public static final int OPTION_19 = 0x8;
	public static final int OPTION_20 = 0x9;
	public static final int OPTION_21 = 0xA;
	public static final int OPTION_22 = 0xB;
	public static final int OPTION_23 = 0x0;
	public static final int OPTION_24 = 0x1;
	public static final int OPTION_25 = 0x2;
	public static final int OPTION_26 = 0x3;
	public static final int OPTION_27 = 0x4;
	public static final int OPTION_28 = 0x5;
	public static final int OPTION_29 = 0x6;
	public static final int OPTION_30 = 0x7;
	public static final int OPTION_31 = 0x0;
	public static final int OPTION_32 = 0x1;
	public static final int OPTION_33 = 0x2;
	public static final int OPTION_34 = 0x3;
	public static final int OPTION_35 = 0x4;
	public static final int OPTION_36 = 0x5;
	public static final int OPTION_37 = 0x6;
	public static final int OPTION_38 = 0x1;
	public static final int OPTION_39 = 0x2;
	public static final int OPTION_40 = 0x0;
	public static final int OPTION_41 = 0x1;
	public static final int OPTION_42 = 0x2;
	public static final int OPTION_43 = 0x3;
	public static final int OPTION_44 = 0x4;
	public static final int OPTION_45 = 0x5;
	public static final int OPTION_46 = 0x6;
	public static final int OPTION_47 = 0x7;
	public static final int OPTION_48 = 0x8;
	public static final int OPTION_49 = 0x9;
	public static final int OPTION_50 = 0xA;
	public static final int OPTION_51 = 0xB;
	public static final int OPTION_52 = 0xC;
	public static final int OPTION_53 = 0xD;
	public static final int OPTION_54 = 0xE;
	public static final int OPTION_55 = 0x10;
	public static final int OPTION_56 = 0x11;
	public static final int OPTION_57 = 0x12;
	public static final int OPTION_58 = 0x13;
	public static final int OPTION_59 = 0x14;
	public static final int OPTION_60 = 0x0;
	public static final int OPTION_61 = 0x1;
	public static final int OPTION_62 = 0x2;
	public static final int OPTION_63 = 0x3;
	public static final int OPTION_64 = 0x4;
	public static final int OPTION_65 = 0x5;
	public static final int OPTION_66 = 0x6;
	public static final int OPTION_67 = 0x7;
	public static final int OPTION_68 = 0x8;
	public static final int OPTION_69 = 0x9;
	public static final int OPTION_70 = 0xA;
	public static final int OPTION_71 = 0xB;
	public static final int OPTION_72 = 0xC;
	public static final int OPTION_73 = 0xD;
	public static final int OPTION_74 = 0x0;
	public static final int OPTION_75 = 0x1;
	public static final int OPTION_76 = 0x2;
	public static final int OPTION_77 = 0x3;
	public static final int OPTION_78 = 0x4;
	public static final int OPTION_79 = 0x5;
	public static final int OPTION_80 = 0x6;
	public static final int OPTION_81 = 0x7;
	public static final int OPTION_82 = 0x8;
	public static final int OPTION_83 = 0x0;
	public static final int OPTION_84 = 0x1;
	public static final int OPTION_85 = 0x2;
	public static final int OPTION_86 = 0x3;
	public static final int OPTION_87 = 0x4;
	public static final int OPTION_88 = 0x0;
	public static final int OPTION_89 = 0x1;
	public static final int OPTION_90 = 0x2;
	public static final int OPTION_91 = 0x3;
	public static final int OPTION_92 = 0x4;
	public static final int OPTION_93 = 0x5;
	public static final int OPTION_94 = 0x6;
	public static final int OPTION_95 = 0x7;
	public static final int OPTION_96 = 0x8;
	public static final int OPTION_97 = 0x9;
	public static final int OPTION_98 = 0xA;
	public static final int OPTION_99 = 0xB;
	public static final int OPTION_100 = 0xC;
	public static final int OPTION_101 = 0xD;
	public static final int OPTION_102 = 0x0;
	public static final int OPTION_103 = 0x1;
	public static final int OPTION_104 = 0x2;
	public static final int OPTION_105 = 0x3;
	public static final int OPTION_106 = 0x4;
	/**
	 * Blank final, assigned near the end of the static initializer through decryptString. That
	 * assignment comes after encodedStrings and decodedStrings are set, because decryptString
	 * reads both arrays.
	 */
	public static final String LABEL_PRIMARY;
	public static final String LABEL_SECONDARY;
	public static final int OPTION_109 = 0x0;
	public static final int OPTION_110 = 0x1;
	@Deprecated public static final int OPTION_111 = 0x2;
	public static final int OPTION_112 = 0x3;
	public static final int OPTION_113 = 0x4;
	public static final int OPTION_114 = 0x5;
	public static final int OPTION_115 = 0x5;
	public static final int OPTION_116 = 0x6;
	public static final int OPTION_117 = 0x7;
	public static final int OPTION_118 = 0x8;
	public static final int OPTION_119 = 0x0;
	public static final int OPTION_120 = 0x1;
	public static final int OPTION_121 = 0x0;
	public static final int OPTION_122 = 0x1;
	public static final int OPTION_123 = 0x0;
	public static final int OPTION_124 = 0x1;
	public static final int OPTION_125 = 0x0;
	public static final int OPTION_126 = 0x1;
	public static final int OPTION_127 = 0x2;
	public static final int OPTION_128 = 0x3;
	public static final int OPTION_129 = 0x4;
	public static final int OPTION_130 = 0x0;
	public static final int OPTION_131 = 0x1;
	public static final int OPTION_132 = 0x0;
	public static final int OPTION_133 = 0x1;
	public static final int OPTION_134 = 0x0;
	public static final int OPTION_135 = 0x1;
	public static final int OPTION_136 = 0x0;
	public static final int OPTION_137 = 0x2;
	public static final int OPTION_138 = 0x3;
	public static final int OPTION_139 = 0x4;
	public static final int OPTION_140 = 0x5;
	public static final int OPTION_141 = 0x1;
	public static final int OPTION_142 = 0x6;
	public static final int OPTION_143 = 0x0;
	public static final int OPTION_144 = 0x0;
	public static final int OPTION_145 = 0x1;
	/**
	 * Shared by every caller of this class. The static initializer sets it to 16, setState
	 * replaces it, and getLegacyOffset, renderLinkList, renderMenuSection and renderIterableCore
	 * read it to choose branches.
	 */
	private static int state;
	/**
	 * Holds the 81 raw entries unpacked by the static initializer. decryptString reads an entry
	 * through toCharArray, which returns a copy, so the table itself is never changed after
	 * initialization.
	 */
	private static final String[] encodedStrings;
	/**
	 * Lazy cache with the same 81 slots as encodedStrings. A null slot means that index has not
	 * been decoded yet, and a filled slot is returned as is from then on.
	 */
	private static final String[] decodedStrings;
	/**
	 * Throws AssertionError, so even a reflective call cannot create an instance; every member is
	 * static.
	 */
	private PageRenderer() {
		throw new AssertionError();
	}
	/**
	 * Renders a page option list.
	 * @param pageContext PageContext
	 * @param range String
	 * @param transactionCode int
	 */
	public static final void renderPageList(PageContext pageContext, String range, int transactionCode) {
		// PageRedirector.a builds the entries from the bundle, the range, the transaction code and
		// the base URL. They are written to the context's own page buffer, with the layout's
		// document root as the box type.
		List list = PageRedirector.a(
			pageContext.getBundle(), range, transactionCode, pageContext.getBaseUrl());
		renderIterable(pageContext, pageContext.getPageBuffer(), list, pageContext.getLayout().getDocumentRoot());
	}
	/**
	 * Renders list of options for viewing records
	 */
	public static final void renderOptions(PageContext context, StringBuilder buffer, boolean includeDefault,
			boolean includeAll, boolean linkAssessmentForms) {
		// Unlike renderPageList, this writes into the caller's buffer, which need not be the
		// context's page buffer. The three flags are passed through to PageRedirector.a unchanged.
		renderIterable(context, buffer, PageRedirector.a(
			context.getBundle(), context.getBaseUrl(), includeDefault, includeAll, linkAssessmentForms),
			context.getLayout().getDocumentRoot());
	}
	/**
	 * Renders default list.
	 * @param pageContext PageContext
	 * @param buffer StringBuilder
	 */
	public static final void renderDefault(PageContext pageContext, StringBuilder buffer) {
		// Builds its list from the bundle alone, so the output depends only on the bundle and the
		// layout's document root.
		renderIterable(pageContext, buffer, PageRedirector.a(pageContext.getBundle()),
			pageContext.getLayout().getDocumentRoot());
	}
	/**
	 * Renders an indexed option list.
	 * @param pageContext PageContext
	 * @param options int
	 * @param indexes int[]
	 * @param title - title of this list
	 */
	public static final void renderIndexedList(PageContext pageContext, int options, int[] indexes, String title) {
		// Passes the layout and the context manager's at() value on to the list builder, besides
		// the option bits, the index array and the title.
		List list = PageRedirector.a(
			pageContext.getBundle(), options, indexes, title, pageContext.getLayout(),
			pageContext.getContextManager().at());
		renderIterable(pageContext, pageContext.getPageBuffer(), list, pageContext.getLayout().getDocumentRoot());
	}
	/**
	 * Renders bundle with heading.
	 * @param context PageContext
	 * @param options int
	 * @param reset whether the heading is rendered
	 */
	public static final void renderBundleWithHeading(PageContext context, int options, boolean reset) {
		StringBuilder buffer = context.getPageBuffer();
		// Only the heading depends on reset; the list after it is rendered either way.
		if (reset) {
			SectionHeading.a(buffer,
				context.getBundle().getString(decryptString(-23089, 32422)), context.getLayout().isLegacyMode());
		}
		renderIterable(context, buffer, PageRedirector.a(context.getBundle(), options),
			context.getLayout().getDocumentRoot());
	}
	/**
	 * Renders list of plans for given session, and type
	 * @param pageContext PageContext
	 * @param nextTransactionCode String
	 * @param type int
	 */
	public static final void renderAssignmentSection(PageContext pageContext, String linkEnabled,
			String encryptedRecordId, String nextTransactionCode, int type, boolean renderSubHeading) {
		ContextManager manager = pageContext.getContextManager();
		StringBuilder buffer = pageContext.getPageBuffer();
		// Reads four flags from the context manager before any output. Both list builds below use
		// the same values.
		boolean aiLinks = manager.q().d().ad();
		boolean em3Active = manager.s().dx();
		boolean allowPeerDocs = manager.s().aE().f();
		boolean showConsultations = manager.q().dA();
		// The first list is always built. It is kept only when aiLinks is false.
		List list = PageRedirector.a(pageContext.getBundle(), type,
			pageContext.getUserSession(), nextTransactionCode, pageContext.getBaseUrl(),
			manager.q().d().z(), manager.q().d().r(), em3Active, allowPeerDocs,
			manager.ap().a(), showConsultations);
		// When aiLinks is set, the first list is discarded and rebuilt with LinkRules.b's result
		// as an extra argument between em3Active and allowPeerDocs. All other arguments stay the
		// same.
		if (aiLinks) {
			boolean customRule = com.lorlator.custom.computerbookshops.view.links.LinkRules.b(pageContext);
			list = PageRedirector.a(pageContext.getBundle(), type,
				pageContext.getUserSession(), nextTransactionCode, pageContext.getBaseUrl(),
				manager.q().d().z(), manager.q().d().r(), em3Active, customRule, allowPeerDocs,
				manager.ap().a(), showConsultations);
		}
		// Either list goes through the same renderIterable call, so the box wrapping does not
		// depend on which branch built it.
		renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
	}
	/**
	 * Renders search options
	 */
	public static final void renderSearchSection(PageContext pageContext, String transactionCode, String searchCriteria,
			int type, boolean searchByRecID, boolean updateSection, boolean renderSubHeading,
			String creator, String select, boolean additionalFields) {
		StringBuilder buffer = pageContext.getPageBuffer();
		// This flag comes from the context manager's ao().t() and is handed to the list builder.
		// It does not change anything written directly here.
		boolean canAdminSearch = pageContext.getContextManager().ao().t();
		String user = pageContext.getUserSession().e();
		String searchForText = pageContext.getBundle().getString(decryptString(-23100, -21045));
		// Appends the session's e() value to the heading text only when Validate.isBlank reports
		// it as not blank. A blank value leaves the bundle text as it is.
		searchForText += Validate.isBlank(user) ? "" : "" + user + "";
		// The heading is optional, but the list and the trailing fragments below are always
		// written.
		if (renderSubHeading) {
			SectionHeading.a(buffer, searchForText, pageContext.getLayout().isLegacyMode());
		}
		List list = PageRedirector.a(pageContext.getBundle(), type,
			transactionCode, searchByRecID, canAdminSearch, pageContext.getLayout(),
			pageContext.getContextManager().at(), additionalFields, creator, select);
		// Order matters here: the list comes first, then five fixed fragments, then
		// searchCriteria, then one closing fragment. The criteria text is appended exactly as
		// given and ends up between those fragments.
		renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		buffer.append(decryptString(-23075, -24646));
		buffer.append(decryptString(-23060, 15129)).append(decryptString(-23073, 22799));
		buffer.append(decryptString(-23041, 6930)).append(decryptString(-23099, -12445));
		buffer.append(decryptString(-23070, 20852));
		buffer.append(searchCriteria);
		buffer.append(decryptString(-23168, -15612));
	}
	/**
	 * Renders the career section.
	 * @param pageContext PageContext
	 * @param transactionCode int
	 * @param isReview boolean
	 * @param renderSubHeading boolean
	 */
	public static final boolean renderCareerSection(PageContext pageContext, int transactionCode, boolean isReview,
			boolean renderSubHeading, int includeReviewItem, boolean ignoreReviewerAccessRights,
			boolean includeLinkedItem,
			String user, boolean hasEmVersion) {
		// Forwards to renderCareerSectionFull with isViewList set to false. The user argument
		// fills the invitationLink parameter.
		return renderCareerSectionFull(pageContext, transactionCode, isReview, renderSubHeading,
			includeReviewItem, ignoreReviewerAccessRights, includeLinkedItem,
			false, user, hasEmVersion);
	}
	/**
	 * @param pageContext the page context
	 * @param transactionCode the transaction code
	 * @param isReview if this is a review
	 * @param renderSubHeading if the sub heading should be rendered
	 * @param includeReviewItem if the review item should be rendered
	 * @param ignoreReviewerAccessRights if the review access rights should be ignored
	 * @param includeLinkedItem if the linked item should be rendered
	 * @param isViewList if this is rendering a sub list of items rather the entire section
	 * @param invitationLink the link to a session/invitation (if one is needed)
	 * @param hasEmVersion if there is a Em version
	 * @return true
	 */
	public static final boolean renderCareerSectionFull(PageContext pageContext, int transactionCode, boolean isReview,
			boolean renderSubHeading, int includeReviewItem, boolean ignoreReviewerAccessRights,
			boolean includeLinkedItem, boolean isViewList, String invitationLink, boolean hasEmVersion) {
		UserSession session = pageContext.getUserSession();
		AccessRights accessRights = session.k();
		// True only when state is 0, because getLegacyOffset returns nonzero only in that case.
		// With the state of 16 set at class initialization, it is false.
		boolean legacy = getLegacyOffset() != 0;
		StringBuilder buffer = pageContext.getPageBuffer();
		ResourceBundle bundle = pageContext.getBundle();
		// no review career development center access
		if (isReview && !accessRights.c(Permissions.REVIEW_CAREER_DEVELOPMENT_CENTER)) {
			return renderWithDefault(pageContext, invitationLink, false, hasEmVersion);
		// no career development center access
		} else if (!isReview &&
				!accessRights.c(Permissions.CAREER_DEVELOPMENT_CENTER)) {
			return renderGoalSection(pageContext, transactionCode, isReview, renderSubHeading,
				includeReviewItem, includeLinkedItem, isViewList);
		}
		// The heading is skipped in review mode because the review path calls renderWithDefault,
		// and renderReviewList writes its own heading through SectionHeading.a.
		if (renderSubHeading && !isReview) {
			SectionHeading.a(buffer,
				bundle.getString(decryptString(-23071, 5295)), pageContext.getLayout().isLegacyMode());
		}
		if (isReview) {
			// The boolean result is ignored here. The review list is written first with a fixed
			// criteria string, and then the same fragment pair that renderReviewList places around
			// its list is appended again.
			renderWithDefault(pageContext, decryptString(-23088, -6842), true, hasEmVersion);
			buffer.append(decryptString(-23097, -7083));
			List list = PageRedirector.a(pageContext,
				bundle, accessRights, transactionCode, ignoreReviewerAccessRights,
				includeLinkedItem, invitationLink, session.m());
			renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
			buffer.append(decryptString(-23098, -23990));
			// The second, non-review list is added to the review output only when state is 0.
			if (legacy) {
				List list2 = PageRedirector.a(pageContext,
					pageContext.getBundle(), accessRights, transactionCode, ignoreReviewerAccessRights,
					includeLinkedItem);
				renderIterable(pageContext, buffer, list2, pageContext.getLayout().getDocumentRoot());
			}
		} else {
			// The non-review path renders a single list built without the invitation link or the
			// session's m() value.
			List list = PageRedirector.a(pageContext,
				pageContext.getBundle(), accessRights, transactionCode, ignoreReviewerAccessRights,
				includeLinkedItem);
			renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		}
		// After either path, the access list is appended only if isGoalEnabled allows it for this
		// code, review flag and set of rights.
		if (isGoalEnabled(transactionCode, isReview, accessRights)) {
			renderAccessList(pageContext, transactionCode, isReview, ignoreReviewerAccessRights, includeLinkedItem,
							 isViewList);
		}
		// Reaching this point always returns true, even if every list was empty. Only the two
		// early branches can return false.
		return true;
	}
	/**
	 * Checks whether the goal list of the given transaction is accessible.
	 * @return true if the goals can be shown
	 */
	public static boolean isGoalEnabled(int transactionCode, boolean isReview, AccessRights accessRights) {
		boolean legacy = getLegacyOffset() != 0;
		// Codes 11 and 12 check the performance-and-organization permission that matches isReview.
		// For example, code 12 with isReview false returns
		// accessRights.c(PERFORMANCE_AND_ORGANIZATION_GOAL).
		if (transactionCode == 11 || transactionCode == 12) {
			boolean hasAccess = (isReview && accessRights.c(Permissions.REVIEW_PERFORMANCE_AND_ORGANIZATION_GOAL))
					|| (!isReview && accessRights.c(Permissions.PERFORMANCE_AND_ORGANIZATION_GOAL));
			if (legacy) {
				return hasAccess;
			}
			return hasAccess;
		}
		// Code 13 checks the development-goal permission in the same way. Every other code,
		// including 0 and negative values, returns false.
		if (transactionCode == 13) {
			return (isReview && accessRights.c(Permissions.REVIEW_DEVELOPMENT_GOAL))
					|| (!isReview && accessRights.c(Permissions.DEVELOPMENT_GOAL));
		}
		return false;
	}
	/**
	 * Renders named list.
	 * @param pageContext PageContext
	 * @param criteria String
	 * @param listType int
	 * @param reset boolean
	 */
	public static void renderNamedList(PageContext pageContext, String criteria, int listType,
			boolean reset) {
		StringBuilder buffer = pageContext.getPageBuffer();
		// Read before the heading and passed only to the list builder.
		boolean canAdminSearch = pageContext.getContextManager().ao().t();
		if (reset) {
			SectionHeading.a(buffer,
				pageContext.getBundle().getString(decryptString(-23059, 28296)),
				pageContext.getLayout().isLegacyMode());
		}
		// Builds the list from the layout, the context manager's at() value, the list type, the
		// admin flag and the criteria.
		List list = PageRedirector.a(
				pageContext.getBundle(), pageContext.getLayout(), pageContext.getContextManager().at(),
				listType, canAdminSearch, criteria);
		renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		// After the list, fixed fragments are appended in a fixed order, and the criteria text
		// sits in the middle. Three of these fragments are the same ones renderSearchSection
		// writes.
		buffer.append(decryptString(-23050, -8830));
		buffer.append(decryptString(-23073, 22799));
		buffer.append(decryptString(-23041, 6930));
		buffer.append(decryptString(-23099, -12445));
		buffer.append(decryptString(-23167, -14402));
		// criteria.toUpperCase() uses the default locale and throws NullPointerException for a
		// null criteria, but only after the list and the earlier fragments have already been
		// written. The upper-cased text is followed by a fragment and a resource string.
		buffer.append(criteria.toUpperCase() + decryptString(-23156, 6388)
				+ pageContext.getResourceString(decryptString(-23102, 15265)));
		buffer.append(decryptString(-23079, -30345));
	}
	/**
	 * Renders the link list.
	 * @param pageContext PageContext
	 * @param criteria String
	 */
	public static final boolean renderLinkList(PageContext pageContext, String criteria, boolean reset) {
		ResourceBundle bundle = pageContext.getBundle();
		// The sense here is opposite to the getLegacyOffset-based flags elsewhere: this is true
		// whenever state is nonzero, which includes the initial 16.
		boolean legacy = getState() != 0;
		StringBuilder buffer = pageContext.getPageBuffer();
		if (reset) {
			SectionHeading.a(buffer, bundle.getString(decryptString(-23162, 15610)),
					pageContext.getLayout().isLegacyMode());
		}
		// The last argument is true when the layout is not in legacy mode, so the builder knows
		// which of the two renderings below will follow.
		List list = PageRedirector.a(pageContext.getBundle(),
			pageContext.getContextManager().s(), pageContext.getUserSession().k(),
			pageContext.getContextManager().q(),
			pageContext.getBaseUrl(), criteria, !pageContext.getLayout().isLegacyMode());
		// legacy, render and done
		if (pageContext.getLayout().isLegacyMode()) {
			renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		} else {
			// A non-legacy layout always gets the div rendering. It also gets the boxed rendering,
			// but only when state is 0.
			renderIterableDiv(pageContext, buffer, list);
			if (!legacy) {
				renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
			}
		}
		// The result reports whether the list had entries, not which renderings were written.
		return !list.isEmpty();
	}
	/**
	 * Renders goal section.
	 * @param pageContext PageContext
	 * @param criteria String
	 */
	public static boolean renderGoalSectionUnused(PageContext pageContext, String criteria, boolean reset) {
		ResourceBundle bundle = pageContext.getBundle();
		StringBuilder buffer = pageContext.getPageBuffer();
		// The heading depends on reset. The list after it is always rendered.
		if (reset) {
			SectionHeading.a(buffer, bundle.getString(decryptString(-23163, -4336)),
					pageContext.getLayout().isLegacyMode());
		}
		// Builds the list from the session's access rights, the criteria and the context manager's
		// bu() value.
		List list = PageRedirector.a(
			pageContext.getBundle(), pageContext.getUserSession().k(),
			criteria, pageContext.getContextManager().bu());
		renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		return !list.isEmpty();
	}
	/**
	 * Renders goal section.
	 * @param pageContext PageContext
	 * @param transactionCode int
	 */
	public static boolean renderGoalSection(PageContext pageContext, int transactionCode, boolean isReview,
			boolean renderSubHeading, int includeReviewItem, boolean ignoreReviewerAccessRights,
			boolean includeLinkedItem) {
		StringBuilder buffer = pageContext.getPageBuffer();
		UserSession userSession = pageContext.getUserSession();
		String goalsBundleString = pageContext.getBundle().getString(decryptString(-23071, 5295));
		// MessageFormat fills the {0} placeholder of the bundle pattern with the session's l()
		// value. Single quotes in the pattern are MessageFormat's escape character, so the pattern
		// must double them to show them literally.
		String goalsWithRecord = MessageFormat.format(pageContext.getBundle()
				.getString(decryptString(-23069, -5285)),
				pageContext.getUserSession().l());
		if (renderSubHeading) {
			// The review heading uses the formatted pattern that includes the record; otherwise
			// the plain goals text is used.
			SectionHeading.a(buffer, isReview ? goalsWithRecord : goalsBundleString,
				pageContext.getLayout().isLegacyMode());
		}
		// The review path takes the session's m() value. Otherwise it unwraps aj() with orNull, so
		// an absent value reaches PageRedirector as null.
		String id = isReview ? userSession.m() : (String) userSession.aj().orNull();
		List list = PageRedirector.a(pageContext.getBundle(),
			userSession.k(), isReview, includeReviewItem,
			id, transactionCode);
		// The access list is possible only for codes 11 and 12. Unlike isGoalEnabled, this check
		// looks only at the non-review permission, whatever the value of isReview.
		boolean renderAccessList = transactionCode == 11 || transactionCode == 12;
		if (renderAccessList) {
			renderAccessList = userSession.k().c(Permissions.PERFORMANCE_AND_ORGANIZATION_GOAL);
		}
		if (renderAccessList) {
			// The opening fragments are written only when the access list will follow, so they
			// stay paired with the closing fragments written in the matching block below.
			buffer.append(decryptString(-23153, -602));
			buffer.append(decryptString(-23144, -11731));
		}
		renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		if (renderAccessList) {
			// These three closing fragments are the same ones renderContextList and the code-list
			// methods write. The access list is appended after them.
			buffer.append(decryptString(-23063, -20822));
			buffer.append(decryptString(-23061, -24901));
			buffer.append(decryptString(-23082, -25550));
			renderAccessList(pageContext, transactionCode, isReview, false, ignoreReviewerAccessRights,
				includeLinkedItem);
		}
		// Always returns true, whether or not any list had entries.
		return true;
	}
	/**
	 * Renders message list.
	 * @param pageContext PageContext
	 * @param transactionCode int
	 * @param isApproval boolean
	 * @param reset boolean
	 */
	public static final boolean renderMessageList(
			PageContext pageContext, int transactionCode, boolean isApproval, boolean reset) {
		StringBuilder buffer = pageContext.getPageBuffer();
		MessageBundle messageBundle = pageContext.getBundle();
		// The formatted heading is written only for approvals; otherwise the list starts without
		// one.
		if (isApproval) {
			SectionHeading.a(buffer,
				MessageFormat.format(messageBundle.getString(decryptString(-23087, 21068)),
				pageContext.getUserSession().l()),
				pageContext.getLayout().isLegacyMode());
		}
		// StringUtils.defaultString turns a missing request parameter into an empty string, so
		// PageRedirector never receives null for it. reset is passed to the builder and does not
		// control any heading here.
		List list = PageRedirector.a(messageBundle, pageContext.getUserSession(),
				transactionCode, StringUtils.defaultString(
				pageContext.getStringParameterIgnoreCase(decryptString(-23053, 10203)), ""), reset);
		renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		return !list.isEmpty();
	}
	/**
	 * Renders the default list.
	 * @param pageContext PageContext
	 * @param criteria String
	 */
	@Deprecated
	public static final boolean renderWithDefault(
		PageContext pageContext, String criteria, boolean useBundle, boolean useOptional) {
		// Delegates with the session's r() value as isObserver. When that value is true, the
		// result is false and only the heading is written.
		return renderReviewList(
			pageContext, criteria, useBundle, useOptional, pageContext.getUserSession().r());
	}
	/**
	 * Renders the review list.
	 * @param pageContext PageContext
	 * @param criteria String
	 * @return false if nothing is rendered for an observer
	 */
	public static final boolean renderReviewList(
			PageContext pageContext, String criteria,
			boolean isTeamEnhancement, boolean useOptional, boolean isObserver) {
		ResourceBundle bundle = pageContext.getBundle();
		StringBuilder buffer = pageContext.getPageBuffer();
		// The cast throws ClassCastException if the context is not a TransactionContext. This
		// happens before anything is written to the buffer.
		TransactionContext context = (TransactionContext) pageContext;
		ContextManager contextManager = pageContext.getContextManager();
		List list;
		UserSession userSession = pageContext.getUserSession();
		ContextTool contextTool = new ContextTool(pageContext);
		// Observer access needs both contextTool.b() and a request parameter that BooleanFormat.a
		// accepts. A missing parameter is left to BooleanFormat.a to interpret.
		boolean hasObserverAccess = contextTool.b()
			&& BooleanFormat.a(pageContext.getStringParameterIgnoreCase(decryptString(-23093, -1737)));
		// The heading is written before the observer check. An observer therefore still gets the
		// heading but no list, and the method returns false.
		SectionHeading.a(buffer, MessageFormat.format(bundle.getString(decryptString(-23069, -5285)),
			pageContext.getUserSession().l()), pageContext.getLayout().isLegacyMode());
		if (isObserver) {
			return false;
		}
		boolean isLearningGoals = BooleanFormat.a(pageContext.getStringParameterIgnoreCase(decryptString(-23101, 7910)));
		// Loads the user for the session's m() value over the transaction's connection. This is
		// the only database access in this method.
		User2 user = User2.c(
			contextManager, context.getConnection(), userSession.m());
		list = PageRedirector.a(pageContext.getBundle(), userSession.k(),
			contextManager.q(), userSession, user,
			criteria, isLearningGoals, hasObserverAccess, useOptional);
		// The list is placed between a fixed opening and closing fragment. renderCareerSectionFull
		// writes the same pair around its review lists.
		buffer.append(decryptString(-23097, -7083));
		renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		buffer.append(decryptString(-23098, -23990));
		return !list.isEmpty();
	}
	/**
	 * Renders goals and learning record.
	 * @param pageContext PageContext
	 * @param listType int
	 */
	public static final void renderPerformanceGoals(PageContext pageContext, int listType) {
		// True only when state is 0. This flag decides both whether the learning filter ends the
		// method and whether the reports filter is applied.
		boolean legacy = getLegacyOffset() != 0;
		AppContext appContext = pageContext.getContextManager().q();
		ResourceBundle bundle = pageContext.getBundle();
		StringBuilder buffer = pageContext.getPageBuffer();
		// The heading key depends on the app context's d().x() flag.
		SectionHeading.a(buffer,
			pageContext.getContextManager().q().d().x() ? bundle
					.getString(decryptString(-23067, -2357))
					: bundle.getString(decryptString(-23084, -6555)),
			pageContext.getLayout().isLegacyMode());
		List list = PageRedirector.a(
			pageContext.getBundle(), pageContext.getUserSession().k(),
			(User2) pageContext.assignment().orNull(), pageContext.getContextManager().ay(),
			pageContext.getUserSession(), listType, appContext.d());
		List list2;
		// With the O() flag and a nonzero state, only the entries that pass the LEARNING predicate
		// are written, and the method returns. For example, with state 16 nothing further runs.
		if (appContext.d().O()) {
			list2 = ListFilters.a(list, PredicateFactory.a(new LEARNING()));
			if (!legacy) {
				renderIterable(pageContext, buffer, list2, pageContext.getLayout().getDocumentRoot());
				return;
			}
		}
		// With state 0, a filtered list from the O() branch is overwritten here. With U() set,
		// entries are filtered through REPORTS unless state is 0, in which case the full list is
		// used again.
		if (appContext.d().U()) {
			list2 = ListFilters.a(list, new REPORTS());
			if (legacy) {
				list2 = list;
			}
		} else {
			// Without U(), the full, unfiltered list is written.
			list2 = list;
		}
		renderIterable(pageContext, buffer, list2, pageContext.getLayout().getDocumentRoot());
	}
	/**
	 * Renders static list.
	 * @param pageContext PageContext
	 * @param criteria String
	 */
	public static final void renderStaticList(PageContext pageContext, String criteria,
			boolean reset) {
		StringBuilder buffer = pageContext.getPageBuffer();
		ResourceBundle bundle = pageContext.getBundle();
		// Read from the app context's d().y() and handed to the list builder together with the
		// session's u() value.
		boolean canUseChildren = pageContext.getContextManager().q().d().y();
		if (reset) {
			SectionHeading.a(buffer, bundle.getString(decryptString(-23161, -12398)),
					pageContext.getLayout().isLegacyMode());
		}
		renderIterable(pageContext, buffer, PageRedirector.a(pageContext.getBundle(),
			pageContext.getUserSession().k(),
			canUseChildren, criteria, pageContext.getUserSession().u()),
			pageContext.getLayout().getDocumentRoot());
	}
	/**
	 * Renders list of statuses without a selection flag.
	 * @param pageContext PageContext
	 * @param context AppContext
	 * @param accessRights AccessRights
	 * @param messageBundle MessageBundle
	 * @param buffer StringBuilder
	 */
	public static final boolean renderStatusListUnused(PageContext pageContext,
		AppContext context, AccessRights accessRights, MessageBundle messageBundle,
		StringBuilder buffer, String sessionId, boolean isPlan,
		boolean isCurrent, boolean renderSubHeading, boolean linkRecommendedDocuments,
		String recommendedReviewerIds, boolean offsetMessage, boolean hideStartSession,
		boolean sendStateEnabled, boolean includeSpecialPlan) {
		// Passes null for selectFirst, so renderIterableTitled never appends its trailing div on
		// this path. The other arguments are forwarded by position.
		return renderOptionsWithStatusFlag(pageContext, context, accessRights, messageBundle, buffer, sessionId,
				isPlan, isCurrent, renderSubHeading, linkRecommendedDocuments,
				recommendedReviewerIds, offsetMessage, hideStartSession,
				sendStateEnabled, null, includeSpecialPlan);
	}
	/**
	 * Renders list of statuses.
	 * @param pageContext PageContext
	 * @param context AppContext
	 * @param accessRights AccessRights
	 * @param messageBundle MessageBundle
	 * @param buffer StringBuilder
	 * @param includeSpecialPlan legacy mode of the heading
	 */
	public static final boolean renderOptionsWithStatusFlag(PageContext pageContext,
			AppContext context, AccessRights accessRights, MessageBundle messageBundle,
			StringBuilder buffer, String sessionId, boolean isPlan,
			boolean isReviewEnabled, boolean renderSubHeading, boolean linkRecommendedDocuments,
			String recommendedTemplateId, boolean offsetMessage, boolean lockRubrics,
			boolean sendStateEnabled, Boolean selectFirst, boolean includeSpecialPlan) {
		// The null check on context keeps d() from being called on a null AppContext; a null
		// context gives false.
		boolean useVisualFlow = context != null && !context.d().z();
		if (renderSubHeading) {
			// The heading's legacy-mode argument comes from includeSpecialPlan rather than from
			// the layout.
			SectionHeading.a(buffer, messageBundle.getString(decryptString(-23095, 14863)),
				includeSpecialPlan);
		}
		List list = PageRedirector.a(
			accessRights, messageBundle, isPlan, isReviewEnabled,
			linkRecommendedDocuments, sessionId,
			offsetMessage, lockRubrics, sendStateEnabled,
			useVisualFlow);
		// recommendedTemplateId is used as the box type, and selectFirst decides whether the
		// trailing div is appended.
		renderIterableBoxed(pageContext, buffer, list, recommendedTemplateId, selectFirst);
		return list.size() > 0;
	}
	/**
	 * Renders options with status.
	 * @param pageContext PageContext
	 * @param buffer StringBuilder
	 * @param view String
	 * @param transactionCode int
	 * @param recommendedIds String
	 */
	public static final boolean renderOptionsWithStatus(PageContext pageContext,
			StringBuilder buffer, String view, int transactionCode, String recommendedIds) {
		// The caller's view string is used as the box type instead of the layout's document root,
		// and the output goes to the caller's buffer.
		List list = PageRedirector.a(pageContext.getBundle(),
			transactionCode, recommendedIds);
		renderIterable(pageContext, buffer, list, view);
		return list.size() > 0;
	}
	/**
	 * renders Goals category options
	 * @param pageContext PageContext
	 * @param goalType int
	 * @param renderHeading boolean
	 */
	public static final void renderGoals(PageContext pageContext, int goalType, boolean renderHeading) {
		ResourceBundle bundle = pageContext.getBundle();
		StringBuilder buffer = pageContext.getPageBuffer();
		if (renderHeading) {
			SectionHeading.a(buffer, bundle.getString(decryptString(-23157, 16358)),
					pageContext.getLayout().isLegacyMode());
		}
		// The list comes from PageRedirector.b with the goal type; the heading is optional.
		renderIterable(pageContext, buffer, PageRedirector.b(
			pageContext.getBundle(), goalType), pageContext.getLayout().getDocumentRoot());
	}
	/**
	 * Renders the menu section.
	 * @param pageContext PageContext
	 * @param resource String
	 */
	public static final boolean renderMenuSection(
			PageContext pageContext, String resource, boolean isTeamEnhancement,
			boolean isReview, boolean isPlan, boolean hideStartSession, boolean includeSpecialPlan) {
	 	StringBuilder buffer = pageContext.getPageBuffer();
	 	ResourceBundle bundle = pageContext.getBundle();
	 	ContextManager contextManager = pageContext.getContextManager();
	 	UserContext userContext = contextManager.s();
	 	String logonOptionsUrl = pageContext.getLayout().getHomeTx();
	 	// True whenever state is nonzero, like in renderLinkList; with the initial state of 16 it
	 	// is true.
	 	boolean legacy = PageRenderer.getState() != 0;
	 	AppContext appContext = contextManager.q();
	 	// Default heading key. Only the learning branch below can replace it.
	 	String renderMenu = decryptString(-23065, 16516);
		boolean isLearning = appContext.d().V();
		// The resource counts as linked when it equals either of two decoded values, ignoring
		// case.
		boolean linkedToLearn = decryptString(-23086, 30846).equalsIgnoreCase(resource)
			|| decryptString(-23090, -15461).equalsIgnoreCase(resource);
		if (isLearning) {
			if (linkedToLearn) {
				renderMenu = decryptString(-23062, 18762);
			}
			// A third decoded value picks another heading unless both linkedToLearn and legacy are
			// true. When it applies, it is checked after the linked heading and therefore wins
			// over it.
			if (!(linkedToLearn && legacy) && decryptString(-23048, -9765).equalsIgnoreCase(resource)) {
				renderMenu = decryptString(-23158, 6280);
			}
		}
		SectionHeading.a(buffer, bundle.getString(renderMenu), pageContext.getLayout().isLegacyMode());
		// The inverse of userContext.c3.f(). It is passed to the list builder under a name that
		// reads as a negative.
		boolean doNotAddCourses = !userContext.c3.f();
		List list = new ArrayList<>();
		// Outside learning mode, the whole list comes from PageRedirector.a with the layout's home
		// transaction and the caller's flags.
		if (!isLearning) {
			list = PageRedirector.a(
					pageContext.getBundle(), logonOptionsUrl, contextManager.q(),
					resource, doNotAddCourses, contextManager.ao(), userContext, pageContext.getBaseUrl(),
					pageContext.getUserSession().k(), isTeamEnhancement, isReview, isPlan, hideStartSession,
					includeSpecialPlan);
		} else if (isLearning && linkedToLearn) {
			// In learning mode with a linked resource, the list is two LearningLink entries built
			// here. The fourth argument is true only for the entry whose first value matches the
			// resource.
			List learningLinks = new ArrayList<>();
			learningLinks.add(new LearningLink(decryptString(-23086, 30846), decryptString(-23166, -16386),
				bundle.getString(decryptString(-23076, -14467)), decryptString(-23086, 30846).equalsIgnoreCase(resource)));
			learningLinks.add(new LearningLink(decryptString(-23090, -15461), decryptString(-23057, 25986),
				bundle.getString(decryptString(-23052, 30882)), decryptString(-23090, -15461).equalsIgnoreCase(resource)));
			list = learningLinks;
		}
		// In learning mode without a linked resource, the list is still empty. renderIterableCore
		// then writes nothing for it, but the BoxWrapper fragments are still appended, and the
		// method returns false.
		renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		return !list.isEmpty();
	}
	/**
	 * Renders the context list.
	 * @param context TransactionContext
	 * @param transactionType int
	 */
	public static final void renderContextList(TransactionContext context, int transactionType) {
		StringBuilder buffer = context.getPageBuffer();
		// Opening fragment pair, matched by the three closing fragments after the list. The
		// alternative list method uses the same bracket.
		buffer.append(decryptString(-23054, 17909));
		buffer.append(decryptString(-23072, -31462));
		renderIterable(context, buffer, PageRedirector.c(
			context.getBundle(), transactionType), context.getLayout().getDocumentRoot());
		buffer.append(decryptString(-23063, -20822));
		buffer.append(decryptString(-23061, -24901));
		buffer.append(decryptString(-23082, -25550));
	}
	/**
	 * Renders the alternative context list.
	 * @param context TransactionContext
	 * @param transactionType int
	 */
	public static final void renderContextListAlt(TransactionContext context, int transactionType) {
		// Same bracket as renderContextList, but the list comes from PageRedirector.d instead of
		// c.
		StringBuilder buffer = context.getPageBuffer();
		buffer.append(decryptString(-23054, 17909));
		buffer.append(decryptString(-23072, -31462));
		renderIterable(context, buffer, PageRedirector.d(
			context.getBundle(), transactionType), context.getLayout().getDocumentRoot());
		buffer.append(decryptString(-23063, -20822));
		buffer.append(decryptString(-23061, -24901));
		buffer.append(decryptString(-23082, -25550));
	}
	/**
	 * Renders context selection section.
	 * @param context TransactionContext
	 * @param transactionType int
	 * @param reset whether the message script is rendered
	 */
	public static final void renderContextSection(TransactionContext context, int transactionType,
			boolean reset) {
		ContextManager contextManager = context.getContextManager();
		MessageBundle messageBundle = context.getBundle();
		// Read from ao().t(), the same call the search methods store as canAdminSearch, and handed
		// to the list builder.
		boolean isLearning = context.getContextManager().ao().t();
		boolean legacy = getLegacyOffset() != 0;
		StringBuilder buffer = context.getPageBuffer();
		SectionHeading.a(buffer, messageBundle.getString(decryptString(-23094, 30585)),
				context.getLayout().isLegacyMode());
		// The initial message key also serves as the fallback: types other than 7, 1, 3 and 9 keep
		// it.
		String message = contextManager.a(decryptString(-23046, -1215));
		List list = PageRedirector.a(
			messageBundle, context.getUserSession().k(),
			transactionType, context.getBaseUrl(), isLearning);
		renderIterable(context, buffer, list, context.getLayout().getDocumentRoot());
		// pick the message for the transaction type
		if (transactionType == 7) {
			message = contextManager.a(decryptString(-23046, -1215));
		} else if (transactionType == 1) {
			message = contextManager.a(decryptString(-23058, -23888));
		} else if (transactionType == 3 || transactionType == 9) {
			message = contextManager.a(decryptString(-23160, 26349));
		}
		// Nothing is written after the list unless reset is set.
		if (reset) {
			// Type 9 writes the message through the session's a(connection) object and returns
			// when state is nonzero. When state is 0, it falls through and the message is written
			// a second time below.
			if (transactionType == 9) {
				context.getUserSession().a(context.getConnection()).a(context, buffer, message);
				if (!legacy) {
					return;
				}
			}
			// Writes the message through the object the context manager's j().s returns for the
			// session's aj() value. An absent value is passed as null through orNull.
			context.getContextManager().j().s(context.getConnection(),
				(String) context.getUserSession().aj().orNull()).a(context, buffer, message);
		}
	}
	/**
	 * Renders the bundle section into the page buffer.
	 * @param pageContext PageContext
	 */
	public static final void renderPageBuffer(PageContext pageContext) {
		// Uses the fixed transaction type 5. renderBundleSectionInner lets package callers pick
		// another type.
		renderBundleSection(pageContext, pageContext.getPageBuffer(), 5);
	}
	private static final void renderBundleSection(
			PageContext pageContext, StringBuilder buffer, int transactionType) {
		MessageBundle messageBundle = pageContext.getBundle();
		// The heading is always written, then the list built with the session's access rights and
		// the base URL.
		SectionHeading.a(buffer, messageBundle.getString(decryptString(-23042, 16998)),
				pageContext.getLayout().isLegacyMode());
		renderIterable(pageContext, buffer, PageRedirector.a(
			messageBundle, pageContext.getUserSession().k(), transactionType, pageContext.getBaseUrl()),
			pageContext.getLayout().getDocumentRoot());
	}
	/** Builds page element.
	 * @param pageContext PageContext
	 */
	public static final Element buildElement(PageContext pageContext) {
		// Writes nothing to the buffer; the caller must place the returned element itself.
		return HtmlFactory.createRawElement(new requiredLicenses(pageContext));
	}
	/**
	 * renders options to update context link
	 * @param context TransactionContext
	 * @param transactionType int
	 * @param reset boolean
	 */
	public static final void renderContextActions(TransactionContext context,
			int transactionType, boolean reset, boolean renderAccessList) {
		ContextManager contextManager = context.getContextManager();
		// True only when state is 0. In that case the method goes on past the reset block and
		// writes the trailing part as well.
		boolean useBundle = getLegacyOffset() != 0;
		StringBuilder buffer = context.getPageBuffer();
		if (reset) {
			// The opening fragments appear only with reset, so they stay paired with the closing
			// block below.
			buffer.append(decryptString(-23049, -18730));
			buffer.append(decryptString(-23144, -11731));
		}
		renderIterable(context, buffer, PageRedirector.a(
			context.getBundle(), context.getUserSession().k(), transactionType),
			context.getLayout().getDocumentRoot());
		// The key is built from one of two prefixes, chosen by whether the type is 9, plus a
		// shared suffix. The message is resolved from that key before anything else is written
		// after the list.
		String messageNote = contextManager.a((transactionType == 9 ? decryptString(-23085, 10993)
				: decryptString(-23045, -10913)) + decryptString(-23096, -21340));
		// Example: with reset true and state 16, the output is opening, list, two closing
		// fragments, the optional message and a final fragment, and the method returns at that
		// point.
		if (reset) {
			buffer.append(decryptString(-23063, -20822));
			buffer.append(decryptString(-23061, -24901));
			if (renderAccessList) {
				context.getUserSession().a(context.getConnection()).a(context, buffer, messageNote);
			}
			buffer.append(decryptString(-23082, -25550));
			if (!useBundle) {
				return;
			}
		}
		// Runs when reset is false, or after the reset block when state is 0. It appends one
		// fragment and, if asked, the message again.
		buffer.append(decryptString(-23061, -24901));
		if (renderAccessList) {
			context.getUserSession().a(context.getConnection()).a(context, buffer, messageNote);
		}
	}
	/** Renders the text list. @return whether anything was listed
	 */
	public static final boolean renderTextList(PageContext pageContext, String acl,
		boolean reset, boolean hasObserverRights, boolean observeMode, boolean acl2) {
		StringBuilder buffer = pageContext.getPageBuffer();
		ResourceBundle bundle = pageContext.getBundle();
		UserContext userContext = pageContext.getContextManager().s();
		String logonOptionsUrl = pageContext.getLayout().getHomeTx();
		// The inverse of userContext.c3.f(), passed to the list builder.
		boolean doNotAddCourses = !userContext.c3.f();
		// The heading is always written here. reset is passed to the list builder and does not
		// gate the heading.
		SectionHeading.a(buffer, bundle.getString(decryptString(-23065, 16516)), pageContext.getLayout().isLegacyMode());
		List list = PageRedirector.a(pageContext.getBundle(),
			pageContext.getAccessControl(), pageContext.getUserSession(),
			pageContext.getUserSession().u(), reset, doNotAddCourses,
			hasObserverRights, observeMode, acl2, logonOptionsUrl, acl);
		renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		return !list.isEmpty();
	}
	/**
	 * renders current context list with status
	 * @param context TransactionContext
	 * @param noView String
	 */
	public static final boolean renderContextStatusList(TransactionContext context,
			String noView, boolean reset) {
		StringBuilder buffer = context.getPageBuffer();
		UserSession session = context.getUserSession();
		MessageBundle bundle = context.getBundle();
		// Both flags come from fields of the user context: one inverted from c3.f(), the other
		// taken directly from R_2.f().
		boolean doNotAddCourses = !context.getContextManager().s().c3.f();
		boolean addCorpHierarchy = context.getContextManager().s().R_2.f();
		if (reset) {
			SectionHeading.a(buffer, bundle.getString(decryptString(-23065, 16516)),
					context.getLayout().isLegacyMode());
		}
		// The builder gets the context manager and the connection, so building this list may query
		// data. The assignment user is unwrapped with orNull.
		List list = PageRedirector.a(
			context.getContextManager(), context.getConnection(), session.k(),
			session, bundle, (User2) context.assignment().orNull(), doNotAddCourses, addCorpHierarchy, noView);
		renderIterable(context, buffer, list, context.getLayout().getDocumentRoot());
		return !list.isEmpty();
	}
	/**
	 * renders coded list
	 * @param pageContext PageContext
	 * @param adminOptions int
	 * @param criteria String
	 */
	public static final boolean renderCodeList(PageContext pageContext, int adminOptions,
			String criteria, boolean observeMode) {
		StringBuilder buffer = pageContext.getPageBuffer();
		// The four code-list methods share this bracket of two opening and three closing
		// fragments. They differ only in which PageRedirector call builds the list, and the
		// fragments are written even when the list is empty.
		buffer.append(decryptString(-23064, -31396));
		buffer.append(decryptString(-23144, -11731));
		List list = PageRedirector.a(
			pageContext.getBundle(), adminOptions,
			criteria, observeMode);
		renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		buffer.append(decryptString(-23063, -20822));
		buffer.append(decryptString(-23061, -24901));
		buffer.append(decryptString(-23082, -25550));
		return !list.isEmpty();
	}
	/**
	 * renders coded list
	 * @param pageContext PageContext
	 * @param adminOptions int
	 * @param criteria String
	 */
	public static final boolean renderCodeListPlain(PageContext pageContext, int adminOptions,
			String criteria) {
		StringBuilder buffer = pageContext.getPageBuffer();
		buffer.append(decryptString(-23064, -31396));
		buffer.append(decryptString(-23144, -11731));
		// PageRedirector.b takes only the bundle, the options and the criteria here, with no
		// observe flag.
		List list = PageRedirector.b(pageContext.getBundle(),
			adminOptions, criteria);
		renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		buffer.append(decryptString(-23063, -20822));
		buffer.append(decryptString(-23061, -24901));
		buffer.append(decryptString(-23082, -25550));
		return !list.isEmpty();
	}
	/**
	 * renders flagged coded list
	 * @param pageContext PageContext
	 * @param adminOptions int
	 * @param criteria String
	 */
	public static final boolean renderCodeListFlagged(PageContext pageContext, int adminOptions,
			String criteria, boolean isReview) {
		StringBuilder buffer = pageContext.getPageBuffer();
		buffer.append(decryptString(-23064, -31396));
		buffer.append(decryptString(-23144, -11731));
		// This variant passes isReview to PageRedirector.c.
		List list = PageRedirector.c(
			pageContext.getBundle(), adminOptions, criteria, isReview);
		renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		buffer.append(decryptString(-23063, -20822));
		buffer.append(decryptString(-23061, -24901));
		buffer.append(decryptString(-23082, -25550));
		return !list.isEmpty();
	}
	/**
	 * Render count of options
	 * @param pageContext PageContext
	 * @param adminOptions int
	 * @param criteria String
	 */
	public static final boolean renderCodeListCount(PageContext pageContext, int adminOptions,
			String criteria, boolean observeMode) {
		StringBuilder buffer = pageContext.getPageBuffer();
		buffer.append(decryptString(-23064, -31396));
		buffer.append(decryptString(-23144, -11731));
		// This variant passes observeMode to PageRedirector.b. Apart from that, it returns the
		// same value as the other variants.
		List list = PageRedirector.b(
			pageContext.getBundle(), adminOptions, criteria, observeMode);
		renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		buffer.append(decryptString(-23063, -20822));
		buffer.append(decryptString(-23061, -24901));
		buffer.append(decryptString(-23082, -25550));
		return list.size() > 0;
	}
	/**
	 * Renders iterable list of boxes.
	 * @param pageContext PageContext
	 * @param data StringBuilder
	 * @param boxes Iterable<? extends ConfigFlags>
	 * @param typeofBox String
	 */
	public static final void renderIterable(PageContext pageContext, StringBuilder data,
			Iterable<? extends ConfigFlags> boxes, String typeofBox) {
		// Entry point used by most methods: no subtitle and a null selectFirst, so no trailing
		// div.
		renderIterableTitled(pageContext, data, boxes, typeofBox, null, null);
	}
	/**
	 * Renders iterable list of boxes.
	 * @param pageContext PageContext
	 * @param data StringBuilder
	 * @param boxes Iterable<? extends ConfigFlags>
	 * @param typeofBox String
	 */
	public static final void renderIterableBoxed(PageContext pageContext, StringBuilder data,
			Iterable<? extends ConfigFlags> boxes, String typeofBox, Boolean selectFirst) {
		// Same as renderIterable, but selectFirst is passed on to decide whether the trailing div
		// is appended.
		renderIterableTitled(pageContext, data, boxes, typeofBox, null, selectFirst);
	}
	/**
	 * Renders iterable list of boxes.
	 * @param pageContext PageContext
	 * @param data StringBuilder
	 * @param boxes Iterable<? extends ConfigFlags>
	 * @param typeofBox String
	 * @param subTitle String
	 * @param selectFirst Boolean
	 */
	public static final void renderIterableTitled(
			PageContext pageContext, StringBuilder data, Iterable<? extends ConfigFlags> boxes,
			String typeofBox, String subTitle, Boolean selectFirst) {
		// The wrapper gets a fixed decoded identifier, the bundle and the box type. Its a() output
		// comes before the entries and its b() output after them, even when the list is empty.
		BoxWrapper wrapper = new BoxWrapper(decryptString(-23154, 25711), pageContext.getBundle(), typeofBox);
		data.append(wrapper.a());
		// subTitle travels on as the class for the entry container. With a null or blank subtitle,
		// renderIterableCore uses its default class.
		renderIterableInner(pageContext, data, boxes, subTitle);
		data.append(wrapper.b());
		// Only Boolean.FALSE appends the div; null and TRUE both skip it. Passing a Boolean object
		// rather than a primitive is what allows the "not given" case.
		if (selectFirst != null && !selectFirst) {
			Div div = new Div();
			data.append(div.setClass(decryptString(-23103, -2617)));
		}
	}
	/**
	 * Renders the group option list.
	 * @param pageContext PageContext
	 * @param messageId int
	 * @param title boolean
	 */
	public static final void renderGroup(PageContext pageContext, int messageId, boolean title) {
		// The heading is optional. The list comes from PageRedirector.e with the message id.
		StringBuilder buffer = pageContext.getPageBuffer();
		if (title) {
			SectionHeading.a(buffer,
				pageContext.getBundle().getString(decryptString(-23159, 9823)),
				pageContext.getLayout().isLegacyMode());
		}
		renderIterable(pageContext, buffer, PageRedirector.e(pageContext.getBundle(), messageId),
			pageContext.getLayout().getDocumentRoot());
	}
	/** Renders the subgroup option list. @param pageContext PageContext  @param subGroup int
	 * @param title boolean
	 */
	public static final void renderSubgroup(PageContext pageContext, int subGroup, boolean title) {
		// Same layout as renderGroup, but with a different heading key and a list from
		// PageRedirector.f.
		StringBuilder buffer = pageContext.getPageBuffer();
		if (title) {
			SectionHeading.a(buffer,
				pageContext.getBundle().getString(decryptString(-23078, 28069)),
				pageContext.getLayout().isLegacyMode());
		}
		renderIterable(pageContext, buffer, PageRedirector.f(pageContext.getBundle(), subGroup),
			pageContext.getLayout().getDocumentRoot());
	}
	/** Renders the coded subgroup list. @param pageContext PageContext  @param subGroup int */
	public static final void renderSubgroupCoded(PageContext pageContext, int subGroup,
			String view, boolean enabled) {
		StringBuilder buffer = pageContext.getPageBuffer();
		// Uses the same two-open, three-close fragment bracket as the code-list methods, around a
		// list built from the subgroup, the view and the enabled flag.
		buffer.append(decryptString(-23064, -31396));
		buffer.append(decryptString(-23144, -11731));
		renderIterable(pageContext, buffer, PageRedirector.d(pageContext.getBundle(), subGroup, view, enabled),
			pageContext.getLayout().getDocumentRoot());
		buffer.append(decryptString(-23063, -20822));
		buffer.append(decryptString(-23061, -24901));
		buffer.append(decryptString(-23082, -25550));
	}
	/**
	 * renders subgroup bundle
	 * @param pageContext PageContext
	 * @param options String
	 * @param renderHeading boolean
	 */
	public static final boolean renderSubgroupText(PageContext pageContext, String options,
			boolean renderHeading) {
		StringBuilder buffer = pageContext.getPageBuffer();
		if (renderHeading) {
			SectionHeading.a(buffer,
				pageContext.getBundle().getString(decryptString(-23081, 9529)),
				pageContext.getLayout().isLegacyMode());
		}
		// Returns true only when PageRedirector.b produced at least one entry.
		List list = PageRedirector.b(pageContext.getBundle(), options);
		renderIterable(pageContext, buffer, list, pageContext.getLayout().getDocumentRoot());
		return list.size() > 0;
	}
	/**
	 * Renders options wrapped in div
	 * @param pageContext PageContext
	 * @param messageId int
	 */
	public static final void renderDivWrapped(PageContext pageContext, int messageId) {
		// The leading and trailing Div objects are separate instances with different classes, each
		// appended whole before and after the list.
		pageContext.getPageBuffer().append(new Div().setClass(decryptString(-23083, 5362)));
		renderIterable(pageContext, pageContext.getPageBuffer(),
			PageRedirector.a(pageContext.getBundle(), messageId, pageContext.getAccessControl()),
			pageContext.getLayout().getDocumentRoot());
		pageContext.getPageBuffer().append(new Div().setClass(decryptString(-23043, 26564)));
	}
	/**
	 * Renders the detail of a member's plan.
	 * @param pageContext PageContext
	 * @param viewOptions AssignmentViewOptions
	 * @param plan CompetencyRecord
	 */
	public static final void renderMemberDetail(PageContext pageContext,
			AssignmentViewOptions viewOptions, CompetencyRecord plan, List<EvaluationResult> evaluationResults,
			boolean legacyPage) {
		StringBuilder buffer = pageContext.getPageBuffer();
		// The module list goes first, then a heading using the plan's c() value.
		buffer.append(AssignmentEditPage.buildModuleList(pageContext, plan, evaluationResults, true, false));
		SectionHeading.a(buffer, plan.c(), pageContext.getLayout().isLegacyMode());
		StringBuilder base = new StringBuilder();
		// Builds the base text as fixed fragment, plan.o(), fixed fragment, plan.h(). It is handed
		// to the list builder as a StringBuilder, not written to the page.
		base.append(decryptString(-23066, 25383)).append(plan.o()).append(decryptString(-23164, -16245)).append(plan.h());
		renderIterable(pageContext, buffer, PageRedirector.a(pageContext.getBundle(), pageContext.getBaseUrl(),
			viewOptions, pageContext.getAccessControl(), base, legacyPage), pageContext.getLayout().getDocumentRoot());
	}
	private static final void renderIterableInner(
			PageContext pageContext, StringBuilder data, Iterable<? extends ConfigFlags> boxes,
			String subTitle) {
		// subTitle takes the class slot of renderIterableCore, and no image URL is passed.
		renderIterableCore(pageContext, data, boxes, subTitle, (String) null);
	}
	/**
	 * Renders iterables.
	 * @param pageContext PageContext
	 * @param data StringBuilder
	 * @param boxes Iterable<? extends ConfigFlags>
	 * @param typeofBox String
	 * @param imageUrl String
	 */
	private static final void renderIterableCore(PageContext pageContext, StringBuilder data,
			Iterable<? extends ConfigFlags> boxes, String typeofBox, String imageUrl) {
		// The state is read once before the loop, so a concurrent setState does not change the
		// loop's behaviour partway through.
		int currentState = getState();
		// nothing to render
		if (Iterables.size(boxes) == 0) {
			return;
		}
		StringBuilder docInfo = new StringBuilder();
		String classOfBox = decryptString(-23047, 8481);
		// A non-blank class replaces the default entirely; a null or blank class keeps the
		// default.
		if (!Validate.isBlank(typeofBox)) {
			classOfBox = typeofBox;
		}
		// The optional image segment is inserted only for a non-blank imageUrl, between the first
		// fragment and the class fragment.
		data.append(decryptString(-23165, 15875)
			+ (StringUtils.isBlank(imageUrl) ? "" : decryptString(-23044, 18296) + imageUrl + decryptString(-23051, -19200))
			+ decryptString(-23104, -9879)
			+ classOfBox + decryptString(-23074, -15223));
		for (ConfigFlags bookmark : boxes) {
			// Each entry writes itself into data, given a transaction URL built from its own e()
			// and d() values.
			bookmark.a(data, pageContext.getTransactionUrl(bookmark.e(), bookmark.d()));
			// When state is 0, only the first entry is written.
			if (currentState == 0) {
				break;
			}
		}
		// The closing fragment is appended whenever the opening one was, keeping them paired.
		data.append(decryptString(-23077, -28474));
		if (docInfo.length() > 0) {
			data.append(docInfo);
		}
	}
	/**
	 * Renders iterable list as div.
	 * @param pageContext PageContext
	 * @param data StringBuilder
	 * @param iterList display
	 */
	public static final void renderIterableDiv(PageContext pageContext, StringBuilder data,
			Iterable<? extends ConfigFlags> iterList) {
		Div div = new Div();
		// True only when state is 0. In that case only the first entry is added to the div.
		boolean legacy = getLegacyOffset() != 0;
		div.addAttribute(decryptString(-23056, 21529), decryptString(-23091, 154));
		div.addAttribute(decryptString(-23055, 4355), "");
		// Each entry renders into a fresh builder, and its text becomes one child element of the
		// div.
		for (ConfigFlags bookmark : iterList) {
			StringBuilder docInfo = new StringBuilder();
			bookmark.a(docInfo, pageContext.getTransactionUrl(bookmark.e(), bookmark.d()));
			div.addElement(docInfo.toString());
			if (legacy) {
				break;
			}
		}
		// Unlike renderIterableCore, the div is appended even for an empty list.
		data.append(div);
	}
	/**
	 * Builds url string.
	 * @param pageContext PageContext
	 * @param displays List<ConfigFlags>
	 * @param typeofBox String
	 */
	public static final String buildUrlString(PageContext pageContext, List<ConfigFlags> displays,
			String typeofBox) {
		// Same as buildUrlStringWithPrefix with a null label, so no image segment is written.
		return buildUrlStringWithPrefix(pageContext, displays, typeofBox, null);
	}
	/**
	 * Builds url string.
	 * @param pageContext PageContext
	 * @param displays List<ConfigFlags>
	 * @param typeofBox String
	 * @param label String
	 */
	public static final String buildUrlStringWithPrefix(PageContext pageContext,
			List<ConfigFlags> displays, String typeofBox, String label) {
		pageContext.getTransactionUrl(pageContext.getTxCode());
		// Here the box type is added to the fixed prefix instead of replacing it, unlike in
		// renderIterableCore.
		String classOfBox = decryptString(-23155, -4727);
		if (!Validate.isBlank(typeofBox)) {
			classOfBox = classOfBox + typeofBox;
		}
		StringBuilder docInfo = new StringBuilder();
		// Renders into a fresh builder. The label becomes the image URL, the page buffer is not
		// touched, and an empty list returns an empty string.
		renderIterableCore(pageContext, docInfo, displays, classOfBox, label);
		return docInfo.toString();
	}
	/**
	 * Builds a div string.
	 * @param typeofBox String
	 * @param divId String
	 */
	public static final String buildDivString(String typeofBox, String divId) {
		// The class is built the same way as in buildUrlStringWithPrefix: a fixed prefix, plus the
		// box type when it is not blank.
		String classOfBox = decryptString(-23155, -4727);
		if (!Validate.isBlank(typeofBox)) {
			classOfBox = classOfBox + typeofBox;
		}
		Div div = new Div();
		div.setID(divId);
		div.setClass(classOfBox);
		// The div holds a single empty UL, so it is returned with no entries inside.
		div.addElement(new UL());
		return div.toString();
	}
	/**
	 * @param pageContext the page context
	 * @param typeOfList int
	 * @param list the query options
	 */
	public static final void renderQueryList(
			PageContext pageContext, int typeOfList, List<QueryOption> list) {
		MessageBundle messageBundle = pageContext.getBundle();
		// The query options are handed to PageRedirector.a with the list type, and the result goes
		// into the page buffer.
		List pageList = PageRedirector.a(messageBundle, typeOfList, list);
		renderIterable(pageContext, pageContext.getPageBuffer(), pageList,
			pageContext.getLayout().getDocumentRoot());
	}
	/**
	 * Renders the access list into the page buffer.
	 * @param pageContext the page context
	 * @param transactionCode int
	 * @param isReview if the transaction is review only
	 */
	public static final boolean renderAccessList(PageContext pageContext, int transactionCode,
			boolean isReview, boolean isPlan,
			boolean fromInvitation, boolean hideStartSession) {
		StringBuilder buffer = pageContext.getPageBuffer();
		// Uses the page's access control, the layout's document root and the page buffer.
		// nameValues is null and includeQueryLinks is false.
		return renderAccessListFull(pageContext, pageContext.getAccessControl(), pageContext.getLayout().getDocumentRoot(),
			transactionCode, isReview, isPlan, fromInvitation, null,
			hideStartSession, false, buffer);
	}
    /**
     * Renders the access list.
     *
     * @param pageContext PageContext
     * @param accessRights AccessRights
     * @param entityName String
     * @param typeOfList int
     */
    public static boolean renderAccessListFull(PageContext pageContext, AccessRights accessRights,
			String entityName, int typeOfList, boolean isReview,
			boolean isPlan, boolean fromInvitation,
			List<NameValuePair> nameValues,
			boolean hideStartSession, boolean includeQueryLinks,
			StringBuilder buffer) {
        boolean legacy = getLegacyOffset() != 0;
        List list;

        // The attribute text is three decoded key fragments, each followed by BooleanFormat's text
        // for isReview, isPlan and fromInvitation, in that order.
        String attrs = decryptString(-23080, -7065) + BooleanFormat.a(isReview)
                + "" + decryptString(-23101, 7910) + ""
                + BooleanFormat.a(isPlan)
                + "" + decryptString(-23093, -1737) + "" + BooleanFormat.a(fromInvitation);
        // Every non-null pair adds its name and then its value to attrs. Null pairs are skipped,
        // and a null or empty list adds nothing.
        if (nameValues != null && !nameValues.isEmpty()) {
        	for (NameValuePair pair : nameValues) {
        		if (pair != null) {
					attrs = attrs + "" + pair.name
							+ "" + pair.value;
                }
                // When state is 0, only the first element is looked at, even if that element was a
                // null pair.
                if (legacy) {
                	break;
                }
        	}
        }
        list = PageRedirector.a(accessRights, pageContext.getBundle(),
			typeOfList, isReview, attrs, hideStartSession, includeQueryLinks);
        // Output goes to the caller's buffer, with entityName as the box type.
        renderIterable(pageContext, buffer, list, entityName);
        return list.size() > 0;
    }
	static void renderBundleSectionInner(PageContext pageContext, StringBuilder buffer, int transactionType) {
		// Package-level access to renderBundleSection, letting the caller choose the buffer and
		// the transaction type instead of renderPageBuffer's fixed 5.
		renderBundleSection(pageContext, buffer, transactionType);
	}
   	public static void setState(int value) {
    	// The new value applies to every later render call in the process, because the field is
    	// static.
    	state = value;
    }
    public static int getState() {
    	return state;
    }
    public static int getLegacyOffset() {
    	// Returns 7 for state 0 and 0 otherwise. Every caller here only compares the result with
    	// 0, so only whether it is zero matters.
    	if (getState() == 0) {
    		return 7;
    	}
    	return 0;
    }
	// Unpacks the encoded string table, then resolves the two label constants.
	static {
		// The table has 81 slots, the same size as the cache created below.
		String[] strings = new String[81];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The first chunk is 8 characters long. The length of each later chunk is read from the
		// data character right after the previous chunk.
		char chunkLength = '\b';
		// Set here, before decryptString runs for the labels, so the class finishes initializing
		// with state 16.
		setState(16);
		int position = -1;
		outer: while (true) {
			// Key 65 is used for each chunk of the first segment; the second segment uses 137.
			int key = 65;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					// The mask cycles through seven values by position. For example, position 9
					// gives 9 % 7 = 2, mask 9, and with key 65 the character is XORed with 65 ^ 9
					// = 72.
					switch (index % 7) {
						case 0:
							mask = 87;
							break;
						case 1:
							mask = 223;
							break;
						case 2:
							mask = 9;
							break;
						case 3:
							mask = 79;
							break;
						case 4:
							mask = 110;
							break;
						case 5:
							mask = 152;
							break;
						default:
							mask = 246;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				// Each decoded chunk fills the next table slot, so the order of chunks in the data
				// decides each string's index.
				strings[count++] = new String(chars).intern();
				position += chunkLength;
				// Mode 0 marks the second segment. When its data runs out, the tables are
				// published and the loop ends.
				if (mode == 0) {
					if (position < dataLength) {
						chunkLength = data.charAt(position);
					} else {
						// The arrays are assigned before the labels, because decryptString reads
						// both of them.
						encodedStrings = strings;
						decodedStrings = new String[81];
						LABEL_SECONDARY = decryptString(-23068, -1656);
						LABEL_PRIMARY = decryptString(-23092, 13838);
						break outer;
					}
				} else {
					// In the first segment, continuing the outer loop resets the key to 65 and the
					// mode to -1 for the next chunk.
					if (position < dataLength) {
						chunkLength = data.charAt(position);
						continue outer;
					}
					// After the first segment, switches data to the second segment, whose first
					// chunk is 17 characters long, starting again from position -1.
					data = "";
					dataLength = "".length();
					chunkLength = '\u0011';
					position = -1;
				}
				// The second segment's chunks are XORed with key 137 and handled in mode 0.
				key = 137;
				position++;
				chunk = data.substring(position, position + chunkLength);
				mode = 0;
			}
		}
	}
	// Decodes and caches the table entry selected by the first seed; the second seed keys the cipher.
	private static String decryptString(int seed1, int seed2) {
		// Only the low 16 bits of seed1 XOR 0xa5c8 matter. For example, -23089 has low bits
		// 0xa5cf, and 0xa5cf ^ 0xa5c8 gives index 7.
		int index = (seed1 ^ 0xffffa5c8) & 0xffff;
		// The cache is keyed by index alone, so the first seed2 used with an index fixes the
		// result for that index. The calls in this class always repeat the same pairs.
		if (decodedStrings[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int tableKey;
			// The low byte of the entry's first character selects a table key from 256 cases. That
			// first character is itself decoded in the loop below as well.
			switch (chars[0] & 0xff) {
				case 0: tableKey = 73; break;
				case 1: tableKey = 252; break;
				case 2: tableKey = 69; break;
				case 3: tableKey = 201; break;
				case 4: tableKey = 103; break;
				case 5: tableKey = 219; break;
				case 6: tableKey = 255; break;
				case 7: tableKey = 157; break;
				case 8: tableKey = 159; break;
				case 9: tableKey = 66; break;
				case 10: tableKey = 251; break;
				case 11: tableKey = 144; break;
				case 12: tableKey = 190; break;
				case 13: tableKey = 213; break;
				case 14: tableKey = 10; break;
				case 15: tableKey = 232; break;
				case 16: tableKey = 37; break;
				case 17: tableKey = 129; break;
				case 18: tableKey = 214; break;
				case 19: tableKey = 204; break;
				case 20: tableKey = 52; break;
				case 21: tableKey = 111; break;
				case 22: tableKey = 88; break;
				case 23: tableKey = 60; break;
				case 24: tableKey = 250; break;
				case 25: tableKey = 210; break;
				case 26: tableKey = 181; break;
				case 27: tableKey = 211; break;
				case 28: tableKey = 117; break;
				case 29: tableKey = 153; break;
				case 30: tableKey = 231; break;
				case 31: tableKey = 249; break;
				case 32: tableKey = 152; break;
				case 33: tableKey = 54; break;
				case 34: tableKey = 238; break;
				case 35: tableKey = 138; break;
				case 36: tableKey = 183; break;
				case 37: tableKey = 39; break;
				case 38: tableKey = 158; break;
				case 39: tableKey = 133; break;
				case 40: tableKey = 173; break;
				case 41: tableKey = 42; break;
				case 42: tableKey = 16; break;
				case 43: tableKey = 253; break;
				case 44: tableKey = 172; break;
				case 45: tableKey = 28; break;
				case 46: tableKey = 202; break;
				case 47: tableKey = 179; break;
				case 48: tableKey = 175; break;
				case 49: tableKey = 32; break;
				case 50: tableKey = 121; break;
				case 51: tableKey = 0; break;
				case 52: tableKey = 48; break;
				case 53: tableKey = 131; break;
				case 54: tableKey = 229; break;
				case 55: tableKey = 63; break;
				case 56: tableKey = 149; break;
				case 57: tableKey = 150; break;
				case 58: tableKey = 170; break;
				case 59: tableKey = 146; break;
				case 60: tableKey = 59; break;
				case 61: tableKey = 2; break;
				case 62: tableKey = 194; break;
				case 63: tableKey = 247; break;
				case 64: tableKey = 209; break;
				case 65: tableKey = 25; break;
				case 66: tableKey = 49; break;
				case 67: tableKey = 243; break;
				case 68: tableKey = 36; break;
				case 69: tableKey = 4; break;
				case 70: tableKey = 82; break;
				case 71: tableKey = 182; break;
				case 72: tableKey = 5; break;
				case 73: tableKey = 164; break;
				case 74: tableKey = 136; break;
				case 75: tableKey = 33; break;
				case 76: tableKey = 225; break;
				case 77: tableKey = 44; break;
				case 78: tableKey = 196; break;
				case 79: tableKey = 151; break;
				case 80: tableKey = 128; break;
				case 81: tableKey = 145; break;
				case 82: tableKey = 174; break;
				case 83: tableKey = 115; break;
				case 84: tableKey = 141; break;
				case 85: tableKey = 70; break;
				case 86: tableKey = 125; break;
				case 87: tableKey = 162; break;
				case 88: tableKey = 93; break;
				case 89: tableKey = 113; break;
				case 90: tableKey = 86; break;
				case 91: tableKey = 58; break;
				case 92: tableKey = 191; break;
				case 93: tableKey = 89; break;
				case 94: tableKey = 206; break;
				case 95: tableKey = 75; break;
				case 96: tableKey = 195; break;
				case 97: tableKey = 254; break;
				case 98: tableKey = 68; break;
				case 99: tableKey = 80; break;
				case 100: tableKey = 31; break;
				case 101: tableKey = 91; break;
				case 102: tableKey = 130; break;
				case 103: tableKey = 168; break;
				case 104: tableKey = 200; break;
				case 105: tableKey = 248; break;
				case 106: tableKey = 139; break;
				case 107: tableKey = 17; break;
				case 108: tableKey = 56; break;
				case 109: tableKey = 20; break;
				case 110: tableKey = 160; break;
				case 111: tableKey = 83; break;
				case 112: tableKey = 97; break;
				case 113: tableKey = 135; break;
				case 114: tableKey = 241; break;
				case 115: tableKey = 142; break;
				case 116: tableKey = 13; break;
				case 117: tableKey = 147; break;
				case 118: tableKey = 161; break;
				case 119: tableKey = 14; break;
				case 120: tableKey = 165; break;
				case 121: tableKey = 50; break;
				case 122: tableKey = 29; break;
				case 123: tableKey = 212; break;
				case 124: tableKey = 223; break;
				case 125: tableKey = 156; break;
				case 126: tableKey = 187; break;
				case 127: tableKey = 40; break;
				case 128: tableKey = 198; break;
				case 129: tableKey = 102; break;
				case 130: tableKey = 167; break;
				case 131: tableKey = 11; break;
				case 132: tableKey = 122; break;
				case 133: tableKey = 140; break;
				case 134: tableKey = 216; break;
				case 135: tableKey = 100; break;
				case 136: tableKey = 81; break;
				case 137: tableKey = 46; break;
				case 138: tableKey = 230; break;
				case 139: tableKey = 119; break;
				case 140: tableKey = 236; break;
				case 141: tableKey = 55; break;
				case 142: tableKey = 143; break;
				case 143: tableKey = 23; break;
				case 144: tableKey = 154; break;
				case 145: tableKey = 199; break;
				case 146: tableKey = 96; break;
				case 147: tableKey = 57; break;
				case 148: tableKey = 22; break;
				case 149: tableKey = 132; break;
				case 150: tableKey = 188; break;
				case 151: tableKey = 43; break;
				case 152: tableKey = 95; break;
				case 153: tableKey = 114; break;
				case 154: tableKey = 24; break;
				case 155: tableKey = 105; break;
				case 156: tableKey = 176; break;
				case 157: tableKey = 21; break;
				case 158: tableKey = 6; break;
				case 159: tableKey = 85; break;
				case 160: tableKey = 104; break;
				case 161: tableKey = 124; break;
				case 162: tableKey = 1; break;
				case 163: tableKey = 126; break;
				case 164: tableKey = 106; break;
				case 165: tableKey = 47; break;
				case 166: tableKey = 34; break;
				case 167: tableKey = 12; break;
				case 168: tableKey = 239; break;
				case 169: tableKey = 234; break;
				case 170: tableKey = 218; break;
				case 171: tableKey = 51; break;
				case 172: tableKey = 116; break;
				case 173: tableKey = 137; break;
				case 174: tableKey = 84; break;
				case 175: tableKey = 98; break;
				case 176: tableKey = 41; break;
				case 177: tableKey = 221; break;
				case 178: tableKey = 185; break;
				case 179: tableKey = 19; break;
				case 180: tableKey = 244; break;
				case 181: tableKey = 27; break;
				case 182: tableKey = 228; break;
				case 183: tableKey = 18; break;
				case 184: tableKey = 108; break;
				case 185: tableKey = 224; break;
				case 186: tableKey = 197; break;
				case 187: tableKey = 127; break;
				case 188: tableKey = 110; break;
				case 189: tableKey = 240; break;
				case 190: tableKey = 227; break;
				case 191: tableKey = 64; break;
				case 192: tableKey = 94; break;
				case 193: tableKey = 30; break;
				case 194: tableKey = 62; break;
				case 195: tableKey = 217; break;
				case 196: tableKey = 45; break;
				case 197: tableKey = 193; break;
				case 198: tableKey = 245; break;
				case 199: tableKey = 101; break;
				case 200: tableKey = 107; break;
				case 201: tableKey = 246; break;
				case 202: tableKey = 180; break;
				case 203: tableKey = 77; break;
				case 204: tableKey = 112; break;
				case 205: tableKey = 155; break;
				case 206: tableKey = 9; break;
				case 207: tableKey = 177; break;
				case 208: tableKey = 8; break;
				case 209: tableKey = 74; break;
				case 210: tableKey = 226; break;
				case 211: tableKey = 171; break;
				case 212: tableKey = 79; break;
				case 213: tableKey = 166; break;
				case 214: tableKey = 76; break;
				case 215: tableKey = 71; break;
				case 216: tableKey = 189; break;
				case 217: tableKey = 87; break;
				case 218: tableKey = 90; break;
				case 219: tableKey = 220; break;
				case 220: tableKey = 61; break;
				case 221: tableKey = 215; break;
				case 222: tableKey = 178; break;
				case 223: tableKey = 118; break;
				case 224: tableKey = 65; break;
				case 225: tableKey = 235; break;
				case 226: tableKey = 15; break;
				case 227: tableKey = 120; break;
				case 228: tableKey = 233; break;
				case 229: tableKey = 3; break;
				case 230: tableKey = 35; break;
				case 231: tableKey = 67; break;
				case 232: tableKey = 92; break;
				case 233: tableKey = 53; break;
				case 234: tableKey = 109; break;
				case 235: tableKey = 78; break;
				case 236: tableKey = 134; break;
				case 237: tableKey = 38; break;
				case 238: tableKey = 148; break;
				case 239: tableKey = 208; break;
				case 240: tableKey = 7; break;
				case 241: tableKey = 205; break;
				case 242: tableKey = 99; break;
				case 243: tableKey = 184; break;
				case 244: tableKey = 26; break;
				case 245: tableKey = 237; break;
				case 246: tableKey = 222; break;
				case 247: tableKey = 72; break;
				case 248: tableKey = 169; break;
				case 249: tableKey = 163; break;
				case 250: tableKey = 203; break;
				case 251: tableKey = 123; break;
				case 252: tableKey = 192; break;
				case 253: tableKey = 207; break;
				case 254: tableKey = 186; break;
				default: tableKey = 242; break;
			}
			// Both starting keys are a seed2 byte minus the table key, wrapped into 0 to 255. For
			// example, seed2 32422 has low byte 166 and high byte 126; with a table key of 200
			// these give 222 and 182.
			int evenKey = (seed2 & 0xff) - tableKey;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed2 & 0xffff) >>> 8) - tableKey;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use separate keys. After each character, its key is rotated
			// right by 3 within 8 bits and XORed with the character just decoded, so every output
			// depends on everything decoded before it.
			for (int position = 0; position < chars.length; position++) {
				char current = chars[position];
				if (position % 2 == 0) {
					chars[position] = (char) (current ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
				} else {
					chars[position] = (char) (current ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
				}
			}
			// The result is interned and stored, so later calls with this index return the cached
			// string without decoding again.
			decodedStrings[index] = new String(chars).intern();
		}
		return decodedStrings[index];
	}
}
