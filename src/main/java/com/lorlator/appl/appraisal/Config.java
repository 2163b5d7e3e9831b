/*
 * Holds two maps of rating scales keyed by string and hands each out through a getter, without
 * copying it.
 */
package com.lorlator.appl.appraisal;

import java.util.Map;

public class Config {
	private Map<String, RatingScale> ratingScales;
	private java.util.Map<String, RatingScale> templates;
	public Map<String, RatingScale> getRatingScales() { return ratingScales; }
	public java.util.Map<String, RatingScale> getTemplates() { return templates; }
}
