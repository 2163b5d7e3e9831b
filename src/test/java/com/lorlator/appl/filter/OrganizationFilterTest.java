/*
 * Tests OrganizationFilter in two parts. loadOrganizations returns the subtree under the first id,
 * parents before children. It returns the whole tree when no id is set or when the id is unknown.
 * The second test compares the id list against other lists without regard to order, and checks
 * single ids and organization lists against the filter.
 */
package com.lorlator.appl.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.TestDatabase;
import com.lorlator.appl.organization.Organization2;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class OrganizationFilterTest {

  private static List<String> ids(List<Organization2> orgs) {
    return orgs.stream().map(Organization2::getId).collect(Collectors.toList());
  }

  @Test
  void loadsTheSubtreeOfTheFirstIdOrElseTheWholeTree() throws Exception {
    try (Connection c = TestDatabase.open("organizationFilter"); Statement st = c.createStatement()) {
      st.execute("INSERT INTO organization (id, parent_id, name) VALUES ('root', NULL, 'R'), ('a', 'root', 'A'),"
          + " ('b', 'a', 'B'), ('c', 'root', 'C')");
      final OrganizationFilter filter = new OrganizationFilter();
      assertEquals(List.of("root", "a", "b", "c"), ids(filter.loadOrganizations(null, c)));
      // getIds returns the filter's live list, so adding to it changes what the next load returns.
      filter.getIds().add("a");
      assertEquals(List.of("a", "b"), ids(filter.loadOrganizations(null, c)));
      // An id that matches no organization falls back to the whole tree instead of an empty
      // result.
      filter.setIds(List.of("gone"));
      assertEquals(List.of("root", "a", "b", "c"), ids(filter.loadOrganizations(null, c)));
    }
  }

  @Test
  void comparesIdsWithoutRegardToOrder() {
    final OrganizationFilter filter = new OrganizationFilter();
    // With no ids set, a null list counts as no difference.
    assertFalse(filter.differsFrom(null));
    filter.setIds(List.of("a", "b"));
    assertFalse(filter.differsFrom(List.of("b", "a")));
    assertTrue(filter.differsFrom(List.of("a", "c")));
    // A proper subset still differs, so the comparison requires the same members, not just
    // overlap.
    assertTrue(filter.differsFrom(List.of("a")));
    assertTrue(filter.containsId("b"));
    assertFalse(filter.containsId(null));
    assertTrue(filter.matchesAnyOrganization(List.of(new Organization2("x"), new Organization2("b"))));
    // A filter with no ids matches no organization.
    assertFalse(new OrganizationFilter().matchesAnyOrganization(List.of(new Organization2("b"))));
  }
}
