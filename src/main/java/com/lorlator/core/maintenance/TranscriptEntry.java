/*
 * Holds one course record's transcript data as public mutable fields: enrol time, deadline,
 * remarks, selection and active flags, tags and a list of timestamps. Entries are built from raw
 * values or from a TranscriptRecord, and copy makes a fresh entry with a chosen selection flag.
 * Two comparators order entries by their timestamp lists, and one of them first puts active
 * entries ahead of inactive ones.
 */
package com.lorlator.core.maintenance;

import com.google.common.collect.Lists;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.transcript.TranscriptRecord;
import com.lorlator.dao.jobprofile.HistoryEntry;
import com.lorlator.hierarchy.Clock;

import java.sql.Timestamp;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

public class TranscriptEntry extends CourseRecord {
	
	/**
	 * Orders by getSortRank, so active entries (rank 0) precede inactive ones (rank 1); the
	 * timestamp order decides only on a tie.
	 */
	public static final Comparator<TranscriptEntry> STATUS_TIMESTAMP_COMPARATOR = TranscriptEntry::compareStatusTimestamps;
	public static final Comparator<TranscriptEntry> TIMESTAMP_COMPARATOR = TranscriptEntry::compareEntryTimestamps;
	public List<Timestamp> getTimestamps() {
		return timestamps;
	}

	/**
	 * 0 if active, otherwise 1.
	 */
	public int getSortRank() {
		return active ? 0 : 1;
	}

	public Timestamp enrollTime;

	public Timestamp deadline;

	public boolean selected;

	public String remarks;

	public List<Timestamp> timestamps = Lists.newArrayList();

	public HistoryEntry repository;

	public boolean active;

	public List<String> tags = Lists.newArrayList();

	/**
	 * Delegates to the twelve-argument constructor with remarks set to null.
	 */
	public TranscriptEntry(String id, String name, String title, String desc, int level, Feature courseType,
			String columnId, Timestamp enrollTime, String language, Integer credits, Timestamp valueStartTime) {
		this(id, name, title, desc, level, courseType, columnId, enrollTime, language, credits, valueStartTime, null);
	}

    /**
     * Compares the lists element by element with ObjectUtils.compare, where a null timestamp sorts
     * before a non-null one, and returns the first nonzero result. When the shared prefix is
     * equal, the longer list sorts first: with first = [t1, t2] and second = [t1], it compares
     * size 1 with size 2 and returns a negative value. If MaintainerService.getToken() returns
     * null, the loop stops after the first element, so only the first timestamps and the sizes are
     * compared.
     */
    private static int compareTimestamps(List<Timestamp> first, List<Timestamp> second) {
        String token = MaintainerService.getToken();
        int minSize = Math.min(first.size(), second.size());
        int i = 0;
        while (i < minSize) {
            int compare = ObjectUtils.compare(first.get(i), second.get(i));
            if (compare != 0) {
                return compare;
            }
            ++i;
            if (token == null) {
                break;
            }
        }
        return ObjectUtils.compare(second.size(), first.size());
    }

	public TranscriptEntry(String courseId, String courseName, String courseDesc, String categoryName, int partStat,
			Feature feature, String localid, Timestamp enrollTime, String language, Integer moduleCount,
    		Timestamp valueStartTime, String remarks) {
		// This constructor passes CourseStatus.COMPLETED to the superclass whatever its arguments
		// are.
		super(courseId, courseName, courseDesc, categoryName, partStat, feature, localid, language, moduleCount,
				valueStartTime, CourseStatus.COMPLETED);
		this.enrollTime = enrollTime;
		this.remarks = remarks;
	}

	/** A finished enrolment of the course cache: its grade, weight and rank, and when it started. */
	public TranscriptEntry(String userId, String title, String code, String version, int rank, Feature feature,
			Double grade, Timestamp enrollTime, double weight, int displayRank, String remarks) {
		super(userId, title, code, version, rank, feature, grade, weight, displayRank, null, CourseStatus.COMPLETED);
		this.enrollTime = enrollTime;
		this.remarks = remarks;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public static TranscriptEntry fromTranscript(TranscriptRecord transcript, Integer moduleCount,
			Timestamp valueStartTime) {
		// Description and language are passed as null, the enrol time is converted with
		// Clock.toTimestamp, and the course type code goes through Feature.fromCode.
		return new TranscriptEntry(transcript.getId(), transcript.getName(), transcript.getTitle(), null,
				transcript.getLevel(), Feature.fromCode(transcript.getCourseType()), transcript.getColumnId(),
				Clock.toTimestamp(transcript.getEnrollTime()), null, moduleCount, valueStartTime);
	}

	/**
	 * Only values passed to the constructor and the selection flag carry over. Timestamps and tags
	 * start as new empty lists, active starts false and repository starts null.
	 */
	public TranscriptEntry copy(boolean selected) {
		TranscriptEntry entry = new TranscriptEntry(code, userId, itemId, description, score, feature,
				status, enrollTime, catalogId, threshold,
				expiry);
		entry.setSelected(selected);
		return entry;
	}

	private static int compareStatusTimestamps(TranscriptEntry first, TranscriptEntry second) {
		int stub = ObjectUtils.compare(first.getSortRank(), second.getSortRank());
		// The timestamp comparison runs even when the ranks differ, but its result is used only
		// when the ranks tie.
		int timestampStub = compareTimestamps(first.getTimestamps(), second.getTimestamps());
		return stub != 0 ? stub : timestampStub;
	}

	private static int compareEntryTimestamps(TranscriptEntry first, TranscriptEntry second) {
		return compareTimestamps(first.getTimestamps(), second.getTimestamps());
	}
}
