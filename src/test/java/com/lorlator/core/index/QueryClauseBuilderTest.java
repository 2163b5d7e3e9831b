/*
 * Checks how QueryClauseBuilder turns SearchCriteria into clauses. With case sensitivity on, the
 * field "title" becomes "title_cs". The trimmed text is added as a SHOULD clause, and its
 * lowercased, space-collapsed form as a MUST clause that also becomes the effective query. A blank
 * query adds no clause and leaves the effective query as "*".
 */
package com.lorlator.core.index;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.lorlator.appl.search.SearchCriteria;
import com.lorlator.core.index.query.clause.QueryClause;
import com.lorlator.core.index.query.clause.TermQueryClause;

import org.apache.lucene.search.BooleanClause.Occur;
import org.junit.jupiter.api.Test;

class QueryClauseBuilderTest {

  @Test
  void aQueryAddsItsTextAsOptionalAndItsNormalizedTextAsRequiredClause() {
    final SearchCriteria criteria = new SearchCriteria();
    criteria.setCaseSensitive(true);
    criteria.setQueryString("  Fire   Drill ");
    final Multimap<Occur, QueryClause> clauses = ArrayListMultimap.create();
    QueryClauseBuilder.addQueryClausesForFields(criteria, new IndexColumn<?>[] {new IndexColumn<>("title")}, clauses);
    assertArrayEquals(new String[] {"title_cs"}, criteria.getSearchFields());
    // Only the ends are trimmed; the run of spaces between the words is kept.
    assertEquals("Fire   Drill", ((TermQueryClause) clauses.get(Occur.SHOULD).iterator().next()).getText());
    // "  Fire   Drill " becomes "fire drill": lowercased, trimmed and reduced to single spaces.
    assertEquals("fire drill", ((TermQueryClause) clauses.get(Occur.MUST).iterator().next()).getText());
    assertEquals("fire drill", criteria.getEffectiveQuery());

    final SearchCriteria blank = new SearchCriteria();
    blank.setQueryString(" ");
    final Multimap<Occur, QueryClause> none = ArrayListMultimap.create();
    // A query of only whitespace counts as blank.
    QueryClauseBuilder.addQueryClauses(blank, new String[] {"title"}, none);
    assertTrue(none.isEmpty());
    assertEquals("*", blank.getEffectiveQuery());
  }
}
