package com.lorlator.appl.appraisal;

import com.google.common.base.Optional;
import com.lorlator.appl.appraisal.access.DefaultAccessLevels;
import com.lorlator.appl.appraisal.role.Role2;

import java.sql.Timestamp;
import java.util.List;

/**
 * An appraisal of an employee: its form and template, the period and settings, the stage it is
 * at, the roles of the user looking at it, its status and its records.
 */
public class Appraisal {
	/** The states of an appraisal. */
	public enum Status {
		/**
		 * Used both for the appraisal and for its form; no transitions between states are enforced
		 * here.
		 */
		SAVED, SUBMITTED, SUSPENDED, APPROVED
	}

	/** The template an appraisal follows: the chain of levels and the sign-off section. */
	public static class Template {
		private final Params params;
		private final AppraisalCommentSection commentSection;

		public Template(Params params, AppraisalCommentSection commentSection) {
			this.params = params;
			this.commentSection = commentSection;
		}

		public Params getParams() { return params; }
		public AppraisalCommentSection getCommentSection() { return commentSection; }
	}

	/** The deadline of an appraisal, if it has one. */
	public static class Deadline {
		/**
		 * Absent when no date was given. The Optional itself is never null.
		 */
		public final Optional<Timestamp> date;

		public Deadline(Timestamp date) {
			this.date = Optional.fromNullable(date);
		}
	}

	/** The score the settings give an appraisal. */
	public static class ScoreSettings {
		private final int score;

		public ScoreSettings(int score) {
			this.score = score;
		}

		public int getScore() { return score; }
	}

	/** The settings of an appraisal: copying from the previous one, the deadline and the score. */
	public static class Settings {
		private final boolean copyAllowed;
		private final Deadline deadline;
		private final ScoreSettings scoreSettings;
		private final Period period;

		/**
		 * Settings carry a period of their own, apart from the appraisal's period field.
		 */
		public Settings(boolean copyAllowed, Deadline deadline, ScoreSettings scoreSettings, Period period) {
			this.copyAllowed = copyAllowed;
			this.deadline = deadline;
			this.scoreSettings = scoreSettings;
			this.period = period;
		}

		public Period getPeriod() { return period; }

		public boolean isCopyAllowed() { return copyAllowed; }
		public Deadline getDeadline() { return deadline; }
		public ScoreSettings getScoreSettings() { return scoreSettings; }
	}

	/** The period an appraisal covers. */
	public static class Period {
		private final int id;
		/**
		 * The start date is public and is stored as given, possibly null.
		 */
		public final Timestamp startDate;

		public Period(int id, Timestamp startDate) {
			this.id = id;
			this.startDate = startDate;
		}

		public int getId() { return id; }
	}

	/** The scoring of a form: the final score. */
	public static class Scoring {
		private final int finalScore;

		public Scoring(int finalScore) {
			this.finalScore = finalScore;
		}

		public int getFinalScore() { return finalScore; }
	}

	/** The form of an appraisal, named by its id. */
	public static class Form {
		private final String id;
		private final Scoring scoring;
		private final Status status;

		public Form(String id, Scoring scoring, Status status) {
			this.id = id;
			this.scoring = scoring;
			this.status = status;
		}

		public Scoring getScoring() { return scoring; }
		public Status getStatus() { return status; }

		/**
		 * The form prints as its bare id wherever it is turned into a string.
		 */
		@Override
		public String toString() { return id; }
	}

	/**
	 * Only getters are given here. Objects default to null, and locked defaults to false.
	 */
	private List<DefaultAccessLevels> accessLevels;
	private Employee appraisee;
	private String code;
	/**
	 * Role and current role, stage and current stage are separate fields with separate getters.
	 */
	private Role2 currentRole;
	private Employee currentStage;
	private Object displayOptions;
	private Employee employee;
	private Form form;
	private String id;
	private Period period;
	private AppraisalRecords records;
	private Role2 role;
	private List<Role2> roles;
	private Settings settings;
	private Employee stage;
	private Status status;
	private String subjectId;
	private Template template;
	private boolean locked;

	public List<DefaultAccessLevels> getAccessLevels() { return accessLevels; }
	public Employee getAppraisee() { return appraisee; }
	public String getCode() { return code; }
	public Role2 getCurrentRole() { return currentRole; }
	/** The level of the chain the appraisal is at. */
	public Employee getCurrentStage() { return currentStage; }
	public Object getDisplayOptions() { return displayOptions; }
	public Employee getEmployee() { return employee; }
	public Form getForm() { return form; }
	public String getId() { return id; }
	public Period getPeriod() { return period; }
	public AppraisalRecords getRecords() { return records; }
	public Role2 getRole() { return role; }
	public List<Role2> getRoles() { return roles; }
	public Settings getSettings() { return settings; }
	public Employee getStage() { return stage; }
	public Status getStatus() { return status; }
	public String getSubjectId() { return subjectId; }
	public Template getTemplate() { return template; }
	public boolean isLocked() { return locked; }
}
