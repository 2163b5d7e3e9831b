package com.lorlator.core.index.module.search;

import com.google.common.collect.Multimap;
import com.lorlator.appl.catalog.Appraisal;
import com.lorlator.core.index.analysis.SearchAnalyzer;
import com.lorlator.core.index.query.clause.QueryClause;
import com.lorlator.core.index.query.clause.TermQueryClause;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.TermInSetQuery;
import org.apache.lucene.util.BytesRef;
import org.apache.solr.common.SolrInputDocument;

/**
 * The fields of the learning index: how each is written from an object and how a request searches it.
 */
public enum ModuleField {

	/** The id of a document. */
	ID("id", false, Appraisal::getId),
	/** The learning object a document belongs to. */
	LEARNING_ID("learningId", false, Appraisal::getSubjectId),
	/** The id shown to users; searched by the text of a request and sorted on. */
	DISPLAY_LEARNING_ID("displayLearningId", true, Appraisal::getCode);

	private final String name;
	private final boolean searched;
	/**
	 * Yields the value written to the index; a null value leaves the field out of the document.
	 */
	private final Function<Appraisal, String> value;

	ModuleField(final String name, final boolean searched, final Function<Appraisal, String> value) {
		this.name = name;
		this.searched = searched;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getFieldName() {
		return name;
	}

	/** The untokenized field the index is sorted on. */
	public String getSortName() {
		return name + "_sort";
	}

	/**
	 * A searched field is written twice: tokenized for the request text, and whole under the sort
	 * name for sorting. Any other field is one untokenized term, matched only as a whole value.
	 */
	public void addTo(final Appraisal learning, final Document document) {
		final String v = value.apply(learning);
		if (v == null) {
			return;
		}
		if (searched) {
			document.add(new TextField(name, v, Field.Store.YES));
			// The sort field holds the whole value as one term, so "AB 12" sorts as "AB 12" and
			// not by its words.
			document.add(new SortedDocValuesField(getSortName(), new BytesRef(v)));
		} else {
			document.add(new StringField(name, v, Field.Store.YES));
		}
	}

	public void addTo(final Appraisal learning, final SolrInputDocument document) {
		final String v = value.apply(learning);
		if (v != null) {
			document.addField(name, v);
			if (searched) {
				// Solr gets the same fields as the Lucene document, with the sort copy only for a
				// searched field.
				document.addField(getSortName(), v);
			}
		}
	}

	/** A searched field requires the text of the request. */
	public void addRequestClauses(final ReferenceResourceSearchRequest request, final Multimap<Occur, QueryClause> clauses) {
		// Blank or null text adds no clause. The clause is MUST, so a hit has to match the text in
		// this field.
		if (searched && StringUtils.isNotBlank(request.getSearchText())) {
			clauses.put(Occur.MUST, new TermQueryClause(new QueryParser(name, new SearchAnalyzer(true)), request.getSearchText()));
		}
	}

	/** Limits the hits to the documents with one of the values in the field. */
	public void addFilterClauses(final Multimap<Occur, QueryClause> clauses, final List<String> values) {
		// The terms are read from the list when the search runs, not when the clause is added. A
		// filter leaves scores alone, and an empty list matches no document.
		clauses.put(Occur.FILTER, (indexes, searchers) -> {
			final List<BytesRef> terms = new ArrayList<>(values.size());
			for (final String v : values) {
				terms.add(new BytesRef(v));
			}
			return new TermInSetQuery(name, terms);
		});
	}
}
