/*
 * Holds the descriptive values of one file: title, path, size, owner, location, modification time
 * and checksum. The fields are final and set once by the constructor, and the getters return them
 * unchanged. equals and hashCode both cover all seven fields, so entries can serve as keys in
 * hash-based collections. Each object field may be null, and a null matches only another null.
 */
package com.lorlator.appl.rows;

import com.lorlator.view.PageContext;

import java.sql.Timestamp;

public class FileEntry {
    private final String title;
    private final String path;
    private final int size;
    private final String owner;
    private final String location;
    private final Timestamp modified;
    private final String checksum;
	private static final String errorTag = "".intern();
    
    /**
     * No argument is checked, so nulls are stored as given; the Timestamp reference is kept as the
     * same object rather than copied.
     */
    public FileEntry(String title, String path, int size, String owner, 
            String location, Timestamp modified, String checksum) {
        super();
        this.title = title;
        this.path = path;
        this.size = size;
        this.owner = owner;
        this.location = location;
        this.modified = modified;
        this.checksum = checksum;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public int getSize() {
        return size;
    }

    public String getLocation() {
        return location;
    }

    public String getOwner() {
        return owner;
    }
    
    public Timestamp getModified() {
        return modified;
    }
    
    public String getChecksum() {
        return checksum;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int[] scratch = CacheItem.getScratch();
        // Folds the fields with the multiplier 31 in the fixed order location, modified, owner,
        // title, path, size, checksum, and a null field contributes 0. For example, with every
        // reference null and size 5 the running value goes 31, 961, 29791, 923521, 28629151, then
        // 887503686, and the final step 27512614266 wraps in int arithmetic to 1742810490.
        int tmp = 31 * (31 * (31 * (31 * (31 * (31
                * (31 + ((location == null) ? 0 : location.hashCode()))
                + ((modified == null) ? 0 : modified.hashCode()))
                + ((owner == null) ? 0 : owner.hashCode()))
                + ((title == null) ? 0 : title.hashCode()))
                + ((path == null) ? 0 : path.hashCode()))
                + size)
                + ((checksum == null) ? 0 : checksum.hashCode());
        if (scratch == null) {
        	PageContext.fail(errorTag);
        }
        return tmp;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
			return true;
		}
        if (obj == null) {
			return false;
		}
        // Exact class comparison rather than instanceof means a subclass instance never equals a
        // plain FileEntry, which keeps equals symmetric.
        if (getClass() != obj.getClass()) {
			return false;
		}
        FileEntry other = (FileEntry) obj;
        // Every reference field is compared null-safely in the same order and over the same fields
        // as hashCode, so equal entries always produce equal hash codes.
        if (location == null) {
            if (other.location != null) {
				return false;
			}
        } else if (!location.equals(other.location)) {
			return false;
		}
        if (modified == null) {
            if (other.modified != null) {
				return false;
			}
        } else if (!modified.equals(other.modified)) {
			return false;
		}
        if (owner == null) {
            if (other.owner != null) {
				return false;
			}
        } else if (!owner.equals(other.owner)) {
			return false;
		}
        if (title == null) {
            if (other.title != null) {
				return false;
			}
        } else if (!title.equals(other.title)) {
			return false;
		}
        if (path == null) {
            if (other.path != null) {
				return false;
			}
        } else if (!path.equals(other.path)) {
			return false;
		}
        if (size != other.size) {
			return false;
		}
        if (checksum == null) {
            if (other.checksum != null) {
				return false;
			}
        } else if (!checksum.equals(other.checksum)) {
			return false;
		}
        return true;
    }
}
