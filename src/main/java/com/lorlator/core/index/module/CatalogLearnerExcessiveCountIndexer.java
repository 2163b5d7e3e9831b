/*
 * Computes a single-valued facet that exists only when a catalog path segment occurs more than
 * once across a learning object's catalog paths. The facet value is the sorted, concatenated last
 * segments of those paths. Both addToDocument (Lucene) and addToSolrDocument call collectValue.
 * collectValue gives collectValues two fresh sets and builds a value only when collectValues
 * reports a repeat. configureFacets maps the search field name to the
 * CATALOG_LEARNER_EXCESSIVE_COUNT index field name, and applyResult does nothing.
 */
package com.lorlator.core.index.module;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.lorlator.appl.ResultBinding;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.FacetField;
import org.apache.lucene.facet.FacetsConfig;
import org.apache.solr.common.SolrInputDocument;

import com.lorlator.core.index.FacetedIndexable;
import com.lorlator.core.index.FieldCardinality;
import com.lorlator.dao.localized.LearningObjectDescriptor;

public class CatalogLearnerExcessiveCountIndexer extends IndexedModuleField implements FacetedIndexable{
	/**
	 * Segment value that collectValues records without ever counting it as a repeat.
	 */
	private final static String excludedValue;

	static {
		// decodes the constant in place; at least one character is always processed
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 186;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 204;
					break;
				case 4:
					key = 132;
					break;
				case 5:
					key = 160;
					break;
				default:
					key = 150;
					break;
			}
			chars[index] = (char) (chars[index] ^ (157 ^ key));
			index++;
		} while (index < chars.length);
		excludedValue = new String(chars).intern();
	}

	/**
	 * Returns true once any segment other than excludedValue is seen a second time, whether within
	 * one path or across paths, and collects each path's last segment into roots. Example with a
	 * non-null guard: paths [["A","B"],["A","C"]] put A and B into catalogAdminNames, then the
	 * second A sets excess to true and adds C; roots ends as {B, C}.
	 */
	private boolean collectValues(SearchResultFacets learningObject, Set<String> catalogAdminNames, Set<String> roots) {
		String[] guard = LearningModuleRelatedSearchRequest.guardValues();
		boolean excess = false;
		for(List<String> paths : learningObject.getCatalogPaths() ) {
			for(String path: paths) {
				if(!excludedValue.equals(path)) {
					if(catalogAdminNames.contains(path)) {
						excess = true;
						if(guard == null) {
							catalogAdminNames.add(path);
						}
					} else {
						catalogAdminNames.add(path);	
					}
				} else {
					catalogAdminNames.add(path);
				}
				// When guardValues() returns null, only the first segment of each path is
				// examined, and the method returns after the first path.
				if(guard == null) {
					break;
				}
			}
			// The last segment of a path is its leaf. Equal leaves from different paths collapse
			// into one set entry.
			roots.add(paths.get(paths.size()-1));		
			if(guard == null) {
				return excess;
			}
		}
		return excess;
	}

	@Override
	public void applyResult(LearningObjectSearchResult result, ResultBinding<LearningObjectResult, LearningObjectDescriptor, LearningObjectSearchResult> value, LearningObjectDescriptor templateModel) {}

	@Override
	public void configureFacets(FacetsConfig config) {
		FacetedIndexable.super.configureFacets(config);
		config.setIndexFieldName(getFieldName(), LearningObjectResult.CATALOG_LEARNER_EXCESSIVE_COUNT.getIndexFieldName());
	}
	
	@Override
	public FieldCardinality getIndexType() {
		// Single-valued because collectValue yields at most one string per learning object.
		return FieldCardinality.SINGLE_VALUED;
	}

	@Override
	public String getFieldName() {
		return LearningObjectResult.CATALOG_LEARNER_EXCESSIVE_COUNT.getSearchField().get();
	}
	
	@Override
	public void addToDocument(SearchResultFacets learningObject, Document doc) {
		Optional<String> value = collectValue(learningObject); 
		if(value.isPresent()) {
			// The whole joined value becomes a single facet component.
			doc.add(new FacetField(getFieldName(), new String [] { value.get()}));
		}
	}

	@Override
	public void addToSolrDocument(SearchResultFacets learningObject, SolrInputDocument solrDoc) {
		Optional<String> value =collectValue(learningObject); 
		if(value.isPresent()) {
			solrDoc.addField(getFieldName(),value.get());
		}
	}

	private Optional<String> collectValue(SearchResultFacets learningObject) {
		Set<String> catalogAdminNames =Sets.newHashSet();		
		Set<String >leaves = Sets.newHashSet();
		Optional<String> value =Optional.absent();
		if(collectValues(learningObject, catalogAdminNames, leaves)) {
			// Leaves are sorted and joined with no separator, so {C, B} becomes "BC". With no
			// repeat, the value stays absent and nothing is indexed.
			value = Optional.of(leaves.stream().sorted().collect(Collectors.joining("")));
		} 		
		return value;
	}

}
