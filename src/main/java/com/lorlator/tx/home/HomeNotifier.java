/*
 * Turns the first page of a course that its access rule allows into a translated home notice, but
 * only when that page differs from the one stored in the course catalog. The catalog is shared
 * state: isChanged reads the stored code, and formatNotice writes the new one after formatting, so
 * an unchanged page yields null on later calls.
 */
package com.lorlator.tx.home;

import com.lorlator.appl.ItemDetailLoader;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.catalog.AccessRule;
import com.lorlator.core.UserSession;
import com.lorlator.dao.completion.CompletionDao;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

public class HomeNotifier {

	/**
	 * Set once when the class loads and passed to ResourceBundle.getString, which throws
	 * MissingResourceException if homeBundle has no entry for it.
	 */
	private static final String messageKey;
	
	// returns a translated notice naming the first available page of the course when it differs
	// from the page last recorded in the catalog, and records that page; otherwise null
	public static String formatNotice(UserSession user, Connection conn, String courseCode, ResourceBundle homeBundle, ItemDetailLoader itemLoader, boolean fullMenu, CourseCatalog catalog) {
		
		CompletionDao daoL = new CompletionDao(conn);
		String message = null;
		List<PageRecord> pageList = daoL.listPages(courseCode);
		PageRecord latestPage = null;
		
		// Pages are checked in the order listPages returns them, so that order decides which page
		// is reported; the break keeps the earliest available one.
		for (PageRecord nextPage : pageList) {
			if (((AccessRule) nextPage.getStatus()).isAvailable(false, fullMenu, nextPage.getRole())) {
				latestPage = nextPage;
				break;
			}
		}
		
		// isChanged is false when no page passed the check, so latestPage is never null inside
		// this block.
		if (isChanged(latestPage, catalog, courseCode)) {
			Object[] messageParameter = { latestPage.getName() };										
			message = MessageFormat.format(homeBundle.getString(messageKey), messageParameter);
			// Stored only after the message is built, so the next call that finds the same page
			// returns null.
			catalog.putLastPage(courseCode, latestPage.getCode());
		}
		
		return message;
				
	}
	
	private static boolean isChanged(PageRecord latestPage, CourseCatalog catalog, String courseCode) {
		
		boolean changed = false;
		
		if (latestPage != null) {
			// No stored code counts as a change; e.g. stored "P1" with latest "P2" gives true,
			// stored "P2" gives false.
			if (catalog.getLastPage(courseCode) == null || !(catalog.getLastPage(courseCode).equals(latestPage.getCode()))) {
				changed = true;
			}
		
		}
		
		return changed;		
	}
	
	static {

		// decodes the bundle key; the first character is decoded before the length is checked
		char[] cipherText = "".toCharArray();
		int key = 83;
		int keyByte;
		int index = 0;
			
		do {
			switch (index % 7) {
				case 0:
					keyByte = 90;
					break;
				case 1:
					keyByte = 250;
					break;
				case 2:
					keyByte = 151;
					break;
				case 3:
					keyByte = 73;
					break;
				case 4:
					keyByte = 156;
					break;
				case 5:
					keyByte = 77;
					break;
				default:
					keyByte = 203;
					break;
			}
			cipherText[index] = (char) (cipherText[index] ^ (key ^ keyByte));
			index++;
		
		} while (index < cipherText.length);
		
		messageKey = new String(cipherText).intern();
	}
	
}
