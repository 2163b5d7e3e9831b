package com.lorlator.appl.catalog.dynamicattributes;

/**
 * The kind of object additional attributes are defined for.
 */
public enum AttributeType2 {
	/**
	 * The one-letter codes are distinct within this enum.
	 */
	MODULE("M"),
	SESSION("S"),
	TRANSCRIPT("T"),
	ORGANIZATION("O"),
	QUESTION("Q"),
	CERTIFICATE_AWARD("C");

	private final String code;

	AttributeType2(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
