/*
 * Represents a program session as a learning module whose status is derived from its child
 * modules, which are kept in programDrill. The constructor hands its own flags to the parent
 * constructor and fixes two parent arguments as false and null. Both the status calculation and
 * the one-time completion update fold in each required child. A visitor sees the session first and
 * then each child in list order. courseGroups buckets the children by their order number.
 */
package com.lorlator.appl.manager;

import com.google.common.collect.Lists;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.learningpath.LearningPathVisitor;
import com.lorlator.sync.model.CourseRevisionCriterion;
import com.lorlator.util.DateRange;
import com.lorlator.view.ViewAnnotations;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@ViewAnnotations.Feature(ViewAnnotations.ViewMode.TEMPLATE)
public class ProgramSessionDrillDownData extends LearningModuleDrillDownData {
	private final boolean isEnforceModuleSequence;
	private final List<LearningModuleDrillDownData> programDrill;

	public ProgramSessionDrillDownData(LearningModuleDetails mdetails, String competencyId,
									   boolean isRequiredCourse, int order, CourseRevisionCriterion criterion, boolean isEnforceModuleSequence,
									   List<LearningModuleDrillDownData> programDrill, boolean isModuleCompleted, boolean isExpiring,
									   boolean isWithinGracePeriod, boolean isInRenewalPeriod, Timestamp isMandatory, DateRange<Timestamp> courseRange, Timestamp completedDate,
									   String s, Timestamp expiryDate) {
		super(mdetails, competencyId, isRequiredCourse, order, criterion, isModuleCompleted, false, isWithinGracePeriod,isInRenewalPeriod,isExpiring,isMandatory,courseRange,null,completedDate, s,expiryDate);
			this.isEnforceModuleSequence = isEnforceModuleSequence;
			this.programDrill = programDrill;
	}

	@Override
	public List<LearningModuleDrillDownData> getModules() {
		// A null child list yields a new empty list on every call. A non-null list is returned as
		// is, not copied.
		if (programDrill == null) {
			return Lists.newArrayList();
		}else {
			return programDrill;
		}
	}

	@Override
	CompetencyStatus getModuleStatus() {
		// Starts from the session's own status, then scans required children in order. The first
		// NOT_COMPLETE wins and stops the scan, while COMPLETION_AT_RISK overrides but keeps
		// scanning. Example: children at-risk then not-complete give NOT_COMPLETE; a single
		// at-risk child gives COMPLETION_AT_RISK.
		CompetencyStatus status = super.getModuleStatus();
		for (final LearningModuleDrillDownData subModData : getModules()) {
			if (subModData.isRequired()) {
				final CompetencyStatus subStatus = subModData.getModuleStatus();
				if (subStatus == CompetencyStatus.NOT_COMPLETE) {
					status = subStatus;
					break;
				}
				if (subStatus == CompetencyStatus.COMPLETION_AT_RISK) {
					status = subStatus;
				}
			}
		}

		return status;
	}

	@Override
	void statusUpdateIfNeccessary() {
		// The flag makes the update run once per instance. It is set only after every child has
		// been updated.
		if (!stastusUpdated) {
			super.statusUpdateIfNeccessary();

			final boolean bySubst = isBySubstitute();
			for (LearningModuleDrillDownData c : getModules()) {
				// Each child is updated before the skip check, so optional children and substitute
				// completions still get their own status settled.
				c.statusUpdateIfNeccessary();

				// When completion came by substitute, or the child is optional, that child cannot
				// change this session's completion or grace flags.
				if (bySubst || !c.isRequired()) continue;

				// Forced by substitute will flag whole admin session as complete

				isCompleted = isCompleted && c.isCompleted();

				// A required child in its grace period marks the session as within grace, but only
				// while every required child checked so far is complete.
				if (isCompleted && c.isWithinGracePeriod()) {
					withinGracePeriod = true;
				}
			}

			stastusUpdated = true;
		}

	}

	public boolean hasContent(){
		return programDrill != null && programDrill.size() > 0;
	}


	/**
	 * Stores the map in the inherited prerequisiteMap field.
	 */
	public void setPrerequiestireMapForCourseBlock(Map<String, List<Prerequisite>> prerequisiteMap) {
		this.prerequisiteMap = prerequisiteMap;
	}

	public boolean isEnforceModuleSequence() {
		return isEnforceModuleSequence;
	}

	/**
	 * These are the modules grouped by order number, in sorted order.
	 */
	public final Collection<List<LearningModuleDrillDownData>> courseGroups() {
		Map<Integer, List<LearningModuleDrillDownData>> sequencesByGroupNum = getGroupCourseList(getModules());
		return sequencesByGroupNum.values();
	}

	public static Map<Integer, List<LearningModuleDrillDownData>> getGroupCourseList(Collection<LearningModuleDrillDownData> modules) {
		// The TreeMap keeps groups in ascending order number, and modules that share an order keep
		// their input order within the group. Example: modules a, b, c with orders 2, 1, 2 give
		// {1:[b], 2:[a, c]}.
		Map<Integer, List<LearningModuleDrillDownData>> sequencesByGroupNum = new TreeMap<Integer, List<LearningModuleDrillDownData>>();
		for (final LearningModuleDrillDownData module : modules) {
			List<LearningModuleDrillDownData> moduleSequences = sequencesByGroupNum.get(module.getOrder());
			if (moduleSequences == null) {
				moduleSequences = new ArrayList<LearningModuleDrillDownData>();
				sequencesByGroupNum.put(module.getOrder(), moduleSequences);
			}
			moduleSequences.add(module);
		}
		return sequencesByGroupNum;
	}

	@Override
	public void accept(LearningPathVisitor visitor) {
		// Each child's accept is called after the parent's, whatever the visitor returned for the
		// session itself.
		super.accept(visitor);
		if (programDrill != null) {
			for (LearningModuleDrillDownData subCourse : programDrill) {
				subCourse.accept(visitor);
			}
		}

	}
}
