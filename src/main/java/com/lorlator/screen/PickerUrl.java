package com.lorlator.screen;

/** Builds the URLs of picker pages. */
public final class PickerUrl {

	private PickerUrl() {
	}

	/** The URL of the picker of the type: see {@link LayoutUrls#buildUrl}. */
	public static String build(String baseUrl, String type, String hiddenName, String fieldName, String value,
			String formName, String extraQuery) {
		// Only delegates, so both classes always build the same URL.
		return LayoutUrls.buildUrl(baseUrl, type, hiddenName, fieldName, value, formName, extraQuery);
	}
}
