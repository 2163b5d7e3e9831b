/*
 * Converts a list of JSON activities to an ArrayList of xAPI activities, one by one, keeping their
 * order.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.lorlator.appl.tincan.json.TincanJsonObject;

import gov.adlnet.xapi.model.Activity;

import java.util.ArrayList;
import java.util.List;

class ActivitiesConverter extends ConverterBase<List<TincanJsonObject>, ArrayList<Activity>> {

	ActivitiesConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected ArrayList<Activity> convert(List<TincanJsonObject> input) {
		ArrayList<Activity> output = new ArrayList<>();
		// A null list never reaches this loop, because apply returns null first. A null element
		// becomes a null entry.
		for (TincanJsonObject activity : input) {
			output.add(base.activityConverter.apply(activity));
		}
		return output;
	}
}
