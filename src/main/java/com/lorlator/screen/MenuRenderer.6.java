package com.lorlator.screen;

import com.lorlator.appl.Permissions;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.assessment.EditLinkBuilder;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.tx.screen.menuitem.MenuItemVisibility;
import com.lorlator.util.HtmlUtil;
import com.lorlator.view.PageContext;

/**
 * Renders the HTML menu bar of a page from the access rights of the
 * {@link UserSession} of the current user.
 */
public final class MenuRenderer
{
    /**
     * ALL_VALUE and DEFAULT_SIZE are not used by the rendering in this class.
     */
    public static final int ALL_VALUE = 100;

    public final static int DEFAULT_SIZE = 100;

    /**
     * Appends the menu bar to the given {@link StringBuilder}.
     * Only the center 6 produces output; entries of the review and manage
     * sections are shown only where the user has more than no access.
     *
     * @param buffer            {@link StringBuilder} to append the menu to
     * @param user              the user context
     * @param center            the current center
     * @param contextManager    the current context
     * @param pageContext       the page context used for URLs and the CSRF form
     */
    public final static void appendMenu(final StringBuilder buffer,
                                        final UserSession user,
                                        final int center,
                                        final ContextManager contextManager,
                                        final PageContext pageContext)
    {
	// The theme, the access rights and the context path are read once up front; every later link
	// and check in the method uses these same values.
	String themeName = contextManager.getThemeManager().resolveTheme(user.getProfile(), "");
	final AccessRights access = user.getAccessRights();
	String srvContext = contextManager.getContextPath();

	switch (center)
	{
	    case 6:
	    {
		HtmlUtil.openPage(buffer);
		buffer.append(decode(-20606, -25378));
		buffer.append(decode(-21123, 32754));
		buffer.append(decode(-20655, 2031));
		buffer.append(decode(-21022, 3173));
		buffer.append(decode(-20566, 12862));
		buffer.append(decode(-20969, 10276));
		buffer.append(decode(-20839, 2914) + contextManager.getThemeManager().getTitle() + decode(-20599, -2785));
		buffer.append(decode(-20982, -28939));
		buffer.append(decode(-20801, -17772));
		buffer.append(decode(-21085, -11092));
		buffer.append(decode(-20528, 29107));
		buffer.append(decode(-20762, -4710));
		buffer.append(decode(-20886, 5524));
		buffer.append(decode(-20500, -22341));
		buffer.append(decode(-20690, 6151));
		buffer.append(decode(-20843, -19558));
		buffer.append(decode(-20570, 32306));
		buffer.append(decode(-21107, -20229));
		buffer.append(decode(-20594, 4860));
		buffer.append(decode(-21204, -921));
		buffer.append(decode(-21102, 27805));
		buffer.append(decode(-21374, 7791));
		buffer.append(decode(-20660, -414));
		buffer.append(decode(-21147, -21534));
		buffer.append(decode(-21132, -966));
		buffer.append(decode(-20937, 7669));
		buffer.append(decode(-20593, 23041));
		buffer.append(decode(-20940, -32249));
		buffer.append(decode(-20906, 21442));
		buffer.append(decode(-21010, -6386));
		buffer.append(decode(-21108, -18150));
		buffer.append(decode(-20961, 32384));
		buffer.append(decode(-20831, -18273));
		buffer.append(decode(-21121, 18114));
		buffer.append(decode(-20512, -8033));
		buffer.append(decode(-21232, 22192));
		buffer.append(decode(-21171, 8371));
		buffer.append(decode(-20939, 29651));
		buffer.append(decode(-20838, -24865));
		buffer.append(decode(-20663, -12811));
		buffer.append(decode(-20869, -22089));
		buffer.append(decode(-20606, -25378));
		buffer.append(decode(-20525, -10734));
		buffer.append(decode(-21096, 27599));
		buffer.append(decode(-20864, 29471));
		buffer.append(decode(-21212, 28595));
		buffer.append(decode(-20482, 17799));
		buffer.append(decode(-20959, 18981));
		buffer.append(decode(-20537, -10721));
		buffer.append(decode(-20981, 21427));
		buffer.append(decode(-21086, 22526));
		buffer.append(decode(-20567, -19909));
		buffer.append(decode(-20736, -13638));
		buffer.append(decode(-21088, 31207));
		buffer.append(decode(-20744, -27688));
		buffer.append(decode(-21052, -5534));
		buffer.append(decode(-20507, 13277));
		buffer.append(decode(-21066, 25587));
		buffer.append(decode(-20581, -25087));
		buffer.append(decode(-21248, 18129));
		buffer.append(decode(-20583, 3435));
		buffer.append(decode(-21178, -20673));
		buffer.append(decode(-20753, 15968));
		buffer.append(decode(-20661, -11462));
		buffer.append(decode(-20682, 20715));
		buffer.append(decode(-20545, -12484));
		buffer.append(decode(-21105, -24187));
		buffer.append(decode(-20596, -19844));
		// The home link goes through the page context's transaction URL for the profile's home
		// transaction, while the other links are built by placing the context path between fixed
		// text pieces.
		String homeTx = user.getProfile().getHomeTx();
		buffer.append(decode(-20913, -31136)).append(pageContext.getTransactionUrl(homeTx)).append(decode(-20604, -1221));
		buffer.append(decode(-20707, 8286)).append(srvContext).append(decode(-21194, 5194));
		buffer.append(decode(-20957, -13869)).append(srvContext).append(decode(-20608, -27341)).append(decode(-20863, 19773));
		buffer.append(decode(-20492, -8645)).append(srvContext).append(decode(-20564, 12397)).append(decode(-20863, 19773));
		buffer.append(decode(-21137, 27761)).append(srvContext).append(decode(-20519, 26688)).append(decode(-20863, 19773));
		buffer.append(decode(-21035, 25372)).append(srvContext).append(decode(-21122, 14987));

		// Each top-level entry is gated on its level being strictly greater than the ordinal of
		// NO_ACCESS, so any level above NO_ACCESS shows the entry; a level equal to that ordinal,
		// or below it, hides it.
		if (access.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
		    buffer.append(decode(-21083, -20082)).append(srvContext).append(decode(-21119, -16306));
		}

		if (access.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
		    buffer.append(decode(-20787, 22193)).append(srvContext).append(decode(-21064, 18095));
		}

		// The partition comes from the theme manager for this user and context, so this part of
		// the bar can differ between users even when their access levels are the same.
		buffer.append(decode(-20632, -30161) + contextManager.getThemeManager().getPartition(user, contextManager) + decode(-21057, -15580))
			.append(decode(-20863, 19773));
		buffer.append(decode(-20529, 18040)).append(decode(-21356, -9691));
		buffer.append(decode(-21352, 14669));
		buffer.append(decode(-20759, -7779));
		buffer.append(decode(-20692, 15158));
		buffer.append(decode(-21113, 7325)).append(srvContext).append(decode(-20816, 27018));
		buffer.append(decode(-20836, 11362)).append(srvContext).append(decode(-20996, 1704));
		buffer.append(decode(-21220, 10922)).append(srvContext).append(decode(-21134, -1939));
		buffer.append(decode(-20533, -31266)).append(srvContext).append(decode(-20700, -7889));
		buffer.append(decode(-21153, -13128)).append(srvContext).append(decode(-20904, -26164));
		buffer.append(decode(-20555, 24570)).append(srvContext).append(decode(-21372, 17381));
		buffer.append(decode(-20804, -25729)).append(srvContext).append(decode(-21079, -9907));
		buffer.append(decode(-21352, 14669));
		buffer.append(decode(-21186, 4736));
		buffer.append(decode(-20885, 2336));
		buffer.append(decode(-20820, -30034)).append(srvContext).append(decode(-21346, -13913));
		buffer.append(decode(-20730, 31307)).append(srvContext).append(decode(-20727, 15451));
		buffer.append(decode(-21352, 14669));

		// The same REVIEW_MENU test as the top-level entry is repeated here, so the review section
		// appears exactly when its top-level entry appeared; changing one condition without the
		// other leaves an entry with no section or a section with no entry.
		if (access.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
		    buffer.append(decode(-21045, 19419));
		    buffer.append(decode(-20885, 2336));

		    // Each review item has its own check, but all of them sit inside the REVIEW_MENU
		    // block, so a user with access to one item still sees nothing here unless REVIEW_MENU
		    // itself is above NO_ACCESS.
		    if (access.getLevel(Permissions.MenuFunction.ORGANIZATION_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decode(-20598, -19490)).append(srvContext).append(decode(-20639, -3427));
		    }

		    if (access.getLevel(Permissions.MenuFunction.GROUP_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decode(-20595, -5974)).append(srvContext).append(decode(-20559, -16586));
		    }

		    if (access.getLevel(Permissions.MenuFunction.DIRECT_APPRAISER_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decode(-20674, -9413)).append(srvContext).append(decode(-21087, -146));
		    }

		    if (access.getLevel(Permissions.MenuFunction.ENROLLMENT_APPROVAL.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decode(-20818, 20543)).append(srvContext).append(decode(-20535, 315));
		    }

		    // This item needs both the INSTRUCTOR level and the visibility check on the user and
		    // configuration; the level check comes first, so the visibility check is only
		    // evaluated when the level already allows the entry.
		    if (access.getLevel(Permissions.MenuFunction.INSTRUCTOR.getId()) > AccessLevel.NO_ACCESS.ordinal()
			    && MenuItemVisibility.isVisible(user, contextManager.getConfiguration()))
		    {
			buffer.append(decode(-21167, 25977)).append(srvContext).append(decode(-20941, -28249));
		    }

		    buffer.append(decode(-21352, 14669));
		}

		// The MANAGE_MENU test matches the top-level entry's check, so the manage section and its
		// top-level entry always appear together.
		if (access.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
		    buffer.append(decode(-20589, -5790));
		    buffer.append(decode(-20885, 2336));

		    if (access.getLevel(Permissions.MenuFunction.CATALOG_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decode(-20719, 23710)).append(srvContext).append(decode(-20573, 9787));
		    }

		    if (access.getLevel(Permissions.MenuFunction.EXAM_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decode(-20741, -13935)).append(srvContext).append(decode(-20853, -18410));
		    }

		    if (access.getLevel(Permissions.MenuFunction.USER_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decode(-21172, -7080)).append(srvContext).append(decode(-21025, 31108));
		    }

		    if (access.getLevel(Permissions.MenuFunction.NEWS_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decode(-20522, 10373)).append(srvContext).append(decode(-21054, -31026));
		    }

		    if (access.getLevel(Permissions.MenuFunction.COMMUNITY_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decode(-20675, 4441)).append(srvContext).append(decode(-20807, -6891));
		    }

		    if (access.getLevel(Permissions.MenuFunction.COMPETENCY_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decode(-20760, -2890)).append(srvContext).append(decode(-20944, -15232));
		    }

		    if (access.getLevel(Permissions.MenuFunction.REPORT_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decode(-20899, 21202)).append(srvContext).append(decode(-20765, -17400));
		    }

		    if (access.getLevel(Permissions.MenuFunction.SYSTEM_ADMINISTRATION.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decode(-21229, 32273)).append(srvContext).append(decode(-20786, 23590));
		    }

		    // After the individually checked items, the remaining groups of this section carry no
		    // per-item check; they are shown to every user who passes the MANAGE_MENU test.
		    buffer.append(decode(-21352, 14669));
		    buffer.append(decode(-20654, 22951));
		    buffer.append(decode(-20885, 2336));
		    buffer.append(decode(-21126, 3960)).append(srvContext).append(decode(-20865, 243));
		    buffer.append(decode(-20618, 4707)).append(srvContext).append(decode(-20965, -2004));
		    buffer.append(decode(-20515, 20115)).append(srvContext).append(decode(-20734, 29653));
		    buffer.append(decode(-21352, 14669));
		    buffer.append(decode(-21036, 4332));
		    buffer.append(decode(-20885, 2336));
		    // Unlike the other links, this one adds a query string starting with "?" built from
		    // the edit link parameters, so the text appended after it continues that query rather
		    // than the path.
		    buffer.append(decode(-21034, 11865)).append(srvContext).append("?" + EditLinkBuilder.queryParameters() + decode(-20609, -8029));
		    buffer.append(decode(-21180, 5102)).append(srvContext).append(decode(-20978, 32651));
		    buffer.append(decode(-20896, -17542)).append(srvContext).append(decode(-21101, 20501));
		    buffer.append(decode(-20584, 21706)).append(srvContext).append(decode(-20758, -28579));
		    buffer.append(decode(-21352, 14669));
		    buffer.append(decode(-20666, -23710));
		    buffer.append(decode(-20885, 2336));
		    buffer.append(decode(-20923, -9303)).append(srvContext).append(decode(-20691, 13525));
		    buffer.append(decode(-21179, -12578)).append(srvContext).append(decode(-20705, 23048));
		    buffer.append(decode(-21081, 5636)).append(srvContext).append(decode(-21003, 5786));
		    buffer.append(decode(-20728, -2605)).append(srvContext).append(decode(-20642, 16702));
		    buffer.append(decode(-20761, 23422)).append(srvContext).append(decode(-20733, -22834));
		    buffer.append(decode(-20531, -21794)).append(srvContext).append(decode(-21170, 14400));
		    buffer.append(decode(-21352, 14669));
		    buffer.append(decode(-20562, -30460));
		    buffer.append(decode(-20885, 2336));
		    buffer.append(decode(-20977, -17885)).append(srvContext).append(decode(-20554, -3488));
		    buffer.append(decode(-21099, 23231)).append(srvContext).append(decode(-20790, 12459));
		    buffer.append(decode(-21163, 25277)).append(srvContext).append(decode(-20782, -30433));
		    buffer.append(decode(-21352, 14669));
		    buffer.append(decode(-21109, 20762));
		    buffer.append(decode(-20885, 2336));
		    buffer.append(decode(-20884, 22649)).append(srvContext).append(decode(-21004, 24042));
		    buffer.append(decode(-21153, -13128)).append(srvContext).append(decode(-21048, -308));
		    buffer.append(decode(-21352, 14669));
		    buffer.append(decode(-20932, -19398));
		    buffer.append(decode(-20885, 2336));
		    buffer.append(decode(-20513, -9773)).append(srvContext).append(decode(-21162, -16690));
		    buffer.append(decode(-21160, 30520)).append(srvContext).append(decode(-20490, -31353));
		    buffer.append(decode(-21184, -14726)).append(srvContext).append(decode(-21094, -3730));
		    buffer.append(decode(-21049, 25105)).append(srvContext).append(decode(-21024, 11405));
		    buffer.append(decode(-21148, -26896)).append(srvContext).append(decode(-20986, -26489));
		    buffer.append(decode(-20752, 31023)).append(srvContext).append(decode(-20721, 16815));
		    buffer.append(decode(-21352, 14669));
		    buffer.append(decode(-20809, 19351));
		    buffer.append(decode(-20885, 2336));
		    buffer.append(decode(-20520, 14047)).append(srvContext).append(decode(-20826, 4118));
		    buffer.append(decode(-20770, -2365)).append(srvContext).append(decode(-20683, -5867));
		    buffer.append(decode(-21352, 14669));
		    buffer.append(decode(-20817, -1327));
		    buffer.append(decode(-20885, 2336));
		    buffer.append(decode(-21051, 14034)).append(srvContext).append(decode(-20894, 29589));
		    buffer.append(decode(-20671, -764)).append(srvContext).append(decode(-21208, -10659));
		    buffer.append(decode(-20578, 31109)).append(srvContext).append(decode(-20623, -29650));
		    buffer.append(decode(-20724, 13829)).append(srvContext).append(decode(-20615, -3635));
		    buffer.append(decode(-21358, -20338)).append(srvContext).append(decode(-20954, -25523));
		    buffer.append(decode(-20603, -22622)).append(srvContext).append(decode(-21191, -4760));
		    buffer.append(decode(-21352, 14669));
		}

		// The page is closed before the stylesheet link and the hidden form are appended, so both
		// follow the closing markup in the buffer.
		HtmlUtil.closePage(buffer);
		// The stylesheet name is built from the theme resolved for the user's profile, so users
		// with different profiles can get different stylesheets.
		buffer.append(HtmlUtil.stylesheetLink(themeName + decode(-20722, -131)));
		buffer.append("\n");

		// The hidden form comes last and carries a CSRF token from the page context, so actions
		// started from the menu can be submitted with that token.
		appendCsrfForm(buffer, decode(-21044, -15753), pageContext);
		break;
	    }
	    // Any center other than 6 appends nothing, leaving the buffer unchanged.
	    default:
		break;
	}
    }

	/**
	 * Appends the string form of a hidden form that holds a CSRF token for the given transaction
	 * name; the second argument to the page context is the same fixed value on every call.
	 */
	public static void appendCsrfForm(final StringBuilder buffer, final String tx, final PageContext pageContext)
	{
		buffer.append(pageContext.createHiddenFormWithCsrfToken(tx, decode(-20874, -26698)).toString());
	}
}
