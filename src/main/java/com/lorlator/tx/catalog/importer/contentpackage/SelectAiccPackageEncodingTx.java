package com.lorlator.tx.catalog.importer.contentpackage;

import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the character encoding an AICC package is read with.
 */
public final class SelectAiccPackageEncodingTx implements Transaction {

	@Override
	public void execute(TransactionContext context) {
		// The first view selects the JVM's default charset.
		context.setView(createView(context, Charset.defaultCharset().name()));
	}

	/** The selection view, with the given encoding selected. */
	public static EncodingView createView(TransactionContext context, String selected) {
		// Charset.availableCharsets() is sorted by canonical name, so the choices appear in that
		// order; each call builds a new list.
		return new EncodingView(new ArrayList<>(Charset.availableCharsets().keySet()), selected);
	}

	/** The encodings to choose from and the selected one. */
	public static final class EncodingView {

		private final List<String> encodings;

		private final String selected;

		EncodingView(List<String> encodings, String selected) {
			this.encodings = encodings;
			this.selected = selected;
		}

		public String getSelected() {
			return selected;
		}
	}
}
