package com.lorlator.core.index;

import java.util.Locale;

/** Turns keys of other kinds into keys that index field names can carry. */
public final class IndexKeys {

	private IndexKeys() {
	}

	/** The locale key (a language tag such as "en-US") as an index key ("en_us"); null stays null. */
	public static String toIndexKey(String localeKey) {
		// Only hyphens change, besides case: "pt-BR" gives "pt_br". Locale.ROOT keeps the result
		// independent of the default locale.
		return localeKey == null ? null : localeKey.replace('-', '_').toLowerCase(Locale.ROOT);
	}
}
