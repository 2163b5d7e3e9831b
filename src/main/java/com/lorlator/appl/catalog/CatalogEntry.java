package com.lorlator.appl.catalog;

import com.lorlator.appl.user.User2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** A node of the catalog tree: a folder of the catalog with the nodes below it. */
public class CatalogEntry {

	public final Folder node;
	/**
	 * Starts empty and stays mutable; children are added after construction.
	 */
	public final List<CatalogEntry> children = new ArrayList<>();

	public CatalogEntry(Folder node) {
		this.node = node;
	}

	/** A folder of the catalog: its id, its names by language, the filter it stands for and the number of items in it. */
	public static class Folder {
		private final String id;
		private final String name;
		private final String filterKey;
		private final int count;
		/**
		 * Starts empty; getNames() returns this live map, and names are added through it.
		 */
		private final Map<String, String> names = new HashMap<>();

		public Folder(String id, String name, String filterKey, int count) {
			this.id = id;
			this.name = name;
			this.filterKey = filterKey;
			this.count = count;
		}

		public String getId() {
			return id;
		}

		public String getFilterKey() {
			return filterKey;
		}

		public int getCount() {
			return count;
		}

		/** The names of the folder by language code. */
		public Map<String, String> getNames() {
			return names;
		}

		/** The name in the user's language, the folder's name without one. */
		public String getName(User2 user) {
			final Locale locale = user == null ? null : user.getLocale();
			// Looked up by the bare language code, so for example de_CH and de_AT share the name
			// stored under "de".
			final String localized = locale == null ? null : names.get(locale.getLanguage());
			return localized != null ? localized : getSortName();
		}

		/** The name the folders are sorted by. */
		public String getSortName() {
			// Never null, so sorting and display need no null check.
			return name == null ? "" : name;
		}
	}
}
