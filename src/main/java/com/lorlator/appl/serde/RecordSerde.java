/*
 * Serializes TaggedRecord through the reflective base class, with a minimum of Integer.MIN_VALUE
 * plus marker and a default of zero plus null.
 */
package com.lorlator.appl.serde;

public class RecordSerde
    extends ReflectiveSerde<TaggedRecord>
{
    private final static String marker = "";


    public RecordSerde()
    {
        super(TaggedRecord.class);
    }

    @Override
    public TaggedRecord minValue()
    {
        return new TaggedRecord(Integer.MIN_VALUE, marker);
    }

    @Override
    public TaggedRecord defaultValue()
    {
        return new TaggedRecord(0, null);
    }
}
