package com.lorlator.util;

import com.google.common.base.Function;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.core.ContextManager;
import com.lorlator.moduleeditor.LocaleSetting;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Messages {
	private static final Map<Locale, MessageBundle> bundleCache = new ConcurrentHashMap<>();
	
	private Messages() {
		throw new AssertionError();
	}

	@Deprecated
	public final static MessageBundle getMessages(Locale index) {
		// FIXME: remove this method and make the calling method pass the session
		return loadMessages(index, ContextManager.getCurrent());
	}

	/**
	 * Returns the message bundle for the specified locale.
	 * 
	 * @param locale
	 *            the requested locale
	 * @return a message bundle containing the messages for the specified locale
	 */
	public final static MessageBundle loadMessages(Locale locale, ContextManager session) {
		locale = DateUtils.orDefault(locale, Locale.getDefault());
		synchronized (bundleCache) {
			if (bundleCache.containsKey(locale)) {
				return bundleCache.get(locale);
			} else {
				MessageBundle bundle = new MessageBundle(locale, session);
				bundleCache.put(locale, bundle);
				return bundle;
			}
		}
	}
	
	public final static String getString2(String key, Locale locale) {
		return loadMessages(locale, ContextManager.getCurrent()).getString(key);
	}

	public final static String formatMessage2(String key, Locale locale, Object... args) {
		return new MessageFormat(getString2(key, locale)).format(args);
	}

	public final static String get(String key, Locale locale) {
		return getString2(key, locale);
	}

	public final static String getString(String key, Locale locale) {
		return getString2(key, locale);
	}

	public final static String formatMessage(String key, Locale locale, Object... args) {
		return formatMessage2(key, locale, args);
	}

	public final static String format(String key, Locale locale, Object... args) {
		return formatMessage2(key, locale, args);
	}

	public final static MessageBundle forLocale(Locale locale, ContextManager session) {
		return loadMessages(locale, session);
	}

	public final static MessageBundle bundleFor(Locale locale) {
		return loadMessages(locale, ContextManager.getCurrent());
	}

	public final static MessageBundle getBundle(SystemLanguage language, ContextManager session) {
		return loadMessages(language == null ? null : Locale.forLanguageTag(language.getTag()), session);
	}

	/** The message bundle of the language. */
	public static MessageBundle localeOf(SystemLanguage language) {
		return getBundle(language, ContextManager.getCurrent());
	}

	public final static Locale localeForIso3Country(String iso3Country) {
		Locale[] availables = Locale.getAvailableLocales();
		for (int i = 0; i < availables.length; i++) {
			if (availables[i].getISO3Country().equalsIgnoreCase(iso3Country)) {
				return availables[i];
			}
		}
		return Locale.getDefault();
	}
	
	/**
	 * Returns a function returning a message from the given key specific to the given locale. 
	 * @param key (not null)
	 * @return a function querying the message text for some locale
	 */
	public final static Function<Locale, String> getLocaleFunction (final String key) {
		return new LocaleStringFunction(key);
	}

	/**Return the locale associated with a given message bundle. This is the reciprocal
	 * of {@link #loadMessages(Locale, ContextManager)}; it depends on the fact that message bundles are cached.
	 * @param bundle
	 * @return the locale associated with a given message bundle
	 */
	public static Locale localeOf (MessageBundle bundle) {
		for (Map.Entry<Locale, MessageBundle> entry : bundleCache.entrySet()) {
			if (entry.getValue() == bundle) return entry.getKey();
		}
		return Locale.getDefault();
	}
	
	public static void clearCache() {
		synchronized (bundleCache) {
			bundleCache.clear();
		}
	}
	
	/**
	 * Used to give ErrorMessage (for instance), messages not yet saved in user language.
	 * @param key for which we want the message in the default application language
	 * @return the key itself if the default application locale messages are not loaded
	 */
	public static String getDefaultMessage(String key){
		if(bundleCache.containsKey(LocaleSetting.DEFAULT.getLocale())){
			return bundleCache.get(LocaleSetting.DEFAULT.getLocale()).findString(key);
		}
		return key;
	}
}
