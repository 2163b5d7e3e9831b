package com.lorlator.core.index;

import com.google.common.base.Optional;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexableField;

/**
 * Fields derived from the value of another field.
 */
public enum DerivedFields {

	/** An untokenized copy of a value, for exact matching and sorting. */
	GENERATED_STRING_FIELD {
		// Neither kind of field uses the dimension.
		@Override
		public IndexableField createField(final String name, final Optional<String> dimension, final Field.Store store,
				final String value) {
			// The whole value is one term, so only the exact value matches, case included.
			return new StringField(name, value, store);
		}
	},

	/** A tokenized copy of a value, for full text search. */
	GENERATED_TEXT_FIELD {
		@Override
		public IndexableField createField(final String name, final Optional<String> dimension, final Field.Store store,
				final String value) {
			// The analyzer of the index writer splits the value into terms.
			return new TextField(name, value, store);
		}
	};

	/**
	 * @param name the name of the derived field
	 * @param dimension the facet dimension of the source field, if it has one
	 * @param store whether the value is stored
	 * @param value the value
	 */
	public abstract IndexableField createField(String name, Optional<String> dimension, Field.Store store, String value);
}
