package com.lorlator.b.a;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** An objective of an activity: its id, whether it is the primary one, and when its measure satisfies it. */
@Getter
@AllArgsConstructor
public class TraversalDirection {
	private final String objectiveId;
	private final boolean primary;
	private final boolean satisfiedByMeasure;
	/**
	 * Stored in JSON by field name within SequencingControl objectives.
	 */
	private final BigDecimal minimumMeasure;
}
