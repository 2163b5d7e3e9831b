/*
 * Runs four Jackson serializers directly on a generator and checks that each writes its value as a
 * JSON string, and null as JSON null.
 */
package com.lorlator.api.rest.serializers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorlator.appl.course.CheckType;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.hierarchy.Clock;

import java.io.StringWriter;
import java.sql.Timestamp;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

class SerializersTest {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  /**
   * Closing the generator flushes it into the writer before the text is read.
   */
  private static <T> String write(JsonSerializer<T> serializer, T value) throws Exception {
    final StringWriter out = new StringWriter();
    try (JsonGenerator gen = MAPPER.getFactory().createGenerator(out)) {
      serializer.serialize(value, gen, MAPPER.getSerializerProvider());
    }
    return out.toString();
  }

  @Test
  void writeValuesAsStringsAndMissingOnesAsNull() throws Exception {
    assertEquals("\"not-previously-enrolled\"", write(new CourseItemSerializer(), CheckType.NOT_PREVIOUSLY_ENROLLED));
    // The status IN_PROCESS is expected as the string "2".
    assertEquals("\"2\"", write(new CourseNameSerializer(), CourseStatus.IN_PROCESS));
    final DateTime time = new DateTime(2020, 5, 1, 12, 30, DateTimeZone.forOffsetHours(2));
    // 12:30 at +02:00 is 10:30 UTC, so the DateTime is written in UTC.
    assertEquals("\"2020-05-01T10:30:00.000Z\"", write(new DateTimeSerializer(), time));
    final Timestamp stamp = new Timestamp(time.getMillis());
    // The Timestamp's text is expected to equal Clock.format of the same instant.
    assertEquals("\"" + Clock.format(stamp) + "\"", write(new TimestampSerializer(), stamp));
    assertEquals("null", write(new CourseItemSerializer(), null));
    assertEquals("null", write(new CourseNameSerializer(), null));
    assertEquals("null", write(new DateTimeSerializer(), null));
    assertEquals("null", write(new TimestampSerializer(), null));
  }
}
