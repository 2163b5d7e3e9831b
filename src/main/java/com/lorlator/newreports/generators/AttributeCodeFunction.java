package com.lorlator.newreports.generators;

import com.google.common.base.Function;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;

/** The code of a question attribute, for the question pool export (R312). */
final class AttributeCodeFunction implements Function<DynamicAttribute, String> {
    private final GeneratorR312 generator;

    AttributeCodeFunction(GeneratorR312 generator) {
        this.generator = generator;
    }

    @Override
    public String apply(DynamicAttribute attribute) {
        // Returns the attribute's code unchanged; a null attribute throws NullPointerException.
        return attribute.getCode();
    }
}
