/*
 * Runs reference-resource searches against the Lucene index and taxonomy for
 * IndexType.REFERENCE_RESOURCE. The static buildQuery, also used by the Solr searcher, gathers
 * clauses from every BeanIndexedField, every ModuleField and the request's field filters into a
 * multimap keyed by Occur. It then combines them into one clause. search acquires a
 * searcher/taxonomy pair, turns that clause into a Lucene Query bound to the acquired searcher,
 * executes it and converts the hits through collectResults, releasing the pair in every case.
 * SearchFlags is read by several methods and may be changed by buildQuery, so the order of calls
 * affects how many items the loops process.
 */
package com.lorlator.core.index.module.search;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.lorlator.appl.ResultSearcher;
import com.lorlator.appl.AbstractLuceneSearcher;
import com.lorlator.appl.SearchDocument;
import com.lorlator.appl.search.SearchRequest;
import com.lorlator.core.ContextManager;
import com.lorlator.core.index.IndexType;
import com.lorlator.core.index.query.clause.CompositeClause;
import com.lorlator.core.index.query.clause.MatchAllClause;
import com.lorlator.core.index.query.clause.QueryClause;
import com.lorlator.util.Pair;
import com.lorlator.util.logging.AppLogger;
import com.lorlator.util.logging.LogLevel;
import com.lorlator.view.PageContext;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.SearcherTaxonomyManager.SearcherAndTaxonomy;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.SortField.Type;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;

public class ReferenceResourceQueryBuilder extends AbstractLuceneSearcher implements ResultSearcher<ReferenceResourceResult,ReferenceResourceSearchRequest>{
	public final static String resourceValue;

	static {
		// decodes the constant in place; at least one character is always processed
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 227;
					break;
				case 4:
					key = 169;
					break;
				case 5:
					key = 88;
					break;
				default:
					key = 204;
					break;
			}
			chars[index] = (char) (chars[index] ^ (122 ^ key));
			index++;
		} while (index < chars.length);
		resourceValue = new String(chars).intern();
	}

	private final ContextManager context;
	/**
	 * Hands the REFERENCE_RESOURCE index manager to the superclass, which supplies
	 * taxonomyManager. The context is kept for query conversion and result population.
	 */
	public ReferenceResourceQueryBuilder(ContextManager context) {
		super(context.getIndexes().getManager(IndexType.REFERENCE_RESOURCE));
		this.context = context;
	}

	
	/**
	 * Returns null when buildQuery yields no clause, which happens for an excluded request. The
	 * public search maps that null to an empty result.
	 */
	private TopDocs search(ReferenceResourceSearchRequest searchRequest, IndexSearcher searcher) throws ParseException, IOException {
		final Optional<Query> query = buildQuery(this.context, searchRequest).map(queryClause->this.toLuceneQuery(searcher, queryClause));
		if (!query.isPresent()) {
			return null;
		}
		return executeQuery(query.get() , searchRequest, searcher);
	}
	@Override
	protected Sort buildSort(SearchRequest searchRequest) {
		if(StringUtils.isNotBlank(searchRequest.getSearchText())) {
			return Sort.RELEVANCE;	
		}
		return new Sort(new SortField(ModuleField.DISPLAY_LEARNING_ID.getSortName(), Type.STRING, false));
	}
		
	/**
	 * The exclusion check runs after every clause adder, so the adders are invoked even for
	 * excluded requests. The result is empty for an excluded request, a MatchAllClause when no
	 * clause was added, and otherwise a CompositeClause holding each multimap entry with its
	 * Occur.
	 */
	public static Optional<QueryClause> buildQuery(ContextManager contextManager, ReferenceResourceSearchRequest searchRequest) throws ParseException, IOException {
		final Multimap<Occur, QueryClause> topLevelFields = ArrayListMultimap.create();
		// When SearchFlags.primary() is true, each loop below stops after its first item.
		boolean studentModule = SearchFlags.primary();
		for(BeanIndexedField beanIndexedField : BeanIndexedField.values()) {
			beanIndexedField.addClauses(contextManager, searchRequest, topLevelFields);
			if(studentModule) break;
		}
		for(ModuleField moduleField : ModuleField.values()) {
			moduleField.addRequestClauses(searchRequest, topLevelFields);
			if(studentModule) break;
		}
		for(Pair<ModuleField,List<String>> e : searchRequest.getFieldFilters()) {
			e.first.addFilterClauses(topLevelFields, e.second);
			if(studentModule) break;
		}
		if (searchRequest.isExcluded()) {
			return Optional.empty();
		}
		if (topLevelFields.isEmpty()) {
			return Optional.<QueryClause>of(new MatchAllClause());
		}
		final CompositeClause topLevelQuery = new CompositeClause();
		for (final Map.Entry<Occur, QueryClause> entry : topLevelFields.entries()) {
			topLevelQuery.add(entry.getValue(), entry.getKey());
			if(studentModule) break;
		}
		final Optional<QueryClause> result = Optional.<QueryClause>of(topLevelQuery);
		// Without a current PageContext, SearchFlags is left untouched. Otherwise it is updated
		// with the negation of the primary flag read above.
		if (PageContext.getCurrent() == null) {
			return result;
		}
		SearchFlags.update(!studentModule);
		return result;
	}
	private Pair<List<ReferenceResourceResult>, Integer> emptyResult() {
		return Pair.of(Collections.emptyList(),0);		
	}
	/**
	 * Any exception is logged, and the method falls through to an empty result. Callers therefore
	 * cannot tell a failure from a search with no hits.
	 */
	@Override
	public Pair<List<ReferenceResourceResult>, Integer> search(ReferenceResourceSearchRequest searchRequest) {
		SearcherAndTaxonomy manager =null;
		try {
			manager = taxonomyManager.acquire();
			IndexSearcher indexSearcher = manager.searcher;
			TopDocs topDocs =this.search(searchRequest, indexSearcher);
			if(topDocs==null) {
				return emptyResult();
			}
			return collectResults(indexSearcher,topDocs, searchRequest, searchRequest.getQuery());
		}  catch(Exception x) {
			AppLogger.getInstance().log(LogLevel.ERROR, "", x);
		} finally{
			// Release happens only if acquire succeeded, and a failure to release is logged rather
			// than thrown.
			if (manager != null) {
				try {
					taxonomyManager.release(manager);
				} catch (IOException e) {
					AppLogger.getInstance().log(LogLevel.ERROR, "", e);
				}
			}
		}
		return emptyResult();
		
	}

	/**
	 * Builds one result per returned hit, loading only the requested stored fields. populate then
	 * runs once over the whole list. The returned count is the total hit count, which can exceed
	 * the number of results in the list.
	 */
	private Pair<List<ReferenceResourceResult>, Integer> collectResults(IndexSearcher searcher, TopDocs topDocuments, ReferenceResourceSearchRequest searchRequest,
			Query query) throws IOException, ParseException, InvalidTokenOffsetsException {
		boolean studentModule=SearchFlags.secondary();
		// totalHits.value is a long narrowed to int here; a zero total returns the shared empty
		// result before any document is loaded.
		int docCount = (int) topDocuments.totalHits.value;	
		if (docCount <= 0) {
			return emptyResult();
		}
		List<ReferenceResourceResult> learningObjectDescriptors = Lists.newArrayList();
		Set<String> requestedFields = requestedFields(searchRequest.getRequestedFields());
		// The request applies its options to luceneOptions before any result is created.
		searchRequest.applyOptions(luceneOptions);
		for (int i = 0; i < topDocuments.scoreDocs.length; i++) {
			Document doc = searcher.doc(topDocuments.scoreDocs[i].doc,requestedFields);
			learningObjectDescriptors.add(ReferenceResourceResult.create(searchRequest.getRequestedFields(), searchRequest.getResultContext(), searchRequest.getResultOptions(), new SearchDocument(doc))); 
			// When SearchFlags.secondary() is false, only the first hit is converted.
			if(!studentModule) {
				break;
			}
		}
		ReferenceResourceResult.populate(context,learningObjectDescriptors);
		return Pair.of(learningObjectDescriptors, docCount);
	}

	/**
	 * Collects the names of the requested module fields so that searcher.doc loads only those
	 * stored fields. When secondary() is false, only the first field is kept.
	 */
	private Set<String> requestedFields(FieldSelection requested) {
		boolean studentModule = SearchFlags.secondary();
		Set<String> moduleFields = Sets.newHashSet();
		for(ModuleField moduleField: requested.getFields()) {
			moduleFields.add(moduleField.getName());
			if(!studentModule)break;
		}
		return moduleFields;
	}
	/**
	 * Binds REFERENCE_RESOURCE to the already acquired searcher, so clauses that target that index
	 * run against the same snapshot being searched.
	 */
	private Query toLuceneQuery(IndexSearcher searcher, QueryClause queryClause) {
		return queryClause.toQuery(context.getIndexes(), 
				ImmutableMap.of(IndexType.REFERENCE_RESOURCE, (Supplier<IndexSearcher>) ()->searcher));
	}

}
