/*
 * Splits ScoreCards into two lists: negative deviation versus zero or positive.
 */
package com.lorlator.appl.as.review;

import java.util.ArrayList;
import java.util.List;

public class ScoreSplit {

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public List<ScoreCard> getAboveThreshold() {
		return aboveThreshold;
	}

	public void setAboveThreshold(List<ScoreCard> aboveThreshold) {
		this.aboveThreshold = aboveThreshold;
	}

	public List<ScoreCard> getBelowThreshold() {
		return belowThreshold;
	}

	public void setBelowThreshold(List<ScoreCard> belowThreshold) {
		this.belowThreshold = belowThreshold;
	}

	/**
	 * When b is true, the deviation is primaryScore minus baseline; otherwise it is the card's
	 * stored deviation. For example, primary 3.0 and baseline 3.5 give −0.5, which goes below the
	 * threshold, while exactly 0 goes above it.
	 */
	public void addScored(ScoreCard scoreCard, boolean b) {
		float deviation = b ? scoreCard.getPrimaryScore() - scoreCard.getBaseline() : scoreCard.getDeviation();
		if (deviation < 0F) {
			belowThreshold.add(scoreCard);
		}else {
			aboveThreshold.add(scoreCard);
		}
	}
	
	private String title, note;
	private List<ScoreCard> aboveThreshold = new ArrayList<ScoreCard>(), belowThreshold = new ArrayList<ScoreCard>();
}
