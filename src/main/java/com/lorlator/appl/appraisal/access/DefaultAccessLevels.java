/*
 * The three default levels of access in an appraisal: appraisee, appraiser and super appraiser.
 */
package com.lorlator.appl.appraisal.access;

public enum DefaultAccessLevels {
	APPRAISEE, APPRAISER, SUPER_APPRAISER;

}
