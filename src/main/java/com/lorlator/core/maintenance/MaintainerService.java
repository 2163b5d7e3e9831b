package com.lorlator.core.maintenance;

import java.util.UUID;

/**
 * The maintenance runs of this server.
 */
public final class MaintainerService {

	/**
	 * Random per class load, so it differs between servers and after each restart.
	 */
	private static final String TOKEN = UUID.randomUUID().toString();

	private MaintainerService() {
	}

	/** The token of this server's maintenance runs; made once per start. */
	public static String getToken() {
		return TOKEN;
	}
}
