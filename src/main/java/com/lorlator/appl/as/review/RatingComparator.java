package com.lorlator.appl.as.review;

import com.lorlator.util.Pair;

import java.util.Comparator;

/**
 * Orders the ratings of a score card by role (in the order of the roles), then by score, highest first.
 */
public class RatingComparator implements Comparator<Pair<Rating, Integer>> {

	private final ScoreCard owner;

	public RatingComparator(ScoreCard owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Pair<Rating, Integer> a, Pair<Rating, Integer> b) {
		// A role missing from getOrdered has index -1 and sorts before all the listed roles.
		int c = Integer.compare(ParticipantRole.getOrdered().indexOf(a.first.getRole()),
				ParticipantRole.getOrdered().indexOf(b.first.getRole()));
		// b is compared to a, so higher scores come first; the scores must not be null, as they
		// are unboxed.
		return c != 0 ? c : Integer.compare(b.second, a.second);
	}
}
