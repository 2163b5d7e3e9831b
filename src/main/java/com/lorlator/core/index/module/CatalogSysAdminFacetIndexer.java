/*
 * Indexes catalog paths as a hierarchical, multi-valued facet. For Lucene, each non-empty path
 * becomes one FacetField whose components are the path's segments. For Solr, each non-empty path
 * is expanded through HierarchicalFacets.PATHS.expand, and every expansion is merged into one set
 * that is written as a single multi-valued field. When guardValues() returns null, only the first
 * path is considered. configureFacets maps the search field name to the CATALOG_SYS_ADMIN_FACET
 * index field name.
 */
package com.lorlator.core.index.module;

import com.google.common.collect.Sets;
import com.lorlator.appl.ResultBinding;
import com.lorlator.appl.search.HierarchicalFacets;

import java.util.List;
import java.util.Set;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.FacetField;
import org.apache.lucene.facet.FacetsConfig;
import org.apache.solr.common.SolrInputDocument;

import com.lorlator.core.index.FacetedIndexable;
import com.lorlator.core.index.FieldCardinality;
import com.lorlator.dao.localized.LearningObjectDescriptor;

public class CatalogSysAdminFacetIndexer extends IndexedModuleField implements FacetedIndexable {

	@Override
	public void applyResult(LearningObjectSearchResult result, ResultBinding<LearningObjectResult, LearningObjectDescriptor, LearningObjectSearchResult> value, LearningObjectDescriptor templateModel) {}

	@Override
	public void configureFacets(FacetsConfig config) {
		FacetedIndexable.super.configureFacets(config);
		config.setIndexFieldName(getFieldName(), LearningObjectResult.CATALOG_SYS_ADMIN_FACET.getIndexFieldName());
	}
	
	@Override
	public FieldCardinality getIndexType() {
		return FieldCardinality.MULTI_VALUED_HIERARCHICAL;
	}
	
	@Override
	public String getFieldName() {
		return LearningObjectResult.CATALOG_SYS_ADMIN_FACET.getSearchField().get();
	}

	@Override
	public void addToDocument(SearchResultFacets learningObject, Document doc) {
		String[] guard = LearningModuleRelatedSearchRequest.guardValues();
		for(List<String> path : learningObject.getCatalogPaths()) {
			// Empty paths are skipped, so no facet is built without components.
			if(!path.isEmpty()) {
				FacetField f = new FacetField(getFieldName(), path.toArray(new String[0]));
				doc.add(f);
			}
			if(guard == null) {
				break;
			}
		}
	}

	@Override
	public void addToSolrDocument(SearchResultFacets learningObject, SolrInputDocument solrDoc) {
		Set<String>catalogValues = Sets.newHashSet();
		String[] guard = LearningModuleRelatedSearchRequest.guardValues();
		for(List<String> path : learningObject.getCatalogPaths()) {
			if(!path.isEmpty()) {
				// The set merges expansions from all paths, so a shared prefix produced by two
				// paths is stored once.
				catalogValues.addAll(HierarchicalFacets.PATHS.expand(path.toArray(new String[0])));
			}
			if(guard == null) {
				break;
			}
		}
		// The field is added only when some path produced values, so an object without catalog
		// paths gets no field at all.
		if(!catalogValues.isEmpty()) {
			solrDoc.addField(getFieldName(), catalogValues.toArray(new String[0]));
		}

	}


}
