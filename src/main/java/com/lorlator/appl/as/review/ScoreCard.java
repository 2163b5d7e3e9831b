/*
 * Collects scores for one named item: a running weighted average compared with a baseline, plus a
 * separate list of per-rating scores.
 */
package com.lorlator.appl.as.review;

import com.lorlator.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScoreCard {
	private String name, label;
	private int baseline = 0;
	private float average = 0;
	private float weightedSum = 0;
	private float totalWeight = 0;
	private float deviation;
	
	private final List<Pair<Rating, Integer>> ratings;
	
	public ScoreCard(String name, String label, int baseline) {
		super();
		this.name = name;
		this.label = label;
		this.baseline = baseline;
		this.ratings = new ArrayList<>();
	}
	
	/**
	 * Scores 4 at weight 2 and 1 at weight 1 give 9 / 3 = 3, and with baseline 2 the deviation is
	 * 1.
	 */
	public void addWeighted(int score, float weight) {
		weightedSum += score * weight;
		totalWeight += weight;
		recalculate();
	}
	
	private void recalculate() {
		average = (totalWeight == 0.0 ? 0 : weightedSum / totalWeight);
		deviation = average - baseline;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public int getBaseline() {
		return baseline;
	}

	public float getAverage() {
		return average;
	}

	public float getDeviation() {
		return deviation;
	}

	/**
	 * Sorts the stored list in place and returns that same list, not a copy.
	 */
	public List<Pair<Rating, Integer>> getSortedRatings() {
		Collections.sort(ratings, new RatingComparator(this));
		return ratings;
	}
	
	public void addRating(Rating rating, int score) {
		ratings.add(new Pair<Rating, Integer>(rating, score));
	}
	
	/**
	 * Returns the first PRIMARY rating's score; with none, falls back to the weighted average,
	 * which addRating never changes.
	 */
	public float getPrimaryScore() {
		for (Pair<Rating, Integer> rating : ratings) {
			if (rating.first.getRole() == ParticipantRole.PRIMARY) {
				return rating.second;
			}
		}
		return getAverage();
	}
	
}
