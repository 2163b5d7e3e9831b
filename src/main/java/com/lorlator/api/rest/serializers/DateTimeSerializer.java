package com.lorlator.api.rest.serializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Writes a DateTime as an ISO 8601 string in UTC, or null when there is no value.
 */

public class DateTimeSerializer extends StdSerializer<DateTime> {
    private static final long serialVersionUID = 1L;
    
    public DateTimeSerializer() {
        this(null);
    }
    
    public DateTimeSerializer(Class<DateTime> t) {
        super(t);
    }
    
    /*
     * Serialiser object to do the data writing by adding a date time as an ISO format.
     */
    @Override
    public void serialize(DateTime value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException {
        
        boolean isWriteInstr = ((TimestampSerializer.getStoredValue() != null));
        try {
            if (value != null) {
                DateTimeFormatter myFormat = ISODateTimeFormat.dateTime();
                jgen.writeString(myFormat.print(value.withZone(DateTimeZone.UTC)));
                if (isWriteInstr) {
                    return;
                }
            }
            jgen.writeNull();
        } catch (IOException e) {
            throw propagate(e);
        }
    }// serialize
    
    private static IOException propagate(IOException e) {
        return e;
    }
    
}
