package com.lorlator.appl.course.learning;

/**
 * The status of a learning record; the code is the value stored in the database.
 */
public enum LearningStatus {
	/**
	 * The codes are what is stored, so changing a code changes what existing rows mean.
	 */
	NOT_STARTED(0),
	IN_PROCESS(1),
	COMPLETED(2);

	public final int code;

	/** The stored code and localized label of a status (key learning.status.<name>), for option lists. */
	public static final com.google.common.base.Function<LearningStatus, com.lorlator.util.Pair<String, com.lorlator.util.LabelProvider>> TO_DISPLAY_LABEL =
			s -> com.lorlator.util.Pair.<String, com.lorlator.util.LabelProvider>of(String.valueOf(s.code), new com.lorlator.util.LabelProvider() {
				@Override
				public String localize(java.util.Locale locale) {
					// The key uses the lower-cased name, e.g. IN_PROCESS gives
					// learning.status.in_process; ROOT keeps that independent of the default
					// locale.
					return com.lorlator.util.Messages.getString2("learning.status." + s.name().toLowerCase(java.util.Locale.ROOT), locale);
				}
			});

	LearningStatus(int code) {
		this.code = code;
	}
}
