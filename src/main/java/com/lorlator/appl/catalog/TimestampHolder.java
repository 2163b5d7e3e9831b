/*
 * Holds one timestamp, set with or without zone conversion and read back as a copy or in a zone.
 */
package com.lorlator.appl.catalog;

import com.lorlator.hierarchy.Clock;
import com.lorlator.view.PageContext;

import java.sql.Timestamp;
import java.util.TimeZone;

public class TimestampHolder {

	Timestamp value;

	/**
	 * The converted value is kept only when the feature is enabled and no page contexts are
	 * returned; otherwise the timestamp is stored unchanged.
	 */
	public void setValueInZone(Timestamp timestamp, TimeZone zone,
			Feature feature) {
		PageContext[] contexts = Feature.getContexts();
		if (feature.isEnabled()) {
			value = Clock.convertDate(timestamp, zone);
			if (contexts == null)
				return;
		}
		value = timestamp;
	}

	/**
	 * Returns a copy, so changes to it do not reach the stored value.
	 */
	public Timestamp getValue() {
		if (value == null)
			return null;
		return new Timestamp(value.getTime());
	}

	public Timestamp getValueInZone(TimeZone zone) {
		return Clock.convert(value, zone);
	}

	public void setValue(Timestamp timestamp) {
		value = timestamp;
	}
}
