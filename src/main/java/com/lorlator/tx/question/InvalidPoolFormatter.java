package com.lorlator.tx.question;

import com.google.common.base.Function;
import com.lorlator.core.model.catalog.PoolReference;
import com.lorlator.format.NameFormatter;
import com.lorlator.util.ContactInfo;

/**
 * The name of a pool reference that is no longer valid: its pool and its course, each as title and
 * code.
 */
final class InvalidPoolFormatter implements Function<PoolReference, String> {

    private final SetPoolDefaults transaction;

    private final NameFormatter formatter;

    InvalidPoolFormatter(SetPoolDefaults transaction, NameFormatter formatter) {
        this.transaction = transaction;
        this.formatter = formatter;
    }

    @Override
    public String apply(PoolReference reference) {
        // Gives "pool (course)", each part built by the formatter from its title and code.
        return formatter.format(new ContactInfo(reference.getPoolTitle(), reference.getPoolCode())) + " ("
                + formatter.format(new ContactInfo(reference.getCourseTitle(), reference.getCourseCode())) + ")";
    }
}
