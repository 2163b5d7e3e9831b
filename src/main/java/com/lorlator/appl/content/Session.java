package com.lorlator.appl.content;

/**
 * A learner's session with a content item.
 */
public class Session {

	private final String id;
	private final String itemId;
	private final String userId;

	public Session(String id, String itemId, String userId) {
		this.id = id;
		this.itemId = itemId;
		this.userId = userId;
	}

	public String getId() {
		return id;
	}

	public String getItemId() {
		return itemId;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Marks the content session of an attempt as attempted: it is started now by the user, unless it was
	 * already; the address the attempt came from is logged.
	 */
	public static void markAsAttempted(java.sql.Connection connection, String sessionKey, String clientAddress,
			com.lorlator.core.ContextManager context, com.lorlator.appl.esignature.ESignatureContext signature,
			com.lorlator.appl.user.User2 user) {
		// The row is inserted only when none exists for the session key. Repeated calls therefore
		// keep the first holder and start time.
		com.lorlator.A.jdbc.QueryRunner.executeUpdate("Session.markAsAttempted", connection,
				"INSERT INTO content_session (session_id, holder, started) SELECT ?, ?, ?"
						+ " WHERE NOT EXISTS (SELECT 1 FROM content_session WHERE session_id = ?)",
				new Object[] {sessionKey, user.getId(), new java.sql.Timestamp(System.currentTimeMillis()), sessionKey});
		// The attempt is logged on every call, even when the session row already existed.
		com.lorlator.util.logging.LogFactory.getLogger().log(com.lorlator.util.logging.LogLevel.INFO,
				"Attempt " + sessionKey + " of " + user.getId() + " from " + clientAddress);
	}
}
