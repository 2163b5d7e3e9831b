/*
 * Copies a JSON score into an xAPI Score.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.lorlator.appl.tincan.json.TincanJsonScore;

import gov.adlnet.xapi.model.Score;

class ScoreConverter extends ConverterBase<TincanJsonScore, Score> {

	ScoreConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected Score convert(TincanJsonScore input) {
		Score output = new Score();
		// Each setter is called only for a present value, so an absent field keeps the Score's
		// default instead of being set.
		if (input.getScaled() != null) {
			output.setScaled(input.getScaled());
		}
		if (input.getRaw() != null) {
			output.setRaw(input.getRaw());
		}
		if (input.getMin() != null) {
			output.setMin(input.getMin());
		}
		if (input.getMax() != null) {
			output.setMax(input.getMax());
		}
		return output;
	}
}
