package com.lorlator.screen;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Builds the URLs of the picker pages of a layout. */
public final class LayoutUrls {

	private LayoutUrls() {
	}

	/**
	 * The URL of the picker of the type below the base URL: it writes the id picked to the hidden
	 * field and the name to the field, starting from the value; the form and the extra query (when
	 * given) are passed on.
	 */
	public static String buildUrl(String baseUrl, String type, String hiddenName, String fieldName, String value,
			String formName, String extraQuery) {
		// A null base URL gives a relative "picker?..." URL. For example, base "app/" and type
		// "user" give "app/picker?type=user&hidden=...". Every parameter is always written, empty
		// when null.
		final StringBuilder url = new StringBuilder(baseUrl == null ? "" : baseUrl).append("picker?type=")
				.append(encode(type)).append("&hidden=").append(encode(hiddenName)).append("&field=")
				.append(encode(fieldName)).append("&value=").append(encode(value)).append("&form=").append(encode(formName));
		if (extraQuery != null && !extraQuery.isEmpty()) {
			// The extra query is appended as given, not encoded.
			url.append('&').append(extraQuery);
		}
		return url.toString();
	}

	static String encode(String value) {
		// Form encoding: a space becomes "+" and "&" becomes "%26".
		return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
