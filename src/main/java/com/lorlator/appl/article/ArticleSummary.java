/*
 * Carries an article's key, slug, author, source list, summary, body and a status, which alone can
 * change after construction. localize builds a translated copy: it gets a Translator from the
 * QuestionDescriptor, translates each source value through it, and takes author, summary and body
 * from that translator and status from the descriptor. Key and slug pass through unchanged, and
 * the receiving instance is left as it was.
 */
package com.lorlator.appl.article;

import com.google.common.collect.Lists;
import com.lorlator.appl.questionpool.LookupValue;
import com.lorlator.dao.localized.QuestionDescriptor;
import com.lorlator.dao.localized.Translator;

import java.util.List;

public class ArticleSummary {
    private final String   key;
    private final String   slug;
    private final String   author;
    private final List<LookupValue> sources;
    private final String   summary;
    private final String   body;
    private String status;

    public ArticleSummary(final String key, final String slug, final String author, final List<LookupValue> sources,
      final String summary, final String body, final String status) {
        this.key          = key;
        this.slug         = slug;
        this.author       = author;
        this.sources     = sources;
        this.summary      = summary;
        this.body         = body;
        this.status       = status;
    }

    public String   getKey()    { return key; }
    public String   getSlug()   { return slug; }
    public String   getAuthor() { return author; }
    public List<LookupValue> getSources() { return sources; }
    public String   getSummary() { return summary; }
    public String   getBody()   { return body; }

    public ArticleSummary localize(final QuestionDescriptor questionDescriptor) {

        final List<LookupValue> translatedSources = Lists.newArrayList();
        final Translator translator = questionDescriptor.newChoiceHelper();
        final int sl = sources.size();
        for (int all = 0; all < sl; all++) {
            // Each translated value is wrapped in a new LookupValue in source order, so an empty
            // source list gives an empty result.
            translatedSources.add((new LookupValue(translator.translate(sources.get(all).getValue()))));
        }

        // The original author, summary, body and status are not carried over; only key and slug
        // are.
        return new ArticleSummary(key, slug, translator.getAuthor(),
          translatedSources,
          translator.getSummary(), translator.getBody(), questionDescriptor.getStatus());
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }
}
