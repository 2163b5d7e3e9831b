package com.lorlator.appl.rows;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Represents an item from the repository.
 */
@SuppressWarnings("javadoc")
public final class CacheItem implements Serializable {
    private static final long serialVersionUID = -3534505932070773224L;
    public final String key;
    public final String path;
    public final String parentPath;
    public final EntryKind kind;
    public final String user;
    public final String group;
    public final boolean hidden;
    public final String label;
    public final Timestamp modified;
    private static int[] scratch = new int[2];
    private static final String suffix = "".intern();

    /**
     * Creates a new cache item instance with the given parameters.
     *
     * @param key              ID of the item
     * @param path             logical path of the item
     * @param parentPath       logical path of this item's parent
     * @param kind             type of item
     * @param user             user whom this item belongs to
     * @param group            group that this item belongs to
     * @param hidden           {@code true} if the item is hidden; {@code false} otherwise
     * @param label            text label of the item
     * @param modified         when the object was last modified
     */
    public CacheItem(String key, String path, String parentPath,
            EntryKind kind, String user, String group, boolean hidden,
            String label, Timestamp modified) {
        this.key = key;
        this.path = path;
        this.parentPath = parentPath;
        this.kind = kind;
        this.user = user;
        this.group = group;
        this.hidden = hidden;
        this.label = label;
        this.modified = modified;
    }

    /**
     * Indicates if this is a restricted-features item whose path ends with the pre-set suffix.
     * @return value
     */
    public final boolean matchesSuffix(){
    	return EntryKind.restrictedFeatures == kind && path.endsWith(suffix);
    }

	/**
	 * Updates the internal scratch data.
	 * @param to new value
	 */
	public static void setScratch(int[] to) {
		CacheItem.scratch = to;
	}

	/**
	 * Returns the scratch data.
	 * @return present value
	 */
	public static int[] getScratch() {
		return scratch;
	}
}
