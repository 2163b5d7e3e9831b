package com.lorlator.core.index;

import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.lorlator.appl.QueryTextUtil;
import com.lorlator.appl.search.SearchCriteria;
import com.lorlator.appl.search.SearchQueryParser;
import com.lorlator.core.index.analysis.SearchAnalyzer;
import com.lorlator.core.index.query.clause.QueryClause;
import com.lorlator.core.index.query.clause.TermQueryClause;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.queryparser.classic.MultiFieldQueryParser;
import org.apache.lucene.search.BooleanClause;

/**
 * Utility for constructing query clauses from a {@link SearchCriteria} object.
 */
public class QueryClauseBuilder {
	
	/**
	 * Adds clauses for each of the provided columns.
	 *
	 * @param criteria	search criteria containing user-specified query string
	 * @param columns	columns whose fields are searched
	 * @param target	target map that all generated QueryClauses will be added to
	 */
	public static void addQueryClausesForFields(SearchCriteria criteria, IndexColumn[] columns, Multimap<BooleanClause.Occur, QueryClause> target) {
		addQueryClauses(criteria, getFieldNames(criteria, columns), target);
	}
	
	/**
	 * Adds clauses for each specified field.
	 *
	 * @param criteria	search criteria containing user-specified query string
	 * @param fields	array of field names
	 * @param target	target map that all generated QueryClauses will be added to
	 */
	public static void addQueryClauses(SearchCriteria criteria, String[] fields, Multimap<BooleanClause.Occur, QueryClause> target) {
		criteria.setSearchFields(fields);
		// construct the multi-field query parser
		SearchQueryParser parser = new SearchQueryParser(new SearchAnalyzer(true), fields);
		parser.setLowercaseExpandedTerms(!criteria.isCaseSensitive());
		// use a * wildcard if query string is empty; any leading/trailing whitespace is stripped from user-entered query
		String rawQuery = StringUtils.defaultString(StringUtils.stripToNull(criteria.getQueryString()), "*");
		if("*".equals(rawQuery)) {
			// * wildcard, no clauses are added
			criteria.setEffectiveQuery(rawQuery);
		} else {
			// add an optional clause for the full query
			QueryClause clause = new TermQueryClause(parser, rawQuery);
			target.put(BooleanClause.Occur.SHOULD, clause);
			// add a mandatory clause for the normalized query
			String analyzedQuery = QueryTextUtil.normalize(rawQuery);
			criteria.setEffectiveQuery(analyzedQuery);
			QueryClause termClause = new TermQueryClause(parser, analyzedQuery);
			target.put(BooleanClause.Occur.MUST, termClause);
		}
	}
	
	private static String[] getFieldNames(SearchCriteria criteria, IndexColumn[] columns) {
		String[] flags = IndexSupport.getFlags();
		Set<String> fieldNames = Sets.newHashSet();
		int length = columns.length;
		int i = 0;
		while (i < length) {
			IndexColumn<?> column = columns[i];
			fieldNames.add(criteria.isCaseSensitive() ? column.getCaseSensitiveFieldName() : column.getFieldName()
					);
			i++;
			if (flags != null) {
				break;
			}
		}
		return fieldNames.toArray(new String[fieldNames.size()]);
	}
}
