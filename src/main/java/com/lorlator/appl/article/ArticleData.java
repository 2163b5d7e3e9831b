/*
 * Holds one article's metadata, body, display flags and per-language bundles as a mutable
 * serializable bean, and renders it as HTML and as a feed entry. Storing a primary LanguageBundle
 * through setLanguageBundle overwrites the title, teaser, text, picture and attachment fields,
 * which content, contentHtml, hasImage and atomEntry then read. newCopy, equals and hashCode each
 * cover all thirty instance fields, so a new field must be added to all three. Several literal
 * strings are kept masked in a static table, which the static initializer fills and decodeString
 * unmasks on first use.
 */
package com.lorlator.appl.article;

import com.lorlator.appl.language.LanguageBundle;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.lorlator.appl.MultiLanguageEntity;
import com.lorlator.appl.assessment.ArticleRecord;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.language.LanguageMapQuery;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.constants.AtomEntry;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.dao.localized.LocalizedEntity;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UrlBuilder;
import com.lorlator.util.HtmlText;
import com.lorlator.util.Validate;
import com.lorlator.view.search.display.Displayable;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.IMG;

/**
 * Serves as an article record for search display, through the Displayable methods that return the
 * title and id, and as a multi-language entity backed by the languageBundles map.
 */
public final class ArticleData implements Serializable, Displayable, MultiLanguageEntity<LanguageBundle> {

	private static final long serialVersionUID = -7233932138590824286L;

	public static final Function<ArticleData, String> TO_ID = new ArticleIdFunction();

	/**
	 * Must never be null: setDisplayStatus rejects null, and both equals and newCopy rely on that.
	 */
	private DisplayStatus displayStatus = DisplayStatus.DO_NOT_AUTOMATICALLY_SHOW;
	private String articleDisplay = "";
	/**
	 * Defaults to 1 and is also exposed through getCategory.
	 */
	private	int newsCatId = 1;
	private String fromUserId;
	private String fromUserName;
	private Timestamp dateEntered;
	private Timestamp expireDate;

	private String testId;
	/**
	 * Starts as an empty string rather than null, so a new instance and one built by newCopy
	 * compare equal on this field until it is set.
	 */
	private String autoDelete = "";
	private Timestamp deleteDate;
	private String articleId;

	private boolean showInCompCenter;
	
	private boolean replaceNewLinesWithHTML;

	private String lastUpdatedByUid;
	private String lastUpdatedByUserName;
	private Timestamp lastUpdated;


	private boolean poll;

	public String getId()
	{
		return articleId;
	}

	public Timestamp getLastUpdated() {
		return lastUpdated;
	}


	public void setLastUpdated(Timestamp lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	
	public String getLastUpdatedByUid() {
		return lastUpdatedByUid;
	}
	public void setLastUpdatedByUid(String lastUpdatedByUid) {
		this.lastUpdatedByUid = lastUpdatedByUid;
	}
	
	public String getLastUpdatedByUserName() {
		return lastUpdatedByUserName;
	}
	public void setLastUpdatedByUserName(String lastUpdatedByUserName) {
		this.lastUpdatedByUserName = lastUpdatedByUserName;
	}

	public final DisplayStatus getDisplayStatus() {
		return displayStatus;
	}

	public void setPoll(boolean isPoll) {
		this.poll = isPoll;
	}
	public boolean isPoll() {
		return poll;
	}
	
	public final void setDisplayStatus(DisplayStatus value) {
		// Throws instead of storing null, which keeps the non-null rule for displayStatus; the
		// message text comes from the masked string table.
		if (null == value) throw new NullPointerException(decodeString(16921, 28958));
		this.displayStatus = value;
	}

	public final String getArticleDisplay() {
		return articleDisplay;
	}

	public final void setArticleDisplay(String value) {
		this.articleDisplay = value;
	}

	public final int getNewsCatId() {
		return newsCatId;
	}

	public final void setNewsCatId(int value) {
		this.newsCatId = value;
	}

	public final String getFromUserId() {
		return fromUserId;
	}

	public final void setFromUserId(String value) {
		this.fromUserId = value;
	}

	public final String getFromUserName() {
		return fromUserName;
	}

	public final void setFromUserName(String value) {
		this.fromUserName = value;
	}

	public final Timestamp getDateEntered() {
		return dateEntered;
	}

	public final void setDateEntered(Timestamp value) {
		this.dateEntered = value;
	}

	public final Timestamp getExpireDate() {
		return expireDate;
	}

	public final void setExpireDate(Timestamp value) {
		this.expireDate = value;
	}

	private String title;
	private String teaser;
	private String pictureUrl;
	private String fileAttachmentUrl;
	private String text;
	/**
	 * Defaults to 50 when no order is assigned; the value is included in equals and hashCode.
	 */
	private int displayOrder = 50;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String value) {
		this.title = value;
	}

	public final String getTeaser() {
		return teaser;
	}

	public final void setTeaser(String value) {
		this.teaser = value;
	}

	public final String getPictureUrl() {
		return pictureUrl;
	}

	public final void setPictureUrl(String value) {
		this.pictureUrl = value;
	}

	public final String getFileAttachmentUrl() {
		return fileAttachmentUrl;
	}

	public final void setFileAttachmentUrl(String value) {
		this.fileAttachmentUrl = value;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String value) {
		this.text = value;
	}

	public final int getDisplayOrder() {
		return displayOrder;
	}

	public final void setDisplayOrder(int value) {
		this.displayOrder = value;
	}

	public final String getTestId() {
		return testId;
	}

	public final void setTestId(String value) {
		this.testId = value;
	}

	public final String getAutoDelete() {
		return autoDelete;
	}

	public final void setAutoDelete(String value) {
		this.autoDelete = value;
	}

	public final Timestamp getDeleteDate() {
		return deleteDate;
	}

	public final void setDeleteDate(Timestamp value) {
		this.deleteDate = value;
	}

	public final String getArticleId() {
		return articleId;
	}

	public final void setArticleId(String value) {
		this.articleId = value;
	}


	public final boolean isShowInCompCenter() {
		return showInCompCenter;
	}

	public final void setShowInCompCenter(boolean value) {
		this.showInCompCenter = value;
	}
	
	public final boolean isReplaceNewLinesWithHTML() {
		return replaceNewLinesWithHTML;
	}

	public final void setReplaceNewLinesWithHTML(boolean value) {
		this.replaceNewLinesWithHTML = value;
	}

	public final AtomEntry atomEntry(URI baseUrl, ContextManager cm) {
		// Resolves a relative query URL carrying articleId against baseUrl to build the entry
		// link, passes dateEntered in both date slots, and uses the HTML from content plus an
		// optional enclosure; the remaining arguments are an empty list and null.
		return new AtomEntry(title,
		                     baseUrl.resolve(new UrlBuilder(decodeString(16920, 25720),
		                                                    new NameValuePair(decodeString(16926, -18892), articleId)).toString()),
		                     Article.permalink(baseUrl, articleId),
		                     dateEntered,
		                     dateEntered,
		                     teaser,
		                     content(cm.getInfo()),
		                     enclosure(baseUrl),
		                     Collections.emptyList(),
		                     null);
	}
	
	private URI enclosure(URI baseUrl) {
		if(StringUtils.isBlank(fileAttachmentUrl))
		{
			return null;
		}
		try
		{
		 return baseUrl.resolve(new URI(fileAttachmentUrl));   
		}
		catch (URISyntaxException e) 
		{
			return null;
		}
	}

	/**
	 * Places an IMG tag before the body when hasImage is true, separated by one space; the alt
	 * text is the HTML-escaped title, so a title such as A & B becomes A &amp; B inside the tag.
	 */
	public final String content(Info ctx) {
		if (hasImage(ctx)) {
			return new IMG(imageSrc(ctx)).setAlt(StringEscapeUtils.escapeHtml4(title)).setClass(decodeString(16927, 12998)) + " " + contentHtml();
		} else return contentHtml();
	}

	/**
	 * Maps the stored picture value through the context's reference-file URL lookup, so hasImage
	 * and imageSrc test the resolved URL rather than the raw field.
	 */
	private String pictureUrl(Info ctx) {
		return ctx.getReferenceFileUrl(pictureUrl);
	}

	/**
	 * Guards imageSrc, which calls trim on the resolved URL; content only calls imageSrc after
	 * this check passes.
	 */
	public final boolean hasImage(Info ctx) {
		return !Validate.isBlank(pictureUrl(ctx));
	}

	public final String imageSrc(Info ctx) {
		return pictureUrl(ctx).trim();
	}
	
	private boolean mekpTarget;
	
	/**
	 * @return the mekpTarget
	 */
	public boolean isMekpTarget() {
		return mekpTarget;
	}

	/**
	 * @param mekpTarget the mekpTarget to set
	 */
	public void setMekpTarget(boolean mekpTarget) {
		this.mekpTarget = mekpTarget;
	}

	private boolean toDescOrg;

	/**
	 * @return the toDescOrg
	 */
	public boolean isToDescOrg() {
		return toDescOrg;
	}

	/**
	 * @param toDescOrg the toDescOrg to set
	 */
	public void setToDescOrg(boolean toDescOrg) {
		this.toDescOrg = toDescOrg;
	}

	{
		// Instance initializer blocks run at construction before any constructor body, so every
		// new ArticleData, including the one made by newCopy, starts with toDescOrg true;
		// deserialized objects take their values from the stream instead.
		toDescOrg = true;
	}

	private String articleType;

	public void setArticleType(String articleType) {
		this.articleType = articleType;
	}
	public String getArticleType() {
		return articleType;
	}
	{
		// Gives articleType an empty-string default instead of null for each newly constructed
		// instance.
		articleType = "";
	}

	/**
	 * Returns the same value as getNewsCatId; setNewsCatId changes both.
	 */
	public int getCategory() {
		return getNewsCatId();
	}

	/**
	 * With newline replacement on, the raw text is passed to HtmlText.convertNewLines; otherwise a
	 * null text yields an empty string, so the plain branch never returns null.
	 */
	public final String contentHtml() {
		if (isReplaceNewLinesWithHTML()) {
			return HtmlText.convertNewLines(getText());
		}
		else {
			return Strings.nullToEmpty(getText());
		}
	}
	
	private String primaryBundleLocale;

	public String getPrimaryBundleLocale() {
		return primaryBundleLocale;
	}

	public void setPrimaryBundleLocale(String primaryBundleLocale) {
		this.primaryBundleLocale = primaryBundleLocale;
	}
	{ primaryBundleLocale = decodeString(16925, -6421); }
	
	@Override
	public String getName(NameFormat nameFormat) {
		return title;
	}
	@Override
	public String getHighlightedName(NameFormat nameFormat) {
		return title;
	}
	@Override
	public String getHighlightedId() {
		return articleId;
	}
	
	@Override
	public String getInternalObjectId() {
		return articleId;
	}


	/**
	 * Keyed by whatever string the caller gives setLanguageBundle; the final ConcurrentHashMap
	 * reference is shared with no other instance, and newCopy copies its entries into the copy's
	 * own map.
	 */
	private final ConcurrentHashMap<String, LanguageBundle> languageBundles = new ConcurrentHashMap<String, LanguageBundle>();
	@Override
	public ImmutableList<LanguageBundle> getLanguageBundles() {
		// Returns a snapshot list, so later puts or removes do not change a list already handed
		// out; the order follows the map's iteration order, which is not defined.
		return ImmutableList.copyOf(languageBundles.values());
	}
	@Override
	public LanguageBundle getPrimaryBundle() {
		// Returns the first bundle accepted by LocalizedEntity.ENTRY_FILTER; Guava's
		// Iterables.find throws NoSuchElementException when none match, and if several match,
		// which one is returned depends on the map's iteration order.
		return Iterables.find(languageBundles.values(), LocalizedEntity.ENTRY_FILTER);
	}
	
	public LanguageBundle getLanguageBundleById(String id)
	{
		// Returns null when no bundle is stored under the id.
		return languageBundles.get(id);

	}
	
	@Override
	public void setLanguageBundle(String key, LanguageBundle languageBundle) {
		// Only a primary bundle copies its values into the article's own fields, so the bundle set
		// last as primary decides the title, teaser, text, picture and attachment; a null bundle
		// fails here with a NullPointerException before anything is stored.
		if(languageBundle.isPrimary())
		{
			setTitle(languageBundle.getTitle());
			setTeaser(languageBundle.getTeaser());
			setText(languageBundle.getText());
			setPictureUrl(languageBundle.getPictureUrl());
			setFileAttachmentUrl(languageBundle.getFileAttachmentUrl());
			primaryBundleLocale = languageBundle.getLocale();
		}
		// A second bundle under the same key replaces the first one.
		languageBundles.put(key, languageBundle);
	}

	public void deleteLanguageBundle(Connection conn, CourseCatalog cache, String tag) {
		// Removes only the map entry; fields copied earlier from a removed primary bundle keep
		// their values.
		languageBundles.remove(tag);
	}


	/**
	 * Replaced wholesale by loadLangMap or setLangMap rather than updated in place.
	 */
	private Map<SystemLanguage, String> langMap = new HashMap<SystemLanguage, String>();
	
	public void loadLangMap(Connection conn, CourseCatalog cache) {

		// A blank or null testId leaves the current langMap unchanged.
		if (StringUtils.isNotBlank(testId)) {
			final LanguageMapQuery q = new LanguageMapQuery(conn, null, null);
			// Loads language data for the single testId and keeps only that id's row as the new
			// map.
			langMap = q.load(Collections.singletonList(testId)).row(testId);
		}
	}

	public Map<SystemLanguage, String> getLangMap() {
		return langMap;
	}

	public void setLangMap(Map<SystemLanguage, String> langMap) {
		this.langMap = langMap;
	}
	

	private ArticleRecord surveyOption;
	
	public ArticleRecord getSurveyOption() {
		return surveyOption;
	}

	public void setSurveyOption(ArticleRecord surveyOption) {
		this.surveyOption = surveyOption;
	}

	{
		// Starts every instance with the DEFAULT record; newCopy reads its code, so surveyOption
		// must be non-null when copying.
		surveyOption = ArticleRecord.DEFAULT;
	}




	/**
	 * Builds the copy through the public setters, so the null check in setDisplayStatus applies to
	 * it as well. Strings are shared, the timestamps and langMap are copied, and the language
	 * bundles are put into a fresh map while the bundle objects themselves are the same
	 * references.
	 */
	public ArticleData newCopy() {
		final ArticleData ad = new ArticleData();
		ad.setDisplayStatus(this.displayStatus);
		ad.setArticleDisplay(this.articleDisplay);
		ad.setNewsCatId(this.newsCatId);
		ad.setFromUserId(this.fromUserId);
		ad.setFromUserName(this.fromUserName);
		// Rebuilding the Timestamp from its text form gives the copy its own Timestamp object, so
		// calling setTime or setNanos on one does not change the other; a null date stays null.
		ad.setDateEntered(this.dateEntered != null ? Timestamp.valueOf(this.dateEntered.toString()) : null);
		ad.setExpireDate(this.expireDate != null ? Timestamp.valueOf(this.expireDate.toString()) : null);
		ad.setTitle(this.title);
		ad.setTeaser(this.teaser);
		ad.setPictureUrl(this.pictureUrl);
		ad.setFileAttachmentUrl(this.fileAttachmentUrl);
		ad.setText(this.text);
		ad.setDisplayOrder(this.displayOrder);
		ad.setTestId(this.testId);
		ad.setAutoDelete(this.autoDelete);
		ad.setDeleteDate(this.deleteDate != null ? Timestamp.valueOf(this.deleteDate.toString()) : null);
		ad.setArticleId(this.articleId);
		ad.setShowInCompCenter(this.showInCompCenter);
		ad.setReplaceNewLinesWithHTML(this.replaceNewLinesWithHTML);
		ad.setLastUpdatedByUid(this.lastUpdatedByUid);
		ad.setLastUpdatedByUserName(this.lastUpdatedByUserName);
		ad.setLastUpdated(this.lastUpdated != null ? Timestamp.valueOf(this.lastUpdated.toString()) : null);
		ad.setPoll(this.poll);
		ad.setToDescOrg(this.toDescOrg);
		ad.setPrimaryBundleLocale(primaryBundleLocale);
		ad.setArticleType(articleType);
		ad.setLangMap(Maps.newHashMap(this.langMap));
		// Rebuilds the survey option from its code instead of sharing the reference.
		ad.setSurveyOption(ArticleRecord.fromCode(this.surveyOption.getCode()));
		ad.setMekpTarget(this.mekpTarget);
		// Adds the same bundle references straight into the map, bypassing setLanguageBundle, so
		// the primary-bundle fields are not copied a second time; they were already set above.
		ad.languageBundles.putAll(this.languageBundles);
		return ad;
	}

	@Override
	public int hashCode() {
		// Uses the standard 31-multiplier scheme over the same fields that equals compares;
		// because every field is mutable, changing one after the object is put in a hash-based
		// collection makes it unfindable there.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((articleDisplay == null) ? 0 : articleDisplay.hashCode());
		result = prime * result
				+ ((articleId == null) ? 0 : articleId.hashCode());
		result = prime * result
				+ ((articleType == null) ? 0 : articleType.hashCode());
		result = prime * result
				+ ((autoDelete == null) ? 0 : autoDelete.hashCode());
		result = prime * result
				+ ((dateEntered == null) ? 0 : dateEntered.hashCode());
		result = prime * result
				+ ((deleteDate == null) ? 0 : deleteDate.hashCode());
		result = prime * result + displayOrder;
		result = prime * result
				+ ((displayStatus == null) ? 0 : displayStatus.hashCode());
		result = prime * result
				+ ((expireDate == null) ? 0 : expireDate.hashCode());
		result = prime
				* result
				+ ((fileAttachmentUrl == null) ? 0 : fileAttachmentUrl
						.hashCode());
		result = prime * result
				+ ((fromUserId == null) ? 0 : fromUserId.hashCode());
		result = prime * result
				+ ((fromUserName == null) ? 0 : fromUserName.hashCode());
		result = prime * result + ((langMap == null) ? 0 : langMap.hashCode());
		result = prime
				* result
				+ ((languageBundles == null) ? 0 : languageBundles.hashCode());
		result = prime * result
				+ ((lastUpdated == null) ? 0 : lastUpdated.hashCode());
		result = prime
				* result
				+ ((lastUpdatedByUid == null) ? 0 : lastUpdatedByUid.hashCode());
		result = prime
				* result
				+ ((lastUpdatedByUserName == null) ? 0 : lastUpdatedByUserName
						.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (mekpTarget ? 1231 : 1237);
		result = prime * result + newsCatId;
		result = prime * result
				+ ((pictureUrl == null) ? 0 : pictureUrl.hashCode());
		result = prime * result + (poll ? 1231 : 1237);
		result = prime
				* result
				+ ((primaryBundleLocale == null) ? 0 : primaryBundleLocale
						.hashCode());
		result = prime * result + (replaceNewLinesWithHTML ? 1231 : 1237);
		result = prime * result + (showInCompCenter ? 1231 : 1237);
		result = prime * result
				+ ((surveyOption == null) ? 0 : surveyOption.hashCode());
		result = prime * result + ((teaser == null) ? 0 : teaser.hashCode());
		result = prime * result + ((testId == null) ? 0 : testId.hashCode());
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + (toDescOrg ? 1231 : 1237);
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		// Identity and null checks come first so the field-by-field comparison only runs on a
		// distinct non-null object.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The class is final, so instanceof here cannot match a subclass and the comparison stays
		// symmetric.
		if (!(obj instanceof ArticleData))
			return false;
		final ArticleData other = (ArticleData) obj;
		if (articleDisplay == null) {
			if (other.articleDisplay != null)
				return false;
		} else if (!articleDisplay.equals(other.articleDisplay))
			return false;
		if (articleId == null) {
			if (other.articleId != null)
				return false;
		} else if (!articleId.equals(other.articleId))
			return false;
		if (articleType == null) {
			if (other.articleType != null)
				return false;
		} else if (!articleType.equals(other.articleType))
			return false;
		if (autoDelete == null) {
			if (other.autoDelete != null)
				return false;
		} else if (!autoDelete.equals(other.autoDelete))
			return false;
		if (dateEntered == null) {
			if (other.dateEntered != null)
				return false;
		} else if (!dateEntered.equals(other.dateEntered))
			return false;
		if (deleteDate == null) {
			if (other.deleteDate != null)
				return false;
		} else if (!deleteDate.equals(other.deleteDate))
			return false;
		if (displayOrder != other.displayOrder)
			return false;
		if (displayStatus != other.displayStatus)
			return false;
		if (expireDate == null) {
			if (other.expireDate != null)
				return false;
		} else if (!expireDate.equals(other.expireDate))
			return false;
		if (fileAttachmentUrl == null) {
			if (other.fileAttachmentUrl != null)
				return false;
		} else if (!fileAttachmentUrl.equals(other.fileAttachmentUrl))
			return false;
		if (fromUserId == null) {
			if (other.fromUserId != null)
				return false;
		} else if (!fromUserId.equals(other.fromUserId))
			return false;
		if (fromUserName == null) {
			if (other.fromUserName != null)
				return false;
		} else if (!fromUserName.equals(other.fromUserName))
			return false;
		if (langMap == null) {
			if (other.langMap != null)
				return false;
		} else if (!langMap.equals(other.langMap))
			return false;
		// Compares the two bundle maps by their entries, so two articles with equal bundles under
		// equal keys match even though each owns its own map.
		if (languageBundles == null) {
			if (other.languageBundles != null)
				return false;
		} else if (!languageBundles.equals(other.languageBundles))
			return false;
		if (lastUpdated == null) {
			if (other.lastUpdated != null)
				return false;
		} else if (!lastUpdated.equals(other.lastUpdated))
			return false;
		if (lastUpdatedByUid == null) {
			if (other.lastUpdatedByUid != null)
				return false;
		} else if (!lastUpdatedByUid.equals(other.lastUpdatedByUid))
			return false;
		if (lastUpdatedByUserName == null) {
			if (other.lastUpdatedByUserName != null)
				return false;
		} else if (!lastUpdatedByUserName.equals(other.lastUpdatedByUserName))
			return false;
		if (mekpTarget != other.mekpTarget)
			return false;
		if (newsCatId != other.newsCatId)
			return false;
		if (pictureUrl == null) {
			if (other.pictureUrl != null)
				return false;
		} else if (!pictureUrl.equals(other.pictureUrl))
			return false;
		if (poll != other.poll)
			return false;
		if (primaryBundleLocale == null) {
			if (other.primaryBundleLocale != null)
				return false;
		} else if (!primaryBundleLocale.equals(other.primaryBundleLocale))
			return false;
		if (replaceNewLinesWithHTML != other.replaceNewLinesWithHTML)
			return false;
		if (showInCompCenter != other.showInCompCenter)
			return false;
		if (surveyOption == null) {
			if (other.surveyOption != null)
				return false;
		} else if (!surveyOption.equals(other.surveyOption))
			return false;
		if (teaser == null) {
			if (other.teaser != null)
				return false;
		} else if (!teaser.equals(other.teaser))
			return false;
		if (testId == null) {
			if (other.testId != null)
				return false;
		} else if (!testId.equals(other.testId))
			return false;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (toDescOrg != other.toDescOrg)
			return false;
		return true;
	}


	// Decodes an entry of the masked string table once and caches the result.
	private static String decodeString(int id, int key) {
		// Maps the id onto a slot in the HS-entry table; for example, 16920 is 0x4218, and 0x4218
		// ^ 0x421c = 0x0004, which is slot 4.
		final int index = (id ^ 0x421c) & 0xFFFF;
		// The first call for a slot decodes the entry and stores the interned result; later calls
		// return the cached string directly. Two threads can both decode the same slot, and each
		// stores a string built from the same input.
		if (stringCache[index] == null) {
			char[] chars = encodedStrings[index].toCharArray();
			int seed = 0;
			// Picks a per-entry seed from the low byte of the entry's first char through the
			// 256-way table, with 255 falling to the default branch.
			switch (chars[0] & 0x00FF) {
				case 0 : seed = 0x0c; break;
				case 1 : seed = 0xf6; break;
				case 2 : seed = 0xee; break;
				case 3 : seed = 0x21; break;
				case 4 : seed = 0xad; break;
				case 5 : seed = 0xcb; break;
				case 6 : seed = 0xc0; break;
				case 7 : seed = 0xc8; break;
				case 8 : seed = 0x5e; break;
				case 9 : seed = 0x1a; break;
				case 10 : seed = 0x60; break;
				case 11 : seed = 0x08; break;
				case 12 : seed = 0x6e; break;
				case 13 : seed = 0xa0; break;
				case 14 : seed = 0x8d; break;
				case 15 : seed = 0x0e; break;
				case 16 : seed = 0xae; break;
				case 17 : seed = 0xc5; break;
				case 18 : seed = 0x2c; break;
				case 19 : seed = 0x4d; break;
				case 20 : seed = 0x4e; break;
				case 21 : seed = 0xac; break;
				case 22 : seed = 0x44; break;
				case 23 : seed = 0x75; break;
				case 24 : seed = 0x7b; break;
				case 25 : seed = 0x8c; break;
				case 26 : seed = 0xe6; break;
				case 27 : seed = 0xe8; break;
				case 28 : seed = 0x79; break;
				case 29 : seed = 0x9c; break;
				case 30 : seed = 0x42; break;
				case 31 : seed = 0x05; break;
				case 32 : seed = 0x59; break;
				case 33 : seed = 0x54; break;
				case 34 : seed = 0xf2; break;
				case 35 : seed = 0x49; break;
				case 36 : seed = 0x2f; break;
				case 37 : seed = 0x06; break;
				case 38 : seed = 0x9a; break;
				case 39 : seed = 0x7f; break;
				case 40 : seed = 0x04; break;
				case 41 : seed = 0x18; break;
				case 42 : seed = 0x14; break;
				case 43 : seed = 0xa6; break;
				case 44 : seed = 0xbf; break;
				case 45 : seed = 0x40; break;
				case 46 : seed = 0x71; break;
				case 47 : seed = 0xe4; break;
				case 48 : seed = 0xf7; break;
				case 49 : seed = 0x47; break;
				case 50 : seed = 0xfc; break;
				case 51 : seed = 0x50; break;
				case 52 : seed = 0xdd; break;
				case 53 : seed = 0xc3; break;
				case 54 : seed = 0x03; break;
				case 55 : seed = 0x0b; break;
				case 56 : seed = 0x6b; break;
				case 57 : seed = 0x6f; break;
				case 58 : seed = 0x19; break;
				case 59 : seed = 0x98; break;
				case 60 : seed = 0x4a; break;
				case 61 : seed = 0xdc; break;
				case 62 : seed = 0x20; break;
				case 63 : seed = 0x97; break;
				case 64 : seed = 0xf1; break;
				case 65 : seed = 0xbd; break;
				case 66 : seed = 0x84; break;
				case 67 : seed = 0x8f; break;
				case 68 : seed = 0x13; break;
				case 69 : seed = 0x5b; break;
				case 70 : seed = 0x24; break;
				case 71 : seed = 0x0f; break;
				case 72 : seed = 0x66; break;
				case 73 : seed = 0x6c; break;
				case 74 : seed = 0xb9; break;
				case 75 : seed = 0xce; break;
				case 76 : seed = 0x6d; break;
				case 77 : seed = 0x1b; break;
				case 78 : seed = 0x7c; break;
				case 79 : seed = 0x01; break;
				case 80 : seed = 0xcd; break;
				case 81 : seed = 0xfd; break;
				case 82 : seed = 0xa2; break;
				case 83 : seed = 0xca; break;
				case 84 : seed = 0x67; break;
				case 85 : seed = 0x57; break;
				case 86 : seed = 0x87; break;
				case 87 : seed = 0x00; break;
				case 88 : seed = 0x9e; break;
				case 89 : seed = 0x2e; break;
				case 90 : seed = 0x30; break;
				case 91 : seed = 0xf8; break;
				case 92 : seed = 0x5c; break;
				case 93 : seed = 0xda; break;
				case 94 : seed = 0x1f; break;
				case 95 : seed = 0x61; break;
				case 96 : seed = 0x02; break;
				case 97 : seed = 0xb5; break;
				case 98 : seed = 0x96; break;
				case 99 : seed = 0xb1; break;
				case 100 : seed = 0xfa; break;
				case 101 : seed = 0xf4; break;
				case 102 : seed = 0x4f; break;
				case 103 : seed = 0x53; break;
				case 104 : seed = 0x62; break;
				case 105 : seed = 0xcf; break;
				case 106 : seed = 0x10; break;
				case 107 : seed = 0x93; break;
				case 108 : seed = 0x28; break;
				case 109 : seed = 0xa5; break;
				case 110 : seed = 0x91; break;
				case 111 : seed = 0xb7; break;
				case 112 : seed = 0x76; break;
				case 113 : seed = 0xf0; break;
				case 114 : seed = 0x80; break;
				case 115 : seed = 0x74; break;
				case 116 : seed = 0x3f; break;
				case 117 : seed = 0xd5; break;
				case 118 : seed = 0xc6; break;
				case 119 : seed = 0xb4; break;
				case 120 : seed = 0xcc; break;
				case 121 : seed = 0xaa; break;
				case 122 : seed = 0x2d; break;
				case 123 : seed = 0xa8; break;
				case 124 : seed = 0xf3; break;
				case 125 : seed = 0x32; break;
				case 126 : seed = 0x3a; break;
				case 127 : seed = 0xb3; break;
				case 128 : seed = 0x5f; break;
				case 129 : seed = 0x46; break;
				case 130 : seed = 0x8b; break;
				case 131 : seed = 0xff; break;
				case 132 : seed = 0x5d; break;
				case 133 : seed = 0x4c; break;
				case 134 : seed = 0x3c; break;
				case 135 : seed = 0x41; break;
				case 136 : seed = 0xba; break;
				case 137 : seed = 0xe5; break;
				case 138 : seed = 0xe9; break;
				case 139 : seed = 0xc2; break;
				case 140 : seed = 0xd0; break;
				case 141 : seed = 0x78; break;
				case 142 : seed = 0x45; break;
				case 143 : seed = 0x7a; break;
				case 144 : seed = 0x3b; break;
				case 145 : seed = 0x82; break;
				case 146 : seed = 0xdf; break;
				case 147 : seed = 0x90; break;
				case 148 : seed = 0x2a; break;
				case 149 : seed = 0x73; break;
				case 150 : seed = 0x6a; break;
				case 151 : seed = 0x7e; break;
				case 152 : seed = 0x56; break;
				case 153 : seed = 0x48; break;
				case 154 : seed = 0x12; break;
				case 155 : seed = 0x83; break;
				case 156 : seed = 0x2b; break;
				case 157 : seed = 0xa3; break;
				case 158 : seed = 0x29; break;
				case 159 : seed = 0x15; break;
				case 160 : seed = 0x22; break;
				case 161 : seed = 0x95; break;
				case 162 : seed = 0x58; break;
				case 163 : seed = 0x64; break;
				case 164 : seed = 0xe2; break;
				case 165 : seed = 0x5a; break;
				case 166 : seed = 0xa9; break;
				case 167 : seed = 0x33; break;
				case 168 : seed = 0xeb; break;
				case 169 : seed = 0x1d; break;
				case 170 : seed = 0x70; break;
				case 171 : seed = 0x9b; break;
				case 172 : seed = 0xed; break;
				case 173 : seed = 0x81; break;
				case 174 : seed = 0xc4; break;
				case 175 : seed = 0x94; break;
				case 176 : seed = 0x0a; break;
				case 177 : seed = 0x9f; break;
				case 178 : seed = 0xf9; break;
				case 179 : seed = 0xef; break;
				case 180 : seed = 0x77; break;
				case 181 : seed = 0x65; break;
				case 182 : seed = 0x26; break;
				case 183 : seed = 0x37; break;
				case 184 : seed = 0x17; break;
				case 185 : seed = 0x9d; break;
				case 186 : seed = 0xc9; break;
				case 187 : seed = 0xc7; break;
				case 188 : seed = 0xea; break;
				case 189 : seed = 0xdb; break;
				case 190 : seed = 0xbc; break;
				case 191 : seed = 0x34; break;
				case 192 : seed = 0xab; break;
				case 193 : seed = 0x92; break;
				case 194 : seed = 0x68; break;
				case 195 : seed = 0x07; break;
				case 196 : seed = 0x38; break;
				case 197 : seed = 0x09; break;
				case 198 : seed = 0x4b; break;
				case 199 : seed = 0x3e; break;
				case 200 : seed = 0xbb; break;
				case 201 : seed = 0xe0; break;
				case 202 : seed = 0x39; break;
				case 203 : seed = 0x99; break;
				case 204 : seed = 0xd8; break;
				case 205 : seed = 0xb8; break;
				case 206 : seed = 0x3d; break;
				case 207 : seed = 0x43; break;
				case 208 : seed = 0xd3; break;
				case 209 : seed = 0xd9; break;
				case 210 : seed = 0xde; break;
				case 211 : seed = 0xb0; break;
				case 212 : seed = 0x86; break;
				case 213 : seed = 0x72; break;
				case 214 : seed = 0xc1; break;
				case 215 : seed = 0xe7; break;
				case 216 : seed = 0x25; break;
				case 217 : seed = 0xd7; break;
				case 218 : seed = 0xd4; break;
				case 219 : seed = 0x35; break;
				case 220 : seed = 0xa1; break;
				case 221 : seed = 0x69; break;
				case 222 : seed = 0x11; break;
				case 223 : seed = 0x0d; break;
				case 224 : seed = 0x8e; break;
				case 225 : seed = 0x8a; break;
				case 226 : seed = 0x23; break;
				case 227 : seed = 0x85; break;
				case 228 : seed = 0xaf; break;
				case 229 : seed = 0xfe; break;
				case 230 : seed = 0x16; break;
				case 231 : seed = 0xa7; break;
				case 232 : seed = 0x1e; break;
				case 233 : seed = 0x52; break;
				case 234 : seed = 0x27; break;
				case 235 : seed = 0x51; break;
				case 236 : seed = 0xe3; break;
				case 237 : seed = 0xe1; break;
				case 238 : seed = 0x55; break;
				case 239 : seed = 0x31; break;
				case 240 : seed = 0xb6; break;
				case 241 : seed = 0xfb; break;
				case 242 : seed = 0xd2; break;
				case 243 : seed = 0x1c; break;
				case 244 : seed = 0x63; break;
				case 245 : seed = 0xec; break;
				case 246 : seed = 0x36; break;
				case 247 : seed = 0xb2; break;
				case 248 : seed = 0xa4; break;
				case 249 : seed = 0x89; break;
				case 250 : seed = 0x88; break;
				case 251 : seed = 0xf5; break;
				case 252 : seed = 0xd1; break;
				case 253 : seed = 0xbe; break;
				case 254 : seed = 0x7d; break;
				default : seed = 0xd6;
			}
			// Each key byte minus the seed, wrapped into 0 to 255; for example, a low byte 0x34
			// with seed 0x40 gives -12, which becomes 244.
			int evenKey = (key & 0x00FF) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// The key's second byte drives the odd positions; it is reduced by the same seed and
			// wrapped the same way, so 0x12 with seed 0x40 gives -46, which becomes 210.
			int oddKey = ((key & 0xFFFF) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use two separate running keys, each advanced only by chars in
			// its own positions.
			for (int i=0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					// After unmasking a char, its running key is rotated right by three bits
					// within a byte and XORed with the unmasked char; the final mask keeps the key
					// in 0 to 255. Each later char therefore depends on every earlier char at the
					// same parity.
					evenKey = (evenKey >>> 3 | evenKey << 5) ^ chars[i];
					evenKey = evenKey & 0x00FF;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = (oddKey >>> 3 | oddKey << 5) ^ chars[i];
					oddKey = oddKey & 0x00FF;
				}
			}
			// Interning makes repeated decodes of a slot return the canonical String instance.
			stringCache[index] = new String(chars).intern();
		}
		return stringCache[index];
	}

	/**
	 * Sets the size of both the masked table and the cache; the static block must not produce more
	 * than HS entries.
	 */
	private static final int HS = 6;
	private final static String[] encodedStrings;
	private final static String[] stringCache;
	// Unpacks the length-prefixed, masked chunks of two packed strings into the string table.
	static {
		// Each slot holds one unmasked chunk read from the packed strings below, in the order the
		// chunks are read.
		String[] dict = new String[HS];
		// Seven per-position masks, chosen by i % 7, are combined with the current source mask for
		// each char of a chunk.
		int[] positionMasks = {247, 119, 120, 26, 102, 53, 220};
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 6;
		int pos = -1;
		int mask = 201;
		boolean lastPart = false;
		// Reads the first packed source and then the second, switching when the position runs past
		// the end of the current one.
		while (true) {
			pos++;
			// pos starts at -1 and is incremented first, so the first chunk starts at 0;
			// afterwards the increment steps over the length char, e.g. a 6-char chunk at 0 to 5,
			// its length char at 6, and the next chunk starting at 7.
			char[] chunk = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				// Each char is XORed with the source mask combined with its position mask, e.g.
				// position 0 of the first source uses 201 ^ 247.
				chunk[i] = (char) (chunk[i] ^ (mask ^ positionMasks[i % 7]));
				i++;
			} while (i < chunk.length);
			// Slots fill in read order, so the first chunk lands in slot 0 and each later chunk in
			// the next slot.
			dict[count++] = new String(chunk).intern();
			pos += chunkLength;
			// The char just after a chunk holds the length of the next chunk as its numeric value.
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// The loop ends only when the second source has also been exhausted.
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			// The second source starts with an 11-char chunk and uses mask 231 instead of 201.
			chunkLength = 11;
			pos = -1;
			mask = 231;
			lastPart = true;
		}

		encodedStrings = dict;
		// Every cache slot starts null, which tells decodeString that the slot has not been
		// decoded yet.
		stringCache = new String[HS];
	}



}
