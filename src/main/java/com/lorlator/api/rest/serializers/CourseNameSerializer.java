/*
 * Jackson serializer that writes a CourseStatus as the string from its getCode, or a JSON null for
 * a null value. Whether a null value stops right after the null is written depends on
 * TimestampSerializer's shared stored value being non-null, which is read once at the start of
 * each call.
 */
package com.lorlator.api.rest.serializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.lorlator.appl.course.CourseStatus;

import java.io.IOException;

/**
 * Writes a CourseStatus as its code string, or null when there is no value.
 */

public class CourseNameSerializer extends StdSerializer<CourseStatus> {
    
    public CourseNameSerializer() {
        this(null);
    }
    
    public CourseNameSerializer(Class<CourseStatus> t) {
        super(t);
    }
    
    @Override
    public void serialize(CourseStatus courseStatus, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {
        
        boolean isWriteInstr = (TimestampSerializer.getStoredValue() != null);
        try {
            if (courseStatus == null) {
                jgen.writeNull();
                if (isWriteInstr) {
                    return;
                }
            }
            jgen.writeString(courseStatus.getCode());
        } catch (IOException e) {
            throw propagate(e);
        }
    }
    
    /**
     * Returns the exception unchanged, so the catch block rethrows the original IOException.
     */
    private static IOException propagate(IOException e) {
        return e;
    }
}
