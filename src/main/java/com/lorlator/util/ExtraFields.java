package com.lorlator.util;

/** The extra (custom) fields of a form. */
public interface ExtraFields {
}
