package com.lorlator.util;

/** How a field value is shown. */
public interface DisplayFormat {
}
