package com.lorlator.appl;

import org.apache.solr.common.SolrDocument;

import org.apache.lucene.document.Document;

public class SearchDocument {

  private SolrDocument doc;

  public SearchDocument(SolrDocument doc) {
    this.doc = doc;
  }

  public SearchDocument(Document doc) {
    this.doc = doc;
  }

  public SearchDocument() {
  }
}
