/*
 * Writes one column value into a Lucene Document twice: once as the Field the column itself
 * creates, and once as a sorted doc-values field that holds the lower-cased value under a prefixed
 * name. That second field lets results be sorted without regard to case.
 */
package com.lorlator.core.index;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.util.BytesRef;

final class LuceneFieldWriter implements FieldWriter {

	final Document document;
	
	/**
	 * Prepended to the created field's name to form the name of its sort field.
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
					key = 238;
					break;
				case 1:
					key = 216;
					break;
				case 2:
					key = 241;
					break;
				case 3:
					key = 208;
					break;
				case 4:
					key = 91;
					break;
				case 5:
					key = 99;
					break;
				default:
					key = 185;
					break;
			}
			chars[i] = (char) (chars[i] ^ (72 ^ key));
			i++;
		} while (i < chars.length);
		SORT_FIELD_PREFIX = new String(chars).intern();
	}
	
	LuceneFieldWriter(Document doc) {
		document = doc;
	}
	
	/** {@inheritDoc} */
	@Override
	public void addField(IndexColumn<?> column, String value, String name) {
		// The value must not be null, because it is lower-cased below.
		Field field = column.createField(new String[]{value, name});
		document.add(field);
		// lower-cased copy of the value for sorting
		document.add(new SortedDocValuesField(SORT_FIELD_PREFIX + field.name(), new BytesRef(value.toLowerCase())));
		// The column is told the created field's name only after both entries are in the document.
		column.registerField(field.name());
	}
}
