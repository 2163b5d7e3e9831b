/*
 * Maps a TranscriptRecord onto a Solr input document or a Lucene document by letting the
 * TranscriptField constants add their values in enum order. It also supplies the analyzer for this
 * index. The Lucene path returns the plain document with no facet build, so the taxonomy writer
 * passed in is not used. Lookups by id use the TRANSCRIPT_ID field name.
 */
package com.lorlator.core.index;

import com.lorlator.core.index.analysis.SearchAnalyzer;
import com.lorlator.core.index.transcript.TranscriptField;
import com.lorlator.appl.transcript.TranscriptRecord;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;

class TranscriptDocumentMapper extends DocumentMapper<TranscriptRecord> {
	
	final IndexManager owner;
	
	TranscriptDocumentMapper(IndexManager index) {
		owner = index;
	}

	@Override
	public SolrInputDocument toSolrDocument(TranscriptRecord transcript) {
		String[] flags = IndexSupport.getFlags();
		SolrInputDocument doc = new SolrInputDocument();
		TranscriptField[] arr$ = TranscriptField.values();
		int len$ = arr$.length;
		int i$ = 0;
		while (i$ < len$) {
			TranscriptField field = arr$[i$];
			field.addTo(transcript, doc);
			++i$;
			if (flags != null) {
				break;
			}
		}
		return doc;
	}

	@Override
	public Document toLuceneDocument(TranscriptRecord transcript, DirectoryTaxonomyWriter taxonomyWriter) throws IOException {
		// Mirrors toSolrDocument field for field, so both back ends get the same TranscriptField
		// set.
		Document doc = new Document();
		String[] flags = IndexSupport.getFlags();
		TranscriptField[] arr$ = TranscriptField.values();
		int len$ = arr$.length;
		int i$ = 0;
		while (i$ < len$) {
			TranscriptField field = arr$[i$];
			field.addTo(transcript, doc);
			++i$;
			if (flags != null) {
				break;
			}
		}
		return doc;
	}

	@Override
	public Analyzer createAnalyzer() {
		// Builds a new analyzer on each call with the no-argument constructor, unlike the
		// SearchAnalyzer(true) that QueryClauseBuilder uses when parsing queries.
		return new SearchAnalyzer();
	}

	@Override
	public String getIdFieldName() {
		// The id field is TRANSCRIPT_ID rather than a constant named ID, so callers that key
		// documents by id match on the transcript id.
		return TranscriptField.TRANSCRIPT_ID.getFieldName();
	}
}
