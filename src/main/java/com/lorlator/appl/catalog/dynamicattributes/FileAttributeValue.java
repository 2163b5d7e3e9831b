package com.lorlator.appl.catalog.dynamicattributes;

import com.lorlator.appl.rows.CacheItem;

/**
 * The value of a file attribute: the path of the uploaded file.
 */
public class FileAttributeValue extends DynamicAttribute2 {
	private final CacheItem file;

	public FileAttributeValue(String attributeId, CacheItem file) {
		// A null file gives a null value instead of throwing.
		super(attributeId, file != null ? file.path : null, AttributeType.FILE);
		this.file = file;
	}

	public CacheItem getFile() {
		return file;
	}
}
