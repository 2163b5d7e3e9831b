/*
 * Copies an assessment template (Review2) into a new one, saves it, and carries related templates
 * and creator permissions over to it. transform reads the source's related template ids first. It
 * then copies fields, flags, per-role sections and default reminders, and saves the copy through
 * AssessmentDao. Saving the related templates and granting permissions both use the copy's title
 * after that save. The resulting title is kept as copiedId for later reads.
 */
package com.lorlator.appl.as.review;

import com.google.common.collect.Lists;
import com.lorlator.model.ObjectType;
import com.lorlator.appl.Transformer;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.core.SessionContext;
import com.lorlator.dao.appl.assessment.AssessmentDao;

import java.sql.Connection;
import java.util.List;

public class AssessmentTemplateCopier implements Transformer<Review2> {
	
	@Override
	public Review2 transform(Review2 t) {
		// Looked up by the source's title before anything is written.
		List<String> relatedTemplates = assessmentDao.findRelatedTemplates(t.getTitle());
		
		// The title is not copied from the source; the copy's title is read only after
		// saveTemplate.
		Review2 r = new Review2();
		r.setSummary(t.getSummary());
		r.setDescription(t.getDescription());
		r.setLocation(t.getLocation());
		r.setStartTime(t.getStartTime());
		r.setEndTime(t.getEndTime());
		r.setEnabled(t.isEnabled());
		r.setNotifyOnStart(t.isNotifyOnStart());
		r.setAnonymous(t.isAnonymous());
		r.setAllowSelfReview(t.isAllowSelfReview());
		r.setNotifyOnFinish(t.isNotifyOnFinish());
		r.setRequireRating(t.isRequireRating());
		r.setHidden(t.isHidden());
		r.setLocked(t.isLocked());
		r.setArchived(t.isArchived());
		// Copies into the section the new Review2 already holds for each role, so getAssignment
		// must return an existing section for every ParticipantRole.
		for (ParticipantRole role : ParticipantRole.values()) {
			copySection(r.getAssignment(role), t.getAssignment(role));
		}
		r.setRatingOpen(t.isRatingOpen());
		r.setSelectionOpen(t.isSelectionOpen());
		r.setConfirmed(t.isConfirmed());
		for (ReminderType rem : ReminderType.values()) {
			r.setDefaultReminder(rem, t.getDefaultReminder(rem));
		}
		r.setFrequency(t.getFrequency());
		// Must come before the next two calls, which both key on r.getTitle().
		assessmentDao.saveTemplate(context, r, true);
		// Guava's Lists.transform returns a lazy view, so TemplateFieldCopier runs on each id
		// whenever the DAO reads that element.
		assessmentDao.saveRelatedTemplates(r.getTitle(), Lists.transform(relatedTemplates, new TemplateFieldCopier(this)));
		PermissionManager.grantCreatorPermissions(connection, r.getTitle(), ObjectType.COMPETENCY_ASSESSMENT_TEMPLATE, userId);
		// Set last, so getCopiedId stays null if any earlier step throws.
		copiedId = r.getTitle();
		return r;
	}
	
	/**
	 * Overwrites enabled, weight, minimum, maximum and label on the target; any other section
	 * values are left as they were.
	 */
	private void copySection(AssessmentSection target, AssessmentSection source) {
		target.setEnabled(source.isEnabled());
		target.setWeight(source.getWeight());
		target.setMinimum(source.getMinimum());
		target.setMaximum(source.getMaximum());
		target.setLabel(source.getLabel());
	}

	public AssessmentTemplateCopier(Connection connection, String userId, SessionContext context) {
		this.connection = connection;
		this.userId = userId;
		this.context = context;
		assessmentDao = new AssessmentDao(connection);
	}
	
	private final Connection connection;
	private final String userId;
	private final SessionContext context;
	private AssessmentDao assessmentDao;
	@Override
	public String getCopiedId() {
		return copiedId;
	}
	private String copiedId = null;
}
