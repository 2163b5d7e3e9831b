/*
 * Maps two summary rows with one SummaryRowMapper. The first row checks that its text and count
 * columns reach the summary's getters; the second row, holding only zeros and nulls, checks that
 * such a row still maps.
 */
package com.lorlator.custom.porsche.mapping.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.TestDatabase;
import com.lorlator.custom.porsche.model.measure.MeasureSummary;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class SummaryRowMapperTest {

  @Test
  void summaryRowBecomesASummaryAndUsedDataCountsAsUsedWhenPositive() throws Exception {
    try (Connection connection = TestDatabase.open("porschesummaries")) {
      ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM (VALUES"
          + " ('S1', 'R1', 'M1', 3, 'ok', 2, 'editor', 'rma'), ('S2', 'R2', 'M2', 0, NULL, 0, NULL, NULL)) AS s");
      SummaryRowMapper mapper = new SummaryRowMapper();
      rs.next();
      MeasureSummary summary = mapper.mapRow(rs);
      assertEquals("S1 R1 M1 3 ok editor rma", String.join(" ", summary.getIdxSum(), summary.getIdxRow(),
          summary.getIdxMeaGrp(), String.valueOf(summary.getCycleCnt()), summary.getRemark(), summary.getUpdateUser(),
          summary.getRmaRemark()));
      // The first row carries positive counts, so its data counts as used; the second row's zeros
      // must not.
      assertTrue(summary.isDataUsed());
      rs.next();
      assertFalse(mapper.mapRow(rs).isDataUsed());
    }
  }
}
