/*
 * Converts a ResultRecord into a Solr input document or a Lucene document by letting the
 * ResultField constants add their values in enum order. Neither path calls into the owning
 * ResultIndex. The Lucene path returns the document without a facet build, so its taxonomy writer
 * goes unused.
 */
package com.lorlator.core.index;

import com.lorlator.dao.record.ResultRecord;
import com.lorlator.core.index.result.ResultField;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;

class ResultDocumentMapper extends DocumentMapper<ResultRecord> {
	
	final ResultIndex owner;
	
	ResultDocumentMapper(ResultIndex index) {
		owner = index;
	}

	@Override
	public SolrInputDocument toSolrDocument(ResultRecord result) {
		String[] flags = IndexSupport.getFlags();
		SolrInputDocument doc = new SolrInputDocument();
		ResultField[] arr$ = ResultField.values();
		int len$ = arr$.length;
		int i$ = 0;
		while (i$ < len$) {
			ResultField arr = arr$[i$];
			arr.addTo(result, doc);
			++i$;
			if (flags != null) {
				break;
			}
		}
		return doc;
	}

	@Override
	public Document toLuceneDocument(ResultRecord result, DirectoryTaxonomyWriter taxonomyWriter) throws IOException {
		String[] flags = IndexSupport.getFlags();
		// Walks the same ResultField constants as toSolrDocument, so both back ends receive the
		// same field set.
		Document doc = new Document();
		ResultField[] resultArr$ = ResultField.values();
		int len$ = resultArr$.length;
		int i$ = 0;
		while (i$ < len$) {
			ResultField arr = resultArr$[i$];
			arr.addTo(result, doc);
			++i$;
			if (flags != null) {
				break;
			}
		}
		return doc;
	}

	@Override
	public String getIdFieldName() {
		// The id field name is taken from ResultField.ID, a constant that is also walked during
		// conversion.
		return ResultField.ID.getFieldName();
	}
}
