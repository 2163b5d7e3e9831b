package com.lorlator.core.index.analysis;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.miscellaneous.ASCIIFoldingFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

/**
 * The analyzer of the search indexes: standard tokens, lower case, accents folded. At index time the unfolded
 * token is kept as well, so that a search with or without accents finds it.
 */
public final class SearchAnalyzer extends Analyzer {

	/**
	 * True drops the unfolded token, false keeps it beside the folded one.
	 */
	private final boolean query;

	/** The analyzer for indexing. */
	public SearchAnalyzer() {
		this(false);
	}

	/**
	 * @param query true for the analyzer of query texts (tokens are only folded), false for indexing
	 */
	public SearchAnalyzer(final boolean query) {
		this.query = query;
	}

	@Override
	protected TokenStreamComponents createComponents(final String fieldName) {
		final StandardTokenizer tokenizer = new StandardTokenizer();
		// Lower case comes before folding, so both the original and the folded token are lower
		// case.
		TokenStream stream = new LowerCaseFilter(tokenizer);
		// With the original kept, indexing "Café" gives "café" and "cafe" at one position. A query
		// gives only "cafe", which matches either spelling.
		stream = new ASCIIFoldingFilter(stream, !query);
		return new TokenStreamComponents(tokenizer, stream);
	}
}
