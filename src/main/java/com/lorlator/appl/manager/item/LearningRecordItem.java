package com.lorlator.appl.manager.item;

public class LearningRecordItem {
	/** Reads a row of a learning record query: the columns learning_id, session_type and status, where present. */
	public static final com.lorlator.hierarchy.RowMapper<LearningRecordItem> MAPPER = rs -> {
		LearningRecordItem item = new LearningRecordItem();
		java.sql.ResultSetMetaData md = rs.getMetaData();
		for (int c = 1; c <= md.getColumnCount(); c++) {
			// Labels are lower-cased with Locale.ROOT, so LEARNING_ID and learning_id both match.
			// Other columns are ignored, and fields whose column is absent stay null.
			String label = md.getColumnLabel(c).toLowerCase(java.util.Locale.ROOT);
			if (label.equals("learning_id")) {
				item.learningId = rs.getString(c);
			} else if (label.equals("session_type")) {
				item.sessionType = rs.getString(c);
			} else if (label.equals("status")) {
				// Read as a plain object, keeping whatever type the driver returns.
				item.status = rs.getObject(c);
			}
		}
		return item;
	};

	private String learningId;
	public Object field;
	public String sessionType;
	public Object status;
	public String getLearningId() { return learningId; }
	/** Whether the record is of the session type; a blank type matches every record. */
	public boolean isSessionType(String type) {
		// A null session type becomes the text "null" here, so such a record matches only a blank
		// type or the text "null".
		return type == null || type.isEmpty() || type.equals(String.valueOf(sessionType));
	}
}
