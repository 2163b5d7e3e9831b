package com.lorlator.util;

import java.util.List;

/** The extra (custom) fields of a form. */
public interface ExtraFields {
    /** The fields as (label, value), in the order shown. */
    List<Pair<String, String>> getFields();
}
