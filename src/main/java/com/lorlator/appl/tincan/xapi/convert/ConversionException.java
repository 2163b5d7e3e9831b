package com.lorlator.appl.tincan.xapi.convert;

/**
 * A JSON value could not be converted to the xAPI model.
 */
public class ConversionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a serialized exception loses the converter reference.
	 */
	private final transient TincanConverter converter;

	public ConversionException(TincanConverter converter, String message, Throwable cause) {
		super(message, cause);
		this.converter = converter;
	}
}
