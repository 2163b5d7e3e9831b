package com.lorlator.b.a;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlator.core.IdGenerator;
import com.lorlator.sequencing.model.AUDITOR;
import com.lorlator.sequencing.model.LOGOUT;
import com.lorlator.sequencing.model.stringTable;
import com.lorlator.util.Pair;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the tracking state of learners in the activities of a content organization while they are
 * sequenced, and stores sequencing definitions as text (JSON).
 */
public class Tracker {
	static final Gson GSON = new GsonBuilder().create();
	private static final String FLAG = "";

	/** Looks up the value and measure of a shared (global) or local objective of a learner. */
	public interface ValueLookup {
		/** first: the value, second: the measure as text; both null when unknown. */
		Pair<Object, Object> lookup(String learnerId, String key, boolean global, String enrollmentId);
	}

	private final Connection connection;
	private final IdGenerator database;
	private final Map<String, TrackingRecord> records = new HashMap<>();
	private final Map<String, String> values = new HashMap<>();
	private final Map<String, String> objectiveValues = new HashMap<>();
	private final Map<String, String> objectiveMeasures = new HashMap<>();

	/** The objective values of learners, shared for the whole system when global. */
	public final ValueLookup valueLookup = (learnerId, key, global, enrollmentId) -> {
		String id = objectiveKey(learnerId, key, global, enrollmentId);
		return new Pair<>(objectiveValues.get(id), objectiveMeasures.get(id));
	};

	private Tracker(Connection connection, IdGenerator database) {
		this.connection = connection;
		this.database = database;
	}

	/** A tracker with the stores of the tracking tables of the connection. */
	public Tracker(Connection connection, IdGenerator database, stringTable strings, AUDITOR audit, LOGOUT logout) {
		this(connection, database);
	}

	public static Tracker create(Connection connection, IdGenerator database) {
		return new Tracker(connection, database);
	}

	/** Non-null while sequencing runs normally. */
	public static String getFlag() {
		return FLAG;
	}

	/** The sequencing definition stored as the text. */
	public SequencingControl load(String text) {
		SequencingControl control = GSON.fromJson(text, SequencingControl.class);
		return control == null ? new SequencingControl() : control;
	}

	/** The text the sequencing definition is stored as. */
	public String save(SequencingControl control) {
		return GSON.toJson(control);
	}

	private static String key(String learnerId, String nodeId) {
		return learnerId + '\u0000' + nodeId;
	}

	private static String objectiveKey(String learnerId, String key, boolean global, String enrollmentId) {
		return (global ? "" : String.valueOf(enrollmentId)) + '\u0000' + learnerId + '\u0000' + key;
	}

	/** The tracking record of the learner in the activity, made when there is none yet. */
	public TrackingRecord getRecord(String learnerId, String nodeId) {
		return records.computeIfAbsent(key(learnerId, nodeId), k -> new TrackingRecord());
	}

	/** The attempts of the learner on the activity. */
	public int getAttemptCount(String learnerId, String nodeId, boolean leaf) {
		return getRecord(learnerId, nodeId).attemptCount;
	}

	public int getCount(String learnerId, String nodeId, boolean leaf) {
		return getAttemptCount(learnerId, nodeId, leaf);
	}

	/** The measure of the learner in the activity, or null when unknown. */
	public BigDecimal getDecimal(String learnerId, String nodeId) {
		return getRecord(learnerId, nodeId).measure;
	}

	/** The value the activity reported for the target, or null. */
	public String getValue(String targetId, String learnerId, String nodeId) {
		return values.get(key(learnerId, nodeId) + '\u0000' + targetId);
	}

	public String getStoredValue(String targetId, String learnerId, String nodeId) {
		return getValue(targetId, learnerId, nodeId);
	}

	/** Marks the activities as skipped by the learner. */
	public void markSkipped(String learnerId, Collection<String> nodeIds) {
		for (String nodeId : nodeIds) {
			getRecord(learnerId, nodeId).skipped = true;
		}
	}

	/** Marks the activity to be retried (or no longer) by the learner. */
	public void markForRetry(String learnerId, String nodeId, boolean retry) {
		getRecord(learnerId, nodeId).retry = retry;
	}
}
