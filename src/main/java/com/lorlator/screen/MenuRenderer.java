/*
 * Builds the HTML for a set of menus, navigation bars, status headers and menu-choice selects by
 * appending to a caller's StringBuilder. renderSection is the dispatcher that maps a section
 * number onto one or more renderers. Nearly every visible entry is gated by comparing the
 * session's AccessRights level for a Permissions.MenuFunction id with
 * AccessLevel.NO_ACCESS.ordinal(), so one call gives different output per user. The layout mode
 * from Layout.getMode() is read in most methods: when it is null, a matched case keeps running
 * into the cases below it, and when it is set, only the matched case runs. Most literal text,
 * paths and transaction names come from decodeString, which fills a static cache on first use, and
 * many renderers also append a hidden CSRF form through appendCsrfForm.
 */
package com.lorlator.screen;

import com.lorlator.appl.Permissions;
import com.lorlator.appl.Permissions.MenuFunction;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.assessment.EditLinkBuilder;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.UserSession;
import com.lorlator.html.HtmlFactory;
import com.lorlator.tx.screen.menuitem.MenuItemVisibility;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.RequestParams;
import com.lorlator.util.Validate;
import com.lorlator.view.PageContext;
import com.lorlator.view.element.ImageElement;
import com.lorlator.view.html.HtmlLink;
import com.lorlator.view.form.LabeledSelect;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.ecs.html.Option;

/**
 * Holds only static members and a private constructor, so no instance is ever created. The only
 * state the class keeps is the pair of static arrays behind decodeString, which every call shares.
 */
public final class MenuRenderer {

	/**
	 * Option value 101. Every case of buildOptionList adds it, and case 3 of
	 * buildSecondaryOptionList adds it. Each setSelected test compares the caller's selectedValue
	 * with it, so passing 101 preselects the entry.
	 */
	public static final int MENU_ID_SECONDARY = 101;
	/**
	 * Option value 100. It is always the first entry of buildOptionList and is always present in
	 * buildSecondaryOptionList, where it follows the 0 entry unless sizeLimit is 3. A
	 * selectedValue of 100 preselects it.
	 */
	public static final int ALL_VALUE = 100;
	public static final int PAGE_DEFAULT = 1;
	/**
	 * Base width for the appendButton calls. appendMainMenu subtracts 15 (85 wide),
	 * appendNavigationMenu subtracts 25 (75) and appendLearningMenu subtracts 30 (70), so changing
	 * this value shifts all three button rows together.
	 */
	public static final int DEFAULT_SIZE = 100;
	public static final int DEFAULT_LIMIT = 100;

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
		// Only whether the mode is null matters in this switch; its text is never examined here.
		// It is read once, before the switch, so every return below tests the same value.
		final String mode = Layout.getMode();
	
		// Without a layout mode, each section falls through to the renderers of the following cases.
		switch (section) {
			case 2:
				renderSubMenu(out, user, RequestParams.getInt("I", request, 0), 
						RequestParams.getInt(decodeString(-21039, 26329), request, 0), pageContext);
				// With a mode set, each case returns right after its own renderer. Without one,
				// section 1 for example runs renderHomeMenu, appendSidebarMenu, both navigation
				// writers, appendMainMenu, appendLearningMenu and appendNavigationMenu. It then
				// reaches the number-driven renderers, which append nothing for 1.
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
			// Three section numbers share one renderer. The number is forwarded unchanged, and
			// renderMenu chooses its include set from it.
			case 3:
			case 14:
			case 23:
				renderNavigationMenu(out, user, section, ic, pageContext);
				if(mode != null) return;
			case 4:
				// renderMenuItems has output only for level 4. For any other forwarded section
				// number its switch matches nothing and the buffer is left as it was.
				renderMenuItems(out, user, section, request, ic, pageContext);
				if(mode != null) return;
			case 5:
				// renderMenu appends output only for section numbers 3, 14 and 23. It returns at
				// once for any other number, including 5.
				renderMenu(out, user, section, ic, pageContext);
				if(mode != null) return;
			case 6:
				// appendMenu writes only for center 6. This is the last case, so its break ends
				// the chain whether or not a mode is set.
				appendMenu(out, user, section, ic, pageContext);
				break;
			// Section numbers that have no case append nothing.
			default: break;
		} // end switch
	} // end renderSection method

	/** Sections 3, 14 and 23: the renderer that tells them apart by the section number. */
	private static void renderNavigationMenu(StringBuilder out, UserSession user, int section,
			ContextManager ic, PageContext pageContext) {
		// Passes the section on untouched, so renderMenu's own switch decides between the include
		// sets for 14 and 23 and the shared body reached by 3.
		renderMenu(out, user, section, ic, pageContext);
	}
	

	/**
	 * Renders the main menu with one image link per accessible menu.
	 * 
	 * @param out The output buffer.
	 * @param userSession The user's session.
	 * @param pageContext The PageContext for this request.
	 */   	
	public static final void renderHomeMenu(StringBuilder out, UserSession userSession,
			PageContext pageContext) {
		// The context manager comes from the page context here, not from a parameter as in several
		// other renderers. Both the path resolver and the URL builder below go through it.
		final ContextManager ic = pageContext.getContextManager();
		// Fetched once; each of the seven entries below asks it for one MenuFunction level.
		final AccessRights userRights = userSession.getAccessRights();
		// The home entry links through pageContext.getTransactionUrl with the profile's home
		// transaction. Every other entry builds its URL from a fixed transaction string with
		// ic.buildUrl.
		final String homeLink = userSession.getProfile().getHomeTx();
		decodeString(-21214, -4052);
		// Directory resolved for the user's profile. Each image path below is this prefix plus a
		// decoded suffix, so a profile that resolves to another directory yields other paths from
		// the same suffixes.
		final String appLocation = ic.getInfo().resolvePath(userSession.getProfile(), decodeString(-20735, -15927));
		
		// Each addImage call registers a name with two paths. The entries below pass the same name
		// together with the second of its two paths, so each link matches one registration. All
		// seven are registered even when the user may see none of the links.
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
			
		// Two fixed strings open the entry list. The closing string at the end is appended
		// whatever the rights, so a user with no levels still gets the opening and closing strings
		// around an empty list.
		out.append(decodeString(-20833, -15954));
		out.append(decodeString(-20872, 19804));
		
		// An entry shows when the level is above NO_ACCESS's ordinal; a level equal to that
		// ordinal hides it. The same comparison gates nearly every entry in this class.
		if (userRights.getLevel(Permissions.MenuFunction.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			// The arguments are a label, the registered image name, the image path, the target URL
			// and a trailing string that every entry in this method passes unchanged.
			HtmlFactory.appendImageLink(out, decodeString(-20508, -12374), decodeString(-21240, 5599), appLocation + decodeString(-21106, -9298), pageContext.getTransactionUrl(homeLink), decodeString(-21214, -4052));
			// Separator appended after each shown entry.
			out.append(decodeString(-21207, -20592));
		}

		if (userRights.getLevel(Permissions.MenuFunction.CATALOG_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			// Catalog link whose URL comes from ic.buildUrl with a fixed transaction name. The
			// same transaction URL is the first child of the catalog section in renderSubMenu.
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
		
		if (userRights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			HtmlFactory.appendImageLink(out, decodeString(-20720, -1024), decodeString(-20767, 2273), appLocation + decodeString(-20630, 9958), ic.buildUrl(decodeString(-20710, -17004)), decodeString(-21214, -4052));
			// Differs from the separator used after the other six entries. The MANAGE entry is the
			// last one in the list.
			out.append(decodeString(-20970, 16540));
		}
        
		// Appended whatever the rights are. With no levels at all the output is the image
		// registrations, the opening strings and this close.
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
		// Only its nullness matters. With null, every header below is drawn collapsed, because
		// each expand test needs a non-null mode.
		final String mode = Layout.getMode();
		// Reused for each section header. True means collapsed, and in that case the section's
		// child links are skipped.
		boolean bool;
		
		final ContextManager ic = pageContext.getContextManager();
		final String homeLink = userSession.getProfile().getHomeTx();
		// Used once, to build the shared link object below.
		final Info info = ic.getInfo();
		decodeString(-21214, -4052);
		final AccessRights userRights = userSession.getAccessRights();
		// Two style-folder lookups. The named one feeds linkStyle, which all child links share,
		// and the one made with null is passed to every appendMenuHeader call.
		final String contentImage = userSession.getProfile().getStyleFolder(decodeString(-20574, 26143));
		final String CONTENT_IMAGE = userSession.getProfile().getStyleFolder(null);
		// Built once and passed to every appendMenuLink call together with linkStyle, so all links
		// share the same two HtmlLink objects.
		final HtmlLink contentlink = new HtmlLink(info.getPath(decodeString(-20487, 17733)), 
				0, decodeString(-20657, 1430));
		final HtmlLink linkStyle = new HtmlLink(contentImage, 0, decodeString(-21020, 32412));
		
		// Opens the menu. The matching close is appended at the end of the method whatever the
		// rights.
		out.append(decodeString(-20614, 5685));
        
		// Home is a single link with no header and no children, and it ignores menu and subMenu.
		if (userRights.getLevel(Permissions.MenuFunction.HOME_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
			HtmlFactory.appendMenuLink(out, decodeString(-21055, 24825), pageContext.getTransactionUrl(homeLink), decodeString(-21214, -4052), contentlink, linkStyle, null);

		// Catalog is menu 2. For example, menu 2 with subMenu 0 and a layout mode gives bool
		// false, so the header is drawn expanded and its children follow. SubMenu 1, or a null
		// mode, gives true, and only the header is written.
		if (userRights.getLevel(Permissions.MenuFunction.CATALOG_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			// A menu is expanded only when it is selected with sub menu 0 and a layout mode is set.
			bool = !(menu == 2 && subMenu == 0 && mode != null);
		    
			// The header's URL differs from its first child's, which repeats the catalog URL used
			// by renderHomeMenu.
			HtmlFactory.appendMenuHeader(out, bool, decodeString(-21355, -4258), ic.buildUrl(decodeString(-21370, 3759)), CONTENT_IMAGE);
		    
			// Children are written only for the expanded section. Each section tests a different
			// menu number, so at most one section lists children per call.
			if (!bool) {
				// The first child has no check of its own once the section passed its check.
				HtmlFactory.appendMenuLink(out, decodeString(-21199, 7317), ic.buildUrl(decodeString(-20810, -13293)), decodeString(-21214, -4052), contentlink, linkStyle, null);
                
				// Catalog search passes a different trailing string from the other links in this
				// section.
				if (userRights.getLevel(Permissions.MenuFunction.CATALOG_SEARCH.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20494, 27494), ic.buildUrl(decodeString(-20688, -3396)), decodeString(-21112, -31713), contentlink, linkStyle, null);
                
				// Each remaining child needs its own level above NO_ACCESS, apart from the
				// section's level.
				if (userRights.getLevel(Permissions.MenuFunction.CERTIFICATION_PROGRAMS.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20664, 26384), ic.buildUrl(decodeString(-20698, 23319)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.SKILLS_ASSESSMENTS.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20919, -164), ic.buildUrl(decodeString(-21213, -16576)), decodeString(-21214, -4052), contentlink, linkStyle, null);
                
				if (userRights.getLevel(Permissions.MenuFunction.NEWS_SEARCH.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21169, 23260), ic.buildUrl(decodeString(-20543, 14127)), decodeString(-21214, -4052), contentlink, linkStyle, null);
			} // end if
		} // end if

		// Current learning is menu 4, so a request with menu 4 and subMenu 0 under a layout mode
		// expands this section.
		if (userRights.getLevel(Permissions.MenuFunction.CURRENT_LEARNING_MODULES.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			bool = !(menu == 4 && subMenu == 0 && mode != null);
            
			HtmlFactory.appendMenuHeader(out, bool, decodeString(-20640, -9684), ic.buildUrl(decodeString(-20488, 16231)), CONTENT_IMAGE);    
		    
			if (!bool) {
				// Two children are written without a further check; each of the rest needs its own
				// level.
				HtmlFactory.appendMenuLink(out, decodeString(-21199, 7317), ic.buildUrl(decodeString(-20922, -17939)), decodeString(-21214, -4052), contentlink, linkStyle, null);
				HtmlFactory.appendMenuLink(out, decodeString(-20930, -30383), ic.buildUrl(decodeString(-21165, -20325)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.RECORDS_TRANSCRIPT.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20580, 22999), ic.buildUrl(decodeString(-21007, -11331)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				// This child alone is gated through AccessRights.hasAccess with a MenuFunction
				// from another package, rather than by comparing a level with NO_ACCESS's ordinal.
				if (userRights.hasAccess(com.lorlator.appl.menu.MenuFunction.EXTERNAL_TRAINING_HISTORY))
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

		// Communicate is menu 3, even though it is listed after menu 4.
		if (userRights.getLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			bool = !(menu == 3 && subMenu == 0 && mode != null);
            
			HtmlFactory.appendMenuHeader(out, bool, decodeString(-20756, 3708), ic.buildUrl(decodeString(-21363, -2825)), CONTENT_IMAGE);

			if (!bool) {
				HtmlFactory.appendMenuLink(out, decodeString(-21199, 7317), ic.buildUrl(decodeString(-21354, -8154)), decodeString(-21214, -4052), contentlink, linkStyle, null);
				// The forum child passes its own trailing string; the other children of this
				// section share one.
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

		// Preferences is menu 5.
		if (userRights.getLevel(Permissions.MenuFunction.PREFERENCES_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			bool = !(menu == 5 && subMenu == 0 && mode != null);
            
			HtmlFactory.appendMenuHeader(out, bool, decodeString(-20962, 17890), ic.buildUrl(decodeString(-20999, 26729)), CONTENT_IMAGE);
		    
			if (!bool) {
				HtmlFactory.appendMenuLink(out, decodeString(-21199, 7317), ic.buildUrl(decodeString(-20624, -11412)), decodeString(-21214, -4052), contentlink, linkStyle, null);
				if (userRights.getLevel(Permissions.MenuFunction.USER_PREFERENCES.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20686, -22509), ic.buildUrl(decodeString(-21114, 30486)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.ADDRESS_CHANGE.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21065, 17087), ic.buildUrl(decodeString(-20713, 22384)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				// Gated with OR. A session that is not an external login sees this child whatever
				// its level. An external-login session sees it only with a level above NO_ACCESS.
				if (userRights.getLevel(Permissions.MenuFunction.PASSWORD_CHANGE.getId()) > AccessLevel.NO_ACCESS.ordinal() || !userSession.isExternalLogin())
					HtmlFactory.appendMenuLink(out, decodeString(-21098, 6614), ic.buildUrl(decodeString(-20750, 91)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.PROFILE_SUMMARY.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20611, 28660), ic.buildUrl(decodeString(-21347, 19737)), decodeString(-21214, -4052), contentlink, linkStyle, null);
			} // end if
		} // end if

		// The REVIEW_MENU section is menu 6.
		if (userRights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			bool = !(menu == 6 && subMenu == 0 && mode != null);
            
			HtmlFactory.appendMenuHeader(out, bool, decodeString(-21351, 20579), ic.buildUrl(decodeString(-20841, 27795)), CONTENT_IMAGE);
		    
			if (!bool) {
				HtmlFactory.appendMenuLink(out, decodeString(-21199, 7317), ic.buildUrl(decodeString(-21362, -2913)), decodeString(-21214, -4052), contentlink, linkStyle, null);
				
				if (userRights.getLevel(Permissions.MenuFunction.DIRECT_APPRAISER_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20861, -26033), ic.buildUrl(decodeString(-20563, -27347)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.ORGANIZATION_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21225, 31752), ic.buildUrl(decodeString(-21164, -1359)), decodeString(-21214, -4052), contentlink, linkStyle, null);
				
				// Needs both a level and MenuItemVisibility.isVisible with the context's settings.
				// The same pair gates the instructor entry in renderMenu, renderMenuItems and
				// appendMenu.
				if (userRights.getLevel(Permissions.MenuFunction.INSTRUCTOR.getId()) > AccessLevel.NO_ACCESS.ordinal() &&
						MenuItemVisibility.isVisible(userSession, ic.getSettings())) 
					HtmlFactory.appendMenuLink(out, decodeString(-20680, 15862), ic.buildUrl(decodeString(-21120, -23130)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.GROUP_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-20534, 29618), ic.buildUrl(decodeString(-20950, 27552)), decodeString(-21214, -4052), contentlink, linkStyle, null);

				if (userRights.getLevel(Permissions.MenuFunction.ENROLLMENT_APPROVAL.getId()) > AccessLevel.NO_ACCESS.ordinal())
					HtmlFactory.appendMenuLink(out, decodeString(-21070, -2483), ic.buildUrl(decodeString(-20709, -7018)), decodeString(-21214, -4052), contentlink, linkStyle, null);
			} // end if
		} // end if
    
		// Manage is menu 7, the last section.
		if (userRights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
			bool = !(menu == 7 && subMenu == 0 && mode != null);
			HtmlFactory.appendMenuHeader(out, bool, decodeString(-20649, -7360), ic.buildUrl(decodeString(-21236, 8887)), CONTENT_IMAGE);
		    
			if (!bool) {
				HtmlFactory.appendMenuLink(out, decodeString(-21199, 7317), ic.buildUrl(decodeString(-20710, -17004)), decodeString(-21214, -4052), contentlink, linkStyle, null);
				// The manage children cover catalog, exam, user, community, competency, report and
				// system administration. NEWS_MANAGER and REPOSITORY_MANAGER, which renderMenu
				// lists, have no child here.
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
        
		// Closes the menu opened at the start, even when no section was written.
		out.append(decodeString(-20854, -9858));
	} // end renderSubMenu method
	
    /**
     * Renders the status section of the page.
     *
     * @param session The user session
     * @param sb The string builder to render onto
     * @param function The type of menu
     */
    public static final void renderStatusSection(final UserSession session, final StringBuilder sb, final int function,
            ContextManager cm, PageContext pc) {
        // Null makes each case run on into the next one. A non-null value stops the switch after
        // the matched case.
        final String layoutName = Layout.getMode();
        // Supplies the image path, the home URL and, for case 6, the base URL.
        final Info info = cm.getInfo();
        decodeString(-21214, -4052);
        // The image prefix is taken from the page's layout. The menu renderers instead resolve
        // their paths from the user's profile.
        final String prefix = info.getImagePath(pc.getLayout(), decodeString(-21097, -15867));
        // While the layout name is null, each case runs on into the cases below it.
        switch (function) {
            // Case 1 builds a header from the home URL, the logical domain id, the formatted name
            // and the assignment date, then adds a CSRF form. For example, function 1 with a null
            // layout also appends every case below it, ending with case 6.
            case 1 :
                sb.append(decodeString(-21193, 23938));
                sb.append(decodeString(-20483, 18951)).append(decodeString(-20587, 9439)).append(decodeString(-20568, -9258));
                // The home URL is computed per session by Info.getHomeUrl.
                sb.append(info.getHomeUrl(session, cm)).append(decodeString(-21157, -14083));
                sb.append(decodeString(-20483, 18951)).append(decodeString(-21214, -4052)).append(decodeString(-20553, 12156));
                // The logical domain id is spliced between two fixed strings.
                sb.append(pc.getLogicalDomain().getId()).append(decodeString(-20548, 4696));
                sb.append(decodeString(-20483, 18951)).append(decodeString(-20516, -1598)).append(decodeString(-20811, 13837));
                sb.append(decodeString(-20968, 21739)).append(decodeString(-20822, -6975));
                sb.append(decodeString(-21027, 24145));
                sb.append(decodeString(-21206, -19003)).append(pc.formattedName());
                sb.append(decodeString(-20572, -3952));
                // The date comes from the page's assignment and is formatted by the context
                // manager's date formatter. The other cases that show name and date format it the
                // same way.
                sb.append(cm.getDateFormatter().format(pc.assignmentOrNull().getDate()));
                // The CSRF form sits inside the header, before its closing string.
                appendCsrfForm(sb, decodeString(-21026, -25165), pc);
                sb.append(decodeString(-20854, -9858));
                if (layoutName != null)
                    return;
            // Case 3 registers three image pairs and writes the name and date. It then writes
            // three image links: one to a fixed prefix plus the logical domain id, one action with
            // # as its URL, and one to the home URL.
            case 3 :
                HtmlUtil.beginImages(sb);
                HtmlUtil.addImage(sb, decodeString(-21240, 5599), prefix + decodeString(-20847, 13361), prefix + decodeString(-20862, 20725));
                HtmlUtil.addImage(sb, decodeString(-20878, 9883), prefix + decodeString(-20985, -18708), prefix + decodeString(-20895, -16104));
                HtmlUtil.addImage(sb, decodeString(-20973, 7833), prefix + decodeString(-20851, -7645), prefix + decodeString(-20974, -7451));
                HtmlUtil.endImages(sb);
                sb.append(decodeString(-20880, -24078));
                sb.append(decodeString(-20987, -3422)).append(pc.formattedName());
                sb.append(decodeString(-21200, 1109));
                sb.append(cm.getDateFormatter().format(pc.assignmentOrNull().getDate()));
                sb.append(decodeString(-20893, 26098));
                sb.append(decodeString(-20538, 24473));
                sb.append(decodeString(-20715, -17131));
                // The URL is a fixed decoded prefix followed directly by the logical domain id,
                // with no separator added here.
                HtmlFactory.appendImageLink(sb, decodeString(-21143, 13048), decodeString(-21240, 5599), prefix + decodeString(-20862, 20725),
                        decodeString(-21192, 22133) + pc.getLogicalDomain().getId(), decodeString(-21214, -4052));
                sb.append(decodeString(-20953, -51));
                // Given # as its URL, and followed straight away by the CSRF form.
                HtmlFactory.appendRolloverAction(sb, decodeString(-20746, -3772), decodeString(-20878, 9883), prefix + decodeString(-20895, -16104), "#",
                        decodeString(-20516, -1598), decodeString(-21349, 29000));
                appendCsrfForm(sb, decodeString(-21026, -25165), pc);
                sb.append(decodeString(-20953, -51));
                HtmlFactory.appendImageLink(sb, decodeString(-21100, -17060), decodeString(-20973, 7833), prefix + decodeString(-20974, -7451),
                        info.getHomeUrl(session, cm), decodeString(-20587, 9439));
                sb.append(decodeString(-20495, -7676));
                sb.append(decodeString(-21008, -8505));
                if (layoutName != null)
                    return;
            // Case 8 writes the same registrations and three links as case 3, but puts the name
            // and date after them.
            case 8 :
                HtmlUtil.beginImages(sb);
                HtmlUtil.addImage(sb, decodeString(-21240, 5599), prefix + decodeString(-20847, 13361), prefix + decodeString(-20862, 20725));
                HtmlUtil.addImage(sb, decodeString(-20878, 9883), prefix + decodeString(-20985, -18708), prefix + decodeString(-20895, -16104));
                HtmlUtil.addImage(sb, decodeString(-20973, 7833), prefix + decodeString(-20851, -7645), prefix + decodeString(-20974, -7451));
                HtmlUtil.endImages(sb);
                sb.append(decodeString(-20880, -24078));
                sb.append(decodeString(-20511, 1185));
                sb.append(decodeString(-20960, 19587));
                HtmlFactory.appendImageLink(sb, decodeString(-21143, 13048), decodeString(-21240, 5599), prefix + decodeString(-20862, 20725),
                        decodeString(-21192, 22133) + pc.getLogicalDomain().getId(), decodeString(-21214, -4052));
                sb.append(decodeString(-20745, -20884));
                HtmlFactory.appendRolloverAction(sb, decodeString(-20746, -3772), decodeString(-20878, 9883), prefix + decodeString(-20895, -16104), "#",
                        decodeString(-20516, -1598), decodeString(-21349, 29000));
                appendCsrfForm(sb, decodeString(-21026, -25165), pc);
                sb.append(decodeString(-20745, -20884));
                HtmlFactory.appendImageLink(sb, decodeString(-21100, -17060), decodeString(-20973, 7833), prefix + decodeString(-20974, -7451),
                        info.getHomeUrl(session, cm), decodeString(-20587, 9439));
                sb.append(decodeString(-20495, -7676));
                sb.append(decodeString(-21008, -8505));
                sb.append(decodeString(-20652, 29143)).append(pc.formattedName()).append(decodeString(-20498, 27987));
                sb.append(cm.getDateFormatter().format(pc.assignmentOrNull().getDate()));
                sb.append(decodeString(-20805, -21686));
                if (layoutName != null)
                    return;
            // Case 5 writes only the name and date, with no images or links.
            case 5 :
                sb.append(decodeString(-20992, -28782));
                sb.append(decodeString(-20703, 11372)).append(pc.formattedName());
                sb.append(decodeString(-21131, -13727));
                sb.append(cm.getDateFormatter().format(pc.assignmentOrNull().getDate()));
                sb.append(decodeString(-20854, -9858));
                if (layoutName != null)
                    return;
            // Case 9 shows the assignment's user name through the user formatter's name-and-pid
            // form, instead of the formatted name and date.
            case 9 :
                sb.append(decodeString(-21074, -32723));
                sb.append(decodeString(-20511, 1185));
                sb.append(decodeString(-20697, 31710));
                sb.append(cm.getUserFormatter().formatNameAndPid(pc.assignmentOrNull().getUserName()));
                sb.append(decodeString(-20785, 20577));
                if (layoutName != null)
                    return;
            // Cases 2 and 7 are text-only like case 5, each with its own fixed strings.
            case 2 :
                sb.append(decodeString(-20797, -25221));
                sb.append(decodeString(-21116, 29278));
                sb.append(decodeString(-21234, 20152)).append(pc.formattedName());
                sb.append(decodeString(-20901, -28510));
                sb.append(cm.getDateFormatter().format(pc.assignmentOrNull().getDate()));
                sb.append(decodeString(-20854, -9858));
                if (layoutName != null)
                    return;
            case 7 :
                sb.append(decodeString(-21235, 20020));
                sb.append(decodeString(-20668, -13474));
                sb.append(decodeString(-20849, 26683)).append(pc.formattedName());
                sb.append(decodeString(-21117, -16953));
                sb.append(cm.getDateFormatter().format(pc.assignmentOrNull().getDate()));
                sb.append(decodeString(-20854, -9858));
                if (layoutName != null)
                    return;
            // Case 4 repeats case 8's registrations and links without the trailing name and date.
            case 4 :
                HtmlUtil.beginImages(sb);
                HtmlUtil.addImage(sb, decodeString(-21240, 5599), prefix + decodeString(-20847, 13361), prefix + decodeString(-20862, 20725));
                HtmlUtil.addImage(sb, decodeString(-20878, 9883), prefix + decodeString(-20985, -18708), prefix + decodeString(-20895, -16104));
                HtmlUtil.addImage(sb, decodeString(-20973, 7833), prefix + decodeString(-20851, -7645), prefix + decodeString(-20974, -7451));
                HtmlUtil.endImages(sb);
                sb.append(decodeString(-20880, -24078));
                sb.append(decodeString(-20511, 1185));
                sb.append(decodeString(-20960, 19587));
                HtmlFactory.appendImageLink(sb, decodeString(-21143, 13048), decodeString(-21240, 5599), prefix + decodeString(-20862, 20725),
                        decodeString(-21192, 22133) + pc.getLogicalDomain().getId(), decodeString(-21214, -4052));
                sb.append(decodeString(-20745, -20884));
                HtmlFactory.appendRolloverAction(sb, decodeString(-20746, -3772), decodeString(-20878, 9883), prefix + decodeString(-20895, -16104), "#",
                        decodeString(-20516, -1598), decodeString(-21349, 29000));
                appendCsrfForm(sb, decodeString(-21026, -25165), pc);
                sb.append(decodeString(-20745, -20884));
                HtmlFactory.appendImageLink(sb, decodeString(-21100, -17060), decodeString(-20973, 7833), prefix + decodeString(-20974, -7451),
                        info.getHomeUrl(session, cm), decodeString(-20587, 9439));
                sb.append(decodeString(-20495, -7676));
                sb.append(decodeString(-21008, -8505));
                if (layoutName != null)
                    return;
            // The braces give directory its own scope. It joins the base URL, the site's directory
            // and a fixed suffix, and becomes the target of the first link.
            case 6 : {
                final String directory = info.getBaseUrl() + session.getSite().getDirectory() + decodeString(-20588, -26684);
                HtmlUtil.beginImages(sb);
                HtmlUtil.addImage(sb, decodeString(-21240, 5599), prefix + decodeString(-20847, 13361), prefix + decodeString(-20862, 20725));
                HtmlUtil.addImage(sb, decodeString(-20878, 9883), prefix + decodeString(-20985, -18708), prefix + decodeString(-20895, -16104));
                HtmlUtil.addImage(sb, decodeString(-20973, 7833), prefix + decodeString(-20851, -7645), prefix + decodeString(-20974, -7451));
                HtmlUtil.endImages(sb);
                sb.append(new HtmlLink(directory, 0, decodeString(-20971, 30705)));
                sb.append(decodeString(-20773, -19274));
                HtmlFactory.appendImageLink(sb, decodeString(-21100, -17060), decodeString(-20973, 7833), prefix + decodeString(-20974, -7451),
                        info.getHomeUrl(session, cm), decodeString(-20587, 9439));
                sb.append(decodeString(-21375, -12350));
                sb.append(decodeString(-20706, 5514));
                HtmlFactory.appendImageLink(sb, decodeString(-21143, 13048), decodeString(-21240, 5599), prefix + decodeString(-20862, 20725),
                        decodeString(-21192, 22133) + pc.getLogicalDomain().getId(), decodeString(-21214, -4052));
                sb.append(decodeString(-20732, -20275));
                HtmlFactory.appendRolloverAction(sb, decodeString(-20746, -3772), decodeString(-20878, 9883), prefix + decodeString(-20895, -16104), "#",
                        decodeString(-20516, -1598), decodeString(-21349, 29000));
                appendCsrfForm(sb, decodeString(-21026, -25165), pc);
                sb.append(decodeString(-20970, 16540));
                sb.append(decodeString(-21027, 24145));
                sb.append(decodeString(-21209, 26286)).append(pc.formattedName());
                sb.append(decodeString(-20934, 28743));
                sb.append(cm.getDateFormatter().format(pc.assignmentOrNull().getDate()));
                sb.append(decodeString(-20854, -9858));
                // The last case breaks instead of returning, so the method ends here under either
                // layout. For example, function 9 with a null layout writes cases 9, 2, 7, 4 and 6
                // in that order.
                break;
            }
            // Any other function appends nothing.
            default :
                return;
        }
    }

    /**
     * Renders a part of the menu onto the argument StringBuilder.
     *
     * @param html The StringBuilder to render onto
     * @param session The user session
     * @param function The type of menu
     */
    public static final void renderMenu(final StringBuilder html, final UserSession session, final int function,
            ContextManager cm, PageContext pc) {
        final Info info = cm.getInfo();
        final String layoutName = Layout.getMode();
        // Empty sub-path, so directory is the profile's base. Each include and the closing link
        // append a decoded file name to it.
        final String directory = info.resolvePath(session.getProfile(), "");
        // Queried only in the body, for the REVIEW_MENU and manage links and groups.
        final AccessRights accessRights = session.getAccessRights();
        // While the layout name is null, each case runs on into the cases below it.
        switch (function) {
            // Case 14 appends three includes. Without a layout it runs on into case 23's three,
            // whose first two are the same paths, and then into the body.
            case 14 :
                html.append(HtmlUtil.include(directory + decodeString(-20541, 24124)));
                html.append(HtmlUtil.include(directory + decodeString(-20716, -17102)));
                html.append(HtmlUtil.include(directory + decodeString(-21365, 14737)));
                if (layoutName != null)
                    return;
            // Case 23 differs from 14 only in its third include. With a layout both return here,
            // so with a layout set only function 3 reaches the body.
            case 23 :
                html.append(HtmlUtil.include(directory + decodeString(-20541, 24124)));
                html.append(HtmlUtil.include(directory + decodeString(-20716, -17102)));
                html.append(HtmlUtil.include(directory + decodeString(-20889, -5026)));
                if (layoutName != null)
                    return;
            // The only break in this switch; it leaves for the shared body below.
            case 3 :
                break;
            // Any other function returns with nothing appended.
            default :
                return;
        }
        // The servlet context path, placed before each relative link target in the body.
        final String idPrefix = cm.getContextPath();
        // The whole body sits between beginImages and endImages. The include at the end is
        // appended only after endImages.
        HtmlUtil.beginImages(html);
        html.append(decodeString(-20606, -25378));
        html.append(decodeString(-21123, 32754));
        html.append(decodeString(-20655, 2031));
        html.append(decodeString(-21022, 3173));
        html.append(decodeString(-20566, 12862));
        html.append(decodeString(-20969, 10276));
        // The base URL is spliced between two fixed strings.
        html.append(decodeString(-20839, 2914) + info.getBaseUrl() + decodeString(-20696, 7404));
        html.append(decodeString(-20982, -28939));
        html.append(decodeString(-20801, -17772));
        html.append(decodeString(-21085, -11092));
        html.append(decodeString(-20528, 29107));
        html.append(decodeString(-20762, -4710));
        html.append(decodeString(-20886, 5524));
        html.append(decodeString(-20500, -22341));
        html.append(decodeString(-20690, 6151));
        html.append(decodeString(-20843, -19558));
        html.append(decodeString(-20570, 32306));
        html.append(decodeString(-21107, -20229));
        html.append(decodeString(-20594, 4860));
        html.append(decodeString(-21204, -921));
        html.append(decodeString(-21102, 27805));
        html.append(decodeString(-21374, 7791));
        html.append(decodeString(-20660, -414));
        html.append(decodeString(-21147, -21534));
        html.append(decodeString(-21132, -966));
        html.append(decodeString(-20937, 7669));
        html.append(decodeString(-20593, 23041));
        html.append(decodeString(-20940, -32249));
        html.append(decodeString(-20906, 21442));
        html.append(decodeString(-21010, -6386));
        html.append(decodeString(-21108, -18150));
        html.append(decodeString(-20961, 32384));
        html.append(decodeString(-20831, -18273));
        html.append(decodeString(-21121, 18114));
        html.append(decodeString(-20512, -8033));
        html.append(decodeString(-21232, 22192));
        html.append(decodeString(-21171, 8371));
        html.append(decodeString(-20939, 29651));
        html.append(decodeString(-20838, -24865));
        html.append(decodeString(-20663, -12811));
        html.append(decodeString(-20869, -22089));
        html.append(decodeString(-20606, -25378));
        html.append(decodeString(-20525, -10734));
        html.append(decodeString(-21096, 27599));
        html.append(decodeString(-20864, 29471));
        html.append(decodeString(-21212, 28595));
        html.append(decodeString(-20482, 17799));
        html.append(decodeString(-20959, 18981));
        html.append(decodeString(-20537, -10721));
        html.append(decodeString(-20981, 21427));
        html.append(decodeString(-21086, 22526));
        html.append(decodeString(-20567, -19909));
        html.append(decodeString(-20736, -13638));
        html.append(decodeString(-21088, 31207));
        html.append(decodeString(-20744, -27688));
        html.append(decodeString(-20983, 20176));
        html.append(decodeString(-21243, 30341));
        html.append(decodeString(-21066, 25587));
        html.append(decodeString(-20581, -25087));
        html.append(decodeString(-21248, 18129));
        html.append(decodeString(-20583, 3435));
        html.append(decodeString(-21178, -20673));
        html.append(decodeString(-20753, 15968));
        html.append(decodeString(-20661, -11462));
        html.append(decodeString(-20682, 20715));
        html.append(decodeString(-20545, -12484));
        html.append(decodeString(-21105, -24187));
        html.append(decodeString(-20596, -19844));
        final String homeTx = session.getProfile().getHomeTx();
        // The home entry uses the transaction URL of the profile's home transaction, as
        // renderHomeMenu does.
        html.append(decodeString(-21043, -20459)).append(pc.getTransactionUrl(homeTx)).append(decodeString(-20604, -1221));
        html.append(decodeString(-21360, 12486)).append(idPrefix).append(decodeString(-21194, 5194));
        html.append(decodeString(-20933, 29624)).append(idPrefix).append(decodeString(-20966, 19946)).append(decodeString(-21376, -20361));
        html.append(decodeString(-21060, 32466)).append(idPrefix).append(decodeString(-20564, 12397)).append(decodeString(-21376, -20361));
        html.append(decodeString(-21046, -6466)).append(idPrefix).append(decodeString(-20519, 26688)).append(decodeString(-21376, -20361));
        html.append(decodeString(-21035, 25372)).append(idPrefix).append(decodeString(-21122, 14987));
        // Top-level REVIEW_MENU link, shown with a level above NO_ACCESS. The REVIEW_MENU group
        // further down has the same gate.
        if (accessRights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            html.append(decodeString(-21083, -20082)).append(idPrefix).append(decodeString(-21119, -16306));
        }
        html.append(decodeString(-20667, 31538));
        html.append(decodeString(-20888, 16148));
        // Top-level manage link, gated like the manage group below.
        if (accessRights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            html.append(decodeString(-20787, 22193)).append(idPrefix).append(decodeString(-21064, 18095));
        }
        // Link built from the home URL for this session.
        html.append(decodeString(-20632, -30161) + info.getHomeUrl(session, cm) + decodeString(-21057, -15580)).append(decodeString(-20863, 19773));
        html.append(decodeString(-20529, 18040)).append(decodeString(-21356, -9691));
        html.append(decodeString(-21352, 14669));
        html.append(decodeString(-20759, -7779));
        html.append(decodeString(-20692, 15158));
        html.append(decodeString(-21246, 25251)).append(idPrefix).append(decodeString(-20816, 27018));
        html.append(decodeString(-21093, -939)).append(idPrefix).append(decodeString(-20996, 1704));
        html.append(decodeString(-21220, 10922)).append(idPrefix).append(decodeString(-21134, -1939));
        html.append(decodeString(-20533, -31266)).append(idPrefix).append(decodeString(-20700, -7889));
        html.append(decodeString(-20771, -16133)).append(idPrefix).append(decodeString(-20904, -26164));
        html.append(decodeString(-20555, 24570)).append(idPrefix).append(decodeString(-21372, 17381));
        html.append(decodeString(-20804, -25729)).append(idPrefix).append(decodeString(-21079, -9907));
        html.append(decodeString(-21352, 14669));
        html.append(decodeString(-21186, 4736));
        html.append(decodeString(-20885, 2336));
        html.append(decodeString(-21168, 7109)).append(idPrefix).append(decodeString(-21346, -13913));
        html.append(decodeString(-20730, 31307)).append(idPrefix).append(decodeString(-20727, 15451));
        html.append(decodeString(-21352, 14669));

        // REVIEW_MENU group: a heading and a list opener, then one entry per permission, then the
        // closing string. The whole group is skipped without REVIEW_MENU.
        if (accessRights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            html.append(decodeString(-21045, 19419));
            html.append(decodeString(-20885, 2336));
            if (accessRights.getLevel(Permissions.MenuFunction.ORGANIZATION_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decodeString(-20598, -19490)).append(idPrefix).append(decodeString(-20639, -3427));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.GROUP_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decodeString(-21072, 17451)).append(idPrefix).append(decodeString(-20559, -16586));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.DIRECT_APPRAISER_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decodeString(-20674, -9413)).append(idPrefix).append(decodeString(-21087, -146));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.ENROLLMENT_APPROVAL.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decodeString(-20818, 20543)).append(idPrefix).append(decodeString(-20535, 315));
            }
            // The instructor entry needs the visibility check as well as its level.
            if (accessRights.getLevel(Permissions.MenuFunction.INSTRUCTOR.getId()) > AccessLevel.NO_ACCESS.ordinal() &&
                    MenuItemVisibility.isVisible(session, cm.getSettings())) {
                html.append(decodeString(-21167, 25977)).append(idPrefix).append(decodeString(-20941, -28249));
            }
            html.append(decodeString(-21352, 14669));
        }
        /* REVIEW MENU DISPLAYED ABOVE */
        /* ADMIN MENU DISPLAYED BELOW */

        if (accessRights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
            // Manage group, opened only with MANAGE_MENU above NO_ACCESS. Its entries each need
            // their own level, and the group closes with the same string as the REVIEW_MENU group.
            html.append(decodeString(-20582, 29332));
            html.append(decodeString(-20885, 2336));
            if (accessRights.getLevel(Permissions.MenuFunction.CATALOG_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decodeString(-20719, 23710)).append(idPrefix).append(decodeString(-20573, 9787));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.EXAM_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decodeString(-20741, -13935)).append(idPrefix).append(decodeString(-20853, -18410));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.USER_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decodeString(-21172, -7080)).append(idPrefix).append(decodeString(-21025, 31108));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.NEWS_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                // NEWS_MANAGER has an entry here but none in renderSubMenu's manage section.
                html.append(decodeString(-20814, -31087)).append(idPrefix).append(decodeString(-21054, -31026));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.COMMUNITY_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decodeString(-20675, 4441)).append(idPrefix).append(decodeString(-20807, -6891));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.COMPETENCY_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decodeString(-20760, -2890)).append(idPrefix).append(decodeString(-20944, -15232));
            }

            if (accessRights.getLevel(Permissions.MenuFunction.REPORT_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decodeString(-20899, 21202)).append(idPrefix).append(decodeString(-20765, -17400));
            }

            if (accessRights.getLevel(Permissions.MenuFunction.REPOSITORY_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                // The repository entry ends with the same extra string that follows several of the
                // top-level links above.
                html.append(decodeString(-20856, -30010)).append(idPrefix).append(decodeString(-20907, 7259)).append(decodeString(-21376, -20361));
            }
            if (accessRights.getLevel(Permissions.MenuFunction.SYSTEM_ADMINISTRATION.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                html.append(decodeString(-21229, 32273)).append(idPrefix).append(decodeString(-20786, 23590));
            }
            html.append(decodeString(-21352, 14669));
        }
        // Closes the block opened before the body; both groups lie inside it.
        HtmlUtil.endImages(html);
        // Include appended after the block, from the profile directory.
        html.append(HtmlUtil.include(directory + decodeString(-20722, -131)));
        html.append("\n");
        html.append(decodeString(-21063, -24338));
        html.append("");
        // Uses the two-argument HtmlLink constructor and then sets a CSS class on it.
        html.append(new HtmlLink(directory + decodeString(-21222, -6239), decodeString(-20971, 30705)).setClass(decodeString(-20794, -20124)));
        html.append(decodeString(-20636, 24220));
        // The CSRF form is the last thing appended.
        appendCsrfForm(html, decodeString(-21044, -15753), pc);

    }

	/**
	 * Writes a header, then a row of appendButton buttons, then a footer with a link and a CSRF
	 * form. Four buttons are gated by HOME_MENU, RECORDS_TRANSCRIPT, REVIEW_MENU and MANAGE_MENU,
	 * and three appear for every user.
	 */
	public static final void appendMainMenu(final StringBuilder 		builder,
									 final UserSession 			user,
									 final ContextManager 		contextMgr,
									 final PageContext			pageCtx) {
		Info 		info 		= contextMgr.getInfo();
		// Image directory for the user's profile. Every image path below is this prefix plus a
		// decoded suffix.
		String 		domain 		= info.resolvePath(user.getProfile(), decodeString(-20735, -15927)); 
		AccessRights rights 		= user.getAccessRights();
		
		//--- start --- main menu page header 
		HtmlUtil.beginImages(builder);
		
		// Seven name and path pairs. Each button below passes a registered name together with the
		// second path of its pair.
		HtmlUtil.addImage(builder, decodeString(-21240, 5599), 	domain + decodeString(-20990, -23128), 	domain + decodeString(-21073, 18272));
		HtmlUtil.addImage(builder, decodeString(-20878, 9883), 	domain + decodeString(-20550, -772), 	domain + decodeString(-21090, -24885));
		HtmlUtil.addImage(builder, decodeString(-20973, 7833), 	domain + decodeString(-20911, -18275), 	domain + decodeString(-20592, -12028));
		HtmlUtil.addImage(builder, decodeString(-21015, -18509), domain + decodeString(-20506, 30298), 	domain + decodeString(-21188, -16676));
		HtmlUtil.addImage(builder, decodeString(-20848, 23266), 	domain + decodeString(-21006, 3284), 	domain + decodeString(-21111, 6945));
		HtmlUtil.addImage(builder, decodeString(-20605, -8862), 	domain + decodeString(-20879, -270), 	domain + decodeString(-20948, -2274));
		HtmlUtil.addImage(builder, decodeString(-20767, 2273), 	domain + decodeString(-20647, 14728), 	domain + decodeString(-21146, -12995));
		
		HtmlUtil.endImages(builder);
		// Header strings around a link whose path uses the same directory prefix as the images.
		builder.append(decodeString(-21357, 16990));
		builder.append(decodeString(-20569, 4024));
        builder.append(new HtmlLink(domain + decodeString(-21158, 25376), 0, decodeString(-20646, 31667)));
	    builder.append(decodeString(-20495, -7676));
		//--- end ---- main menu page header
		
		final int size = DEFAULT_SIZE-15;
		//--- start --- main menu options 
		boolean	icon	= true;

		// Read before any check, unlike the sibling menus, which read it inside the HOME_MENU
		// branch. Only the home button uses it.
		String deFaultTransation = user.getProfile().getHomeTx();
		
		if (rights.getLevel(Permissions.MenuFunction.HOME_MENU.getId()) 		> AccessLevel.NO_ACCESS.ordinal()) {
	           // After the builder come a label, an image name, an image path, a URL, a trailing
	           // string, a second decoded string, the icon flag, the width of 85 and a final null.
	           // Home links through the transaction URL instead of buildUrl.
	           HtmlFactory.appendButton(builder, decodeString(-21224, 24153), decodeString(-21240, 5599),		domain + decodeString(-21073, 18272),				pageCtx.getTransactionUrl(deFaultTransation), decodeString(-21214, -4052), decodeString(-20501, 18102), icon, size, null);
		}
		// RECORDS_TRANSCRIPT
		if (rights.getLevel(Permissions.MenuFunction.RECORDS_TRANSCRIPT.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           // Records transcript takes the second slot, where the other button menus put
	           // catalog.
	           HtmlFactory.appendButton(builder, decodeString(-21198, 20352), decodeString(-20878, 9883), domain+decodeString(-21090, -24885), contextMgr.buildUrl(decodeString(-20576, 349)), decodeString(-21214, -4052), decodeString(-20540, -14492), icon, size, null);
		}
		// REVIEW_MENU
		if (rights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           // Shares its transaction URL with the REVIEW_MENU entry of renderHomeMenu and the
	           // first child of renderSubMenu's REVIEW_MENU section.
	           HtmlFactory.appendButton(builder, decodeString(-20648, -5358), decodeString(-20973, 7833), domain+decodeString(-20592, -12028), contextMgr.buildUrl(decodeString(-21362, -2913)), decodeString(-21214, -4052), decodeString(-21210, -17230), icon, size, null);
		}
		// MANAGE_MENU
		if (rights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20881, -24658), decodeString(-21015, -18509), domain+decodeString(-21188, -16676), contextMgr.buildUrl(decodeString(-20710, -17004)), decodeString(-21214, -4052), decodeString(-20916, -25193), icon, size, null);
		}
		
		// Three buttons with no check: one to the home URL, one to a fixed prefix plus the logical
		// domain id, and one with # as its URL. Only the last passes a non-null final argument.
		HtmlFactory.appendButton(builder, decodeString(-20743, -6082), decodeString(-20848, 23266), domain+decodeString(-21111, 6945), info.getHomeUrl(user, contextMgr), decodeString(-20587, 9439), decodeString(-20725, 7925), icon, size, null);
		HtmlFactory.appendButton(builder, decodeString(-20979, 32574), decodeString(-20605, -8862), domain+decodeString(-20948, -2274), decodeString(-21192, 22133) + pageCtx.getLogicalDomain().getId(), decodeString(-20575, -5165), decodeString(-20902, -19847), icon, size, null);
		HtmlFactory.appendButton(builder, decodeString(-20875, -17604), decodeString(-20767, 2273), domain+decodeString(-21146, -12995), "#", decodeString(-20516, -1598), decodeString(-21245, 19176), icon, size, decodeString(-20815, -28663));
		
		//--- end ---- main menu options
		
		//--- start --- main menu footer
		builder.append(decodeString(-20569, 4024));
		// The footer link uses the same directory prefix as the header link.
		builder.append(new HtmlLink(domain + decodeString(-20712, 2840), 0, decodeString(-21110, 18093)));
		// The CSRF form sits inside the footer, before its two closing strings.
		appendCsrfForm(builder, decodeString(-21044, -15753), pageCtx);
		builder.append(decodeString(-20495, -7676));
		builder.append(decodeString(-21027, 24145));
		//--- end ---- main menu footer
	}

	/**
	 * Writes seven gated buttons (home, catalog, current learning, communicate, preferences,
	 * REVIEW_MENU, manage) between a header and a footer. Image paths come from Info.getText
	 * lookups instead of a resolved directory, and no CSRF form is added.
	 */
	public static final void appendLearningMenu(final StringBuilder builder,final UserSession user,final PageContext pageCtx) {
		// The context manager comes from the page context because the method takes none.
		ContextManager 	contextMgr 	= pageCtx.getContextManager();
		Info 		info 		= contextMgr.getInfo();
		AccessRights rights 		= user.getAccessRights();
		
		//--- start --- main menu page header 
		HtmlUtil.beginImages(builder);

		// All seven registrations share the same first path from one text key. Only the second
		// path differs, and that is the one each button passes.
		HtmlUtil.addImage(builder, decodeString(-21240, 5599), 	info.getText(decodeString(-20945, -17429)), info.getText(decodeString(-20526, -28994)) );
		HtmlUtil.addImage(builder, decodeString(-20878, 9883), 	info.getText(decodeString(-20945, -17429)), info.getText(decodeString(-21104, 32618)) );
		HtmlUtil.addImage(builder, decodeString(-20973, 7833), 	info.getText(decodeString(-20945, -17429)), info.getText(decodeString(-20670, -25807)) );
		HtmlUtil.addImage(builder, decodeString(-21015, -18509), info.getText(decodeString(-20945, -17429)), info.getText(decodeString(-20717, 22678)) );
		HtmlUtil.addImage(builder, decodeString(-20848, 23266), 	info.getText(decodeString(-20945, -17429)), info.getText(decodeString(-20549, 12530)) );
		HtmlUtil.addImage(builder, decodeString(-20605, -8862),	info.getText(decodeString(-20945, -17429)), info.getText(decodeString(-21203, 6798)) );
		HtmlUtil.addImage(builder, decodeString(-20767, 2273),	info.getText(decodeString(-20945, -17429)), info.getText(decodeString(-21047, -11614)) );
		
		HtmlUtil.endImages(builder);
		// Two fixed strings close the header before the buttons.
		builder.append(decodeString(-20880, -24078));
		builder.append(decodeString(-20511, 1185));
		//--- end ---- main menu page header
		
		final int size = DEFAULT_SIZE-30;
		//--- start --- main menu options 
		boolean	icon	= true;

		// HOME
		if (rights.getLevel(Permissions.MenuFunction.HOME_MENU.getId()) 		> AccessLevel.NO_ACCESS.ordinal()) {
		    String deFaultTransation = user.getProfile().getHomeTx();
	           // Width is DEFAULT_SIZE minus 30, which is 70, and icons are on.
	           HtmlFactory.appendButton(builder, decodeString(-21224, 24153), decodeString(-21240, 5599), info.getText(decodeString(-20526, -28994)), pageCtx.getTransactionUrl(deFaultTransation), decodeString(-21214, -4052), decodeString(-21239, -14070), icon, size, null);
		}
		// CATALOG
		if (rights.getLevel(Permissions.MenuFunction.CATALOG_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20925, 12806), decodeString(-20878, 9883), info.getText(decodeString(-21104, 32618)), contextMgr.buildUrl(decodeString(-20810, -13293)), decodeString(-21214, -4052), decodeString(-20494, 27494), icon, size, null);
		}
		// CURRENT_LEARNING
		if (rights.getLevel(Permissions.MenuFunction.CURRENT_LEARNING_MODULES.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20711, -495), decodeString(-20973, 7833), info.getText(decodeString(-20670, -25807)), contextMgr.buildUrl(decodeString(-20922, -17939)), decodeString(-21214, -4052), decodeString(-20994, -3922), icon, size, null);
		}
		// COMMUNICATE_MENU
		if (rights.getLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           // Communicate uses the name registered fifth and preferences the one registered
	           // fourth. Each still passes the path registered with its own name.
	           HtmlFactory.appendButton(builder, decodeString(-20935, 18447), decodeString(-20848, 23266), info.getText(decodeString(-20549, 12530)), contextMgr.buildUrl(decodeString(-21354, -8154)), decodeString(-21214, -4052), decodeString(-20883, -21592), icon, size, null);
		}
		// PREFERENCES_MENU
		if (rights.getLevel(Permissions.MenuFunction.PREFERENCES_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20740, -31898), decodeString(-21015, -18509), info.getText(decodeString(-20717, 22678)), contextMgr.buildUrl(decodeString(-20624, -11412)), decodeString(-21214, -4052), decodeString(-20686, -22509), icon, size, null);
		}
		// REVIEW_MENU
		if (rights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20648, -5358), decodeString(-20605, -8862), info.getText(decodeString(-21203, 6798)), contextMgr.buildUrl(decodeString(-21362, -2913)), decodeString(-21214, -4052), decodeString(-20557, -10723), icon, size, null);
		}
		// MANAGE_MENU
		if (rights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20881, -24658), decodeString(-20767, 2273), info.getText(decodeString(-21047, -11614)), contextMgr.buildUrl(decodeString(-20710, -17004)), decodeString(-21214, -4052), decodeString(-21115, -17692), icon, size, null);
		}
		
		//--- end ---- main menu options
		//--- start --- main menu footer
		builder.append(decodeString(-21008, -8505));
		//--- end ---- main menu footer
	}
	
	/**
	 * Builds a LabeledSelect of menu choices whose contents depend on sizeLimit. Values 0 to 3
	 * pick a starting case; any other value leaves only the 100 option.
	 */
	public static final LabeledSelect buildOptionList(int sizeLimit, int selectedValue, String menuName, Locale locale) {
		// Null lets each case run on into the next, as in the renderers.
		String layout = Layout.getMode();
		List<Option> options = new ArrayList<>();
		// Always first, and selected when selectedValue is 100.
		options.add(new Option().setValue(ALL_VALUE).setSelected(selectedValue == ALL_VALUE).addElement(decodeString(-20635, 29113)));

		// without a layout each case also adds the options of the cases that follow it
		switch(sizeLimit) {
		// sizeLimit 0 adds 101, 12 and 13. With a layout it stops there, giving 100, 101, 12, 13.
		case 0:
			options.add(new Option().setValue(MENU_ID_SECONDARY).setSelected(selectedValue == MENU_ID_SECONDARY).addElement(decodeString(-21032, 3525)));
			options.add(new Option().setValue(12).setSelected(selectedValue == 12).addElement(decodeString(-21364, 28318)));
			options.add(new Option().setValue(13).setSelected(selectedValue == 13).addElement(decodeString(-20586, 6949)));
			if (layout != null) {
				break;
			}
		// sizeLimit 1 adds 101 and seven more values. With a layout the list is 100, 101, 1, 22,
		// 23, 3, 5, 6, 4.
		case 1:
			options.add(new Option().setValue(MENU_ID_SECONDARY).setSelected(selectedValue == MENU_ID_SECONDARY).addElement(decodeString(-21032, 3525)));
			options.add(new Option().setValue(1).setSelected(selectedValue == 1).addElement(decodeString(-20536, 28987)));
			options.add(new Option().setValue(22).setSelected(selectedValue == 22).addElement(decodeString(-20921, 8462)));
			options.add(new Option().setValue(23).setSelected(selectedValue == 23).addElement(decodeString(-21128, 28741)));
			options.add(new Option().setValue(3).setSelected(selectedValue == 3).addElement(decodeString(-21176, 4709)));
			options.add(new Option().setValue(5).setSelected(selectedValue == 5).addElement(decodeString(-20868, -26488)));
			options.add(new Option().setValue(6).setSelected(selectedValue == 6).addElement(decodeString(-20552, 16194)));
			options.add(new Option().setValue(4).setSelected(selectedValue == 4).addElement(decodeString(-21142, -1279)));
			if (layout != null) {
				break;
			}
		// sizeLimit 3 adds only 101, then runs into case 2 when there is no layout.
		case 3:
			options.add(new Option().setValue(MENU_ID_SECONDARY).setSelected(selectedValue == MENU_ID_SECONDARY).addElement(decodeString(-21032, 3525)));
			if (layout != null) {
				break;
			}
		// sizeLimit 2 adds 101 and 13 and always breaks, so it ends every chain. With sizeLimit 2
		// the list is 100, 101, 13 under either layout.
		case 2:
			options.add(new Option().setValue(MENU_ID_SECONDARY).setSelected(selectedValue == MENU_ID_SECONDARY).addElement(decodeString(-21032, 3525)));
			options.add(new Option().setValue(13).setSelected(selectedValue == 13).addElement(decodeString(-20586, 6949)));
			break;
		default:
			break;
		}

		// The same decoded string goes in the first and third positions, around the caller's
		// menuName. The option list is passed in as built.
		return new LabeledSelect(decodeString(-20751, -8691),
				 menuName,
				 decodeString(-20751, -8691),
				 options,
				 locale);
	}
	
	/**
	 * Builds the second LabeledSelect. Apart from the leading 0 and 100 entries, its contents
	 * follow sizeLimit through a fall-through switch like buildOptionList's.
	 */
	public static final LabeledSelect buildSecondaryOptionList(final int 	sizeLimit, 
			 										int 	 		selectedValue, 
			 										final String 	menuName, 
			 										final Locale 	locale) {
		String layout = Layout.getMode();
		List<Option> options = new ArrayList<>();
		
		// Option 0 is left out only for sizeLimit 3. With a layout that list holds just 100 and
		// 101.
		if (sizeLimit != 3) {
			options.add(new Option().setValue(0).setSelected(selectedValue == 0).addElement(decodeString(-21182, 5832)));
		}
		// Always present; it comes after 0 when 0 is included.
		options.add(new Option().setValue(ALL_VALUE).setSelected(selectedValue == ALL_VALUE).addElement(decodeString(-20855, 11582)));
		
		// without a layout each case also adds the options of the cases that follow it
		switch (sizeLimit) {
		// sizeLimit 0 adds 5, 9, 4, 3 and 8.
		case 0:
			options.add(new Option().setValue(5).setSelected(selectedValue == 5).addElement(decodeString(-20778, 7325)));
			options.add(new Option().setValue(9).setSelected(selectedValue == 9).addElement(decodeString(-20571, -28663)));
			options.add(new Option().setValue(4).setSelected(selectedValue == 4).addElement(decodeString(-21018, 5887)));
			options.add(new Option().setValue(3).setSelected(selectedValue == 3).addElement(decodeString(-20645, 29436)));
			options.add(new Option().setValue(8).setSelected(selectedValue == 8).addElement(decodeString(-20829, -22021)));
			if (layout != null) {
				break;
			}
		// sizeLimit 1 adds 2, 1, 6, 10 and 7.
		case 1:
			options.add(new Option().setValue(2).setSelected(selectedValue == 2).addElement(decodeString(-20793, 32373)));
			options.add(new Option().setValue(1).setSelected(selectedValue == 1).addElement(decodeString(-20731, -20054)));
			options.add(new Option().setValue(6).setSelected(selectedValue == 6).addElement(decodeString(-21082, 26557)));
			options.add(new Option().setValue(10).setSelected(selectedValue == 10).addElement(decodeString(-20828, 19081)));
			options.add(new Option().setValue(7).setSelected(selectedValue == 7).addElement(decodeString(-20788, -2644)));
			if (layout != null) {
				break;
			}
		// sizeLimit 3 adds 101.
		case 3:
			options.add(new Option().setValue(MENU_ID_SECONDARY).setSelected(selectedValue == MENU_ID_SECONDARY).addElement(decodeString(-21366, 15074)));
			if (layout != null) {
				break;
			}
		// sizeLimit 2 adds 5, 4 and 3 and always breaks. For example, sizeLimit 2 gives 0, 100, 5,
		// 4, 3.
		case 2:
			options.add(new Option().setValue(5).setSelected(selectedValue == 5).addElement(decodeString(-20793, 32373)));
			options.add(new Option().setValue(4).setSelected(selectedValue == 4).addElement(decodeString(-21018, 5887)));
			options.add(new Option().setValue(3).setSelected(selectedValue == 3).addElement(decodeString(-20645, 29436)));
			break;
		default:
			break;
		}


		// Built the same way as in buildOptionList, with this select's own decoded string in the
		// first and third positions.
		return new LabeledSelect(decodeString(-21059, 6002),
				 				 menuName,
				 				 decodeString(-21059, 6002),
				 				 options,
				 				 locale);
	}
	
	/**
	 * Writes the same seven gated buttons as appendLearningMenu. Here the images come from the
	 * profile directory, icons are off, widths are 75 and the second decoded-string argument is
	 * null.
	 */
	public static final void appendNavigationMenu(StringBuilder builder, final UserSession user, final PageContext pageCtx) {
		ContextManager 	contextMgr 	= pageCtx.getContextManager();
		Info 		info 		= contextMgr.getInfo();
		// Image directory for the user's profile, the same lookup renderHomeMenu makes.
		String 		domain 		= info.resolvePath(user.getProfile(), decodeString(-20735, -15927)); 
		AccessRights rights		 = user.getAccessRights();
		
		//--- start --- main menu page header 
		HtmlUtil.beginImages(builder);
		
		// These seven registrations match renderHomeMenu's name for name and path for path.
		HtmlUtil.addImage(builder, decodeString(-21240, 5599), 	domain + decodeString(-20800, 14046), 	domain + decodeString(-21106, -9298));
		HtmlUtil.addImage(builder, decodeString(-20878, 9883), 	domain + decodeString(-20679, 12191), 	domain + decodeString(-20772, -549));
		HtmlUtil.addImage(builder, decodeString(-20973, 7833), 	domain + decodeString(-20860, 14870), 	domain + decodeString(-20748, 13270));
		HtmlUtil.addImage(builder, decodeString(-21015, -18509), domain + decodeString(-21009, 6849), 	domain + decodeString(-21202, 1387));
		HtmlUtil.addImage(builder, decodeString(-20848, 23266), 	domain + decodeString(-21129, 20210), 	domain + decodeString(-20677, -30315));
		HtmlUtil.addImage(builder, decodeString(-20605, -8862),	domain + decodeString(-20808, 29208),	domain + decodeString(-21103, 21062));
		HtmlUtil.addImage(builder, decodeString(-20767, 2273),	domain + decodeString(-20627, 5886),	domain + decodeString(-20630, 9958));
		
		HtmlUtil.endImages(builder);
		// Closes the header; one more fixed string opens the button row.
		builder.append(decodeString(-20949, 12121));
		//--- end ---- main menu page header 
		builder.append(decodeString(-21357, 16990));
		
		// 100 minus 25, so each button here is 75 wide.
		final int size = DEFAULT_SIZE-25;
		//--- start --- main menu options 
		boolean	icon	= false;
		
		if (rights.getLevel(Permissions.MenuFunction.HOME_MENU.getId()) 		> AccessLevel.NO_ACCESS.ordinal()) {
			String deFaultTransation = user.getProfile().getHomeTx();
	           // Passed with icon false and a null second string. The home button still links
	           // through the transaction URL.
	           HtmlFactory.appendButton(builder, decodeString(-21224, 24153), decodeString(-21240, 5599),		domain + decodeString(-21106, -9298),				pageCtx.getTransactionUrl(deFaultTransation), decodeString(-21214, -4052), null, icon, size, null);
		}
		// CATALOG
		if (rights.getLevel(Permissions.MenuFunction.CATALOG_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20925, 12806), decodeString(-20878, 9883), domain + decodeString(-20772, -549), contextMgr.buildUrl(decodeString(-20810, -13293)), decodeString(-21214, -4052), null, icon, size, null);
		}
		// CURRENT_LEARNING
		if (rights.getLevel(Permissions.MenuFunction.CURRENT_LEARNING_MODULES.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20711, -495), decodeString(-20973, 7833), domain + decodeString(-20748, 13270), contextMgr.buildUrl(decodeString(-20922, -17939)), decodeString(-21214, -4052), null, icon, size, null);
		}
		// COMMUNICATE_MENU
		if (rights.getLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20935, 18447), decodeString(-21015, -18509), domain + decodeString(-21202, 1387), contextMgr.buildUrl(decodeString(-21354, -8154)), decodeString(-21214, -4052), null, icon, size, null);
		}
		// PREFERENCES_MENU
		if (rights.getLevel(Permissions.MenuFunction.PREFERENCES_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20740, -31898), decodeString(-20848, 23266), domain + decodeString(-20677, -30315), contextMgr.buildUrl(decodeString(-20624, -11412)), decodeString(-21214, -4052), null, icon, size, null);
		}
		// REVIEW_MENU
		if (rights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20648, -5358), decodeString(-20605, -8862), domain + decodeString(-21103, 21062), contextMgr.buildUrl(decodeString(-21362, -2913)), decodeString(-21214, -4052), null, icon, size, null);
		}
		// MANAGE_MENU
		if (rights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20881, -24658), decodeString(-20767, 2273), domain + decodeString(-20630, 9958), contextMgr.buildUrl(decodeString(-20710, -17004)), decodeString(-21214, -4052), null, icon, size, null);
		}
		
		//--- end ---- main menu options
		
		//--- start --- main menu footer
		builder.append(decodeString(-21145, -21811));
		//--- end ---- main menu footer
	}
	
	/**
	 * @param builder	Datastream to store the menu data
	 * @param user		User requesting the information
	 */
	public static final void appendSidebarMenu(StringBuilder builder, final UserSession user, final ContextManager contextMgr, final PageContext pageCtx) {
		
		// Queried once per entry below.
		AccessRights rights 		= user.getAccessRights();
		decodeString(-21214, -4052);
		
		Info 		info 		= contextMgr.getInfo();
		// Image directory for the user's profile; every path below is this prefix plus a decoded
		// suffix.
		String menuDomain = info.resolvePath(user.getProfile(), decodeString(-20735, -15927)); 
		
		//--- start --- main menu page header 
		HtmlUtil.beginImages(builder);
		
		// The first seven pairs are renderHomeMenu's. An eighth follows for the image the
		// MY_APPRAISAL entry uses.
		HtmlUtil.addImage(builder, decodeString(-21240, 5599), 	menuDomain + decodeString(-20800, 14046), 	menuDomain + decodeString(-21106, -9298));
		HtmlUtil.addImage(builder, decodeString(-20878, 9883), 	menuDomain + decodeString(-20679, 12191), 	menuDomain + decodeString(-20772, -549));
		HtmlUtil.addImage(builder, decodeString(-20973, 7833), 	menuDomain + decodeString(-20860, 14870), 	menuDomain + decodeString(-20748, 13270));
		HtmlUtil.addImage(builder, decodeString(-21015, -18509), menuDomain + decodeString(-21009, 6849), 		menuDomain + decodeString(-21202, 1387));
		HtmlUtil.addImage(builder, decodeString(-20848, 23266), 	menuDomain + decodeString(-21129, 20210), 	menuDomain + decodeString(-20677, -30315));
		HtmlUtil.addImage(builder, decodeString(-20605, -8862),	menuDomain + decodeString(-20808, 29208),		menuDomain + decodeString(-21103, 21062));
		HtmlUtil.addImage(builder, decodeString(-20767, 2273),	menuDomain + decodeString(-20627, 5886),		menuDomain + decodeString(-20630, 9958));
		HtmlUtil.addImage(builder, decodeString(-20799, 5599),	menuDomain + decodeString(-21247, -25485),		menuDomain + decodeString(-20610, 9525));
		HtmlUtil.endImages(builder);
		
	    // Ends the header before the entry list.
	    builder.append(decodeString(-20934, 28743)); 
		//--- end ---- main menu page header 
		
		//--- create the Menu Items
		builder.append(decodeString(-21023, 31255));
		builder.append(decodeString(-20766, -4021));
		builder.append(decodeString(-21001, 20097));
		builder.append(decodeString(-20872, 19804));
		
		//--- start --- main menu options
		if (rights.getLevel(Permissions.MenuFunction.HOME_MENU.getId()) 		> AccessLevel.NO_ACCESS.ordinal()) {
			// Read only inside the HOME_MENU branch, so users without home access never query the
			// profile for it.
			String deFaultTransation = user.getProfile().getHomeTx();
		    HtmlFactory.appendImageLink(builder, decodeString(-20508, -12374), decodeString(-21240, 5599), menuDomain + decodeString(-21106, -9298), pageCtx.getTransactionUrl(deFaultTransation), decodeString(-21214, -4052));
			builder.append(decodeString(-21207, -20592));
		}
		// CATALOG
		if (rights.getLevel(Permissions.MenuFunction.CATALOG_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendImageLink(builder, decodeString(-20964, 18946), decodeString(-20878, 9883), menuDomain + decodeString(-20772, -549), contextMgr.buildUrl(decodeString(-20810, -13293)), decodeString(-21214, -4052));
			builder.append(decodeString(-21207, -20592));
		}
		// CURRENT_LEARNING
		if (rights.getLevel(Permissions.MenuFunction.CURRENT_LEARNING_MODULES.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendImageLink(builder, decodeString(-21011, -20541), decodeString(-20973, 7833), menuDomain + decodeString(-20748, 13270), contextMgr.buildUrl(decodeString(-20922, -17939)), decodeString(-21214, -4052));
			builder.append(decodeString(-21207, -20592));
		}
		// MY_APPRAISAL
		if (rights.getLevel(Permissions.MenuFunction.MY_APPRAISAL.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           // MY_APPRAISAL sits between current learning and communicate; renderHomeMenu has no
	           // such entry.
	           HtmlFactory.appendImageLink(builder, decodeString(-20842, -22849), decodeString(-20799, 5599), menuDomain + decodeString(-20610, 9525), contextMgr.buildUrl(decodeString(-20708, -16364)), decodeString(-21214, -4052));
			builder.append(decodeString(-21207, -20592));
		}
		// COMMUNICATE_MENU
		if (rights.getLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendImageLink(builder, decodeString(-21019, 25402), decodeString(-21015, -18509), menuDomain + decodeString(-21202, 1387), contextMgr.buildUrl(decodeString(-21354, -8154)), decodeString(-21214, -4052));
			builder.append(decodeString(-21207, -20592));
		}
		// PREFERENCES_MENU
		if (rights.getLevel(Permissions.MenuFunction.PREFERENCES_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendImageLink(builder, decodeString(-20585, 27762), decodeString(-20848, 23266), menuDomain + decodeString(-20677, -30315), contextMgr.buildUrl(decodeString(-20624, -11412)), decodeString(-21214, -4052));
			builder.append(decodeString(-21207, -20592));
		}
		// REVIEW_MENU
		if (rights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendImageLink(builder, decodeString(-20577, 1430), decodeString(-20605, -8862), menuDomain + decodeString(-21103, 21062), contextMgr.buildUrl(decodeString(-21362, -2913)), decodeString(-21214, -4052));
			builder.append(decodeString(-21207, -20592));
		}
		// MANAGE_MENU
		if (rights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendImageLink(builder, decodeString(-20720, -1024), decodeString(-20767, 2273), menuDomain + decodeString(-20630, 9958), contextMgr.buildUrl(decodeString(-20710, -17004)), decodeString(-21214, -4052));
			// MANAGE ends with a different string from the separator used after the other entries.
			builder.append(decodeString(-20970, 16540));
		}
		
		// Closes the entry list before the trailing link.
		builder.append(decodeString(-20872, 19804));
		//--- end ---- create the options for the page menu
		
		builder.append(new HtmlLink(menuDomain + decodeString(-21173, 10446), 0, decodeString(-21118, 3733)));
		builder.append(decodeString(-20970, 16540));

		// The footer shows the formatted name and the label for the assignment's type, taken from
		// the context's labels.
		builder.append(decodeString(-21154, -29966));
		builder.append(decodeString(-21155, -16826)).append(pageCtx.formattedName());
		builder.append(decodeString(-21152, 10515));

		// The label is looked up from the assignment's type through ContextManager.getLabels().
		builder.append(contextMgr.getLabels().labelFor(pageCtx.assignmentOrNull().getType()));
		builder.append(decodeString(-20947, 11895));
		// Final closing string, shared with writeNavigationMenu and
		// writeNavigationMenuWithManager.
		builder.append(decodeString(-20905, -4720));
	}

    /**
     * Writes the navigation menu to the specified StringBuilder.
     *
     * @param   builder  StringBuilder to append navigation menu HTML
     * @param   userSessionInfo   UserSession containing user data and
     *                   permissions
     * @param   pageContext  PageContext providing access to the context
     *                   manager and transaction URLs
     */
    public static final void
        writeNavigationMenu(final StringBuilder builder,
                            final UserSession userSessionInfo,
                            final PageContext pageContext) {
        // Uses the same eight registrations and entry list as appendSidebarMenu. Two ImageElements
        // frame the list here, in place of the sidebar's trailing link and footer text.
        ContextManager contextManager = pageContext.getContextManager();
        AccessRights accessRights = userSessionInfo
            .getAccessRights();
        // The decoded value is not used.
        decodeString(-21214, -4052);
        // Image directory for the profile, used for every image and both ImageElements.
        final String appContext = contextManager.getInfo().resolvePath(userSessionInfo.getProfile(),
                decodeString(-20735, -15927));
        HtmlUtil.beginImages(builder);
        HtmlUtil.addImage(builder, decodeString(-21240, 5599),
            appContext + decodeString(-20800, 14046),
            appContext + decodeString(-21106, -9298));
        HtmlUtil.addImage(builder, decodeString(-20878, 9883),
            appContext + decodeString(-20679, 12191),
            appContext + decodeString(-20772, -549));
        HtmlUtil.addImage(builder, decodeString(-20973, 7833),
            appContext + decodeString(-20860, 14870),
            appContext + decodeString(-20748, 13270));
        HtmlUtil.addImage(builder, decodeString(-21015, -18509),
            appContext + decodeString(-21009, 6849),
            appContext + decodeString(-21202, 1387));
        HtmlUtil.addImage(builder, decodeString(-20848, 23266),
            appContext + decodeString(-21129, 20210),
            appContext + decodeString(-20677, -30315));
        HtmlUtil.addImage(builder, decodeString(-20605, -8862),
            appContext + decodeString(-20808, 29208),
            appContext + decodeString(-21103, 21062));
        HtmlUtil.addImage(builder, decodeString(-20767, 2273),
            appContext + decodeString(-20627, 5886),
            appContext + decodeString(-20630, 9958));
        HtmlUtil.addImage(builder, decodeString(-20799, 5599),
            appContext + decodeString(-21247, -25485),
            appContext + decodeString(-20610, 9525));
        HtmlUtil.endImages(builder);
        // The same decoded string is appended before and after the second one.
        builder.append(decodeString(-21001, 20097));
        builder.append(decodeString(-20766, -4021));
        builder.append(decodeString(-21001, 20097));
        builder.append(decodeString(-20872, 19804));
        // An ImageElement from the directory prefix opens the list. Its twin at the end uses
        // another suffix.
        builder.append(new ImageElement(appContext + decodeString(-21181, -23093), 0,
            decodeString(-20547, 29462)));
        builder.append(decodeString(-20970, 16540));
        builder.append(decodeString(-20872, 19804));
        // Entries follow the sidebar order: home, catalog, current learning, MY_APPRAISAL,
        // communicate, preferences, REVIEW_MENU, manage.
        if (accessRights
            .getLevel(Permissions.MenuFunction.HOME_MENU.getId()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            String homeTx = userSessionInfo
                .getProfile().getHomeTx();

            HtmlFactory.appendImageLink(builder,
                decodeString(-20508, -12374),
                decodeString(-21240, 5599),
                appContext + decodeString(-21106, -9298),
                pageContext.getTransactionUrl(homeTx),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        if (accessRights.getLevel(Permissions.MenuFunction.CATALOG_MENU.getId()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            HtmlFactory.appendImageLink(builder,
                decodeString(-20964, 18946),
                decodeString(-20878, 9883),
                appContext + decodeString(-20772, -549),
                contextManager.buildUrl(decodeString(-20810, -13293)),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        if (accessRights
            .getLevel(Permissions.MenuFunction.CURRENT_LEARNING_MODULES.getId()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendImageLink(builder,
                decodeString(-21011, -20541),
                decodeString(-20973, 7833),
                appContext + decodeString(-20748, 13270),
                contextManager.buildUrl(decodeString(-20922, -17939)),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        // MY_APPRAISAL uses the eighth registration, as it does in appendSidebarMenu.
        if (accessRights
            .getLevel(Permissions.MenuFunction.MY_APPRAISAL.getId()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendImageLink(builder,
                decodeString(-20842, -22849),
                decodeString(-20799, 5599),
                appContext + decodeString(-20610, 9525),
                contextManager.buildUrl(decodeString(-20708, -16364)),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        if (accessRights
            .getLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendImageLink(builder,
                decodeString(-21019, 25402),
                decodeString(-21015, -18509),
                appContext + decodeString(-21202, 1387),
                contextManager.buildUrl(decodeString(-21354, -8154)),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        if (accessRights
            .getLevel(Permissions.MenuFunction.PREFERENCES_MENU.getId()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendImageLink(builder,
                decodeString(-20585, 27762),
                decodeString(-20848, 23266),
                appContext + decodeString(-20677, -30315),
                contextManager.buildUrl(decodeString(-20624, -11412)),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        if (accessRights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            HtmlFactory.appendImageLink(builder,
                decodeString(-20577, 1430),
                decodeString(-20605, -8862),
                appContext + decodeString(-21103, 21062),
                contextManager.buildUrl(decodeString(-21362, -2913)),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        if (accessRights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            HtmlFactory.appendImageLink(builder,
                decodeString(-20720, -1024),
                decodeString(-20767, 2273),
                appContext + decodeString(-20630, 9958),
                contextManager.buildUrl(decodeString(-20710, -17004)),
                decodeString(-21214, -4052));
            // The last entry again ends with the alternate string rather than the separator.
            builder.append(decodeString(-20970, 16540));
        }
        builder.append(decodeString(-20872, 19804));
        // Closing ImageElement with its own suffix and a second decoded string.
        builder.append(new ImageElement(appContext + decodeString(-21373, -13702), 0,
            decodeString(-21118, 3733)));
        builder.append(decodeString(-20970, 16540));
        // Ends with the same closing string as appendSidebarMenu.
        builder.append(decodeString(-20905, -4720));
    }

    /**
     * Writes the extended navigation menu to the specified StringBuilder.
     *
     * @param   builder         StringBuilder to append navigation menu HTML
     * @param   userSessionInfo UserSession containing user data and permissions
     * @param   contextManager  ContextManager used to build action URLs
     * @param   pageContext     PageContext providing transaction URLs
     */
    public static final void
        writeNavigationMenuWithManager(final StringBuilder builder,
                                       final UserSession userSessionInfo,
                                       final ContextManager contextManager,
                                       final PageContext pageContext) {
        // Queried for each entry, several of which share one permission.
        AccessRights accessRights = userSessionInfo
            .getAccessRights();
        // The decoded value is not used.
        decodeString(-21214, -4052);
        // Image directory for the profile, as in writeNavigationMenu.
        final String appContext = contextManager.getInfo().resolvePath(userSessionInfo.getProfile(),
                decodeString(-20735, -15927));
        // Thirteen names are registered here. Some of them get path pairs that the sibling menus
        // register under other names.
        HtmlUtil.beginImages(builder);
        HtmlUtil.addImage(builder, decodeString(-21240, 5599),
            appContext + decodeString(-20800, 14046),
            appContext + decodeString(-21106, -9298));
        HtmlUtil.addImage(builder, decodeString(-20878, 9883),
            appContext + decodeString(-20679, 12191),
            appContext + decodeString(-20772, -549));
        HtmlUtil.addImage(builder, decodeString(-20973, 7833),
            appContext + decodeString(-21177, -18947),
            appContext + decodeString(-21233, -27979));
        HtmlUtil.addImage(builder, decodeString(-21015, -18509),
            appContext + decodeString(-21215, 5989),
            appContext + decodeString(-21041, -24624));
        HtmlUtil.addImage(builder, decodeString(-20848, 23266),
            appContext + decodeString(-20846, -5498),
            appContext + decodeString(-20665, 28828));
        HtmlUtil.addImage(builder, decodeString(-20605, -8862),
            appContext + decodeString(-20607, 32186),
            appContext + decodeString(-21371, -31995));
        HtmlUtil.addImage(builder, decodeString(-20767, 2273),
            appContext + decodeString(-21129, 20210),
            appContext + decodeString(-20677, -30315));
        // Read here but tested only after all output, to decide on the warning.
        final String currentLayout = Layout.getMode();
        HtmlUtil.addImage(builder, decodeString(-20799, 5599),
            appContext + decodeString(-20808, 29208),
            appContext + decodeString(-21103, 21062));
        HtmlUtil.addImage(builder, decodeString(-21156, 18719),
            appContext + decodeString(-20687, 3744),
            appContext + decodeString(-21150, -30713));
        HtmlUtil.addImage(builder, decodeString(-21197, 29865),
            appContext + decodeString(-20634, -11316),
            appContext + decodeString(-20616, 23363));
        HtmlUtil.addImage(builder, decodeString(-21053, 7525),
            appContext + decodeString(-20627, 5886),
            appContext + decodeString(-20630, 9958));
        HtmlUtil.addImage(builder, decodeString(-20792, 13589),
            appContext + decodeString(-20851, -7645),
            appContext + decodeString(-20974, -7451));
        HtmlUtil.addImage(builder, decodeString(-20532, 22212),
            appContext + decodeString(-20612, 16165),
            appContext + decodeString(-21089, -19721));
        HtmlUtil.endImages(builder);
        builder.append(decodeString(-21001, 20097));
        builder.append(decodeString(-20766, -4021));
        builder.append(decodeString(-21001, 20097));
        builder.append(decodeString(-20872, 19804));
        // Opening ImageElement, identical to writeNavigationMenu's.
        builder.append(new ImageElement(appContext + decodeString(-21181, -23093), 0,
            decodeString(-20547, 29462)));
        builder.append(decodeString(-20970, 16540));
        builder.append(decodeString(-20872, 19804));
        if (accessRights
            .getLevel(Permissions.MenuFunction.HOME_MENU.getId()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            String homeTx = userSessionInfo
                .getProfile().getHomeTx();
            HtmlFactory.appendImageLink(builder,
                decodeString(-20508, -12374),
                decodeString(-21240, 5599),
                appContext + decodeString(-21106, -9298),
                pageContext.getTransactionUrl(homeTx),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        // Gated by CATALOG_MENU, but it uses the URL and trailing string of renderSubMenu's
        // CATALOG_SEARCH child.
        if (accessRights.getLevel(Permissions.MenuFunction.CATALOG_MENU.getId()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            HtmlFactory.appendImageLink(builder,
                decodeString(-20964, 18946),
                decodeString(-20878, 9883),
                appContext + decodeString(-20772, -549),
                contextManager.buildUrl(decodeString(-20688, -3396)),
                decodeString(-21112, -31713));
            builder.append(decodeString(-21207, -20592));
        }

        if (accessRights
            .getLevel(Permissions.MenuFunction.CURRENT_LEARNING_MODULES.getId()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendImageLink(builder,
                decodeString(-21011, -20541),
                decodeString(-20973, 7833),
                appContext + decodeString(-21233, -27979),
                contextManager.buildUrl(decodeString(-20922, -17939)),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        // COMMUNICATE_MENU gates three entries here, each with its own image and URL. The third
        // links to the URL renderSubMenu uses for its MAIL child.
        if (accessRights
            .getLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendImageLink(builder,
                decodeString(-20628, 16720),
                decodeString(-21015, -18509),
                appContext + decodeString(-21041, -24624),
                contextManager.buildUrl(decodeString(-20620, -11503)),
                decodeString(-20866, -26146));
            builder.append(decodeString(-21207, -20592));
        }

        if (accessRights
            .getLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendImageLink(builder,
                decodeString(-21071, -21219),
                decodeString(-20848, 23266),
                appContext + decodeString(-20665, 28828),
                contextManager.buildUrl(decodeString(-21075, -3214)),
                decodeString(-20497, 14576));
            builder.append(decodeString(-21207, -20592));
        }

        if (accessRights
            .getLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getId()) > AccessLevel.NO_ACCESS
                .ordinal()) {
            HtmlFactory.appendImageLink(builder,
                decodeString(-20796, 7830),
                decodeString(-20605, -8862),
                appContext + decodeString(-21371, -31995),
                contextManager.buildUrl(decodeString(-21029, 11428)),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        // Preferences uses the seventh registered name, whose paths match the path given here.
        if (accessRights.getLevel(Permissions.MenuFunction.PREFERENCES_MENU.getId()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            HtmlFactory.appendImageLink(builder,
                decodeString(-20585, 27762),
                decodeString(-20767, 2273),
                appContext + decodeString(-20677, -30315),
                contextManager.buildUrl(decodeString(-20624, -11412)),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        // The REVIEW_MENU entry uses the name registered eighth, paired with the path passed here.
        if (accessRights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            HtmlFactory.appendImageLink(builder,
                decodeString(-20577, 1430),
                decodeString(-20799, 5599),
                appContext + decodeString(-21103, 21062),
                contextManager.buildUrl(decodeString(-21362, -2913)),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        // HOME_MENU gates two more entries. Each also points at the home transaction URL but has
        // its own image name.
        if (accessRights.getLevel(Permissions.MenuFunction.HOME_MENU.getId()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            String homeTx = userSessionInfo
                .getProfile().getHomeTx();
            HtmlFactory.appendImageLink(builder,
                decodeString(-21016, 15286),
                decodeString(-21156, 18719),
                appContext + decodeString(-21150, -30713),
                pageContext.getTransactionUrl(homeTx),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        if (accessRights.getLevel(Permissions.MenuFunction.HOME_MENU.getId()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            String homeTx = userSessionInfo
                .getProfile().getHomeTx();
            HtmlFactory.appendImageLink(builder,
                decodeString(-21367, 6156),
                decodeString(-21197, 29865),
                appContext + decodeString(-20616, 23363),
                pageContext.getTransactionUrl(homeTx),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        if (accessRights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS
            .ordinal()) {
            // Unlike in the other navigation writers, manage is followed by the ordinary separator
            // here, and two entries with no check still follow it.
            HtmlFactory.appendImageLink(builder,
                decodeString(-20720, -1024),
                decodeString(-21053, 7525),
                appContext + decodeString(-20630, 9958),
                contextManager.buildUrl(decodeString(-20710, -17004)),
                decodeString(-21214, -4052));
            builder.append(decodeString(-21207, -20592));
        }

        // Always written: a link to the session's home URL.
        HtmlFactory.appendImageLink(builder, decodeString(-21359, 24070),
            decodeString(-20792, 13589),
            appContext + decodeString(-20974, -7451),
            contextManager.getInfo().getHomeUrl(userSessionInfo,
                contextManager),
            decodeString(-20587, 9439));
        builder.append(decodeString(-21207, -20592));
        // Always written: an action with # as its URL and a final decoded argument, followed
        // straight away by the CSRF form.
        HtmlFactory.appendRolloverAction(builder, decodeString(-20827, -18343),
            decodeString(-20532, 22212),
            appContext + decodeString(-21089, -19721),
            "#", decodeString(-20516, -1598),
            decodeString(-20815, -28663));
        appendCsrfForm(builder, decodeString(-21044, -15753),
            pageContext);
        builder.append(decodeString(-20970, 16540));
        builder.append(decodeString(-20872, 19804));
        builder.append(new ImageElement(appContext + decodeString(-21373, -13702), 0,
            decodeString(-21118, 3733)));
        builder.append(decodeString(-20970, 16540));
        builder.append(decodeString(-20905, -4720));
        // Warns only after the menu is fully appended, and only when no layout mode is set. The
        // output is the same either way.
        if (currentLayout == null) {
            PageContext.warn(decodeString(-20644, -27355));
        }
    }


    /**
     * Writes a two-level item list, but only when currentLevel is 4. Request parameters pick the
     * highlighted top item and, under it, the highlighted child. Children are listed only under
     * the selected top item, and many entries are gated by access levels.
     */
    public static final void renderMenuItems(StringBuilder sb, UserSession ses, int currentLevel, HttpServletRequest request, ContextManager nav, PageContext pc) {
        // Get common context values
        String uri = nav.getInfo().resolvePath(ses.getProfile(), "");
        // Copied into currentLayout, which every labeled block tests.
        String layout = Layout.getMode();
        AccessRights access = ses.getAccessRights();
        // Selects the highlighted top-level item. It is "0" when absent and is compared by equals
        // with each item's token.
        String bizLinkSubUnit1 = RequestParams.get(decodeString(-20887, -7624), request, "0");
        // Non-null means a highlighted entry is written alone. Null means the plain entry is
        // written after it as well.
        String currentLayout = layout;
        // Selects the highlighted child within the selected top item, with the same "0" default.
        String bizLinkSubUnit2 = RequestParams.get(decodeString(-21050, 10236), request, "0");
        // CSS class string appended right after each item's opening string.
        String cssClass = nav.getCssClass();

        // Arrow-form switch: no case falls through, and only 4 has a body.
        switch (currentLevel) {
            case 4 -> {
                sb.append(decodeString(-21242, 30743));
                sb.append(decodeString(-21189, -3793));
                // The profile's home transaction is embedded in the first item's opening string.
                String classLabel = ses.getProfile().getHomeTx();
                // A selected entry is rendered highlighted; without a layout the plain entry follows as well
                item: {
                    // Highlighted variant, written when parameter one matches. With a layout the
                    // block is left at once; without one the plain variant below follows as well.
                    // For example, a match and a null layout give two entries for this item,
                    // highlighted then plain.
                    if (bizLinkSubUnit1.equals(decodeString(-21183, 14534))) {
                        sb.append(decodeString(-20676, 11075)).append(cssClass)
                                .append(decodeString(-20870, 21295) + classLabel + decodeString(-20729, -22650));
                        sb.append(new HtmlLink(uri + decodeString(-20629, 4240), 0, decodeString(-21135, 14620)));
                        sb.append(decodeString(-20514, 9157));
                        if (currentLayout != null) {
                            break item;
                        }
                    }
                    // Plain variant, written when there is no match, or after a match when no
                    // layout is set.
                    sb.append(decodeString(-20676, 11075)).append(cssClass)
                            .append(decodeString(-20870, 21295) + classLabel + decodeString(-20729, -22650));
                    sb.append(new HtmlLink(uri + decodeString(-20503, 6356), 0, decodeString(-20775, -3820)));
                    sb.append(decodeString(-20514, 9157));
                }
                // Each item is bracketed, with a closing string after it and an opening string
                // before the next.
                sb.append(decodeString(-21030, -2027));
                sb.append(decodeString(-21189, -3793));
                item: {
                    if (bizLinkSubUnit1.equals(decodeString(-20704, -30548))) {
                        sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21133, 1154));
                        sb.append(new HtmlLink(uri + decodeString(-20967, -14023), 0, decodeString(-21125, 2649)));
                        sb.append(decodeString(-20514, 9157));
                        if (currentLayout != null) {
                            break item;
                        }
                    }
                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21133, 1154));
                    sb.append(new HtmlLink(uri + decodeString(-21228, 3866), 0, decodeString(-20938, -22211)));
                    sb.append(decodeString(-20514, 9157));
                }
                sb.append(decodeString(-21030, -2027));
                // Children of this item appear only while it is the selected top item. The second
                // parameter then picks the highlighted child.
                if (bizLinkSubUnit1.equals(decodeString(-20704, -30548))) {
                    sb.append(decodeString(-21189, -3793));
                    item: {
                        if (bizLinkSubUnit2.equals(decodeString(-20738, -28055))) {
                            sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20747, -16120));
                            sb.append(new HtmlLink(uri + decodeString(-20798, -29990), 0, decodeString(-20489, -10389)));
                            sb.append(decodeString(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20747, -16120));
                        sb.append(new HtmlLink(uri + decodeString(-20877, 28674), 0, decodeString(-20927, -27444)));
                        sb.append(decodeString(-20514, 9157));
                    }
                    sb.append(decodeString(-21030, -2027));
                    sb.append(decodeString(-21189, -3793));
                    item: {
                        if (bizLinkSubUnit2.equals(decodeString(-20757, -2138))) {
                            sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20952, 22226));
                            sb.append(new HtmlLink(uri + decodeString(-20972, 12407), 0, decodeString(-20802, 874)));
                            sb.append(decodeString(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20952, 22226));
                        // Uses the two-argument HtmlLink constructor, as does the highlighted
                        // variant of the next child.
                        sb.append(new HtmlLink(uri + decodeString(-20726, -15354), decodeString(-20622, -13911)));
                        sb.append(decodeString(-20514, 9157));
                    }
                    sb.append(decodeString(-21030, -2027));
                    sb.append(decodeString(-21189, -3793));
                    item: {
                        if (bizLinkSubUnit2.equals(decodeString(-20556, -16491))) {
                            sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21127, -24004));
                            sb.append(new HtmlLink(uri + decodeString(-20546, 8825), decodeString(-21031, 6611)));
                            sb.append(decodeString(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21127, -24004));
                        sb.append(new HtmlLink(uri + decodeString(-21353, -5574), 0, decodeString(-20579, -12981)));
                        sb.append(decodeString(-20514, 9157));
                    }
                    sb.append(decodeString(-21030, -2027));
                    // PERSONAL_CALENDAR gates this child; the other children here have no check.
                    if (access.getLevel(MenuFunction.PERSONAL_CALENDAR.getId())
                            > AccessLevel.NO_ACCESS.ordinal()) {
                        sb.append(decodeString(-21189, -3793));
                        item: {
                            if (bizLinkSubUnit2.equals(decodeString(-20560, -21651))) {
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20926, -12458));
                                sb.append(new HtmlLink(uri + decodeString(-20486, 24247), 0,
                                        decodeString(-20684, 22183)));
                                sb.append(decodeString(-20514, 9157));
                                if (currentLayout != null) {
                                    break item;
                                }
                            }
                            sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20926, -12458));
                            sb.append(new HtmlLink(uri + decodeString(-20699, 28217), 0, decodeString(-20702, 17006)));
                            sb.append(decodeString(-20514, 9157));
                        }
                        sb.append(decodeString(-21030, -2027));
                    }
                    sb.append(decodeString(-21189, -3793));
                    item: {
                        if (bizLinkSubUnit2.equals(decodeString(-21033, -29491))) {
                            sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20882, -23520));
                            sb.append(new HtmlLink(uri + decodeString(-20821, 32662), 0, decodeString(-20963, 31114)));
                            sb.append(decodeString(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20882, -23520));
                        sb.append(new HtmlLink(uri + decodeString(-21017, 25770), 0, decodeString(-20491, -12835)));
                        sb.append(decodeString(-20514, 9157));
                    }
                    sb.append(decodeString(-21030, -2027));
                    sb.append(decodeString(-21189, -3793));
                    item: {
                        if (bizLinkSubUnit2.equals(decodeString(-21345, 2299))) {
                            sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20780, -24229));
                            sb.append(new HtmlLink(uri + decodeString(-21078, 8615), 0, decodeString(-20830, 20576)));
                            sb.append(decodeString(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20780, -24229));
                        sb.append(new HtmlLink(uri + decodeString(-21068, -9459), 0, decodeString(-21138, -20384)));
                        sb.append(decodeString(-20514, 9157));
                    }
                    sb.append(decodeString(-21030, -2027));
                    sb.append(decodeString(-21189, -3793));
                    item: {
                        if (bizLinkSubUnit2.equals(decodeString(-21216, -30465))) {
                            sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20850, 16302));
                            sb.append(new HtmlLink(uri + decodeString(-20898, 27361), 0, decodeString(-21012, -13094)));
                            sb.append(decodeString(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20850, 16302));
                        sb.append(new HtmlLink(uri + decodeString(-21077, 12158), 0, decodeString(-21091, -13825)));
                        sb.append(decodeString(-20514, 9157));
                    }
                    sb.append(decodeString(-21030, -2027));
                }
                sb.append(decodeString(-21189, -3793));
                item: {
                    // The CSS class appears twice in this item's opening.
                    if (bizLinkSubUnit1.equals(decodeString(-21028, -14410))) {
                        sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21061, -8731)).append(cssClass)
                                .append(decodeString(-20608, -27341)).append(decodeString(-20764, -1058));
                        sb.append(new HtmlLink(uri + decodeString(-20484, 16931), 0, decodeString(-20909, -9492)));
                        sb.append(decodeString(-20514, 9157));
                        if (currentLayout != null) {
                            break item;
                        }
                    }
                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21061, -8731)).append(cssClass)
                            .append(decodeString(-20608, -27341)).append(decodeString(-20764, -1058));
                    sb.append(new HtmlLink(uri + decodeString(-20493, -2788), 0, decodeString(-20857, -13240)));
                    sb.append(decodeString(-20514, 9157));
                }
                sb.append(decodeString(-21030, -2027));
                // A different opening string comes before some of the items.
                sb.append(decodeString(-21348, 25803));
                item: {
                    if (bizLinkSubUnit1.equals(decodeString(-20739, -13206))) {
                        sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20867, 6528)).append(cssClass)
                                .append(decodeString(-20564, 12397)).append(decodeString(-21369, -18379));
                        sb.append(new HtmlLink(uri + decodeString(-20613, 7472), 0, decodeString(-20621, -7839)));
                        sb.append(decodeString(-20514, 9157));
                        if (currentLayout != null) {
                            break item;
                        }
                    }
                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20867, 6528)).append(cssClass)
                            .append(decodeString(-20564, 12397)).append(decodeString(-21369, -18379));
                    sb.append(new HtmlLink(uri + decodeString(-20641, -30066), 0, decodeString(-21159, -4538)));
                    sb.append(decodeString(-20514, 9157));
                }
                sb.append(decodeString(-21030, -2027));
                sb.append(decodeString(-21124, 11315));
                item: {
                    if (bizLinkSubUnit1.equals(decodeString(-20689, 7245))) {
                        sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21218, -30910));
                        sb.append(new HtmlLink(uri + decodeString(-20943, 7813), 0, decodeString(-20928, 3530)));
                        sb.append(decodeString(-20514, 9157));
                        if (currentLayout != null) {
                            break item;
                        }
                    }
                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21218, -30910));
                    sb.append(new HtmlLink(uri + decodeString(-20524, 7225), 0, decodeString(-20891, 1755)));
                    sb.append(decodeString(-20514, 9157));
                }
                sb.append(decodeString(-21030, -2027));
                // These children show only while this item is selected.
                if (bizLinkSubUnit1.equals(decodeString(-20689, 7245))) {
                    sb.append(decodeString(-21189, -3793));
                    item: {
                        if (bizLinkSubUnit2.equals(decodeString(-20976, -24810))) {
                            sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21005, -9217));
                            sb.append(new HtmlLink(uri + decodeString(-21151, -4751), 0, decodeString(-20900, 21601)));
                            sb.append(decodeString(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21005, -9217));
                        sb.append(new HtmlLink(uri + decodeString(-20993, 15633), 0, decodeString(-20672, -25803)));
                        sb.append(decodeString(-20514, 9157));
                    }
                    sb.append(decodeString(-21030, -2027));
                    // This child is hidden for restricted sessions.
                    if (!ses.isRestricted()) {
                        sb.append(decodeString(-21189, -3793));
                        item: {
                            if (bizLinkSubUnit2.equals(decodeString(-20626, 26537))) {
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20768, 27971));
                                sb.append(new HtmlLink(uri + decodeString(-20840, 1276), 0,
                                        decodeString(-20509, -27791)));
                                sb.append(decodeString(-20514, 9157));
                                if (currentLayout != null) {
                                    break item;
                                }
                            }
                            sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20768, 27971));
                            sb.append(new HtmlLink(uri + decodeString(-20942, -4221), 0, decodeString(-21195, -6386)));
                            sb.append(decodeString(-20514, 9157));
                        }
                        sb.append(decodeString(-21030, -2027));
                    }
                }
                // The REVIEW_MENU item and its children need REVIEW_MENU, and each child then
                // needs its own level.
                if (access.getLevel(MenuFunction.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                    sb.append(decodeString(-21348, 25803));
                    item: {
                        if (bizLinkSubUnit1.equals(decodeString(-20643, 30112))) {
                            sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20763, 16220));
                            sb.append(new HtmlLink(uri + decodeString(-21069, -9407), 0, decodeString(-20505, -26722)));
                            sb.append(decodeString(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20763, 16220));
                        sb.append(new HtmlLink(uri + decodeString(-20912, -4202), 0, decodeString(-21368, 14590)));
                        sb.append(decodeString(-20514, 9157));
                    }
                    sb.append(decodeString(-21030, -2027));
                    // The children show only while the REVIEW_MENU item is the selected top item.
                    if (bizLinkSubUnit1.equals(decodeString(-20643, 30112))) {
                        if (access.getLevel(MenuFunction.ORGANIZATION_REVIEW.getId())
                                > AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decodeString(-21189, -3793));
                            item: {
                                if (bizLinkSubUnit2.equals(decodeString(-20823, 8436))) {
                                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20910, -4803));
                                    sb.append(new HtmlLink(uri + decodeString(-20975, 15135), 0,
                                            decodeString(-21196, -32272)));
                                    sb.append(decodeString(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20910, -4803));
                                sb.append(new HtmlLink(uri + decodeString(-21037, 17820), 0,
                                        decodeString(-20504, 14002)));
                                sb.append(decodeString(-20514, 9157));
                            }
                            sb.append(decodeString(-21030, -2027));
                        }
                        if (access.getLevel(MenuFunction.GROUP_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decodeString(-21189, -3793));
                            item: {
                                if (bizLinkSubUnit2.equals(decodeString(-20650, -18768))) {
                                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21227, 9804));
                                    sb.append(new HtmlLink(uri + decodeString(-20924, -32744), 0,
                                            decodeString(-21161, -18438)));
                                    sb.append(decodeString(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21227, 9804));
                                sb.append(new HtmlLink(uri + decodeString(-20984, -21918), 0,
                                        decodeString(-20997, 32275)));
                                sb.append(decodeString(-20514, 9157));
                            }
                            sb.append(decodeString(-21030, -2027));
                        }
                        if (access.getLevel(MenuFunction.DIRECT_APPRAISER_REVIEW.getId())
                                > AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decodeString(-21189, -3793));
                            item: {
                                if (bizLinkSubUnit2.equals(decodeString(-20523, -31672))) {
                                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20518, 30557));
                                    sb.append(new HtmlLink(uri + decodeString(-20783, -14089), 0,
                                            decodeString(-21067, -18311)));
                                    sb.append(decodeString(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20518, 30557));
                                sb.append(new HtmlLink(uri + decodeString(-20852, -28004), 0,
                                        decodeString(-20931, 23448)));
                                sb.append(decodeString(-20514, 9157));
                            }
                            sb.append(decodeString(-21030, -2027));
                        }
                        if (access.getLevel(MenuFunction.ENROLLMENT_APPROVAL.getId())
                                > AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decodeString(-21189, -3793));
                            item: {
                                if (bizLinkSubUnit2.equals(decodeString(-20825, 21869))) {
                                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20908, -13110));
                                    sb.append(new HtmlLink(uri + decodeString(-20749, 2464), 0,
                                            decodeString(-20917, -20924)));
                                    sb.append(decodeString(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20908, -13110));
                                sb.append(new HtmlLink(uri + decodeString(-20481, -10875), 0,
                                        decodeString(-20694, -29038)));
                                sb.append(decodeString(-20514, 9157));
                            }
                            sb.append(decodeString(-21030, -2027));
                        }
                        // The instructor child needs the settings-based visibility check as well
                        // as its level.
                        if (access.getLevel(MenuFunction.INSTRUCTOR.getId()) > AccessLevel.NO_ACCESS.ordinal()
                                && MenuItemVisibility.isVisible(ses, nav.getSettings())) {
                            sb.append(decodeString(-21189, -3793));
                            item: {
                                if (bizLinkSubUnit2.equals(decodeString(-20658, -14674))) {
                                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21014, -27708));
                                    sb.append(new HtmlLink(uri + decodeString(-20662, -15630), 0,
                                            decodeString(-20844, 16443)));
                                    sb.append(decodeString(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21014, -27708));
                                sb.append(new HtmlLink(uri + decodeString(-20784, 2352), 0,
                                        decodeString(-20517, -25657)));
                                sb.append(decodeString(-20514, 9157));
                            }
                            sb.append(decodeString(-21030, -2027));
                        }
                    }
                }
                String menuLinkText1 = null;
                if (!Validate.isBlank(menuLinkText1)) {
                    sb.append(decodeString(-21348, 25803));
                    item: {
                        if (bizLinkSubUnit1.equals(decodeString(-20542, 15768))) {
                            sb.append(decodeString(-20676, 11075)).append(cssClass)
                                    .append(decodeString(-20653, 6986) + menuLinkText1 + decodeString(-20754, 28531)).append(decodeString(-20832, 14156));
                            sb.append(new HtmlLink(uri + decodeString(-20558, -9780), 0, decodeString(-20956, 9841)));
                            sb.append(decodeString(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20653, 6986) + menuLinkText1 + decodeString(-20754, 28531))
                                .append(decodeString(-20832, 14156));
                        sb.append(new HtmlLink(uri + decodeString(-20812, -11862), 0, decodeString(-20737, -30200)));
                        sb.append(decodeString(-20514, 9157));
                    }
                    sb.append(decodeString(-21030, -2027));
                }
                sb.append(decodeString(-21348, 25803));
                // The manage item and its children need MANAGE_MENU, and each child checks its own
                // level.
                if (access.getLevel(MenuFunction.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                    item: {
                        if (bizLinkSubUnit1.equals(decodeString(-20718, 11036))) {
                            sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20617, -15704));
                            sb.append(new HtmlLink(uri + decodeString(-20995, -28979), 0, decodeString(-20951, 14810)));
                            sb.append(decodeString(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20617, -15704));
                        sb.append(new HtmlLink(uri + decodeString(-21130, -14886), 0, decodeString(-20695, 9918)));
                        sb.append(decodeString(-20514, 9157));
                    }
                    sb.append(decodeString(-21030, -2027));
                    // Manage children, listed only while manage is the selected top item.
                    if (bizLinkSubUnit1.equals(decodeString(-20718, 11036))) {
                        if (access.getLevel(MenuFunction.CATALOG_MANAGER.getId())
                                > AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decodeString(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decodeString(-20633, 17794))) {
                                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20980, 9007));
                                    sb.append(new HtmlLink(uri + decodeString(-20918, -7812), 0,
                                            decodeString(-20988, -20776)));
                                    sb.append(decodeString(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20980, 9007));
                                sb.append(new HtmlLink(uri + decodeString(-21175, -9585), 0,
                                        decodeString(-20774, -5215)));
                                sb.append(decodeString(-20514, 9157));
                            }
                            sb.append(decodeString(-21030, -2027));
                        }
                        if (access.getLevel(MenuFunction.EXAM_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decodeString(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decodeString(-20714, 11563))) {
                                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20946, -28988));
                                    sb.append(new HtmlLink(uri + decodeString(-20871, -20500), 0,
                                            decodeString(-21062, -7051)));
                                    sb.append(decodeString(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20946, -28988));
                                sb.append(new HtmlLink(uri + decodeString(-20789, 15328), 0,
                                        decodeString(-20485, -23260)));
                                sb.append(decodeString(-20514, 9157));
                            }
                            sb.append(decodeString(-21030, -2027));
                        }
                        if (access.getLevel(MenuFunction.USER_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decodeString(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decodeString(-21141, -9552))) {
                                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21080, -174));
                                    sb.append(new HtmlLink(uri + decodeString(-21205, -11241), 0,
                                            decodeString(-20669, -27113)));
                                    sb.append(decodeString(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-21080, -174));
                                sb.append(new HtmlLink(uri + decodeString(-20914, -18969), 0,
                                        decodeString(-21219, 5690)));
                                sb.append(decodeString(-20514, 9157));
                            }
                            sb.append(decodeString(-21030, -2027));
                        }
                        if (access.getLevel(MenuFunction.NEWS_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decodeString(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decodeString(-20803, 9382))) {
                                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20795, -933));
                                    sb.append(new HtmlLink(uri + decodeString(-20813, -21764), 0,
                                            decodeString(-21201, -14496)));
                                    sb.append(decodeString(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20795, -933));
                                sb.append(new HtmlLink(uri + decodeString(-20777, 21042), 0,
                                        decodeString(-20859, -29504)));
                                sb.append(decodeString(-20514, 9157));
                            }
                            sb.append(decodeString(-21030, -2027));
                        }
                        if (access.getLevel(MenuFunction.COMMUNITY_MANAGER.getId())
                                > AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decodeString(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decodeString(-20920, 22459))) {
                                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20544, -30726));
                                    sb.append(new HtmlLink(uri + decodeString(-20600, 32371), 0,
                                            decodeString(-21040, -6138)));
                                    sb.append(decodeString(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20544, -30726));
                                sb.append(new HtmlLink(uri + decodeString(-20915, -24658), 0,
                                        decodeString(-21231, -18506)));
                                sb.append(decodeString(-20514, 9157));
                            }
                            sb.append(decodeString(-21030, -2027));
                        }
                        if (access.getLevel(MenuFunction.REPORT_MANAGER.getId())
                                > AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decodeString(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decodeString(-20693, 32661))) {
                                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20873, 4801));
                                    sb.append(new HtmlLink(uri + decodeString(-20998, 5356), 0,
                                            decodeString(-20835, 3532)));
                                    sb.append(decodeString(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20873, 4801));
                                sb.append(new HtmlLink(uri + decodeString(-20601, -29988), 0,
                                        decodeString(-20591, -17850)));
                                sb.append(decodeString(-20514, 9157));
                            }
                            sb.append(decodeString(-21030, -2027));
                        }
                        if (access.getLevel(MenuFunction.COMPETENCY_MANAGER.getId())
                                > AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decodeString(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decodeString(-20638, -26064))) {
                                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20903, -7350));
                                    sb.append(new HtmlLink(uri + decodeString(-20530, 6462), 0,
                                            decodeString(-20769, 19680)));
                                    sb.append(decodeString(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20903, -7350));
                                sb.append(new HtmlLink(uri + decodeString(-20590, -5525), 0,
                                        decodeString(-20929, 12912)));
                                sb.append(decodeString(-20514, 9157));
                            }
                            sb.append(decodeString(-21030, -2027));
                        }
                        // The repository check sits inside the labeled block, so breaking out
                        // skips only the plain variant. Without the level, none of the entry is
                        // written.
                        item: {
                            if (access.getLevel(MenuFunction.REPOSITORY_MANAGER.getId())
                                    > AccessLevel.NO_ACCESS.ordinal()) {
                                sb.append(decodeString(-21348, 25803));
                                if (bizLinkSubUnit2.equals(decodeString(-20597, -9092))) {
                                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20656, -6215))
                                            .append(decodeString(-21139, 14992)).append(cssClass).append(decodeString(-20907, 7259))
                                            .append(decodeString(-21369, -18379));
                                    sb.append(new HtmlLink(uri + decodeString(-21185, 11250), 0,
                                            decodeString(-20521, -25350)));
                                    sb.append(decodeString(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20656, -6215))
                                        .append(decodeString(-21139, 14992)).append(cssClass).append(decodeString(-20907, 7259))
                                        .append(decodeString(-21369, -18379));
                                sb.append(new HtmlLink(uri + decodeString(-20845, -764), 0, decodeString(-20681, 5866)));
                                sb.append(decodeString(-20514, 9157));
                            }
                        }
                        // System administration is the last manage child.
                        if (access.getLevel(MenuFunction.SYSTEM_ADMINISTRATION.getId())
                                > AccessLevel.NO_ACCESS.ordinal()) {
                            sb.append(decodeString(-21348, 25803));
                            item: {
                                if (bizLinkSubUnit2.equals(decodeString(-21238, 18075))) {
                                    sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20791, -20384));
                                    sb.append(new HtmlLink(uri + decodeString(-21013, -16555), 0,
                                            decodeString(-21211, -22095)));
                                    sb.append(decodeString(-20514, 9157));
                                    if (currentLayout != null) {
                                        break item;
                                    }
                                }
                                sb.append(decodeString(-20676, 11075)).append(cssClass).append(decodeString(-20791, -20384));
                                sb.append(new HtmlLink(uri + decodeString(-21361, -1769), 0,
                                        decodeString(-21244, -1468)));
                                sb.append(decodeString(-20514, 9157));
                            }
                            sb.append(decodeString(-21030, -2027));
                        }
                    }
                }
                // Closes the manage area before the home-URL item.
                sb.append(decodeString(-21030, -2027));
                sb.append(decodeString(-21189, -3793));
                item: {
                    // Home-URL item, with the session's home URL embedded in the opening string.
                    if (bizLinkSubUnit1.equals(decodeString(-20781, -28102))) {
                        sb.append(decodeString(-20676, 11075)).append(cssClass)
                                .append(decodeString(-21223, 28807) + nav.getInfo().getHomeUrl(ses, nav) + decodeString(-21057, -15580))
                                .append(decodeString(-20892, 26929));
                        sb.append(new HtmlLink(uri + decodeString(-21140, -15647), 0, decodeString(-20819, 856)));
                        sb.append(decodeString(-20514, 9157));
                        if (currentLayout != null) {
                            break item;
                        }
                    }
                    sb.append(decodeString(-20676, 11075)).append(cssClass)
                            .append(decodeString(-21223, 28807) + nav.getInfo().getHomeUrl(ses, nav) + decodeString(-21057, -15580))
                            .append(decodeString(-20892, 26929));
                    sb.append(new HtmlLink(uri + decodeString(-20834, -8965), 0, decodeString(-20701, 31847)));
                    sb.append(decodeString(-20514, 9157));
                }
                sb.append(decodeString(-21030, -2027));
                sb.append(decodeString(-21348, 25803));
                item: {
                    // HtmlFactory.render(pc) supplies part of this item's opening string.
                    if (bizLinkSubUnit1.equals(decodeString(-21038, 31428))) {
                        sb.append(decodeString(-20659, 20945)).append(HtmlFactory.render(pc)).append("");
                        sb.append(new HtmlLink(uri + decodeString(-20651, -26841), 0, decodeString(-20936, 11073)));
                        sb.append(decodeString(-20514, 9157));
                        if (currentLayout != null) {
                            break item;
                        }
                    }
                    sb.append(decodeString(-20676, 11075)).append(HtmlFactory.render(pc)).append("\"");
                    sb.append(new HtmlLink(uri + decodeString(-20755, 4587), 0, decodeString(-20625, 2557)));
                    sb.append(decodeString(-20514, 9157));
                }
                sb.append(decodeString(-21030, -2027));
                sb.append(decodeString(-21348, 25803));
                itemGroup: {
                    // Only when the system's config is enabled and its type equals a fixed string
                    // are two extra entries written. With a layout they replace the regular item
                    // below; without one the regular item follows too.
                    if (nav.getSystem().getConfig().isEnabled() && decodeString(-20876, -28399).equals(nav.getSystem().getType())) {
                        sb.append(decodeString(-21076, 3453)).append("");
                        sb.append(new HtmlLink(uri + decodeString(-20897, -12413), 0, decodeString(-20565, -6700)));
                        sb.append(decodeString(-20514, 9157));
                        sb.append(decodeString(-21030, -2027));
                        sb.append(decodeString(-20637, -1159)).append(decodeString(-21174, -21521)).append(decodeString(-21166, -12615));
                        sb.append(new HtmlLink(uri + decodeString(-20502, -32696), 0, decodeString(-20678, -20453)));
                        sb.append(decodeString(-20514, 9157));
                        sb.append(decodeString(-21030, -2027));
                        if (currentLayout != null) {
                            break itemGroup;
                        }
                    }
                    item: {
                        if (bizLinkSubUnit1.equals(decodeString(-20742, -26727))) {
                            sb.append(decodeString(-21230, -20624)).append(decodeString(-21174, -21521)).append(decodeString(-21166, -12615));
                            sb.append(new HtmlLink(uri + decodeString(-21042, 13027), 0, decodeString(-20539, -19027)));
                            sb.append(decodeString(-20514, 9157));
                            if (currentLayout != null) {
                                break item;
                            }
                        }
                        sb.append(decodeString(-21230, -20624)).append(decodeString(-21174, -21521)).append(decodeString(-21166, -12615));
                        sb.append(new HtmlLink(uri + decodeString(-20806, 31259), 0, decodeString(-20858, 4698)));
                        sb.append(decodeString(-20514, 9157));
                    }
                    sb.append(decodeString(-21030, -2027));
                }
                // A trailing fixed link, written for every user.
                sb.append(decodeString(-20989, 29823));
                sb.append(new HtmlLink(uri + decodeString(-21241, 12381), 0, decodeString(-20602, -19245)));
                sb.append(decodeString(-21030, -2027));
                sb.append(decodeString(-20958, 836));
                sb.append(decodeString(-20499, 24893));
                sb.append(decodeString(-20499, 24893));
                // The CSRF form ends the list.
                appendCsrfForm(sb, decodeString(-21044, -15753), pc);
            }
            // Other levels append nothing.
            default -> {
            }
        }
    }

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
	// The profile base directory, used only for the include after the body.
	String themeName = contextManager.getInfo().resolvePath(user.getProfile(), "");
	final AccessRights access = user.getAccessRights();
	// Context path placed before each relative link target.
	String srvContext = contextManager.getContextPath();

	switch (center)
	{
	    // Only center 6 writes anything. The body follows renderMenu's order: fixed opening
	    // strings, top links, the REVIEW_MENU group and the manage group.
	    case 6:
	    {
		HtmlUtil.beginImages(buffer);
		buffer.append(decodeString(-20606, -25378));
		buffer.append(decodeString(-21123, 32754));
		buffer.append(decodeString(-20655, 2031));
		buffer.append(decodeString(-21022, 3173));
		buffer.append(decodeString(-20566, 12862));
		buffer.append(decodeString(-20969, 10276));
		// Base URL spliced between fixed strings; the suffix differs from the one renderMenu uses.
		buffer.append(decodeString(-20839, 2914) + contextManager.getInfo().getBaseUrl() + decodeString(-20599, -2785));
		buffer.append(decodeString(-20982, -28939));
		buffer.append(decodeString(-20801, -17772));
		buffer.append(decodeString(-21085, -11092));
		buffer.append(decodeString(-20528, 29107));
		buffer.append(decodeString(-20762, -4710));
		buffer.append(decodeString(-20886, 5524));
		buffer.append(decodeString(-20500, -22341));
		buffer.append(decodeString(-20690, 6151));
		buffer.append(decodeString(-20843, -19558));
		buffer.append(decodeString(-20570, 32306));
		buffer.append(decodeString(-21107, -20229));
		buffer.append(decodeString(-20594, 4860));
		buffer.append(decodeString(-21204, -921));
		buffer.append(decodeString(-21102, 27805));
		buffer.append(decodeString(-21374, 7791));
		buffer.append(decodeString(-20660, -414));
		buffer.append(decodeString(-21147, -21534));
		buffer.append(decodeString(-21132, -966));
		buffer.append(decodeString(-20937, 7669));
		buffer.append(decodeString(-20593, 23041));
		buffer.append(decodeString(-20940, -32249));
		buffer.append(decodeString(-20906, 21442));
		buffer.append(decodeString(-21010, -6386));
		buffer.append(decodeString(-21108, -18150));
		buffer.append(decodeString(-20961, 32384));
		buffer.append(decodeString(-20831, -18273));
		buffer.append(decodeString(-21121, 18114));
		buffer.append(decodeString(-20512, -8033));
		buffer.append(decodeString(-21232, 22192));
		buffer.append(decodeString(-21171, 8371));
		buffer.append(decodeString(-20939, 29651));
		buffer.append(decodeString(-20838, -24865));
		buffer.append(decodeString(-20663, -12811));
		buffer.append(decodeString(-20869, -22089));
		buffer.append(decodeString(-20606, -25378));
		buffer.append(decodeString(-20525, -10734));
		buffer.append(decodeString(-21096, 27599));
		buffer.append(decodeString(-20864, 29471));
		buffer.append(decodeString(-21212, 28595));
		buffer.append(decodeString(-20482, 17799));
		buffer.append(decodeString(-20959, 18981));
		buffer.append(decodeString(-20537, -10721));
		buffer.append(decodeString(-20981, 21427));
		buffer.append(decodeString(-21086, 22526));
		buffer.append(decodeString(-20567, -19909));
		buffer.append(decodeString(-20736, -13638));
		buffer.append(decodeString(-21088, 31207));
		buffer.append(decodeString(-20744, -27688));
		buffer.append(decodeString(-21052, -5534));
		buffer.append(decodeString(-20507, 13277));
		buffer.append(decodeString(-21066, 25587));
		buffer.append(decodeString(-20581, -25087));
		buffer.append(decodeString(-21248, 18129));
		buffer.append(decodeString(-20583, 3435));
		buffer.append(decodeString(-21178, -20673));
		buffer.append(decodeString(-20753, 15968));
		buffer.append(decodeString(-20661, -11462));
		buffer.append(decodeString(-20682, 20715));
		buffer.append(decodeString(-20545, -12484));
		buffer.append(decodeString(-21105, -24187));
		buffer.append(decodeString(-20596, -19844));
		String homeTx = user.getProfile().getHomeTx();
		// The home entry uses the transaction URL of the profile's home transaction.
		buffer.append(decodeString(-20913, -31136)).append(pageContext.getTransactionUrl(homeTx)).append(decodeString(-20604, -1221));
		buffer.append(decodeString(-20707, 8286)).append(srvContext).append(decodeString(-21194, 5194));
		buffer.append(decodeString(-20957, -13869)).append(srvContext).append(decodeString(-20608, -27341)).append(decodeString(-20863, 19773));
		buffer.append(decodeString(-20492, -8645)).append(srvContext).append(decodeString(-20564, 12397)).append(decodeString(-20863, 19773));
		buffer.append(decodeString(-21137, 27761)).append(srvContext).append(decodeString(-20519, 26688)).append(decodeString(-20863, 19773));
		buffer.append(decodeString(-21035, 25372)).append(srvContext).append(decodeString(-21122, 14987));

		// Top-level REVIEW_MENU link, gated like the group below.
		if (access.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
		    buffer.append(decodeString(-21083, -20082)).append(srvContext).append(decodeString(-21119, -16306));
		}

		// Top-level manage link, gated like the manage group.
		if (access.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
		    buffer.append(decodeString(-20787, 22193)).append(srvContext).append(decodeString(-21064, 18095));
		}

		// Link built from the session's home URL.
		buffer.append(decodeString(-20632, -30161) + contextManager.getInfo().getHomeUrl(user, contextManager) + decodeString(-21057, -15580))
			.append(decodeString(-20863, 19773));
		buffer.append(decodeString(-20529, 18040)).append(decodeString(-21356, -9691));
		buffer.append(decodeString(-21352, 14669));
		buffer.append(decodeString(-20759, -7779));
		buffer.append(decodeString(-20692, 15158));
		buffer.append(decodeString(-21113, 7325)).append(srvContext).append(decodeString(-20816, 27018));
		buffer.append(decodeString(-20836, 11362)).append(srvContext).append(decodeString(-20996, 1704));
		buffer.append(decodeString(-21220, 10922)).append(srvContext).append(decodeString(-21134, -1939));
		buffer.append(decodeString(-20533, -31266)).append(srvContext).append(decodeString(-20700, -7889));
		buffer.append(decodeString(-21153, -13128)).append(srvContext).append(decodeString(-20904, -26164));
		buffer.append(decodeString(-20555, 24570)).append(srvContext).append(decodeString(-21372, 17381));
		buffer.append(decodeString(-20804, -25729)).append(srvContext).append(decodeString(-21079, -9907));
		buffer.append(decodeString(-21352, 14669));
		buffer.append(decodeString(-21186, 4736));
		buffer.append(decodeString(-20885, 2336));
		buffer.append(decodeString(-20820, -30034)).append(srvContext).append(decodeString(-21346, -13913));
		buffer.append(decodeString(-20730, 31307)).append(srvContext).append(decodeString(-20727, 15451));
		buffer.append(decodeString(-21352, 14669));

		// REVIEW_MENU group: heading, opener, gated entries and closing string, all skipped
		// without REVIEW_MENU.
		if (access.getLevel(Permissions.MenuFunction.REVIEW_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
		    buffer.append(decodeString(-21045, 19419));
		    buffer.append(decodeString(-20885, 2336));

		    if (access.getLevel(Permissions.MenuFunction.ORGANIZATION_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decodeString(-20598, -19490)).append(srvContext).append(decodeString(-20639, -3427));
		    }

		    if (access.getLevel(Permissions.MenuFunction.GROUP_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decodeString(-20595, -5974)).append(srvContext).append(decodeString(-20559, -16586));
		    }

		    if (access.getLevel(Permissions.MenuFunction.DIRECT_APPRAISER_REVIEW.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decodeString(-20674, -9413)).append(srvContext).append(decodeString(-21087, -146));
		    }

		    if (access.getLevel(Permissions.MenuFunction.ENROLLMENT_APPROVAL.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decodeString(-20818, 20543)).append(srvContext).append(decodeString(-20535, 315));
		    }

		    // The instructor entry needs the visibility check as well as its level.
		    if (access.getLevel(Permissions.MenuFunction.INSTRUCTOR.getId()) > AccessLevel.NO_ACCESS.ordinal()
			    && MenuItemVisibility.isVisible(user, contextManager.getSettings()))
		    {
			buffer.append(decodeString(-21167, 25977)).append(srvContext).append(decodeString(-20941, -28249));
		    }

		    buffer.append(decodeString(-21352, 14669));
		}

		// Manage group. After its gated entries come several fixed sub-groups that need only
		// MANAGE_MENU.
		if (access.getLevel(Permissions.MenuFunction.MANAGE_MENU.getId()) > AccessLevel.NO_ACCESS.ordinal())
		{
		    buffer.append(decodeString(-20589, -5790));
		    buffer.append(decodeString(-20885, 2336));

		    if (access.getLevel(Permissions.MenuFunction.CATALOG_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decodeString(-20719, 23710)).append(srvContext).append(decodeString(-20573, 9787));
		    }

		    if (access.getLevel(Permissions.MenuFunction.EXAM_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decodeString(-20741, -13935)).append(srvContext).append(decodeString(-20853, -18410));
		    }

		    if (access.getLevel(Permissions.MenuFunction.USER_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decodeString(-21172, -7080)).append(srvContext).append(decodeString(-21025, 31108));
		    }

		    if (access.getLevel(Permissions.MenuFunction.NEWS_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			// The news entry uses a different opening string from renderMenu's news entry but the
			// same target.
			buffer.append(decodeString(-20522, 10373)).append(srvContext).append(decodeString(-21054, -31026));
		    }

		    if (access.getLevel(Permissions.MenuFunction.COMMUNITY_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decodeString(-20675, 4441)).append(srvContext).append(decodeString(-20807, -6891));
		    }

		    if (access.getLevel(Permissions.MenuFunction.COMPETENCY_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decodeString(-20760, -2890)).append(srvContext).append(decodeString(-20944, -15232));
		    }

		    if (access.getLevel(Permissions.MenuFunction.REPORT_MANAGER.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decodeString(-20899, 21202)).append(srvContext).append(decodeString(-20765, -17400));
		    }

		    if (access.getLevel(Permissions.MenuFunction.SYSTEM_ADMINISTRATION.getId()) > AccessLevel.NO_ACCESS.ordinal())
		    {
			buffer.append(decodeString(-21229, 32273)).append(srvContext).append(decodeString(-20786, 23590));
		    }

		    buffer.append(decodeString(-21352, 14669));
		    // From here on, the entries in the manage group have no further check.
		    buffer.append(decodeString(-20654, 22951));
		    buffer.append(decodeString(-20885, 2336));
		    buffer.append(decodeString(-21126, 3960)).append(srvContext).append(decodeString(-20865, 243));
		    buffer.append(decodeString(-20618, 4707)).append(srvContext).append(decodeString(-20965, -2004));
		    buffer.append(decodeString(-20515, 20115)).append(srvContext).append(decodeString(-20734, 29653));
		    buffer.append(decodeString(-21352, 14669));
		    buffer.append(decodeString(-21036, 4332));
		    buffer.append(decodeString(-20885, 2336));
		    // The only target with a query string: a ? followed by
		    // EditLinkBuilder.queryParameters() and a decoded suffix.
		    buffer.append(decodeString(-21034, 11865)).append(srvContext).append("?" + EditLinkBuilder.queryParameters() + decodeString(-20609, -8029));
		    buffer.append(decodeString(-21180, 5102)).append(srvContext).append(decodeString(-20978, 32651));
		    buffer.append(decodeString(-20896, -17542)).append(srvContext).append(decodeString(-21101, 20501));
		    buffer.append(decodeString(-20584, 21706)).append(srvContext).append(decodeString(-20758, -28579));
		    buffer.append(decodeString(-21352, 14669));
		    buffer.append(decodeString(-20666, -23710));
		    buffer.append(decodeString(-20885, 2336));
		    buffer.append(decodeString(-20923, -9303)).append(srvContext).append(decodeString(-20691, 13525));
		    buffer.append(decodeString(-21179, -12578)).append(srvContext).append(decodeString(-20705, 23048));
		    buffer.append(decodeString(-21081, 5636)).append(srvContext).append(decodeString(-21003, 5786));
		    buffer.append(decodeString(-20728, -2605)).append(srvContext).append(decodeString(-20642, 16702));
		    buffer.append(decodeString(-20761, 23422)).append(srvContext).append(decodeString(-20733, -22834));
		    buffer.append(decodeString(-20531, -21794)).append(srvContext).append(decodeString(-21170, 14400));
		    buffer.append(decodeString(-21352, 14669));
		    buffer.append(decodeString(-20562, -30460));
		    buffer.append(decodeString(-20885, 2336));
		    buffer.append(decodeString(-20977, -17885)).append(srvContext).append(decodeString(-20554, -3488));
		    buffer.append(decodeString(-21099, 23231)).append(srvContext).append(decodeString(-20790, 12459));
		    buffer.append(decodeString(-21163, 25277)).append(srvContext).append(decodeString(-20782, -30433));
		    buffer.append(decodeString(-21352, 14669));
		    buffer.append(decodeString(-21109, 20762));
		    buffer.append(decodeString(-20885, 2336));
		    buffer.append(decodeString(-20884, 22649)).append(srvContext).append(decodeString(-21004, 24042));
		    buffer.append(decodeString(-21153, -13128)).append(srvContext).append(decodeString(-21048, -308));
		    buffer.append(decodeString(-21352, 14669));
		    buffer.append(decodeString(-20932, -19398));
		    buffer.append(decodeString(-20885, 2336));
		    buffer.append(decodeString(-20513, -9773)).append(srvContext).append(decodeString(-21162, -16690));
		    buffer.append(decodeString(-21160, 30520)).append(srvContext).append(decodeString(-20490, -31353));
		    buffer.append(decodeString(-21184, -14726)).append(srvContext).append(decodeString(-21094, -3730));
		    buffer.append(decodeString(-21049, 25105)).append(srvContext).append(decodeString(-21024, 11405));
		    buffer.append(decodeString(-21148, -26896)).append(srvContext).append(decodeString(-20986, -26489));
		    buffer.append(decodeString(-20752, 31023)).append(srvContext).append(decodeString(-20721, 16815));
		    buffer.append(decodeString(-21352, 14669));
		    buffer.append(decodeString(-20809, 19351));
		    buffer.append(decodeString(-20885, 2336));
		    buffer.append(decodeString(-20520, 14047)).append(srvContext).append(decodeString(-20826, 4118));
		    buffer.append(decodeString(-20770, -2365)).append(srvContext).append(decodeString(-20683, -5867));
		    buffer.append(decodeString(-21352, 14669));
		    buffer.append(decodeString(-20817, -1327));
		    buffer.append(decodeString(-20885, 2336));
		    buffer.append(decodeString(-21051, 14034)).append(srvContext).append(decodeString(-20894, 29589));
		    buffer.append(decodeString(-20671, -764)).append(srvContext).append(decodeString(-21208, -10659));
		    buffer.append(decodeString(-20578, 31109)).append(srvContext).append(decodeString(-20623, -29650));
		    buffer.append(decodeString(-20724, 13829)).append(srvContext).append(decodeString(-20615, -3635));
		    buffer.append(decodeString(-21358, -20338)).append(srvContext).append(decodeString(-20954, -25523));
		    buffer.append(decodeString(-20603, -22622)).append(srvContext).append(decodeString(-21191, -4760));
		    buffer.append(decodeString(-21352, 14669));
		}

		// Closes the block opened before the body.
		HtmlUtil.endImages(buffer);
		// Include appended after the block, from the profile directory.
		buffer.append(HtmlUtil.include(themeName + decodeString(-20722, -131)));
		buffer.append("\n");

		// The CSRF form is the last thing appended for center 6.
		appendCsrfForm(buffer, decodeString(-21044, -15753), pageContext);
		break;
	    }
	    // Other centers append nothing.
	    default:
		break;
	}
    }

	/**
	 * Appends the hidden form that PageContext builds for transaction tx, with a fixed second
	 * argument. Every CSRF form in this class goes through here.
	 */
	public static void appendCsrfForm(final StringBuilder buffer, final String tx, final PageContext pageContext)
	{
		// The form object is turned into text with toString before it is appended.
		buffer.append(pageContext.createHiddenFormWithCsrfToken(tx, decodeString(-20874, -26698)).toString());
	}

	// Static string-decoding support: a lookup table of encoded strings, a cache of
	// decoded results, and the routine that decodes an entry on first use.
	private static final String[] ENCODED_STRINGS;

	/**
	 * Parallel to ENCODED_STRINGS. Slot i holds the decoded, interned form of entry i once
	 * decodeString has produced it, and null before that.
	 */
	private static final String[] DECODED_CACHE;

	// The string table was never filled in; the decoding below stays as it is.
	static {
		ENCODED_STRINGS = new String[0];
		// Sized from the table, so every table index has a cache slot.
		DECODED_CACHE = new String[ENCODED_STRINGS.length];
	}

	/**
	 * Returns the decoded string for a table index derived from key, decoding it on the first
	 * request and caching it; the seed shapes the two running XOR keys. The cache is keyed by
	 * index alone, so the seed affects only the first call for each index.
	 */
	private static String decodeString(int key, int seed) {
		// XOR with 0xffffaf9f, then keep the low 16 bits. The mask's upper half is all ones, so a
		// negative key's sign bits cancel. A key whose low 16 bits are 0xaf9e gives index 1, and
		// every result lies between 0 and 65535.
		int idx = (key ^ 0xffffaf9f) & 0xffff;
		// A null slot means this index has not been decoded yet.
		if (DECODED_CACHE[idx] == null) {
			// toCharArray gives a fresh array, so the XOR steps below work on a copy and leave the
			// table string as it is.
			char[] chunk = ENCODED_STRINGS[idx].toCharArray();
			int salt;
			// The low byte of the first encoded character picks a salt from a fixed 256-way table:
			// 0 to 254 are listed, and 255 takes the default. The loop also decodes that first
			// character, so it serves both roles.
			switch (chunk[0] & 0xff) {
			case 0:
				salt = 130;
				break;
			case 1:
				salt = 121;
				break;
			case 2:
				salt = 31;
				break;
			case 3:
				salt = 97;
				break;
			case 4:
				salt = 252;
				break;
			case 5:
				salt = 206;
				break;
			case 6:
				salt = 17;
				break;
			case 7:
				salt = 148;
				break;
			case 8:
				salt = 16;
				break;
			case 9:
				salt = 81;
				break;
			case 10:
				salt = 32;
				break;
			case 11:
				salt = 89;
				break;
			case 12:
				salt = 35;
				break;
			case 13:
				salt = 131;
				break;
			case 14:
				salt = 251;
				break;
			case 15:
				salt = 127;
				break;
			case 16:
				salt = 182;
				break;
			case 17:
				salt = 111;
				break;
			case 18:
				salt = 189;
				break;
			case 19:
				salt = 60;
				break;
			case 20:
				salt = 25;
				break;
			case 21:
				salt = 242;
				break;
			case 22:
				salt = 186;
				break;
			case 23:
				salt = 51;
				break;
			case 24:
				salt = 22;
				break;
			case 25:
				salt = 172;
				break;
			case 26:
				salt = 241;
				break;
			case 27:
				salt = 78;
				break;
			case 28:
				salt = 167;
				break;
			case 29:
				salt = 58;
				break;
			case 30:
				salt = 82;
				break;
			case 31:
				salt = 72;
				break;
			case 32:
				salt = 253;
				break;
			case 33:
				salt = 161;
				break;
			case 34:
				salt = 122;
				break;
			case 35:
				salt = 217;
				break;
			case 36:
				salt = 46;
				break;
			case 37:
				salt = 84;
				break;
			case 38:
				salt = 71;
				break;
			case 39:
				salt = 119;
				break;
			case 40:
				salt = 140;
				break;
			case 41:
				salt = 109;
				break;
			case 42:
				salt = 45;
				break;
			case 43:
				salt = 53;
				break;
			case 44:
				salt = 210;
				break;
			case 45:
				salt = 110;
				break;
			case 46:
				salt = 29;
				break;
			case 47:
				salt = 211;
				break;
			case 48:
				salt = 59;
				break;
			case 49:
				salt = 229;
				break;
			case 50:
				salt = 158;
				break;
			case 51:
				salt = 138;
				break;
			case 52:
				salt = 235;
				break;
			case 53:
				salt = 129;
				break;
			case 54:
				salt = 67;
				break;
			case 55:
				salt = 188;
				break;
			case 56:
				salt = 170;
				break;
			case 57:
				salt = 76;
				break;
			case 58:
				salt = 176;
				break;
			case 59:
				salt = 165;
				break;
			case 60:
				salt = 11;
				break;
			case 61:
				salt = 178;
				break;
			case 62:
				salt = 134;
				break;
			case 63:
				salt = 126;
				break;
			case 64:
				salt = 14;
				break;
			case 65:
				salt = 41;
				break;
			case 66:
				salt = 249;
				break;
			case 67:
				salt = 19;
				break;
			case 68:
				salt = 38;
				break;
			case 69:
				salt = 181;
				break;
			case 70:
				salt = 143;
				break;
			case 71:
				salt = 236;
				break;
			case 72:
				salt = 3;
				break;
			case 73:
				salt = 88;
				break;
			case 74:
				salt = 201;
				break;
			case 75:
				salt = 96;
				break;
			case 76:
				salt = 234;
				break;
			case 77:
				salt = 162;
				break;
			case 78:
				salt = 239;
				break;
			case 79:
				salt = 12;
				break;
			case 80:
				salt = 202;
				break;
			case 81:
				salt = 200;
				break;
			case 82:
				salt = 157;
				break;
			case 83:
				salt = 114;
				break;
			case 84:
				salt = 199;
				break;
			case 85:
				salt = 240;
				break;
			case 86:
				salt = 183;
				break;
			case 87:
				salt = 230;
				break;
			case 88:
				salt = 192;
				break;
			case 89:
				salt = 73;
				break;
			case 90:
				salt = 92;
				break;
			case 91:
				salt = 177;
				break;
			case 92:
				salt = 203;
				break;
			case 93:
				salt = 166;
				break;
			case 94:
				salt = 152;
				break;
			case 95:
				salt = 52;
				break;
			case 96:
				salt = 117;
				break;
			case 97:
				salt = 0;
				break;
			case 98:
				salt = 37;
				break;
			case 99:
				salt = 151;
				break;
			case 100:
				salt = 223;
				break;
			case 101:
				salt = 149;
				break;
			case 102:
				salt = 21;
				break;
			case 103:
				salt = 190;
				break;
			case 104:
				salt = 147;
				break;
			case 105:
				salt = 194;
				break;
			case 106:
				salt = 141;
				break;
			case 107:
				salt = 74;
				break;
			case 108:
				salt = 237;
				break;
			case 109:
				salt = 61;
				break;
			case 110:
				salt = 62;
				break;
			case 111:
				salt = 255;
				break;
			case 112:
				salt = 64;
				break;
			case 113:
				salt = 56;
				break;
			case 114:
				salt = 120;
				break;
			case 115:
				salt = 66;
				break;
			case 116:
				salt = 54;
				break;
			case 117:
				salt = 112;
				break;
			case 118:
				salt = 132;
				break;
			case 119:
				salt = 243;
				break;
			case 120:
				salt = 103;
				break;
			case 121:
				salt = 43;
				break;
			case 122:
				salt = 238;
				break;
			case 123:
				salt = 9;
				break;
			case 124:
				salt = 57;
				break;
			case 125:
				salt = 215;
				break;
			case 126:
				salt = 160;
				break;
			case 127:
				salt = 6;
				break;
			case 128:
				salt = 91;
				break;
			case 129:
				salt = 198;
				break;
			case 130:
				salt = 208;
				break;
			case 131:
				salt = 222;
				break;
			case 132:
				salt = 209;
				break;
			case 133:
				salt = 245;
				break;
			case 134:
				salt = 145;
				break;
			case 135:
				salt = 142;
				break;
			case 136:
				salt = 150;
				break;
			case 137:
				salt = 28;
				break;
			case 138:
				salt = 15;
				break;
			case 139:
				salt = 68;
				break;
			case 140:
				salt = 154;
				break;
			case 141:
				salt = 77;
				break;
			case 142:
				salt = 48;
				break;
			case 143:
				salt = 10;
				break;
			case 144:
				salt = 75;
				break;
			case 145:
				salt = 104;
				break;
			case 146:
				salt = 1;
				break;
			case 147:
				salt = 63;
				break;
			case 148:
				salt = 137;
				break;
			case 149:
				salt = 195;
				break;
			case 150:
				salt = 42;
				break;
			case 151:
				salt = 144;
				break;
			case 152:
				salt = 207;
				break;
			case 153:
				salt = 18;
				break;
			case 154:
				salt = 221;
				break;
			case 155:
				salt = 227;
				break;
			case 156:
				salt = 220;
				break;
			case 157:
				salt = 44;
				break;
			case 158:
				salt = 173;
				break;
			case 159:
				salt = 163;
				break;
			case 160:
				salt = 225;
				break;
			case 161:
				salt = 27;
				break;
			case 162:
				salt = 47;
				break;
			case 163:
				salt = 197;
				break;
			case 164:
				salt = 90;
				break;
			case 165:
				salt = 213;
				break;
			case 166:
				salt = 106;
				break;
			case 167:
				salt = 171;
				break;
			case 168:
				salt = 135;
				break;
			case 169:
				salt = 98;
				break;
			case 170:
				salt = 94;
				break;
			case 171:
				salt = 86;
				break;
			case 172:
				salt = 156;
				break;
			case 173:
				salt = 40;
				break;
			case 174:
				salt = 174;
				break;
			case 175:
				salt = 248;
				break;
			case 176:
				salt = 216;
				break;
			case 177:
				salt = 254;
				break;
			case 178:
				salt = 185;
				break;
			case 179:
				salt = 100;
				break;
			case 180:
				salt = 191;
				break;
			case 181:
				salt = 246;
				break;
			case 182:
				salt = 39;
				break;
			case 183:
				salt = 180;
				break;
			case 184:
				salt = 33;
				break;
			case 185:
				salt = 34;
				break;
			case 186:
				salt = 79;
				break;
			case 187:
				salt = 8;
				break;
			case 188:
				salt = 70;
				break;
			case 189:
				salt = 159;
				break;
			case 190:
				salt = 99;
				break;
			case 191:
				salt = 175;
				break;
			case 192:
				salt = 116;
				break;
			case 193:
				salt = 23;
				break;
			case 194:
				salt = 69;
				break;
			case 195:
				salt = 87;
				break;
			case 196:
				salt = 36;
				break;
			case 197:
				salt = 226;
				break;
			case 198:
				salt = 146;
				break;
			case 199:
				salt = 128;
				break;
			case 200:
				salt = 30;
				break;
			case 201:
				salt = 105;
				break;
			case 202:
				salt = 224;
				break;
			case 203:
				salt = 108;
				break;
			case 204:
				salt = 232;
				break;
			case 205:
				salt = 233;
				break;
			case 206:
				salt = 153;
				break;
			case 207:
				salt = 118;
				break;
			case 208:
				salt = 205;
				break;
			case 209:
				salt = 83;
				break;
			case 210:
				salt = 184;
				break;
			case 211:
				salt = 214;
				break;
			case 212:
				salt = 228;
				break;
			case 213:
				salt = 115;
				break;
			case 214:
				salt = 107;
				break;
			case 215:
				salt = 139;
				break;
			case 216:
				salt = 164;
				break;
			case 217:
				salt = 247;
				break;
			case 218:
				salt = 26;
				break;
			case 219:
				salt = 187;
				break;
			case 220:
				salt = 196;
				break;
			case 221:
				salt = 113;
				break;
			case 222:
				salt = 95;
				break;
			case 223:
				salt = 123;
				break;
			case 224:
				salt = 133;
				break;
			case 225:
				salt = 231;
				break;
			case 226:
				salt = 13;
				break;
			case 227:
				salt = 244;
				break;
			case 228:
				salt = 168;
				break;
			case 229:
				salt = 250;
				break;
			case 230:
				salt = 193;
				break;
			case 231:
				salt = 179;
				break;
			case 232:
				salt = 50;
				break;
			case 233:
				salt = 218;
				break;
			case 234:
				salt = 101;
				break;
			case 235:
				salt = 7;
				break;
			case 236:
				salt = 136;
				break;
			case 237:
				salt = 155;
				break;
			case 238:
				salt = 85;
				break;
			case 239:
				salt = 49;
				break;
			case 240:
				salt = 20;
				break;
			case 241:
				salt = 219;
				break;
			case 242:
				salt = 24;
				break;
			case 243:
				salt = 2;
				break;
			case 244:
				salt = 55;
				break;
			case 245:
				salt = 5;
				break;
			case 246:
				salt = 93;
				break;
			case 247:
				salt = 169;
				break;
			case 248:
				salt = 204;
				break;
			case 249:
				salt = 80;
				break;
			case 250:
				salt = 102;
				break;
			case 251:
				salt = 4;
				break;
			case 252:
				salt = 125;
				break;
			case 253:
				salt = 124;
				break;
			case 254:
				salt = 212;
				break;
			// Only 255 reaches here, since the low byte lies between 0 and 255 and every other
			// value has a case.
			default:
				salt = 65;
			}
			int sa = salt;
			// Low key: the seed's low byte minus the salt, wrapped into 0 to 255. For example, a
			// low byte of 10 and a salt of 20 give -10, then 246.
			int seedLow = (seed & 0xff) - sa;
			if (seedLow < 0) {
				seedLow += 256;
			}
			// High key: the seed's second byte minus the salt, wrapped the same way. The byte is
			// taken from the low 16 bits, so a negative seed's sign bits do not interfere; for
			// example, seed -1 gives 0xffff, so the byte is 255.
			int seedHigh = ((seed & 0xffff) >>> 8) - sa;
			if (seedHigh < 0) {
				seedHigh += 256;
			}
			// Even positions use the low key and odd positions the high key. Each key evolves from
			// its own previous value and the character just produced.
			for (int i = 0; i < chunk.length; i++) {
				if (i % 2 == 0) {
					// The XOR touches only the low 8 bits of the character, since the key stays
					// between 0 and 255.
					chunk[i] = (char) (chunk[i] ^ seedLow);
					// Rotate the 8-bit key right by 3 (x >>> 3 | x << 5, masked), then XOR in the
					// decoded character. For example, key 0x01 rotates to 0x20, and with a decoded
					// 0x41 the next key is 0x61.
					seedLow = ((seedLow >>> 3 | seedLow << 5) ^ chunk[i]) & 0xff;
				} else {
					// The same step for odd positions with the high key, so the two key streams
					// never mix.
					chunk[i] = (char) (chunk[i] ^ seedHigh);
					seedHigh = ((seedHigh >>> 3 | seedHigh << 5) ^ chunk[i]) & 0xff;
				}
			}
			// Interned so that equal decoded strings share one instance; the cache then serves it
			// to later calls.
			DECODED_CACHE[idx] = (new String(chunk)).intern();
		}
		// Cache hits return here without touching the table again.
		return DECODED_CACHE[idx];
	}
} // end MenuRenderer class
