package com.lorlator.view.catalogviewer;

import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.LearningObjectIndexProvider;
import com.lorlator.core.index.module.LearningObjectSearchRequest;
import com.lorlator.util.ContactInfo;

import java.io.IOException;
import java.sql.Connection;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;

/** Makes the search requests of the catalog and highlights their results. */
public final class SearchRequestFactory {

    private SearchRequestFactory() {
    }

    /**
     * A request of the context's current user searching the learning modules in the language (all
     * languages when null).
     */
    public static LearningObjectSearchRequest createRequest(ContextManager context, Connection connection,
            LearningObjectIndexProvider indexLookup, String language) {
        final LearningObjectSearchRequest request = new LearningObjectSearchRequest();
        // Without a context or a current user, the request carries a null user id.
        final User2 user = context == null ? null : context.getCurrentUser();
        request.setUserId(user == null ? null : user.getUserId());
        // An empty language counts as null: no filter is set and all languages are searched.
        if (language != null && !language.isEmpty()) {
            request.setLanguageFilter(language);
        }
        return request;
    }

    /**
     * The title and code with the terms of the highlighter's query marked; the text as it is where
     * nothing matches (or without a highlighter).
     */
    public static ContactInfo highlight(Highlighter highlighter, ContactInfo info) {
        if (highlighter == null || info == null) {
            return info;
        }
        // Only the title and code are marked. The id is kept, and the last flag is always false.
        return new ContactInfo(mark(highlighter, info.title), mark(highlighter, info.code), info.id, false);
    }

    private static String mark(Highlighter highlighter, String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // A new analyzer is used for each text and closed by try-with-resources.
        try (StandardAnalyzer analyzer = new StandardAnalyzer()) {
            // Lucene returns the best-scoring fragment, which may be only part of a long text.
            final String fragment = highlighter.getBestFragment(analyzer, "text", text);
            // getBestFragment gives null when no term matches; the text is then kept unmarked.
            return fragment == null ? text : fragment;
        } catch (IOException | InvalidTokenOffsetsException e) {
            // A failure to analyse or highlight leaves the text unmarked instead of failing the
            // page.
            return text;
        }
    }
}
