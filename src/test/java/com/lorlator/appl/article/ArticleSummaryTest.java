/*
 * Checks that ArticleSummary.localize swaps in the texts a QuestionDescriptor holds for one
 * language, keeping key and slug and taking its status from the descriptor.
 */
package com.lorlator.appl.article;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.appl.questionpool.LookupValue;
import com.lorlator.dao.localized.QuestionDescriptor;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ArticleSummaryTest {

  @Test
  void theLocalizedSummaryTakesTheTextsOfTheLanguageAndKeepsUntranslatedSources() {
    QuestionDescriptor texts = new QuestionDescriptor("A1", "news", "de", true, null);
    // The key extra gives the author, hint the summary and content the body. option_value_ plus a
    // source's code gives that source's label.
    texts.populate(Map.of("extra", "Autorin", "hint", "Kurz", "content", "Text", "option_value_web", "Netz"));
    ArticleSummary summary = new ArticleSummary("A1", "news-1", "Author", List.of(new LookupValue("1", "web", "Web", 1),
        new LookupValue("2", "print", "Print", 2)), "Short", "Body", "N");

    ArticleSummary localized = summary.localize(texts);

    // The web source becomes Netz. print has no option_value_print text, so it keeps its own text.
    assertEquals(List.of("Netz", "print"), localized.getSources().stream().map(LookupValue::getText)
        .collect(Collectors.toList()));
    assertEquals("Autorin Kurz Text", localized.getAuthor() + " " + localized.getSummary() + " " + localized.getBody());
    // The status comes from the descriptor, not from the N passed to the summary.
    assertEquals("A1 news-1 " + texts.getStatus(), localized.getKey() + " " + localized.getSlug() + " "
        + localized.getStatus());
  }
}
