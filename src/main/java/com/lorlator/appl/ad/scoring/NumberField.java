/*
 * Question field type for numeric answers; passes type code 8 to FieldType unless another code is
 * given.
 */
package com.lorlator.appl.ad.scoring;

import com.lorlator.appl.questionpool.types.FieldType;

/**
 * Question field with numeric answers.
 */
public class NumberField extends FieldType {

    public static final int CODE = 8;

    public NumberField() {
        super(CODE);
    }

    public NumberField(int code) {
        super(code);
    }
}
