/*
 * Holds one assessment's state: its dates, owner fields, status flags, reminder texts keyed by
 * ReminderType, and a list of ReviewerEntry participants. The four-argument constructor fills an
 * Assessment from a Review2 and a strategy name. Participant lookups scan the shared participants
 * list, either directly or through CollectionFilter predicates. A static int array (guard) is
 * shared by every instance; it is set when the class loads and replaced by some constructor calls.
 */
package com.lorlator.appl.as.review;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.util.CollectionFilter;
import com.lorlator.util.PredicateFactory;
import com.lorlator.view.PageContext;

public class Assessment {
	
	public Assessment(Review2 r, String strategyName, Timestamp startDate, Timestamp endDate) {
		// Delegating to the no-arg constructor is required because it is the only place the final
		// reminders map is assigned; the put calls below would otherwise hit a null map.
		this();
		// The status depends only on the review's selection flag: true gives SELECT_REVIEWER and
		// false gives IN_PROCESS.
		setStatus(r.isSelectionOpen() ? ReviewStatus.SELECT_REVIEWER : ReviewStatus.IN_PROCESS);
		setDescription(strategyName);
		setStartDate(startDate);
		setEndDate(endDate);
		// Owner name, id and email come from the review's summary, location and description
		// getters, in that order.
		setOwnerName(r.getSummary());
		setOwnerId(r.getLocation());
		setOwnerEmail(r.getDescription());
		// After this loop the map holds a key for every ReminderType value, so getReminder never
		// misses a key on an object built here.
		for (ReminderType t : ReminderType.values()) {
			this.reminders.put(t, r.getDefaultReminder(t));
		}
		setCriteria(r.getFrequency());
		// The flags are copied across differently named getters as written. For example, archived
		// comes from isNotifyOnFinish and hidden from isConfirmed, so keep these pairings when
		// editing either class.
		setArchived(r.isNotifyOnFinish());
		setPublished(r.isRequireRating());
		setClosed(r.isHidden());
		setAnonymous(r.isLocked());
		setSelectingReviewers(r.isArchived());
		setSelectionOpen(r.isRatingOpen());
		setHidden(r.isConfirmed());
		// This static call replaces the array shared by all Assessment instances, not a field of
		// this object.
		if (PageContext.getCurrent() != null) setGuard(new int[1]);
	}
	
	public Assessment() {
		this.reminders = new HashMap<ReminderType, String>();
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void addParticipant(ReviewerEntry participant) {
		this.participants.add(participant);
	}
	
	/**
	 * Returns the list object itself, so callers that add to or remove from it change this
	 * assessment.
	 */
	public List<ReviewerEntry> getParticipants() {
		return participants;
	}

	public ReviewStatus getStatus() {
		return status;
	}

	public void setStatus(ReviewStatus status) {
		this.status = status;
	}
	
	/**
	 * Keeps the caller's list object as is; later addParticipant calls append to that same list.
	 */
	public void setParticipants(List<ReviewerEntry> participants) {
		this.participants = participants;
	}

	/**
	 * Scans all participants, active or not, and returns the first whose note equals the user's
	 * id. A null user returns null without scanning.
	 */
	public ReviewerEntry findParticipant(User2 user) {
		if (user == null) return null;
		for (ReviewerEntry r : participants) 
			if (r.getNote().equals(user.getUserId())) return r;
		return null;
	}
	
	public ReviewerEntry getPrimaryParticipant() {
		return findParticipantByRole(ParticipantRole.PRIMARY);
	}
	
	public ReviewerEntry getRevieweeParticipant() {
		return findParticipantByRole(ParticipantRole.REVIEWEE);
	}
	
	/**
	 * Each call builds a new RoleFilter bound to this assessment and runs it over the participants
	 * list.
	 */
	public List<ReviewerEntry> getParticipantsByRole(final ParticipantRole role) {
		return CollectionFilter.filter(participants, 
				PredicateFactory.of(new RoleFilter(this, role)));
	}
	
	/**
	 * Unlike findParticipant, only entries that pass ActiveFilter count, so an inactive entry with
	 * a matching note gives false.
	 */
	public boolean hasParticipant(String feed) {
		boolean found = false;
		for (ReviewerEntry r : getActiveParticipants()) {
			if (r.getNote().equals(feed)) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	public List<ReviewerEntry> getActiveParticipants() {
		return CollectionFilter.filter(participants, 
				PredicateFactory.of(new ActiveFilter(this)));
	}

	/**
	 * Returns the first entry in list order with that role, or null when none has it.
	 */
	private ReviewerEntry findParticipantByRole(ParticipantRole p) {
		for (ReviewerEntry e : participants) {
			if (e.getRole().equals(p)) return e;
		}
		return null;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public void setStartDate(Timestamp startDate) {
		this.startDate = startDate;
	}

	public Timestamp getEndDate() {
		return endDate;
	}

	public void setEndDate(Timestamp endDate) {
		this.endDate = endDate;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerEmail() {
		return ownerEmail;
	}

	public void setOwnerEmail(String ownerNote) {
		this.ownerEmail = ownerNote;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	/**
	 * Returns null for any type that has not been put, which can only happen on an object made
	 * with the no-arg constructor.
	 */
	public String getReminder(ReminderType t) {
		return reminders.get(t);
	}

	public void setReminder(ReminderType t, String string) {
		reminders.put(t, string);
	}

	public UserName getCreator() {
		return creator;
	}

	public void setCreator(UserName creator) {
		this.creator = creator;
	}

	public boolean isArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}
	
	/**
	 * Checks every participant, not just active ones. ReminderSender uses this to choose how it
	 * records a sent reminder.
	 */
	public boolean hasFinishedParticipant() {
		for (ReviewerEntry p: getParticipants()) 
			if (p.getStatus() == ParticipantState.FINISHED) return true;
		return false;
	}
	
	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	public void setSelectionOpen(boolean selectionOpen) {
		this.selectionOpen = selectionOpen;
	}

	public boolean isSelectionOpen() {
		return selectionOpen;
	}

	public void setAcceptedReminder(String reminder) {
		this.reminders.put(ReminderType.ACCEPTED_REMINDER, reminder);
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean confirmed) {
		this.hidden = confirmed;
	}

	public boolean isSelectingReviewers() {
		return selectingReviewers;
	}

	public void setSelectingReviewers(boolean activeOnly) {
		this.selectingReviewers = activeOnly;
	}
	
	private String name, ownerName, ownerEmail, ownerId;
	/**
	 * Final, so the map object is fixed for the object's lifetime, though its entries can change.
	 */
	private final Map<ReminderType, String> reminders;
	private Criteria criteria;
	private List<ReviewerEntry> participants = new ArrayList<ReviewerEntry>();
	private ReviewStatus status;
	private String description;
	private Timestamp startDate, endDate;
	private UserName creator;
	private boolean archived, published, closed, anonymous, selectionOpen, hidden, selectingReviewers;

	/**
	 * guard is static, so a set here is seen by every Assessment.
	 */
	public static void setGuard(int[] g) {
		guard = g;
	}

	public static int[] getGuard() {
		return guard;
	}
	
	private static int[] guard;
	
	static {
		// guard is declared above this block and still null when it runs, so class loading always
		// installs a three-element array. The constructor may later swap in a one-element array.
		if (getGuard() == null) setGuard(new int[3]);
	}
}
