package com.lorlator.appl.catalog;

/**
 * Marks features that are links rather than pages of their own.
 */
interface SpecialFeature {
}
