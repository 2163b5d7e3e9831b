/*
 * Indexes each catalog path of a learning object as a flat, multi-valued facet. collectPaths joins
 * each path's segments with "/" into a set, so identical paths yield one value. The Lucene and
 * Solr writers then add one field value per joined path. When guardValues() returns null, each
 * loop stops after its first element, so at most one path is collected and written.
 * configureFacets maps the search field name to the CATALOG_LEARNER_FACET index field name.
 */
package com.lorlator.core.index.module;

import com.google.common.base.Joiner;
import com.google.common.collect.Sets;
import com.lorlator.appl.ResultBinding;

import java.util.List;
import java.util.Set;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.FacetField;
import org.apache.lucene.facet.FacetsConfig;
import org.apache.solr.common.SolrInputDocument;

import com.lorlator.core.index.FacetedIndexable;
import com.lorlator.core.index.FieldCardinality;
import com.lorlator.dao.localized.LearningObjectDescriptor;

public class CatalogLearnerFacetIndexer extends IndexedModuleField implements FacetedIndexable {

	@Override
	public void applyResult(LearningObjectSearchResult result, ResultBinding<LearningObjectResult, LearningObjectDescriptor, LearningObjectSearchResult> value, LearningObjectDescriptor templateModel) {}

	@Override
	public void configureFacets(FacetsConfig config) {
		FacetedIndexable.super.configureFacets(config);
		config.setIndexFieldName(getFieldName(), LearningObjectResult.CATALOG_LEARNER_FACET.getIndexFieldName());
	}
	
	@Override
	public FieldCardinality getIndexType() {
		// Multi-valued because one value is written per distinct joined path.
		return FieldCardinality.MUTLI_VALUED;
	}
	
	@Override
	public String getFieldName() {
		return LearningObjectResult.CATALOG_LEARNER_FACET.getSearchField().get();
	}

	@Override
	public void addToDocument(SearchResultFacets learningObject, Document doc) {
		Set<String> paths = collectPaths(learningObject);
		String[] guard = LearningModuleRelatedSearchRequest.guardValues();
		for(String path : paths) {
			// Each joined path is one facet component, so the "/" does not form hierarchy levels
			// here, unlike the sys-admin facet.
			doc.add(new FacetField(getFieldName(), new String [] {path}));
			if(guard == null) {
				break;
			}
		}
	}

	@Override
	public void addToSolrDocument(SearchResultFacets learningObject, SolrInputDocument solrDoc) {
		Set<String> paths = collectPaths(learningObject);
		String[] guard = LearningModuleRelatedSearchRequest.guardValues();
		for(String path : paths) {
			solrDoc.addField(getFieldName(), path);
			if(guard == null) {
				break;
			}
		}
	}

	private Set<String> collectPaths(SearchResultFacets learningObject) {
		String[] guard = LearningModuleRelatedSearchRequest.guardValues();
		Set<String> paths =Sets.newHashSet();
		for(List<String> path : learningObject.getCatalogPaths()) {
			// For example, ["Math","Algebra"] becomes "Math/Algebra". A second path with the same
			// segments adds nothing new to the set.
			paths.add(Joiner.on("/").join(path));
			if(guard == null) {
				break;
			}
		}
		return paths;
	}

}
