/*
 * Converts the four kinds of context activity into an xAPI ContextActivities.
 */
package com.lorlator.appl.tincan.xapi.convert;

import com.lorlator.appl.tincan.ContextActivityType;
import com.lorlator.appl.tincan.json.TincanJsonContextActivities;

import gov.adlnet.xapi.model.ContextActivities;

class ContextActivitiesConverter extends ConverterBase<TincanJsonContextActivities, ContextActivities> {

	ContextActivitiesConverter(TincanConverter owner) {
		super(owner);
	}

	@Override
	protected ContextActivities convert(TincanJsonContextActivities input) {
		ContextActivities output = new ContextActivities();
		// Each kind is converted on its own. A kind that is absent in the input is set as null on
		// the output, not as an empty list.
		output.setParent(base.activitiesConverter.apply(input.getActivities(ContextActivityType.PARENT)));
		output.setGrouping(base.activitiesConverter.apply(input.getActivities(ContextActivityType.GROUPING)));
		output.setCategory(base.activitiesConverter.apply(input.getActivities(ContextActivityType.CATEGORY)));
		output.setOther(base.activitiesConverter.apply(input.getActivities(ContextActivityType.OTHER)));
		return output;
	}
}
