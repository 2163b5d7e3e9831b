package com.lorlator.appl.catalog;

import com.lorlator.appl.enablement.ChargeItem;

import java.util.List;

/**
 * Something a learner may be charged for when enrolling: a module or one of its fields.
 */
public interface Chargeable {
	/** The charged items. */
	List<? extends ChargeItem> getCharges();
}
