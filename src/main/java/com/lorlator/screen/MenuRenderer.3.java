package com.lorlator.screen;

import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.core.UserSession;
import com.lorlator.util.HtmlFactory;
import com.lorlator.util.HtmlUtil;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.HtmlLink;
import com.lorlator.view.form.LabeledSelect;
import com.lorlator.appl.Permissions;
import com.lorlator.appl.access.AccessLevel;
import com.lorlator.appl.access.AccessRights;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.ecs.html.Option;

public final class MenuRenderer {
	
	/**
	 * Option value for the secondary menu entry. At 101 it sits one above ALL_VALUE, so the two
	 * never collide in a select list.
	 */
	public static final int MENU_ID_SECONDARY = 101;
	/**
	 * Option value meaning all. It is also the value other lists compare selectedValue against to
	 * mark that option selected.
	 */
	public static final int ALL_VALUE = 100;
	/**
	 * Base button size. Each renderer subtracts its own offset: the main menu uses 85, the
	 * navigation menu 75, the learning menu 70.
	 */
	public static final int DEFAULT_SIZE = 100;

	public static final void appendMainMenu(final StringBuilder 		builder,
									 final UserSession 			user,
									 final ContextManager 		contextMgr,
									 final PageContext			pageCtx) {
		Info 		info 		= contextMgr.getInfo();
		String 		domain 		= info.resourcePath(user.getProfile(), decodeString(-20735, -15927)); 
		AccessRights rights 		= user.getAccessRights();
		
		//--- start --- main menu page header 
		HtmlUtil.beginEntries(builder);
		
		// The first argument of each entry matches the second argument of the button that uses it
		// further down, so adding or removing a button means updating the matching entry.
		HtmlUtil.addEntry(builder, decodeString(-21240, 5599), 	domain + decodeString(-20990, -23128), 	domain + decodeString(-21073, 18272));
		HtmlUtil.addEntry(builder, decodeString(-20878, 9883), 	domain + decodeString(-20550, -772), 	domain + decodeString(-21090, -24885));
		HtmlUtil.addEntry(builder, decodeString(-20973, 7833), 	domain + decodeString(-20911, -18275), 	domain + decodeString(-20592, -12028));
		HtmlUtil.addEntry(builder, decodeString(-21015, -18509), domain + decodeString(-20506, 30298), 	domain + decodeString(-21188, -16676));
		HtmlUtil.addEntry(builder, decodeString(-20848, 23266), 	domain + decodeString(-21006, 3284), 	domain + decodeString(-21111, 6945));
		HtmlUtil.addEntry(builder, decodeString(-20605, -8862), 	domain + decodeString(-20879, -270), 	domain + decodeString(-20948, -2274));
		HtmlUtil.addEntry(builder, decodeString(-20767, 2273), 	domain + decodeString(-20647, 14728), 	domain + decodeString(-21146, -12995));
		
		HtmlUtil.endEntries(builder);
		builder.append(decodeString(-21357, 16990));
		builder.append(decodeString(-20569, 4024));
        builder.append(new HtmlLink(domain + decodeString(-21158, 25376), 0, decodeString(-20646, 31667)));
	    builder.append(decodeString(-20495, -7676));
		//--- end ---- main menu page header
		
		final int size = DEFAULT_SIZE-15;
		//--- start --- main menu options 
		boolean	icon	= true;

		// The home transaction is read even when the home button is hidden, so a profile is needed
		// for any user reaching this menu.
		String deFaultTransation = user.getProfile().getHomeTx();
		
		// A menu item is shown only when the user's level is strictly above the NO_ACCESS ordinal.
		// A level equal to NO_ACCESS hides it, so each check relies on the declaration order of
		// AccessLevel.
		if (rights.getLevel(Permissions.MenuFunction.HOME_MENU.getCode()) 		> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-21224, 24153), decodeString(-21240, 5599),		domain + decodeString(-21073, 18272),				pageCtx.getTransactionUrl(deFaultTransation), decodeString(-21214, -4052), decodeString(-20501, 18102), icon, size, null);
		}
		// RECORDS_TRANSCRIPT
		if (rights.getLevel(Permissions.MenuFunction.RECORDS_TRANSCRIPT.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-21198, 20352), decodeString(-20878, 9883), domain+decodeString(-21090, -24885), contextMgr.urlFor(decodeString(-20576, 349)), decodeString(-21214, -4052), decodeString(-20540, -14492), icon, size, null);
		}
		// REVIEW_MENU
		if (rights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20648, -5358), decodeString(-20973, 7833), domain+decodeString(-20592, -12028), contextMgr.urlFor(decodeString(-21362, -2913)), decodeString(-21214, -4052), decodeString(-21210, -17230), icon, size, null);
		}
		// MANAGE_MENU
		if (rights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20881, -24658), decodeString(-21015, -18509), domain+decodeString(-21188, -16676), contextMgr.urlFor(decodeString(-20710, -17004)), decodeString(-21214, -4052), decodeString(-20916, -25193), icon, size, null);
		}
		
		// These three buttons have no access check and are rendered for every user.
		HtmlFactory.appendButton(builder, decodeString(-20743, -6082), decodeString(-20848, 23266), domain+decodeString(-21111, 6945), info.buildMenuUrl(user, contextMgr), decodeString(-20587, 9439), decodeString(-20725, 7925), icon, size, null);
		// Here the target is a fixed prefix followed by the logical domain key of the page, not a
		// context URL.
		HtmlFactory.appendButton(builder, decodeString(-20979, 32574), decodeString(-20605, -8862), domain+decodeString(-20948, -2274), decodeString(-21192, 22133) + pageCtx.getLogicalDomain().getDomainKey(), decodeString(-20575, -5165), decodeString(-20902, -19847), icon, size, null);
		// "#" keeps the browser on the page; this is the only button that also passes a final
		// non-null argument.
		HtmlFactory.appendButton(builder, decodeString(-20875, -17604), decodeString(-20767, 2273), domain+decodeString(-21146, -12995), "#", decodeString(-20516, -1598), decodeString(-21245, 19176), icon, size, decodeString(-20815, -28663));
		
		//--- end ---- main menu options
		
		//--- start --- main menu footer
		builder.append(decodeString(-20569, 4024));
		builder.append(new HtmlLink(domain + decodeString(-20712, 2840), 0, decodeString(-21110, 18093)));
		// The form is written inside the footer block, between the opening and closing fragments,
		// so it must stay between those two appends.
		appendCsrfForm(builder, decodeString(-21044, -15753), pageCtx);
		builder.append(decodeString(-20495, -7676));
		builder.append(decodeString(-21027, 24145));
		//--- end ---- main menu footer
	}

	/**
	 * Unlike the other renderers, this one takes its entry texts from localized strings through
	 * info.getText rather than from resource paths.
	 */
	public static final void appendLearningMenu(final StringBuilder builder,final UserSession user,final PageContext pageCtx) {
		ContextManager 	contextMgr 	= pageCtx.getContextManager();
		Info 		info 		= contextMgr.getInfo();
		AccessRights rights 		= user.getAccessRights();
		
		//--- start --- main menu page header 
		HtmlUtil.beginEntries(builder);

		// Every entry shares the same first text key; only the second key differs per menu item.
		HtmlUtil.addEntry(builder, decodeString(-21240, 5599), 	info.getText(decodeString(-20945, -17429)), info.getText(decodeString(-20526, -28994)) );
		HtmlUtil.addEntry(builder, decodeString(-20878, 9883), 	info.getText(decodeString(-20945, -17429)), info.getText(decodeString(-21104, 32618)) );
		HtmlUtil.addEntry(builder, decodeString(-20973, 7833), 	info.getText(decodeString(-20945, -17429)), info.getText(decodeString(-20670, -25807)) );
		HtmlUtil.addEntry(builder, decodeString(-21015, -18509), info.getText(decodeString(-20945, -17429)), info.getText(decodeString(-20717, 22678)) );
		HtmlUtil.addEntry(builder, decodeString(-20848, 23266), 	info.getText(decodeString(-20945, -17429)), info.getText(decodeString(-20549, 12530)) );
		HtmlUtil.addEntry(builder, decodeString(-20605, -8862),	info.getText(decodeString(-20945, -17429)), info.getText(decodeString(-21203, 6798)) );
		HtmlUtil.addEntry(builder, decodeString(-20767, 2273),	info.getText(decodeString(-20945, -17429)), info.getText(decodeString(-21047, -11614)) );
		
		HtmlUtil.endEntries(builder);
		builder.append(decodeString(-20880, -24078));
		builder.append(decodeString(-20511, 1185));
		//--- end ---- main menu page header
		
		final int size = DEFAULT_SIZE-30;
		//--- start --- main menu options 
		boolean	icon	= true;

		// HOME
		if (rights.getLevel(Permissions.MenuFunction.HOME_MENU.getCode()) 		> AccessLevel.NO_ACCESS.ordinal()) {
		    // Read only inside the access check, so a user without home access never needs a home
		    // transaction here.
		    String deFaultTransation = user.getProfile().getHomeTx();
	           HtmlFactory.appendButton(builder, decodeString(-21224, 24153), decodeString(-21240, 5599), info.getText(decodeString(-20526, -28994)), pageCtx.getTransactionUrl(deFaultTransation), decodeString(-21214, -4052), decodeString(-21239, -14070), icon, size, null);
		}
		// CATALOG
		if (rights.getLevel(Permissions.MenuFunction.CATALOG_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20925, 12806), decodeString(-20878, 9883), info.getText(decodeString(-21104, 32618)), contextMgr.urlFor(decodeString(-20810, -13293)), decodeString(-21214, -4052), decodeString(-20494, 27494), icon, size, null);
		}
		// CURRENT_LEARNING
		if (rights.getLevel(Permissions.MenuFunction.CURRENT_LEARNING_MODULES.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20711, -495), decodeString(-20973, 7833), info.getText(decodeString(-20670, -25807)), contextMgr.urlFor(decodeString(-20922, -17939)), decodeString(-21214, -4052), decodeString(-20994, -3922), icon, size, null);
		}
		// COMMUNICATE_MENU
		if (rights.getLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20935, 18447), decodeString(-20848, 23266), info.getText(decodeString(-20549, 12530)), contextMgr.urlFor(decodeString(-21354, -8154)), decodeString(-21214, -4052), decodeString(-20883, -21592), icon, size, null);
		}
		// PREFERENCES_MENU
		if (rights.getLevel(Permissions.MenuFunction.PREFERENCES_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20740, -31898), decodeString(-21015, -18509), info.getText(decodeString(-20717, 22678)), contextMgr.urlFor(decodeString(-20624, -11412)), decodeString(-21214, -4052), decodeString(-20686, -22509), icon, size, null);
		}
		// REVIEW_MENU
		if (rights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20648, -5358), decodeString(-20605, -8862), info.getText(decodeString(-21203, 6798)), contextMgr.urlFor(decodeString(-21362, -2913)), decodeString(-21214, -4052), decodeString(-20557, -10723), icon, size, null);
		}
		// MANAGE_MENU
		if (rights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20881, -24658), decodeString(-20767, 2273), info.getText(decodeString(-21047, -11614)), contextMgr.urlFor(decodeString(-20710, -17004)), decodeString(-21214, -4052), decodeString(-21115, -17692), icon, size, null);
		}
		
		//--- end ---- main menu options
		//--- start --- main menu footer
		builder.append(decodeString(-21008, -8505));
		//--- end ---- main menu footer
	}
	
	/**
	 * Builds the primary menu select. The label and the name attribute use the same text. The
	 * return value is a new LabeledSelect on every call.
	 */
	public static final LabeledSelect buildOptionList(int sizeLimit, int selectedValue, String menuName, Locale locale) {
		String layout = Layout.current();
		List<Option> options = new ArrayList<>();
		// The ALL_VALUE option is always first, whatever sizeLimit is, so the list is never empty.
		// It is marked selected only when selectedValue is exactly ALL_VALUE, which is 100.
		options.add(new Option().setValue(ALL_VALUE).setSelected(selectedValue == ALL_VALUE).addElement(decodeString(-20635, 29113)));

		// without a layout each case also adds the options of the cases that follow it
		switch(sizeLimit) {
		case 0:
			options.add(new Option().setValue(MENU_ID_SECONDARY).setSelected(selectedValue == MENU_ID_SECONDARY).addElement(decodeString(-21032, 3525)));
			options.add(new Option().setValue(12).setSelected(selectedValue == 12).addElement(decodeString(-21364, 28318)));
			options.add(new Option().setValue(13).setSelected(selectedValue == 13).addElement(decodeString(-20586, 6949)));
			if (layout != null) {
				break;
			}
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
		case 3:
			options.add(new Option().setValue(MENU_ID_SECONDARY).setSelected(selectedValue == MENU_ID_SECONDARY).addElement(decodeString(-21032, 3525)));
			if (layout != null) {
				break;
			}
		case 2:
			options.add(new Option().setValue(MENU_ID_SECONDARY).setSelected(selectedValue == MENU_ID_SECONDARY).addElement(decodeString(-21032, 3525)));
			options.add(new Option().setValue(13).setSelected(selectedValue == 13).addElement(decodeString(-20586, 6949)));
			break;
		default:
			break;
		}

		return new LabeledSelect(decodeString(-20751, -8691),
				 menuName,
				 decodeString(-20751, -8691),
				 options,
				 locale);
	}
	
	/**
	 * Builds the secondary menu select in the same way as buildOptionList. selectedValue marks at
	 * most the options whose value equals it, and it can match several when duplicates appear.
	 */
	public static final LabeledSelect buildSecondaryOptionList(final int 	sizeLimit, 
			 										int 	 		selectedValue, 
			 										final String 	menuName, 
			 										final Locale 	locale) {
		String layout = Layout.current();
		List<Option> options = new ArrayList<>();
		
		// Only sizeLimit 3 drops the value 0 option, so that list starts at ALL_VALUE. Every other
		// sizeLimit, including unknown ones, keeps value 0 as the first option.
		if (sizeLimit != 3) {
			options.add(new Option().setValue(0).setSelected(selectedValue == 0).addElement(decodeString(-21182, 5832)));
		}
		options.add(new Option().setValue(ALL_VALUE).setSelected(selectedValue == ALL_VALUE).addElement(decodeString(-20855, 11582)));
		
		// without a layout each case also adds the options of the cases that follow it
		switch (sizeLimit) {
		case 0:
			options.add(new Option().setValue(5).setSelected(selectedValue == 5).addElement(decodeString(-20778, 7325)));
			options.add(new Option().setValue(9).setSelected(selectedValue == 9).addElement(decodeString(-20571, -28663)));
			options.add(new Option().setValue(4).setSelected(selectedValue == 4).addElement(decodeString(-21018, 5887)));
			options.add(new Option().setValue(3).setSelected(selectedValue == 3).addElement(decodeString(-20645, 29436)));
			options.add(new Option().setValue(8).setSelected(selectedValue == 8).addElement(decodeString(-20829, -22021)));
			if (layout != null) {
				break;
			}
		case 1:
			options.add(new Option().setValue(2).setSelected(selectedValue == 2).addElement(decodeString(-20793, 32373)));
			options.add(new Option().setValue(1).setSelected(selectedValue == 1).addElement(decodeString(-20731, -20054)));
			options.add(new Option().setValue(6).setSelected(selectedValue == 6).addElement(decodeString(-21082, 26557)));
			options.add(new Option().setValue(10).setSelected(selectedValue == 10).addElement(decodeString(-20828, 19081)));
			options.add(new Option().setValue(7).setSelected(selectedValue == 7).addElement(decodeString(-20788, -2644)));
			if (layout != null) {
				break;
			}
		case 3:
			options.add(new Option().setValue(MENU_ID_SECONDARY).setSelected(selectedValue == MENU_ID_SECONDARY).addElement(decodeString(-21366, 15074)));
			if (layout != null) {
				break;
			}
		case 2:
			options.add(new Option().setValue(5).setSelected(selectedValue == 5).addElement(decodeString(-20793, 32373)));
			options.add(new Option().setValue(4).setSelected(selectedValue == 4).addElement(decodeString(-21018, 5887)));
			options.add(new Option().setValue(3).setSelected(selectedValue == 3).addElement(decodeString(-20645, 29436)));
			break;
		default:
			break;
		}


		return new LabeledSelect(decodeString(-21059, 6002),
				 				 menuName,
				 				 decodeString(-21059, 6002),
				 				 options,
				 				 locale);
	}
	
	/**
	 * Text-only variant of the main menu: icon is false and no tooltip argument is passed to any
	 * button.
	 */
	public static final void appendNavigationMenu(StringBuilder builder, final UserSession user, final PageContext pageCtx) {
		ContextManager 	contextMgr 	= pageCtx.getContextManager();
		Info 		info 		= contextMgr.getInfo();
		String 		domain 		= info.resourcePath(user.getProfile(), decodeString(-20735, -15927)); 
		AccessRights rights		 = user.getAccessRights();
		
		//--- start --- main menu page header 
		HtmlUtil.beginEntries(builder);
		
		HtmlUtil.addEntry(builder, decodeString(-21240, 5599), 	domain + decodeString(-20800, 14046), 	domain + decodeString(-21106, -9298));
		HtmlUtil.addEntry(builder, decodeString(-20878, 9883), 	domain + decodeString(-20679, 12191), 	domain + decodeString(-20772, -549));
		HtmlUtil.addEntry(builder, decodeString(-20973, 7833), 	domain + decodeString(-20860, 14870), 	domain + decodeString(-20748, 13270));
		HtmlUtil.addEntry(builder, decodeString(-21015, -18509), domain + decodeString(-21009, 6849), 	domain + decodeString(-21202, 1387));
		HtmlUtil.addEntry(builder, decodeString(-20848, 23266), 	domain + decodeString(-21129, 20210), 	domain + decodeString(-20677, -30315));
		HtmlUtil.addEntry(builder, decodeString(-20605, -8862),	domain + decodeString(-20808, 29208),	domain + decodeString(-21103, 21062));
		HtmlUtil.addEntry(builder, decodeString(-20767, 2273),	domain + decodeString(-20627, 5886),	domain + decodeString(-20630, 9958));
		
		HtmlUtil.endEntries(builder);
		// The header ends before the options; the fragment appended just after opens the button
		// area that the footer closes.
		builder.append(decodeString(-20949, 12121));
		//--- end ---- main menu page header 
		builder.append(decodeString(-21357, 16990));
		
		// 100 minus 25 gives 75.
		final int size = DEFAULT_SIZE-25;
		//--- start --- main menu options 
		boolean	icon	= false;
		
		if (rights.getLevel(Permissions.MenuFunction.HOME_MENU.getCode()) 		> AccessLevel.NO_ACCESS.ordinal()) {
			String deFaultTransation = user.getProfile().getHomeTx();
	           HtmlFactory.appendButton(builder, decodeString(-21224, 24153), decodeString(-21240, 5599),		domain + decodeString(-21106, -9298),				pageCtx.getTransactionUrl(deFaultTransation), decodeString(-21214, -4052), null, icon, size, null);
		}
		// CATALOG
		if (rights.getLevel(Permissions.MenuFunction.CATALOG_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20925, 12806), decodeString(-20878, 9883), domain + decodeString(-20772, -549), contextMgr.urlFor(decodeString(-20810, -13293)), decodeString(-21214, -4052), null, icon, size, null);
		}
		// CURRENT_LEARNING
		if (rights.getLevel(Permissions.MenuFunction.CURRENT_LEARNING_MODULES.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20711, -495), decodeString(-20973, 7833), domain + decodeString(-20748, 13270), contextMgr.urlFor(decodeString(-20922, -17939)), decodeString(-21214, -4052), null, icon, size, null);
		}
		// COMMUNICATE_MENU
		if (rights.getLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20935, 18447), decodeString(-21015, -18509), domain + decodeString(-21202, 1387), contextMgr.urlFor(decodeString(-21354, -8154)), decodeString(-21214, -4052), null, icon, size, null);
		}
		// PREFERENCES_MENU
		if (rights.getLevel(Permissions.MenuFunction.PREFERENCES_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20740, -31898), decodeString(-20848, 23266), domain + decodeString(-20677, -30315), contextMgr.urlFor(decodeString(-20624, -11412)), decodeString(-21214, -4052), null, icon, size, null);
		}
		// REVIEW_MENU
		if (rights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20648, -5358), decodeString(-20605, -8862), domain + decodeString(-21103, 21062), contextMgr.urlFor(decodeString(-21362, -2913)), decodeString(-21214, -4052), null, icon, size, null);
		}
		// MANAGE_MENU
		if (rights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendButton(builder, decodeString(-20881, -24658), decodeString(-20767, 2273), domain + decodeString(-20630, 9958), contextMgr.urlFor(decodeString(-20710, -17004)), decodeString(-21214, -4052), null, icon, size, null);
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
		
		AccessRights rights 		= user.getAccessRights();
		decodeString(-21214, -4052);
		
		Info 		info 		= contextMgr.getInfo();
		String menuDomain = info.resourcePath(user.getProfile(), decodeString(-20735, -15927)); 
		
		//--- start --- main menu page header 
		HtmlUtil.beginEntries(builder);
		
		HtmlUtil.addEntry(builder, decodeString(-21240, 5599), 	menuDomain + decodeString(-20800, 14046), 	menuDomain + decodeString(-21106, -9298));
		HtmlUtil.addEntry(builder, decodeString(-20878, 9883), 	menuDomain + decodeString(-20679, 12191), 	menuDomain + decodeString(-20772, -549));
		HtmlUtil.addEntry(builder, decodeString(-20973, 7833), 	menuDomain + decodeString(-20860, 14870), 	menuDomain + decodeString(-20748, 13270));
		HtmlUtil.addEntry(builder, decodeString(-21015, -18509), menuDomain + decodeString(-21009, 6849), 		menuDomain + decodeString(-21202, 1387));
		HtmlUtil.addEntry(builder, decodeString(-20848, 23266), 	menuDomain + decodeString(-21129, 20210), 	menuDomain + decodeString(-20677, -30315));
		HtmlUtil.addEntry(builder, decodeString(-20605, -8862),	menuDomain + decodeString(-20808, 29208),		menuDomain + decodeString(-21103, 21062));
		HtmlUtil.addEntry(builder, decodeString(-20767, 2273),	menuDomain + decodeString(-20627, 5886),		menuDomain + decodeString(-20630, 9958));
		// This extra entry is used only by the MY_APPRAISAL link below.
		HtmlUtil.addEntry(builder, decodeString(-20799, 5599),	menuDomain + decodeString(-21247, -25485),		menuDomain + decodeString(-20610, 9525));
		HtmlUtil.endEntries(builder);
		
	    // Ends the header; the four fragments that follow open the list that holds the links.
	    builder.append(decodeString(-20934, 28743)); 
		//--- end ---- main menu page header 
		
		//--- create the Menu Items
		builder.append(decodeString(-21023, 31255));
		builder.append(decodeString(-20766, -4021));
		builder.append(decodeString(-21001, 20097));
		builder.append(decodeString(-20872, 19804));
		
		//--- start --- main menu options
		if (rights.getLevel(Permissions.MenuFunction.HOME_MENU.getCode()) 		> AccessLevel.NO_ACCESS.ordinal()) {
			String deFaultTransation = user.getProfile().getHomeTx();
		    // Every link except the last is followed by the same separator fragment. Manage, when
		    // shown, is followed instead by the fragment that closes the group.
		    HtmlFactory.appendLink(builder, decodeString(-20508, -12374), decodeString(-21240, 5599), menuDomain + decodeString(-21106, -9298), pageCtx.getTransactionUrl(deFaultTransation), decodeString(-21214, -4052));
			builder.append(decodeString(-21207, -20592));
		}
		// CATALOG
		if (rights.getLevel(Permissions.MenuFunction.CATALOG_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendLink(builder, decodeString(-20964, 18946), decodeString(-20878, 9883), menuDomain + decodeString(-20772, -549), contextMgr.urlFor(decodeString(-20810, -13293)), decodeString(-21214, -4052));
			builder.append(decodeString(-21207, -20592));
		}
		// CURRENT_LEARNING
		if (rights.getLevel(Permissions.MenuFunction.CURRENT_LEARNING_MODULES.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendLink(builder, decodeString(-21011, -20541), decodeString(-20973, 7833), menuDomain + decodeString(-20748, 13270), contextMgr.urlFor(decodeString(-20922, -17939)), decodeString(-21214, -4052));
			builder.append(decodeString(-21207, -20592));
		}
		// MY_APPRAISAL
		if (rights.getLevel(Permissions.MenuFunction.MY_APPRAISAL.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendLink(builder, decodeString(-20842, -22849), decodeString(-20799, 5599), menuDomain + decodeString(-20610, 9525), contextMgr.urlFor(decodeString(-20708, -16364)), decodeString(-21214, -4052));
			builder.append(decodeString(-21207, -20592));
		}
		// COMMUNICATE_MENU
		if (rights.getLevel(Permissions.MenuFunction.COMMUNICATE_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendLink(builder, decodeString(-21019, 25402), decodeString(-21015, -18509), menuDomain + decodeString(-21202, 1387), contextMgr.urlFor(decodeString(-21354, -8154)), decodeString(-21214, -4052));
			builder.append(decodeString(-21207, -20592));
		}
		// PREFERENCES_MENU
		if (rights.getLevel(Permissions.MenuFunction.PREFERENCES_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendLink(builder, decodeString(-20585, 27762), decodeString(-20848, 23266), menuDomain + decodeString(-20677, -30315), contextMgr.urlFor(decodeString(-20624, -11412)), decodeString(-21214, -4052));
			builder.append(decodeString(-21207, -20592));
		}
		// REVIEW_MENU
		if (rights.getLevel(Permissions.MenuFunction.REVIEW_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendLink(builder, decodeString(-20577, 1430), decodeString(-20605, -8862), menuDomain + decodeString(-21103, 21062), contextMgr.urlFor(decodeString(-21362, -2913)), decodeString(-21214, -4052));
			builder.append(decodeString(-21207, -20592));
		}
		// MANAGE_MENU
		if (rights.getLevel(Permissions.MenuFunction.MANAGE_MENU.getCode()) 	> AccessLevel.NO_ACCESS.ordinal()) {
	           HtmlFactory.appendLink(builder, decodeString(-20720, -1024), decodeString(-20767, 2273), menuDomain + decodeString(-20630, 9958), contextMgr.urlFor(decodeString(-20710, -17004)), decodeString(-21214, -4052));
			builder.append(decodeString(-20970, 16540));
		}
		
		// The fragment appended before the options is appended again here.
		builder.append(decodeString(-20872, 19804));
		//--- end ---- create the options for the page menu
		
		builder.append(new HtmlLink(menuDomain + decodeString(-21173, 10446), 0, decodeString(-21118, 3733)));
		builder.append(decodeString(-20970, 16540));

		builder.append(decodeString(-21154, -29966));
		// The formatted name is inserted between two fixed fragments; they must stay in this order
		// for the markup to nest.
		builder.append(decodeString(-21155, -16826)).append(pageCtx.formattedName());
		builder.append(decodeString(-21152, 10515));

		// Relies on the page having an assignment; the label is looked up from that assignment's
		// type.
		builder.append(contextMgr.getLabels().labelFor(pageCtx.assignmentOrNull().getType()));
		builder.append(decodeString(-20947, 11895));
		builder.append(decodeString(-20905, -4720));
	}
}
