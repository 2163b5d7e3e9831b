package com.lorlator.screen;

import com.lorlator.appl.Permissions;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.UserSession;
import com.lorlator.tx.screen.menuitem.MenuItemVisibility;
import com.lorlator.util.HtmlFactory;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.RequestParams;
import com.lorlator.view.PageContext;
import com.lorlator.view.element.HtmlLink;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds only static rendering methods; the private constructor keeps it from being instantiated.
 */
public final class MenuRenderer {

	public static final int MENU_ID_SECONDARY = 101;
	public static final int ALL_VALUE = 100;
	public static final int PAGE_DEFAULT = 1;
	public static final int DEFAULT_SIZE = 100;

	/**
	 * Creates a new <code>MenuRenderer</code>.
	 */
	private MenuRenderer() {
	} // end MenuRenderer constructor
	
	/**
	 * Main entry point for rendering a section of this page.
	 * 
	 * @param section The section to render.
	 * @param user The user's session.
	 * @param out The output buffer.
	 * @param request The HTTP servlet request.
	 * @param ic The instance of the ContextManager class.
	 * @param pageContext The PageContext for this request.
	 */	 
	public static final void renderSection(int section, UserSession user,
			StringBuilder out, HttpServletRequest request, 
			ContextManager ic, PageContext pageContext) {
		// The mode is read once per call, so every section rendered by this call takes the same
		// branch: one renderer when a mode is set, or the whole chain from the matched case
		// through case 6 when it is not.
		final String mode = Layout.getMode();
	
		// Without a layout mode, each section falls through to the renderers of the following cases.
		switch (section) {
			// The "I" parameter selects the main menu to expand, and a missing value gives 0,
			// which matches no menu number in renderSubMenu, so every menu stays collapsed.
			case 2:
				renderSubMenu(out, user, RequestParams.getInt("I", request, 0), 
						RequestParams.getInt(decodeString(-21039, 26329), request, 0), pageContext);
				if(mode != null) return;
			case 1:
				renderHomeMenu(out, user, pageContext);
				if(mode != null) return;
			case 21:
				appendSidebarMenu(out, user, ic, pageContext);
				if(mode != null) return;
			case 22:
				writeNavigationMenu(out, user, pageContext);
				if(mode != null) return;
			case 24:
				writeNavigationMenuWithManager(out, user, ic, pageContext);
				if(mode != null) return;
			case 11:
				appendMainMenu(out, user, ic, pageContext);
				if(mode != null) return;
			case 12:
				appendLearningMenu(out, user, pageContext);
				if(mode != null) return;
			case 13:
				appendNavigationMenu(out, user, pageContext);
				if(mode != null) return;
			// Sections 3, 14 and 23 share one renderer, which receives the section number so it
			// can tell them apart.
			case 3:
			case 14:
			case 23:
				renderNavigationMenu(out, user, section, ic, pageContext);
				if(mode != null) return;
			case 4:
				renderMenuItems(out, user, section, request, ic, pageContext);
				if(mode != null) return;
			case 5:
				renderMenu(out, user, section, ic, pageContext);
				if(mode != null) return;
			case 6:
				appendMenu(out, user, section, ic, pageContext);
				// Case 6 is the end of the fall-through chain, so it breaks whether or not a mode
				// is set.
				break;
			// Unknown section numbers render nothing.
			default: break;
		} // end switch
	} // end renderSection method
	

	/**
	 * Renders the main menu with one image link per accessible menu.
	 * 
	 * @param out The output buffer.
	 * @param userSession The user's session.
	 * @param pageContext The PageContext for this request.
	 */   	
	public static final void renderHomeMenu(StringBuilder out, UserSession userSession,
			PageContext pageContext) {
		// Each menu image is registered with the image list before the links below refer to it, so
		// the registration order must match the link order.
		final ContextManager ic = pageContext.getContextManager();
		final AccessRights userRights = userSession.getAccessRights();
		final String homeLink = userSession.getProfile().getHomeTx();
		decodeString(-21214, -4052);
		final String appLocation = ic.getInfo().resolvePath(userSession.getProfile(), decodeString(-20735, -15927));
		
		// The images are registered before the output is written, whether or not the user may see
		// the matching link.
		HtmlUtil.beginImages(out);
		HtmlUtil.addImage(out, decodeString(-21240, 5599), appLocation + decodeString(-20800, 14046), appLocation + decodeString(-21106, -9298));    
		HtmlUtil.addImage(out, decodeString(-20878, 9883), appLocation + decodeString(-20679, 12191), 
				appLocation + decodeString(-20772, -549)); 
		HtmlUtil.addImage(out, decodeString(-20973, 7833), appLocation + decodeString(-20860, 14870), 
				appLocation + decodeString(-20748, 13270));
		HtmlUtil.addImage(out, decodeString(-21015, -18509), appLocation + decodeString(-21009, 6849), appLocation + decodeString(-21202, 1387));
		HtmlUtil.addImage(out, decodeString(-20848, 23266), appLocation + decodeString(-21129, 20210), appLocation + decodeString(-20677, -30315)); 
		HtmlUtil.addImage(out, decodeString(-20605, -8862), appLocation + decodeString(-20808, 29208), appLocation + decodeString(-21103, 21062));
		HtmlUtil.addImage(out, decodeString(-20767, 2273), appLocation + decodeString(-20627, 5886), 
				appLocation + decodeString(-20630, 9958));                
		HtmlUtil.endImages(out);
			
		out.append(decodeString(-20833, -15954));
		out.append(decodeString(-20872, 19804));
		
		// A menu is shown for any access level above NO_ACCESS, so read-only levels count as
		// access too.
		if (userRights.getLevel(Permissions.MenuFunction.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			HtmlFactory.appendImageLink(out, decodeString(-20508, -12374), decodeString(-21240, 5599), appLocation + decodeString(-21106, -9298), pageContext.getTransactionUrl(homeLink), decodeString(-21214, -4052));
			out.append(decodeString(-21207, -20592));
		}

		if (userRights.getLevel(Permissions.MenuFunction.CATALOG_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			HtmlFactory.appendImageLink(out, decodeString(-20964, 18946), decodeString(-20878, 9883), appLocation + decodeString(-20772, -549), ic.buildUrl(decodeString(-20810, -13293)), decodeString(-21214, -4052));
			out.append(decodeString(-21207, -20592));
		}

		if (userRights.getLevel(Permissions.MenuFunction.CURRENT_LEARNING_MODULES.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			HtmlFactory.appendImageLink(out, decodeString(-21011, -20541), decodeString(-20973, 7833), appLocation + decodeString(-20748, 13270), ic.buildUrl(decodeString(-20922, -17939)), decodeString(-21214, -4052));
			out.append(decodeString(-21207, -20592));
		}

		if (userRights.getLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			HtmlFactory.appendImageLink(out, decodeString(-21019, 25402), decodeString(-21015, -18509), appLocation + decodeString(-21202, 1387), ic.buildUrl(decodeString(-21354, -8154)), decodeString(-21214, -4052));
			out.append(decodeString(-21207, -20592));
		}

		if (userRights.getLevel(Permissions.MenuFunction.PREFERENCES_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			HtmlFactory.appendImageLink(out, decodeString(-20585, 27762), decodeString(-20848, 23266), appLocation + decodeString(-20677, -30315), ic.buildUrl(decodeString(-20624, -11412)), decodeString(-21214, -4052));
			out.append(decodeString(-21207, -20592));
		}

		if (userRights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			HtmlFactory.appendImageLink(out, decodeString(-20577, 1430), decodeString(-20605, -8862), appLocation + decodeString(-21103, 21062), ic.buildUrl(decodeString(-21362, -2913)), decodeString(-21214, -4052));
			out.append(decodeString(-21207, -20592));
		}
		
		// The last link gets its own closing markup rather than the separator that follows every
		// other link.
		if (userRights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			HtmlFactory.appendImageLink(out, decodeString(-20720, -1024), decodeString(-20767, 2273), appLocation + decodeString(-20630, 9958), ic.buildUrl(decodeString(-20710, -17004)), decodeString(-21214, -4052));
			out.append(decodeString(-20970, 16540));
		}
        
		out.append(decodeString(-21027, 24145));
	} // end renderHomeMenu method
	
	/**
	 * Renders the menus with their sub menu links; only the selected menu is expanded.
	 * 
	 * @param out The output buffer.
	 * @param userSession The user's session.
	 * @param menu The current main menu.
	 * @param subMenu The submenu number.
	 * @param pageContext The PageContext for this request.
	 */   	
	public static final void renderSubMenu(StringBuilder out, UserSession userSession, int menu, int subMenu,
			PageContext pageContext) {
		// The mode is read again here, so a menu can expand only while a layout mode is set, even
		// when renderSubMenu is called outside renderSection.
		final String mode = Layout.getMode();
		boolean bool;
		
		final ContextManager ic = pageContext.getContextManager();
		final String homeLink = userSession.getProfile().getHomeTx();
		final Info info = ic.getInfo();
		decodeString(-21214, -4052);
		final AccessRights userRights = userSession.getAccessRights();
		// Links use the style folder resolved with a subfolder name, while the menu headers use
		// the base folder resolved with null.
		final String contentImage = userSession.getProfile().getStyleFolder(decodeString(-20574, 26143));
		final String CONTENT_IMAGE = userSession.getProfile().getStyleFolder(null);
		final HtmlLink contentlink = new HtmlLink(info.getPath(decodeString(-20487, 17733)), 
				0, decodeString(-20657, 1430));
		final HtmlLink linkStyle = new HtmlLink(contentImage, 0, decodeString(-21020, 32412));
		
		out.append(decodeString(-20614, 5685));
        
		// Home is a plain link with no header and never expands.
		if (userRights.getLevel(Permissions.MenuFunction.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			HtmlFactory.appendMenuLink(out, decodeString(-21055, 24825), pageContext.getTransactionUrl(homeLink), decodeString(-21214, -4052), contentlink, linkStyle, null);

		// Each main menu is identified by a fixed number: catalog 2, communicate 3, learning 4,
		// preferences 5, review 6, manage 7. For example, menu=4 and subMenu=0 with a mode set
		// expands only the learning menu, and every other permitted menu is drawn as a collapsed
		// header.
		if (userRights.getLevel(Permissions.MenuFunction.CATALOG_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			// A menu is expanded only when it is selected with sub menu 0 and a layout mode is set.
			bool = !(menu == 2 && subMenu == 0 && mode != null);
		    
			// The header is always drawn once its menu permission passes, and bool tells it
			// whether to draw in the collapsed state.
			HtmlFactory.appendMenuHeader(out, bool, decodeString(-21355, -4258), ic.buildUrl(decodeString(-21370, 3759)), CONTENT_IMAGE);
		    
			// The child links are written only for the expanded menu, so a collapsed menu adds
			// nothing below its header.
			if (!bool) {
				// The first link of every expanded menu has no permission check of its own; the
				// menu permission above covers it.
				HtmlFactory.appendMenuLink(out, decodeString(-21199, 7317), ic.buildUrl(decodeString(-20810, -13293)), decodeString(-21214, -4052), contentlink, linkStyle, null);
                
				if (userRights.getLevel(Permissions.MenuFunction.CATALOG_SEARCH.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20494, 27494), ic.buildUrl(decodeString(-20688, -3396)), decodeString(-21112, -31713), contentlink, linkStyle, null);
                
				if (userRights.getLevel(Permissions.MenuFunction.CERTIFICATION_PROGRAMS.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20664, 26384), ic.buildUrl(decodeString(-20698, 23319)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.SKILLS_ASSESSMENTS.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20919, -164), ic.buildUrl(decodeString(-21213, -16576)), decodeString(-21214, -4052), contentlink, linkStyle, null);
                
				if (userRights.getLevel(Permissions.MenuFunction.NEWS_SEARCH.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21169, 23260), ic.buildUrl(decodeString(-20543, 14127)), decodeString(-21214, -4052), contentlink, linkStyle, null);
			} // end if
		} // end if

		// Any subMenu other than 0 keeps this menu collapsed, even when menu is 4.
		if (userRights.getLevel(Permissions.MenuFunction.CURRENT_LEARNING_MODULES.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			bool = !(menu == 4 && subMenu == 0 && mode != null);
            
			HtmlFactory.appendMenuHeader(out, bool, decodeString(-20640, -9684), ic.buildUrl(decodeString(-20488, 16231)), CONTENT_IMAGE);    
		    
			if (!bool) {
				HtmlFactory.appendMenuLink(out, decodeString(-21199, 7317), ic.buildUrl(decodeString(-20922, -17939)), decodeString(-21214, -4052), contentlink, linkStyle, null);
				// The second learning link is also shown without a separate permission check.
				HtmlFactory.appendMenuLink(out, decodeString(-20930, -30383), ic.buildUrl(decodeString(-21165, -20325)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.RECORDS_TRANSCRIPT.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20580, 22999), ic.buildUrl(decodeString(-21007, -11331)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				// This item is checked with hasAccess instead of comparing the level, so its rule
				// for what counts as access comes from AccessRights.
				if (userRights.hasAccess(Permissions.MenuFunction.EXTERNAL_TRAINING_HISTORY))
					HtmlFactory.appendMenuLink(out, decodeString(-20824, 1175), ic.buildUrl(decodeString(-21187, -1623)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.OVERALL_STATUS.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21226, -30042), ic.buildUrl(decodeString(-21144, -9781)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.TRAINING_PLAN.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21000, -8424), ic.buildUrl(decodeString(-21058, -22730)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.RECOMMENDATIONS.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21217, 10461), ic.buildUrl(decodeString(-20527, -29170)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.CERTIFICATIONS.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20955, -19195), ic.buildUrl(decodeString(-20619, -19339)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.SKILLS.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20991, -20759), ic.buildUrl(decodeString(-21190, -31970)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.ACCOUNTS.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21092, -25455), ic.buildUrl(decodeString(-20779, 25143)), decodeString(-21214, -4052), contentlink, linkStyle, null);
			} // end if
		} // end if

		if (userRights.getLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			bool = !(menu == 3 && subMenu == 0 && mode != null);
            
			HtmlFactory.appendMenuHeader(out, bool, decodeString(-20756, 3708), ic.buildUrl(decodeString(-21363, -2825)), CONTENT_IMAGE);

			if (!bool) {
				HtmlFactory.appendMenuLink(out, decodeString(-21199, 7317), ic.buildUrl(decodeString(-21354, -8154)), decodeString(-21214, -4052), contentlink, linkStyle, null);
				if (userRights.getLevel(Permissions.MenuFunction.FORUM.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21221, 14952), ic.buildUrl(decodeString(-21149, 1932)), decodeString(-20866, -26146), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.MAIL.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21084, -7320), ic.buildUrl(decodeString(-21029, 11428)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.MESSAGE_BOARD.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20776, -4748), ic.buildUrl(decodeString(-21237, -2240)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.PERSONAL_NOTEBOOK.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20890, 9868), ic.buildUrl(decodeString(-20673, -26388)), decodeString(-21214, -4052), contentlink, linkStyle, null);
			} // end if
		} // end if

		if (userRights.getLevel(Permissions.MenuFunction.PREFERENCES_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			bool = !(menu == 5 && subMenu == 0 && mode != null);
            
			HtmlFactory.appendMenuHeader(out, bool, decodeString(-20962, 17890), ic.buildUrl(decodeString(-20999, 26729)), CONTENT_IMAGE);
		    
			if (!bool) {
				HtmlFactory.appendMenuLink(out, decodeString(-21199, 7317), ic.buildUrl(decodeString(-20624, -11412)), decodeString(-21214, -4052), contentlink, linkStyle, null);
				if (userRights.getLevel(Permissions.MenuFunction.USER_PREFERENCES.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20686, -22509), ic.buildUrl(decodeString(-21114, 30486)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.ADDRESS_CHANGE.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21065, 17087), ic.buildUrl(decodeString(-20713, 22384)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				// The password link is shown if the user has the permission or if the login is not
				// external, so every non-external user sees it whatever their level.
				if (userRights.getLevel(Permissions.MenuFunction.PASSWORD_CHANGE.getId()) > AccessLevel.NO_ACCESS.ordinal() || !userSession.isExternalLogin())
					HtmlFactory.appendMenuLink(out, decodeString(-21098, 6614), ic.buildUrl(decodeString(-20750, 91)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.PROFILE_SUMMARY.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20611, 28660), ic.buildUrl(decodeString(-21347, 19737)), decodeString(-21214, -4052), contentlink, linkStyle, null);
			} // end if
		} // end if

		if (userRights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			bool = !(menu == 6 && subMenu == 0 && mode != null);
            
			HtmlFactory.appendMenuHeader(out, bool, decodeString(-21351, 20579), ic.buildUrl(decodeString(-20841, 27795)), CONTENT_IMAGE);
		    
			if (!bool) {
				HtmlFactory.appendMenuLink(out, decodeString(-21199, 7317), ic.buildUrl(decodeString(-21362, -2913)), decodeString(-21214, -4052), contentlink, linkStyle, null);
				
				if (userRights.getLevel(Permissions.MenuFunction.DIRECT_APPRAISER_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20861, -26033), ic.buildUrl(decodeString(-20563, -27347)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.ORGANIZATION_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21225, 31752), ic.buildUrl(decodeString(-21164, -1359)), decodeString(-21214, -4052), contentlink, linkStyle, null);
				
				// The instructor link needs both the permission and the visibility setting; either
				// one alone hides it.
				if (userRights.getLevel(Permissions.MenuFunction.INSTRUCTOR.getId()) > AccessLevel.NO_ACCESS.ordinal() &&
						MenuItemVisibility.isVisible(userSession, ic.getSettings())) 
					HtmlFactory.appendMenuLink(out, decodeString(-20680, 15862), ic.buildUrl(decodeString(-21120, -23130)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.GROUP_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20534, 29618), ic.buildUrl(decodeString(-20950, 27552)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.ENROLLMENT_APPROVAL.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21070, -2483), ic.buildUrl(decodeString(-20709, -7018)), decodeString(-21214, -4052), contentlink, linkStyle, null);
			} // end if
		} // end if
    
		// Manage is the last menu, so the closing markup written after it also ends the whole menu
		// block.
		if (userRights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			bool = !(menu == 7 && subMenu == 0 && mode != null);
			HtmlFactory.appendMenuHeader(out, bool, decodeString(-20649, -7360), ic.buildUrl(decodeString(-21236, 8887)), CONTENT_IMAGE);
		    
			if (!bool) {
				HtmlFactory.appendMenuLink(out, decodeString(-21199, 7317), ic.buildUrl(decodeString(-20710, -17004)), decodeString(-21214, -4052), contentlink, linkStyle, null);
				if (userRights.getLevel(Permissions.MenuFunction.CATALOG_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20631, 15209), ic.buildUrl(decodeString(-20837, 26689)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.EXAM_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21350, -28913), ic.buildUrl(decodeString(-20723, 29884)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.USER_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20496, -25740), ic.buildUrl(decodeString(-21095, -19993)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.COMMUNITY_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20883, -21592), ic.buildUrl(decodeString(-21021, -16570)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.COMPETENCY_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21002, -3928), ic.buildUrl(decodeString(-20561, 16323)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.REPORT_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20510, 4478), ic.buildUrl(decodeString(-20685, 28960)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.SYSTEM_ADMINISTRATION.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20551, 3591), ic.buildUrl(decodeString(-21056, -3392)), decodeString(-21214, -4052), contentlink, linkStyle, null);
			} // end if
		} // end if
        
		// The closing markup is always written, even when the user has no menu permissions and
		// only the opening markup came before it.
		out.append(decodeString(-20854, -9858));
	} // end renderSubMenu method
	
} // end MenuRenderer class
