/*
 * Question field type for plain answers; passes type code 4 to FieldType unless another code is
 * given.
 */
package com.lorlator.appl.ad.scoring;

import com.lorlator.appl.questionpool.types.FieldType;

/**
 * Question field with plain answers.
 */
public class BasicField extends FieldType {

    public static final int CODE = 4;

    public BasicField() {
        super(CODE);
    }

    public BasicField(int code) {
        super(code);
    }
}
