/*
 * Reads one sixteen-column result row through RecordRowMapper and checks that each column reaches
 * its field of the measure record. Ids, names and unit stay text, the Y and N flags become
 * booleans, two timestamps come through unchanged, and the first and last values are kept as text
 * in both their dot and comma forms.
 */
package com.lorlator.custom.porsche.dao.mapping.record;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.TestDatabase;
import com.lorlator.custom.porsche.model.measure.MeasureRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class RecordRowMapperTest {

  @Test
  void measurementRowBecomesARecordColumnByColumn() throws Exception {
    try (Connection connection = TestDatabase.open("porschemeasures")) {
      ResultSet rs = connection.createStatement().executeQuery("SELECT 'S1', 'R1', 'C1', 'TPS', 'FWE', 'Torque', 'Nm',"
          + " 'Y', 'G1', TIMESTAMP '2024-01-02 08:00:00', TIMESTAMP '2024-02-03 09:00:00', '1.5', '2.5', '1,5',"
          + " '2,5', 'N'");
      rs.next();
      MeasureRecord record = new RecordRowMapper().mapRow(rs);
      assertEquals("S1 R1 C1 TPS FWE Torque Nm G1", String.join(" ", record.getIdxSum(), record.getIdxRow(),
          record.getCycleId(), record.getTps(), record.getFwe(), record.getTestName(), record.getBasicUnit(),
          record.getDataGroup()));
      // The Y in the eighth column turns the cumulative flag on, while the N in the last column
      // leaves forced-to-zero off.
      assertTrue(record.isCumulative());
      assertEquals(Timestamp.valueOf("2024-01-02 08:00:00"), record.getFirstMeasureDate());
      assertEquals(Timestamp.valueOf("2024-02-03 09:00:00"), record.getLastMeasureDate());
      assertEquals("1.5 2.5 1,5 2,5", String.join(" ", record.getFirstValue(), record.getLastValue(),
          record.getFirstDisplayValue(), record.getLastDisplayValue()));
      assertFalse(record.isRemainForcedToZero());
    }
  }
}
