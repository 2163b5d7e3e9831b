package com.lorlator.appl.appraisal;

/** An external page shown in a frame above a section: its address (may hold {userId}) and size. */
public class FrameSettings {
	private final String url;
	private final int width;
	private final int height;

	public FrameSettings(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}

	/** The address for the user: {userId} replaced by the user's id. */
	public String buildUrl(String userId) {
		if (url == null) {
			return null;
		}
		// A null user id becomes empty, so {userId} is removed.
		String id = userId == null ? "" : userId;
		try {
			// Form encoding turns spaces into "+", e.g. "a b" becomes "a+b"; UTF-8 is always
			// supported, so the catch does not run.
			id = java.net.URLEncoder.encode(id, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		// Replaces every occurrence of {userId}.
		return url.replace("{userId}", id);
	}

	public String getUrl() { return url; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
}
