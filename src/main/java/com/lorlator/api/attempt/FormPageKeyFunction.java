package com.lorlator.api.attempt;

import com.google.common.base.Function;
import com.lorlator.appl.ar.result.FormPage;

/**
 * The key of a page of a test form.
 */
final class FormPageKeyFunction implements Function<FormPage, String> {

    private final AttemptHandler handler;

    FormPageKeyFunction(AttemptHandler handler) {
        this.handler = handler;
    }

    @Override
    public String apply(FormPage page) {
        // A null page throws NullPointerException.
        return page.getKey();
    }
}
