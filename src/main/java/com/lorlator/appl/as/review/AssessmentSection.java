package com.lorlator.appl.as.review;

/**
 * The part of a review a participant role fills in: whether it is on, its weight, the score range
 * and label, and the score given.
 */
public class AssessmentSection {

	private final ParticipantRole role;
	private boolean enabled;
	private double weight;
	private int minimum;
	private int maximum;
	private String label;
	private int score;

	/**
	 * Starts disabled, with weight 0, range 0 to 0 and score 0.
	 */
	public AssessmentSection(ParticipantRole role) {
		this.role = role;
	}

	public ParticipantRole getRole() {
		return role;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public int getMinimum() {
		return minimum;
	}

	public void setMinimum(int minimum) {
		this.minimum = minimum;
	}

	public int getMaximum() {
		return maximum;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getScore() {
		return score;
	}

	/** Sets the score, kept within the section's range. */
	public void setScore(int score) {
		// Clamped only when maximum exceeds minimum; with an unset or equal range the score is
		// kept as given. With range 1 to 5, 7 becomes 5 and 0 becomes 1. Setting the range later
		// does not clamp a score already set, so set the range first.
		this.score = maximum > minimum ? Math.max(minimum, Math.min(maximum, score)) : score;
	}
}
