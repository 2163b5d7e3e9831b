/*
 * Builds Solr and Lucene documents from a UserRecord by letting the IndexFields constants write
 * their values in enum order. The two paths differ at the end. The Lucene one passes the filled
 * document through the owning SqlQueries' facetsConfig together with the taxonomy writer, and
 * returns what that build produces. A new SearchAnalyzer is returned by each createAnalyzer call.
 */
package com.lorlator.core.index;

import com.lorlator.appl.user.search.UserRecord;
import com.lorlator.core.index.analysis.SearchAnalyzer;
import com.lorlator.core.index.fields.IndexFields;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;

/**
 * Creates indexable documents from {@link UserRecord} objects.
 */
class UserDocumentMapper extends DocumentMapper<UserRecord> {
	
	/** Owning index */
	final SqlQueries owner;
	
	UserDocumentMapper(SqlQueries index) {
		owner = index;
	}

	@Override
	public SolrInputDocument toSolrDocument(UserRecord user) {
		SolrInputDocument doc = new SolrInputDocument();
		String[] flags = IndexSupport.getFlags();
		IndexFields[] arr$ = IndexFields.values();
		int len$ = arr$.length;
		int i$ = 0;
		while (i$ < len$) {
			IndexFields field = arr$[i$];
			field.addTo(user, doc);
			++i$;
			if (flags != null) {
				break;
			}
		}
		return doc;
	}

	@Override
	public Document toLuceneDocument(UserRecord user, DirectoryTaxonomyWriter taxonomyWriter) throws IOException {
		// Fills the document the same way as toSolrDocument; only the final facet build step is
		// specific to Lucene.
		Document doc = new Document();
		String[] flags = IndexSupport.getFlags();
		IndexFields[] arr$ = IndexFields.values();
		int len$ = arr$.length;
		int i$ = 0;
		while (i$ < len$) {
			IndexFields field = arr$[i$];
			field.addTo(user, doc);
			++i$;
			if (flags != null) {
				break;
			}
		}
		// The result of build, not doc itself, is returned for indexing. The taxonomy writer is
		// used only in this step, so Solr documents from this mapper get no taxonomy entries.
		return owner.facetsConfig.build(taxonomyWriter, doc);
	}

	@Override
	public Analyzer createAnalyzer() {
		// Each call returns a separate analyzer instance.
		return new SearchAnalyzer();
	}

	@Override
	public String getIdFieldName() {
		return IndexFields.ID.getFieldName();
	}
}
