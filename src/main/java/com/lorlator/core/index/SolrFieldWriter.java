/*
 * Adds a column value to a SolrInputDocument under the name of the Field the column creates, plus
 * a lower-cased copy under a prefixed name for sorting. The column then registers that name. The
 * Field is used only for its name, and Solr receives the raw string.
 */
package com.lorlator.core.index;

import org.apache.lucene.document.Field;
import org.apache.solr.common.SolrInputDocument;

final class SolrFieldWriter implements FieldWriter {

	final SolrInputDocument document;

	/**
	 * Prefix that turns a column's field name into the name of its lower-cased sort field.
	 */
	private static final String SORT_FIELD_PREFIX;

	static {
		// the prefix literal is stored XOR-encoded and decoded once here
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0:
					key = 243;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 210;
					break;
				case 3:
					key = 210;
					break;
				case 4:
					key = 117;
					break;
				case 5:
					key = 238;
					break;
				default:
					key = 203;
					break;
			}
			chars[i] = (char) (chars[i] ^ (252 ^ key));
			i++;
		} while (i < chars.length);
		SORT_FIELD_PREFIX = new String(chars).intern();
	}
	
	SolrFieldWriter(SolrInputDocument doc) {
		document = doc;
	}
	
	/** {@inheritDoc} */
	@Override
	public void addField(IndexColumn<?> column, String value, String name) {
		// The value must not be null, because it is lower-cased two lines below.
		Field field = column.createField(new String[]{value, name});
		document.addField(field.name(), value);
		document.addField(SORT_FIELD_PREFIX + field.name(), value.toLowerCase());
		column.registerField(field.name());
	}
}
