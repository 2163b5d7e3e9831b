package com.lorlator.util;

/** Something that has a label to show. */
public interface LabelProvider {
}
