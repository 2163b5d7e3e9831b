/*
 * Builds a small in-memory learning-object index from "id:title" strings and runs SearchExecutor
 * over queries made by SearchQueryBuilder. Each case turns a request into a builder, configures it
 * against the index, searches, and compares the learning ids returned in their order. The cases
 * cover a keyword with an exclusion, an inclusion set with paging, and an inclusion set of more
 * than a thousand ids.
 */
package com.lorlator.core.index.module;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.core.index.DocumentMapper;
import com.lorlator.core.index.IndexManager;
import com.lorlator.core.index.IndexType;
import com.lorlator.hierarchy.PagedQuery;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.solr.common.SolrInputDocument;
import org.junit.jupiter.api.Test;

class SearchExecutorTest {

  /** An index of items "learningId:title". */
  private static IndexManager<String> index(final List<String> items) throws Exception {
    // The mapper supports only the Lucene path, and toSolrDocument throws, so the test fails if
    // the index asks for a Solr document. Each item is split at its colon: the part before becomes
    // the untokenised learningId field, the part after becomes the analysed title.
    final IndexManager<String> index = new IndexManager<>(IndexType.LEARNING_OBJECT, String.class,
        owner -> new DocumentMapper<String>() {
          @Override
          public SolrInputDocument toSolrDocument(final String item) {
            throw new UnsupportedOperationException();
          }

          @Override
          public Document toLuceneDocument(final String item, final DirectoryTaxonomyWriter taxonomyWriter) {
            final Document document = new Document();
            document.add(new StringField("learningId", item.split(":")[0], Field.Store.YES));
            document.add(new TextField("title", item.split(":")[1], Field.Store.YES));
            return document;
          }

          @Override
          public String getIdFieldName() {
            return "learningId";
          }
        });
    index.update(null, PagedQuery.of(items), false);
    return index;
  }

  /**
   * Keeps the executor's order, so the assertions also check ranking and paging and not just
   * membership.
   */
  private static List<String> ids(final SearchExecutor.Results results) {
    return results.getResults().stream().map(LearningObjectSearchResult::getLearningId).collect(Collectors.toList());
  }

  @Test
  void searchFindsTheKeywordAndInclusionsWithoutExclusionsInTheRangeAskedFor() throws Exception {
    final IndexManager<String> index = index(List.of("c1:Fire drill", "c2:Fire safety", "c3:First aid"));
    final SearchExecutor executor = new SearchExecutor(null);
    final LearningObjectSearchRequest request = new LearningObjectSearchRequest().withKeyword("fire");
    request.addToExclusionSet(Set.of("c2"));
    final SearchQueryBuilder builder = new SearchQueryBuilder(request);
    builder.configure(index, null);
    // "fire" matches the titles of c1 and c2 but not "First aid", and c2 is excluded, which leaves
    // only c1.
    assertEquals(List.of("c1"), ids(executor.search(builder)));

    final LearningObjectSearchRequest included = new LearningObjectSearchRequest();
    included.addToInclusionSet(Set.of("c2", "c3"));
    final SearchQueryBuilder page = new SearchQueryBuilder(included);
    page.configure(index, null);
    // The inclusion set narrows the results to c2 and c3, and setPage(2, 1) must skip c2 and
    // return just c3.
    page.setPage(2, 1);
    assertEquals(List.of("c3"), ids(executor.search(page)));
  }

  @Test
  void inclusionOfMoreThanAThousandIdsFindsTheIncludedObjects() throws Exception {
    final IndexManager<String> index = index(List.of("c1:Fire drill", "c2:Fire safety"));
    final LearningObjectSearchRequest request = new LearningObjectSearchRequest();
    // The ids run from c2 to c1100, 1099 in all, but only c2 exists in the index and c1 is not
    // among them, so the large set must still filter exactly.
    request.addToInclusionSet(IntStream.rangeClosed(2, 1100).mapToObj(i -> "c" + i).collect(Collectors.toSet()));
    final SearchQueryBuilder builder = new SearchQueryBuilder(request);
    builder.configure(index, null);
    assertEquals(List.of("c2"), ids(new SearchExecutor(null).search(builder)));
  }
}
