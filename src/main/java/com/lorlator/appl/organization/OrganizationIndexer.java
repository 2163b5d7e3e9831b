/*
 * Builds a search document for an organisation from its id, a fixed type, its code and its name,
 * then writes it to the index store. Any entry already stored under the same id is replaced.
 */
package com.lorlator.appl.organization;

import com.lorlator.core.index.IndexStore;

import java.io.IOException;
import java.util.Collections;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.Term;

/** Keeps organisations in the search index: id, code and name. */
public class OrganizationIndexer {
    private final IndexStore store;

    public OrganizationIndexer(IndexStore store) {
        this.store = store;
    }

    /** Adds the organisation to the index, or replaces its entry. */
    public void index(Organization2 org, boolean created) {
        Document document = new Document();
        // StringField indexes id, type and code each as one untokenised term, so a search must
        // match them exactly; the name is a TextField and is split into words.
        document.add(new StringField("id", org.getId(), Field.Store.YES));
        document.add(new StringField("type", "organization", Field.Store.YES));
        document.add(new StringField("code", org.getCode(), Field.Store.YES));
        document.add(new TextField("name", org.getName(), Field.Store.YES));
        try {
            // The old document is found by the id term, so indexing the same organisation again
            // still leaves one entry.
            store.replaceDocuments(Collections.singletonList(new Term("id", org.getId())),
                    Collections.singletonList(document), new StandardAnalyzer());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
