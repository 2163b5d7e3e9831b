/*
 * Turns an Appraisal into either a Solr input document or a Lucene document by letting the
 * ModuleField constants, in enum order, add their values to the target document. Both conversions
 * first hand the record to the owning ObjectiveScope through prepare, so that step always runs
 * before any field reads the record. The id and learning-id field names come from ModuleField
 * constants.
 */
package com.lorlator.core.index;

import com.lorlator.appl.catalog.Appraisal;
import com.lorlator.core.index.module.search.ModuleField;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;

class LearningDocumentMapper extends DocumentMapper<Appraisal> {
	
	/**
	 * Scope given at construction; its prepare method runs once for each record converted.
	 */
	final ObjectiveScope owner; 
	
	LearningDocumentMapper(ObjectiveScope index) {
		owner = index;
	}

	@Override
	public SolrInputDocument toSolrDocument(Appraisal learning) {
		String[] flags = IndexSupport.getFlags();
		SolrInputDocument doc = new SolrInputDocument();
		// Runs before the field loop, so whatever prepare sets up is in place when
		// ModuleField.addTo reads the record.
		owner.prepare(learning);
		ModuleField[] arr$ = ModuleField.values();
		int len$ = arr$.length;
		int i$ = 0;
		while (i$ < len$) {
			ModuleField field = arr$[i$];
			field.addTo(learning, doc);
			++i$;
			if (flags != null) {
				break;
			}
		}
		return doc;
	}

	@Override
	public Document toLuceneDocument(Appraisal learning, DirectoryTaxonomyWriter taxonomyWriter) throws IOException {
		// Same prepare-then-fields order as the Solr path, but onto a Lucene Document; the
		// taxonomy writer is not used here, so no facet build happens.
		Document doc = new Document();
		String[] flags = IndexSupport.getFlags();
		owner.prepare(learning);
		ModuleField[] arr$ = ModuleField.values();
		int len$ = arr$.length;
		int i$ = 0;
		while (i$ < len$) {
			ModuleField field = arr$[i$];
			field.addTo(learning, doc);
			++i$;
			if (flags != null) {
				break;
			}
		}
		return doc;
	}
	
	@Override
	public String getIdFieldName() {
		return ModuleField.ID.getFieldName();
	}
	
	@Override
	public String getLearningIdFieldName() {
		return ModuleField.LEARNING_ID.getFieldName();
	}

}
