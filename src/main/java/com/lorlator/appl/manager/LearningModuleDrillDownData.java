/*
 * Wraps one learning module's display details with its completion, expiry, grace and renewal state
 * for a learning-path drill-down view. It derives status keys, CSS classes, dates and links from a
 * per-user map of history descriptors keyed by learning id. Completion can also come from other
 * modules: a completed sequence, set after construction, feeds statusUpdateIfNeccessary, which
 * recomputes isCompleted and withinGracePeriod once and then latches, so the sequence must be set
 * before the first status read. getOverallStatus chooses which status to show, and several view
 * methods build on it. A static initializer fills a small string table that decryptString decodes
 * into cached strings on first use.
 */
package com.lorlator.appl.manager;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlator.appl.course.CourseStatus;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.language.LanguageResolver;
import com.lorlator.core.maintenance.LearningItem;
import com.lorlator.appl.learningpath.LearningPathEntry;
import com.lorlator.appl.learningpath.LearningPathItem;
import com.lorlator.appl.learningpath.LearningPathVisitor;
import com.lorlator.appl.learningpath.ModuleSequence;
import com.lorlator.appl.transcript.HistoryDescriptor;
import com.lorlator.appl.transcript.UserTrainingHistoryDescriptorData;
import com.lorlator.appl.type.LearningType;
import com.lorlator.sync.model.CourseRevisionCriterion;
import com.lorlator.tx.comp.ExpiryCalculator;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.DateRange;
import com.lorlator.view.PageContext;
import com.lorlator.view.ViewAnnotations.Feature;
import com.lorlator.view.ViewAnnotations.ViewMode;
import com.lorlator.view.catalogviewer.DescriptionShortener;
import com.lorlator.view.link.CompetencyUrlBuilder;
import com.lorlator.view.course.enrollment.EnrollmentLinkBuilder;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Ordering through compareTo uses titles only, so two modules with equal titles compare as 0
 * whatever their learning ids.
 */
@Feature( mode = ViewMode.TEMPLATE )
public class LearningModuleDrillDownData extends LearningPathEntry implements Comparable<LearningModuleDrillDownData>, LearningPathItem
{
	/**
	 * Character limit handed to DescriptionShortener by getShortenDescription.
	 */
	private static final int MAX_DESC_SIZE = 200;

	/**
	 * Supplies id, title, session, type, bundle id and status. useLocalizedTitleAndDescription
	 * changes it in place, and newCopyWithCourseRevisionCriterion passes the same reference, so a
	 * copy and its source share it.
	 */
	protected final LearningModuleDetails learningDisplay;

	/**
	 * Kept apart from the display's description and replaced by useLocalizedTitleAndDescription.
	 */
	protected String description;
	protected final boolean isRequired;
    // NOTE: isCompleted may be updated when completed modules substitute for this one,
    // so it is read through statusUpdateIfNeccessary.
	protected boolean isCompleted;
	/**
	 * Not final because statusUpdateIfNeccessary overwrites it from substitute modules; read it
	 * through isWithinGracePeriod so that update runs first.
	 */
	protected boolean withinGracePeriod;
	/**
	 * expiring and inRenewalPeriod keep their constructor values; substitutes never change them,
	 * unlike withinGracePeriod.
	 */
	protected final boolean expiring;
	protected final boolean inRenewalPeriod;
	protected final int order;
	protected final boolean isWithoutKc;

	/**
	 * expiryDate and gracePeriod feed comingExpiryDate at construction and are checked against
	 * forDate by isExpired and isGracePeriodExpired.
	 */
	protected final DateRange<Timestamp> renewalPeriod;
	protected final Timestamp expiryDate;
	protected final DateRange<Timestamp> gracePeriod;
	/**
	 * Computed once in the constructor, so it does not follow any later change to the dates.
	 */
	private final Timestamp comingExpiryDate;
	/**
	 * Passed to the in-process check in getOverallStatus; it is the only value
	 * newCopyWithCourseRevisionCriterion replaces.
	 */
	protected final CourseRevisionCriterion courseRevisionCriterion;
	/**
	 * Latch set by the first statusUpdateIfNeccessary call and never cleared in this class, so
	 * later changes to the completed sequence no longer affect isCompleted.
	 */
	protected boolean stastusUpdated;
	/**
	 * Empty unless replaced; combined with getModules whenever getModuleSequences builds a
	 * sequence.
	 */
	protected Map<String, List<Prerequisite>> prerequisiteMap = ImmutableMap.of();
	/**
	 * Modules whose completion counts for this one. A single entry with this module's own learning
	 * id means it completed itself; anything else non-empty means completion by substitute. The
	 * constructor and the setter never leave it null.
	 */
	protected List<LearningModuleDrillDownData> completedLearningModuleDrillDownSeq;
	/**
	 * Candidate substitutes grouped by key. LinkedListMultimap keeps insertion order, so the first
	 * key iterated is the first one added.
	 */
	protected Multimap<String, LearningModuleDrillDownData> inProcessLearningModuleDrillDownSeq = LinkedListMultimap.create();

	/**
	 * Reference date for the expiry checks; it must be non-null whenever expiryDate or a grace end
	 * is set, since after is called on it.
	 */
	private final Timestamp forDate;

	private final String courseCompExpId;

	private final Timestamp completeDate;

	/**
	 * learningDisplay must be non-null: its id, title and path entry value go to the superclass
	 * before any field is assigned.
	 */
	public LearningModuleDrillDownData(LearningModuleDetails learningDisplay, String description, boolean isRequired, int order, CourseRevisionCriterion courseRevisionCriterion,
			boolean isComplete, boolean withinGracePeriod, boolean expiring, boolean inRenewalPeriod, boolean withoutKc, Timestamp expiryDate, DateRange<Timestamp> renewalPeriod,
			DateRange<Timestamp> gracePeriod, Timestamp forDate, String courseCompExpId, Timestamp completeDate)
	{
		super(learningDisplay.getLearningId(), learningDisplay.getTitle(), learningDisplay.getPathEntryValue());
		this.learningDisplay = learningDisplay;
		this.description = description;
		this.isRequired = isRequired;
		this.order = order;
		this.courseRevisionCriterion = courseRevisionCriterion;
		this.isCompleted = isComplete;
		this.withinGracePeriod = withinGracePeriod;
		this.expiring = expiring;
		this.inRenewalPeriod = inRenewalPeriod;
		this.isWithoutKc = withoutKc;
		this.renewalPeriod = renewalPeriod;
		this.expiryDate = expiryDate;
		this.gracePeriod = gracePeriod;
		this.forDate = forDate;
		// Must follow the expiryDate and gracePeriod assignments above, because
		// determineComingExpiryDate reads both fields.
		this.comingExpiryDate = determineComingExpiryDate();
		this.completedLearningModuleDrillDownSeq = Lists.newArrayList();
		this.courseCompExpId = courseCompExpId;
		this.completeDate = completeDate;
	}

	/**
	 * Null becomes an empty list, so later size and get(0) calls stay valid. The list is stored as
	 * given, so later changes by the caller show through.
	 */
	public void setCompletedLearningModuleDrillDownSequence(List<LearningModuleDrillDownData> completedLearningModuleDrillDownSeq)
	{
		this.completedLearningModuleDrillDownSeq = completedLearningModuleDrillDownSeq;
		if (this.completedLearningModuleDrillDownSeq == null)
		{
			this.completedLearningModuleDrillDownSeq = Lists.newArrayList();
		}
	}

	public LearningModuleDetails getLearningModuleDisplay()
	{
		return learningDisplay;
	}

	/**
	 * Reads from learningDisplay rather than the value given to the superclass, so a localized
	 * change shows here.
	 */
	@Override
	public String getLearningId()
	{
		return learningDisplay.getLearningId();
	}

	public String getSessionId()
	{
		return learningDisplay.getSessionId();
	}

	/**
	 * Like getLearningId, reads learningDisplay, so useLocalizedTitleAndDescription changes the
	 * result and the compareTo order.
	 */
	@Override
	public String getTitle()
	{
		return learningDisplay.getTitle();
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	public boolean isRequired()
	{
		return isRequired;
	}

	public CourseRevisionCriterion getCourseRevisionCriterion()
	{
		return courseRevisionCriterion;
	}

	// the language used to take the course of this individual lm.
	@Feature( mode = ViewMode.TEMPLATE )
	public String getTranscriptLanguage(CompetencyUrlBuilder builder, PageContext pageContext)
	{
		// Resolves the history matching this module's learning id and bundle id from the builder's
		// map.
		HistoryDescriptor history = historyDescriptor(builder.getHistoryDescriptorData());
		// No history for this module means no language to resolve.
		if (history == null)
		{
			return null;
		}
		String languageId = null;
		String languageName = null;
		// The history language may be a numeric id or a name, and parsing decides which resolver
		// argument is set while the other stays null. Example: "12" parses and goes in as an id,
		// while a non-numeric text goes in as a name. A null language makes parseInt throw
		// NumberFormatException, so both arguments end up null.
		try
		{
			Integer.parseInt(history.language, 10);
			languageId = history.language;
		}
		catch (NumberFormatException nfx)
		{
			languageName = history.language;
		}
		return LanguageResolver.resolve(pageContext.getContextManager(), pageContext.getBundle(), languageName, languageId);
	}

	@Feature( mode = ViewMode.TEMPLATE )
	public String getLearningModuleCatalogUrl(CompetencyUrlBuilder builder)
	{
		HistoryDescriptor history = historyDescriptor(builder.getHistoryDescriptorData());
		// Without history the catalog URL is built with a null language.
		return builder.getCatalogUrl(getLearningId(), history == null ? null : history.language);
	}

	@Feature( mode = ViewMode.TEMPLATE )
	public String getLearningModuleEnrollAndLauchOnClickEvent(CompetencyUrlBuilder builder)
	{
		return builder.getEnrollAndLaunchOnClickEvent(getLearningId(), getLearningType());
	}

	@Feature( mode = ViewMode.TEMPLATE )
	public String getDeadlineDetailParameter(CompetencyUrlBuilder builder, PageContext context)
	{
		// serializeNulls keeps null fields of the deadline detail in the JSON instead of dropping
		// them.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(builder.getDeadlineDetail(context.encryptStringParameter(getTranscriptId(builder.getHistoryDescriptorData()))));
		return json;
	}

	public String getLearningModuleKnowledgeCenterUrl(CompetencyUrlBuilder builder)
	{
		return builder.getKnowledgeCenterUrl(getTranscriptId(builder.getHistoryDescriptorData()), getLearningId(), learningDisplay.getSessionId(), getLearningType());
	}

	public Boolean isLearningModuleEnrollAndLaunchIncluded(CompetencyUrlBuilder builder, Map<String, UserTrainingHistoryDescriptorData> d)
	{
		// Combines the learning type, the builder's enrollment and options for this id, and the
		// not-enrolled flag.
		return EnrollmentLinkBuilder.isEnrollAndLaunchIncluded(learningDisplay.getLearningType(), builder.getEnrollment(learningDisplay.getLearningId()), builder.getEnrollOptions(), isNotEnrolled(d));
	}

	public String getNotEnrolledYN(Map<String, UserTrainingHistoryDescriptorData> d)
	{
		return BooleanFormat.toYN(isNotEnrolled(d));
	}

	public boolean isNotEnrolled(Map<String, UserTrainingHistoryDescriptorData> d)
	{
		// True when getStatusKey returns its fallback, the same cached string
		// NOT_ENROLLED_BUNDLE_KEY holds: no overall status and no completion by substitute.
		return decryptString(-22205, -4030).equals(getStatusKey(d));
	}

	public Boolean isLearningModuleUrlForcePopup(CompetencyUrlBuilder builder)
	{
		return builder.isForcePopup();
	}

	public String getEncryptedTranscriptId(PageContext context, Map<String, UserTrainingHistoryDescriptorData> d)
	{
		return context.encryptStringParameter(getTranscriptId(d));
	}

	public String getTranscriptId(Map<String, UserTrainingHistoryDescriptorData> d)
	{
		// Null when the map has no entry or bundle match for this module.
		return historyDescriptor(d) != null ? historyDescriptor(d).transcriptId : null;
	}

	public List<Prerequisite> getPrerequisites(ModuleSequence<LearningModuleDrillDownData> moduleSequence)
	{
		// Prerequisites come from the given sequence, looked up by this module's learning id.
		return moduleSequence.getPrerequisites(getLearningId());
	}

	public String getStatusKey(Map<String, UserTrainingHistoryDescriptorData> d)
	{
		CourseStatus status = getOverallStatus(historyDescriptor(d));
		// Three cases in order: no status but completed by substitute gives one table string; a
		// status gives its own bundle key; anything else gives the fallback also used by
		// isNotEnrolled.
		return status == null && isCompletedBySubstitute() ? decryptString(-22208, 14919) : (status != null ? status.getBundleKey() : decryptString(-22205, -4030));
	}

	public String getStatusCssClass(Map<String, UserTrainingHistoryDescriptorData> d)
	{
		CourseStatus status = getOverallStatus(historyDescriptor(d));
		// A substitute completion with no status of its own is styled with the COMPLETED class.
		if (status == null && isCompletedBySubstitute())
		{
			status = CourseStatus.COMPLETED;
		}
		// Null when neither a status nor a substitute completion exists.
		return status != null ? status.getCssClass() : null;
	}

	public String getLearningPathCardCssClass(Map<String, UserTrainingHistoryDescriptorData> d)
	{
		CourseStatus status = getOverallStatus(historyDescriptor(d));

		// WAIVER_EXEMPT overrides every other state for the card.
		if (status == CourseStatus.WAIVER_EXEMPT)
		{
			return status.getCssClass();
		}
		else
		{
			// For NOT_COMPLETE, the enrollment status class wins unless it is the completed class;
			// a null class falls back to a table string.
			CompetencyStatus cstatus = getLearningObjectStatus();

			if (cstatus == CompetencyStatus.NOT_COMPLETE)
			{
				// A completed enrollment status falls back to the competency status below.
				String statuClass = getStatusCssClass(d);
				if (!CourseStatus.COMPLETED.getCssClass().equals(statuClass))
				{
					return statuClass != null ? statuClass : decryptString(-22206, -43);
				}
			}
			return cstatus.getCssClass();
		}
	}

	/**
	 * Checks run in order and the first match returns, so reordering them changes what every
	 * status-based view method shows.
	 */
	private CourseStatus getOverallStatus(HistoryDescriptor history)
	{
		// Nonzero makes a substitute completion return null right away; zero lets it fall through
		// to the completed-sequence check.
		int statusGuard = ConfigFlags.statusGuard();

		CourseStatus status = null;

		// An expiring module or one currently in process on the effective revision uses its own history status.
		if ((history != null && expiring) || LearningItem.isCurrentlyInProcessAndOnEffectiveRevision(isCompleted(), history, courseRevisionCriterion))
		{
			return history.status;
		}

		// With statusGuard at zero this branch only sets null, and because a substitute completion
		// means a non-empty sequence, the next check returns the first substitute's display
		// status.
		if (isCompletedBySubstitute())
		{
			status = null;
			if (statusGuard != 0)
			{
				return status;
			}
		}

		// Also reached when the module completed itself: a one-entry sequence with its own id
		// yields that entry's display status.
		if (completedLearningModuleDrillDownSeq != null && !completedLearningModuleDrillDownSeq.isEmpty())
		{
			return completedLearningModuleDrillDownSeq.get(0).getLearningModuleDisplay().getStatus();
		}

		// Otherwise the history status is shown only when the module is completed or in process
		// given isNeedAction, or when it is deactivated; everything else gives null.
		if (LearningItem.isCompletedOrInProcess(history, isNeedAction()) || (history != null && history.status == CourseStatus.DEACTIVATED))
		{
			return history.status;
		}
		return status;
	}

	public final boolean isWarning()
	{
		// Any of expiring, grace, renewal, past expiry or past grace end. isWithinGracePeriod may
		// first run the substitute update.
		return isExpiring() || isWithinGracePeriod() || isInRenewalPeriod() || isExpired() || isGracePeriodExpired();
	}

	public boolean isGracePeriodExpired()
	{
		// Strictly after: a forDate equal to the grace end is not yet expired, and a range with no
		// end never expires.
		return (gracePeriod != null && gracePeriod.end.orNull() != null && forDate.after(gracePeriod.end.orNull()));
	}

	public boolean isExpired()
	{
		// Same strict test: an expiryDate equal to forDate does not count as expired.
		return (expiryDate != null && forDate.after(expiryDate));
	}

	public final boolean isNeedAction()
	{
		// Unlike isWarning, ignores past expiry and past grace end but counts any incomplete
		// module.
		return isExpiring() || isWithinGracePeriod() || isInRenewalPeriod() || !isCompleted();
	}

	public Timestamp getFinishDate(Map<String, UserTrainingHistoryDescriptorData> d)
	{
		// A self-completed module (completed, not by substitute, exactly one entry) takes its
		// finish date from that entry's display; otherwise the history's date is used. Without
		// history the result is null even when substitutes finished.
		HistoryDescriptor history = historyDescriptor(d);

		if (history != null)
		{
			return isCompleted() && !isBySubstitute() && completedLearningModuleDrillDownSeq.size() == 1 ? completedLearningModuleDrillDownSeq.get(0).getLearningModuleDisplay().getFinishDate()
					: history.finishDate;
		}
		return null;
	}

	@Override
	public Integer getOrder()
	{
		return order;
	}

	public boolean isWithinGracePeriod()
	{
		// Runs the update first because an at-risk substitute can set this flag.
		statusUpdateIfNeccessary();
		return withinGracePeriod;
	}

	public boolean isExpiring()
	{
		return expiring;
	}

	public boolean isInRenewalPeriod()
	{
		return inRenewalPeriod;
	}

	public LearningType getLearningType()
	{
		return learningDisplay.getLearningType();
	}

	public CompetencyStatus getLearningObjectStatus()
	{
		// Differs from getModuleStatus by also treating expiring and renewal as at risk. The
		// update runs first so the fields read below already reflect substitutes.
		statusUpdateIfNeccessary();

		if (!isCompleted)
		{
			return CompetencyStatus.NOT_COMPLETE;
		}
		else if (withinGracePeriod || expiring || inRenewalPeriod)
		{
			return CompetencyStatus.COMPLETION_AT_RISK;
		}
		return CompetencyStatus.COMPLETED;
	}

	@Override
	public int compareTo(LearningModuleDrillDownData data)
	{
		return getTitle().compareTo(data.getTitle());
	}

	public boolean isCompleted()
	{
		// The first call may replace the constructor value with one derived from substitutes.
		statusUpdateIfNeccessary();
		return isCompleted;
	}

	/**
	 * Indicate Whether or not this learning module has knowledge checks.
	 * 
	 * @return boolean
	 */
	public boolean isWithoutKc()
	{
		return isWithoutKc;
	}

	public Timestamp getComingExpiryDate()
	{
		return comingExpiryDate;
	}

	public Timestamp getExpiryDate()
	{
		return expiryDate;
	}

	public DateRange<Timestamp> getGracePeriod()
	{
		return gracePeriod;
	}

	public DateRange<Timestamp> getRenewalPeriod()
	{
		return renewalPeriod;
	}

	private Timestamp determineComingExpiryDate()
	{
		return ExpiryCalculator.getComingExpiryDate(expiryDate, gracePeriod);
	}

	/**
	 * The map must be non-null; a missing entry for this learning id gives null, otherwise the
	 * descriptor matching the display's bundle id.
	 */
	public final HistoryDescriptor historyDescriptor(Map<String, UserTrainingHistoryDescriptorData> d)
	{
		UserTrainingHistoryDescriptorData lmdata = d.get(getLearningId());
		return lmdata == null ? null : lmdata.getHistoryDescriptorByBundleId(getLearningModuleDisplay().getBundleId());
	}

	public ModuleSequence<LearningModuleDrillDownData> getModuleSequences()
	{
		// Built fresh on each call from getModules and prerequisiteMap, so getSortedModules and
		// accept pay the construction each time.
		return new ModuleSequence<LearningModuleDrillDownData>(getModules(), prerequisiteMap);
	}

	public List<LearningModuleDrillDownData> getModules()
	{
		// Empty here; a subclass can override this public method to supply child modules to the
		// sequence and the visitor.
		return ImmutableList.of();
	}

	public List<LearningModuleDrillDownData> getSortedModules()
	{
		return getModuleSequences().getSorted();
	}

	public List<LearningModuleDrillDownData> getCompletedLearningModuleDrillDownDataSequence()
	{
		return completedLearningModuleDrillDownSeq;
	}

	public List<LearningModuleDrillDownData> getInProcessLearningModuleDrillDownDataSequence()
	{
		// A new list of all values in the order they were added across keys; changing it does not
		// affect the multimap.
		List<LearningModuleDrillDownData> inProcessSequence = new ArrayList<LearningModuleDrillDownData>(inProcessLearningModuleDrillDownSeq.values());
		return inProcessSequence;
	}

	public void addInProcessLearningModuleDrillDownDataSequence(String key, LearningModuleDrillDownData inProcessLearningModuleDrillDownSequence)
	{
		// A list multimap keeps every value under a repeated key, including duplicate key-value
		// pairs.
		inProcessLearningModuleDrillDownSeq.put(key, inProcessLearningModuleDrillDownSequence);
	}

	/*
	 * Fetch the substitution sequences: the completed one if completed by substitute, otherwise the in process ones.
	 */
	public List<Collection<LearningModuleDrillDownData>> getModuleDrillDownDataSubstitutes()
	{
		// The loopGuard branch does not change the result for a substitute completion: falling
		// through, isCompleted is true, so the next check returns the same one-element list. For
		// an incomplete module, zero adds each key's collection and nonzero adds only the first.
		int loopGuard = ConfigFlags.loopGuard();
		List<Collection<LearningModuleDrillDownData>> sequences = Lists.newArrayList();

		if (isCompletedBySubstitute())
		{
			sequences.add(completedLearningModuleDrillDownSeq);
			if (loopGuard == 0)
			{
				return sequences;
			}
		}
		if (isCompleted())
		{
			return sequences;
		}
		for (String key : inProcessLearningModuleDrillDownSeq.keySet())
		{
			// Adds the multimap's view for that key, not a copy.
			sequences.add(inProcessLearningModuleDrillDownSeq.get(key));
			if (loopGuard != 0)
			{
				break;
			}
		}
		return sequences;
	}

	public boolean isCompletedBySubstitute()
	{
		// Requires completion as well: substitutes alone are not enough if the update marked the
		// module incomplete.
		return isCompleted() && isBySubstitute(getLearningId(), getCompletedLearningModuleDisplayInfoSequence(getCompletedLearningModuleDrillDownDataSequence()));
	}

	public boolean isBySubstitute()
	{
		return isBySubstitute(getLearningId(), getCompletedLearningModuleDisplayInfoSequence(getCompletedLearningModuleDrillDownDataSequence()));
	}

	public static List<CompletedModuleInfo> getCompletedLearningModuleDisplayInfoSequence(List<LearningModuleDrillDownData> seq)
	{
		// Lists.transform returns a lazy view, so entries map through ModuleInfoFunction on access
		// and follow later changes to seq; null gives an empty list.
		return seq == null ? Collections.<CompletedModuleInfo> emptyList() : Lists.transform(seq, new ModuleInfoFunction());
	}

	public static boolean isBySubstitute(String learningid, List<CompletedModuleInfo> modules)
	{
		// Examples for module A: [A] is false, [B] is true, [A, B] is true, and empty or null is
		// false.
		return modules != null && !modules.isEmpty() && (modules.size() != 1 || !learningid.equals(modules.get(0).getLearningId()));
	}

	/**
	 * Used on each substitute by statusUpdateIfNeccessary; it calls that module's isCompleted,
	 * which runs its own update first.
	 */
	CompetencyStatus getModuleStatus()
	{

		if (!isCompleted())
		{
			return CompetencyStatus.NOT_COMPLETE;
		}
		if (isWithinGracePeriod())
		{
			return CompetencyStatus.COMPLETION_AT_RISK;
		}
		return CompetencyStatus.COMPLETED;
	}

	/**
	 * Changes state only when the completed sequence marks a substitute completion. Example with
	 * loopGuard zero: [COMPLETED, COMPLETION_AT_RISK] gives isCompleted true and withinGracePeriod
	 * true; [COMPLETION_AT_RISK, NOT_COMPLETE] gives isCompleted false, while withinGracePeriod
	 * stays true from the first entry.
	 */
	void statusUpdateIfNeccessary()
	{
		int loopGuard = ConfigFlags.loopGuard();
		if (stastusUpdated)
		{
			return;
		}
		if (isBySubstitute())
		{
			List<LearningModuleDrillDownData> completedModules = Lists.newArrayList();
			if (completedLearningModuleDrillDownSeq != null && !completedLearningModuleDrillDownSeq.isEmpty())
			{
				completedModules.addAll(completedLearningModuleDrillDownSeq);
			}
			if (!completedModules.isEmpty())
			{
				// The constructor's values are discarded: completion starts true and grace starts
				// false before each substitute is ANDed in.
				isCompleted = true;
				withinGracePeriod = false;
				for (LearningModuleDrillDownData module : completedModules)
				{
					CompetencyStatus moduleStatus = module.getModuleStatus();
					isCompleted = isCompleted && (moduleStatus == CompetencyStatus.COMPLETED || moduleStatus == CompetencyStatus.COMPLETION_AT_RISK);
					if (isCompleted && moduleStatus == CompetencyStatus.COMPLETION_AT_RISK)
					{
						withinGracePeriod = true;
					}
					// A nonzero guard checks only the first substitute.
					if (loopGuard != 0)
					{
						break;
					}
				}
			}
		}
		// Set even when nothing changed, so a sequence set later is not picked up.
		this.stastusUpdated = true;
	}

	public String getLearningTypeBundleKey()
	{
		return getLearningType() != null ? getLearningType().getBundleKey() : null;
	}

	public String getLearningTypeIconClass()
	{
		return getLearningType() != null ? getLearningType().getIconClass() : null;
	}

	public boolean isLaunchable(CompetencyUrlBuilder builder)
	{
		// A builder-wide switch that blocks launching before any status is looked at.
		if (builder.isLaunchDisabled())
		{
			return false;
		}

		HistoryDescriptor history = historyDescriptor(builder.getHistoryDescriptorData());
		CourseStatus status = getOverallStatus(history);
		if (status != null && CourseStatus.getLaunchableStatuses().contains(status))
		{
			// Even a launchable status does not allow launch when completion came from a
			// substitute.
			return !isCompletedBySubstitute();
		}
		return false;
	}

	public LearningModuleDrillDownData newCopyWithCourseRevisionCriterion(CourseRevisionCriterion courseRevisionCriterion)
	{
		// Copies current field values with a new criterion. isCompleted and withinGracePeriod may
		// already hold updated values, while the completed sequence, in-process multimap,
		// prerequisiteMap and the latch start fresh in the copy.
		LearningModuleDrillDownData copy = new LearningModuleDrillDownData(learningDisplay, description, isRequired, order, courseRevisionCriterion, isCompleted, withinGracePeriod,
				expiring, inRenewalPeriod, isWithoutKc, expiryDate, renewalPeriod, gracePeriod, forDate, courseCompExpId, completeDate);
		return copy;

	}

	@Override
	public void accept(LearningPathVisitor visitor)
	{
		int loopGuard = ConfigFlags.loopGuard();
		// Descends only when visit returns true: first the sequence modules, then completed
		// substitutes, then in-process candidates.
		if (visitor.visit(this))
		{
			getModuleSequences().accept(visitor);
			for (LearningModuleDrillDownData d : getCompletedLearningModuleDrillDownDataSequence())
			{
				if (d != this)
				{ // circular reference
					d.accept(visitor);
				}
				// A nonzero guard stops this loop, and the in-process loop below, after one
				// element.
				if (loopGuard != 0)
				{
					break;
				}
			}
			// The field starts non-null but is protected, so it may have been replaced.
			if (inProcessLearningModuleDrillDownSeq != null)
			{
				for (LearningModuleDrillDownData d : inProcessLearningModuleDrillDownSeq.values())
				{
					d.accept(visitor);
					if (loopGuard != 0)
					{
						break;
					}
				}
			}
		}
	}

	/**
	 * Updates title, description and tx on the shared display plus the local description; values
	 * passed to the superclass constructor are not changed here.
	 */
	public void useLocalizedTitleAndDescription(String title, String description, String tx)
	{
		learningDisplay.setTitle(title);
		learningDisplay.setDescription(description);
		learningDisplay.setTx(tx);
		this.description = description;
	}

	public boolean isActionNeeded()
	{
		return isNeedAction();
	}

	public Timestamp getDueDate(Map<String, UserTrainingHistoryDescriptorData> d)
	{
		HistoryDescriptor history = historyDescriptor(d);
		return history != null ? history.dueDate : null;
	}

	public boolean isDeadlineDisplay(CompetencyUrlBuilder builder)
	{
		HistoryDescriptor history = historyDescriptor(builder.getHistoryDescriptorData());
		CourseStatus status = getOverallStatus(history);
		// Never shown for a substitute completion, even when CourseStatus allows a due date for
		// the status.
		return status != null && CourseStatus.isDueDateDisplay(status) && !isCompletedBySubstitute();
	}

	public String getShortenDescription()
	{
		// The first argument to the shortener is passed as null.
		return DescriptionShortener.shorten(null, description, MAX_DESC_SIZE);
	}

	public Timestamp getForDate()
	{
		return forDate;
	}

	public String getCourseCompExpId()
	{
		return courseCompExpId;
	}

	public Timestamp getCompleteDate()
	{
		return completeDate;
	}

	/**
	 * Assigned last in the static block; its test is defined by CompletedModulePredicate.
	 */
	public static final Predicate<LearningModuleDrillDownData> IS_COMPLETED;

	/**
	 * Holds the same cached string that isNotEnrolled and getStatusKey fetch with the same
	 * arguments.
	 */
	private static final String NOT_ENROLLED_BUNDLE_KEY;

	/**
	 * stringTable holds the raw entries and stringCache the decoded ones; both have 4 slots and
	 * share slot numbers.
	 */
	private static final String[] stringTable;

	private static final String[] stringCache;

	/**
	 * Decodes each slot once, interns and caches it, so repeated calls return the same instance.
	 * There is no locking; two threads decoding one slot at once each store an equal interned
	 * string.
	 */
	private static String decryptString(int obfuscatedIndex, int obfuscatedKey)
	{
		// The mask keeps 16 bits; the result must be below the 4 slots of stringCache, or the
		// array access throws.
		int index = (obfuscatedIndex ^ 0xFFFFA941) & 0xFFFF;

		if (stringCache[index] == null)
		{
			char[] charArray = stringTable[index].toCharArray();

			// The first character selects a base value that is subtracted from both key bytes.
			int i;

			// Cases cover 0 to 254, and after the 255 mask only 255 reaches the default.
			switch (charArray[0] & 255)
			{
			default:
				i = 212;
				break;
			case 0:
				i = 246;
				break;
			case 1:
				i = 184;
				break;
			case 2:
				i = 152;
				break;
			case 3:
				i = 161;
				break;
			case 4:
				i = 116;
				break;
			case 5:
				i = 5;
				break;
			case 6:
				i = 111;
				break;
			case 7:
				i = 75;
				break;
			case 8:
				i = 178;
				break;
			case 9:
				i = 229;
				break;
			case 10:
				i = 231;
				break;
			case 11:
				i = 88;
				break;
			case 12:
				i = 89;
				break;
			case 13:
				i = 49;
				break;
			case 14:
				i = 224;
				break;
			case 15:
				i = 112;
				break;
			case 16:
				i = 0;
				break;
			case 17:
				i = 175;
				break;
			case 18:
				i = 203;
				break;
			case 19:
				i = 222;
				break;
			case 20:
				i = 51;
				break;
			case 21:
				i = 48;
				break;
			case 22:
				i = 24;
				break;
			case 23:
				i = 53;
				break;
			case 24:
				i = 159;
				break;
			case 25:
				i = 237;
				break;
			case 26:
				i = 236;
				break;
			case 27:
				i = 225;
				break;
			case 28:
				i = 80;
				break;
			case 29:
				i = 214;
				break;
			case 30:
				i = 118;
				break;
			case 31:
				i = 193;
				break;
			case 32:
				i = 226;
				break;
			case 33:
				i = 145;
				break;
			case 34:
				i = 146;
				break;
			case 35:
				i = 242;
				break;
			case 36:
				i = 138;
				break;
			case 37:
				i = 108;
				break;
			case 38:
				i = 204;
				break;
			case 39:
				i = 185;
				break;
			case 40:
				i = 202;
				break;
			case 41:
				i = 198;
				break;
			case 42:
				i = 41;
				break;
			case 43:
				i = 35;
				break;
			case 44:
				i = 9;
				break;
			case 45:
				i = 228;
				break;
			case 46:
				i = 103;
				break;
			case 47:
				i = 163;
				break;
			case 48:
				i = 154;
				break;
			case 49:
				i = 136;
				break;
			case 50:
				i = 99;
				break;
			case 51:
				i = 130;
				break;
			case 52:
				i = 61;
				break;
			case 53:
				i = 123;
				break;
			case 54:
				i = 113;
				break;
			case 55:
				i = 235;
				break;
			case 56:
				i = 124;
				break;
			case 57:
				i = 107;
				break;
			case 58:
				i = 87;
				break;
			case 59:
				i = 142;
				break;
			case 60:
				i = 234;
				break;
			case 61:
				i = 16;
				break;
			case 62:
				i = 137;
				break;
			case 63:
				i = 105;
				break;
			case 64:
				i = 200;
				break;
			case 65:
				i = 248;
				break;
			case 66:
				i = 56;
				break;
			case 67:
				i = 250;
				break;
			case 68:
				i = 11;
				break;
			case 69:
				i = 239;
				break;
			case 70:
				i = 97;
				break;
			case 71:
				i = 100;
				break;
			case 72:
				i = 38;
				break;
			case 73:
				i = 125;
				break;
			case 74:
				i = 8;
				break;
			case 75:
				i = 188;
				break;
			case 76:
				i = 148;
				break;
			case 77:
				i = 31;
				break;
			case 78:
				i = 209;
				break;
			case 79:
				i = 33;
				break;
			case 80:
				i = 186;
				break;
			case 81:
				i = 91;
				break;
			case 82:
				i = 20;
				break;
			case 83:
				i = 171;
				break;
			case 84:
				i = 144;
				break;
			case 85:
				i = 195;
				break;
			case 86:
				i = 90;
				break;
			case 87:
				i = 158;
				break;
			case 88:
				i = 17;
				break;
			case 89:
				i = 169;
				break;
			case 90:
				i = 45;
				break;
			case 91:
				i = 7;
				break;
			case 92:
				i = 127;
				break;
			case 93:
				i = 121;
				break;
			case 94:
				i = 110;
				break;
			case 95:
				i = 67;
				break;
			case 96:
				i = 216;
				break;
			case 97:
				i = 149;
				break;
			case 98:
				i = 194;
				break;
			case 99:
				i = 213;
				break;
			case 100:
				i = 147;
				break;
			case 101:
				i = 14;
				break;
			case 102:
				i = 6;
				break;
			case 103:
				i = 174;
				break;
			case 104:
				i = 177;
				break;
			case 105:
				i = 227;
				break;
			case 106:
				i = 129;
				break;
			case 107:
				i = 173;
				break;
			case 108:
				i = 43;
				break;
			case 109:
				i = 34;
				break;
			case 110:
				i = 74;
				break;
			case 111:
				i = 92;
				break;
			case 112:
				i = 95;
				break;
			case 113:
				i = 162;
				break;
			case 114:
				i = 96;
				break;
			case 115:
				i = 133;
				break;
			case 116:
				i = 54;
				break;
			case 117:
				i = 106;
				break;
			case 118:
				i = 243;
				break;
			case 119:
				i = 10;
				break;
			case 120:
				i = 207;
				break;
			case 121:
				i = 93;
				break;
			case 122:
				i = 81;
				break;
			case 123:
				i = 60;
				break;
			case 124:
				i = 135;
				break;
			case 125:
				i = 65;
				break;
			case 126:
				i = 255;
				break;
			case 127:
				i = 86;
				break;
			case 128:
				i = 83;
				break;
			case 129:
				i = 55;
				break;
			case 130:
				i = 52;
				break;
			case 131:
				i = 126;
				break;
			case 132:
				i = 82;
				break;
			case 133:
				i = 2;
				break;
			case 134:
				i = 1;
				break;
			case 135:
				i = 78;
				break;
			case 136:
				i = 223;
				break;
			case 137:
				i = 58;
				break;
			case 138:
				i = 215;
				break;
			case 139:
				i = 219;
				break;
			case 140:
				i = 32;
				break;
			case 141:
				i = 233;
				break;
			case 142:
				i = 23;
				break;
			case 143:
				i = 189;
				break;
			case 144:
				i = 251;
				break;
			case 145:
				i = 206;
				break;
			case 146:
				i = 155;
				break;
			case 147:
				i = 109;
				break;
			case 148:
				i = 114;
				break;
			case 149:
				i = 62;
				break;
			case 150:
				i = 156;
				break;
			case 151:
				i = 70;
				break;
			case 152:
				i = 3;
				break;
			case 153:
				i = 230;
				break;
			case 154:
				i = 64;
				break;
			case 155:
				i = 172;
				break;
			case 156:
				i = 42;
				break;
			case 157:
				i = 205;
				break;
			case 158:
				i = 141;
				break;
			case 159:
				i = 19;
				break;
			case 160:
				i = 37;
				break;
			case 161:
				i = 201;
				break;
			case 162:
				i = 122;
				break;
			case 163:
				i = 199;
				break;
			case 164:
				i = 157;
				break;
			case 165:
				i = 164;
				break;
			case 166:
				i = 21;
				break;
			case 167:
				i = 181;
				break;
			case 168:
				i = 140;
				break;
			case 169:
				i = 18;
				break;
			case 170:
				i = 240;
				break;
			case 171:
				i = 28;
				break;
			case 172:
				i = 134;
				break;
			case 173:
				i = 180;
				break;
			case 174:
				i = 72;
				break;
			case 175:
				i = 170;
				break;
			case 176:
				i = 98;
				break;
			case 177:
				i = 241;
				break;
			case 178:
				i = 57;
				break;
			case 179:
				i = 196;
				break;
			case 180:
				i = 150;
				break;
			case 181:
				i = 50;
				break;
			case 182:
				i = 68;
				break;
			case 183:
				i = 29;
				break;
			case 184:
				i = 102;
				break;
			case 185:
				i = 252;
				break;
			case 186:
				i = 245;
				break;
			case 187:
				i = 254;
				break;
			case 188:
				i = 63;
				break;
			case 189:
				i = 217;
				break;
			case 190:
				i = 197;
				break;
			case 191:
				i = 151;
				break;
			case 192:
				i = 167;
				break;
			case 193:
				i = 153;
				break;
			case 194:
				i = 119;
				break;
			case 195:
				i = 27;
				break;
			case 196:
				i = 94;
				break;
			case 197:
				i = 85;
				break;
			case 198:
				i = 79;
				break;
			case 199:
				i = 15;
				break;
			case 200:
				i = 183;
				break;
			case 201:
				i = 132;
				break;
			case 202:
				i = 47;
				break;
			case 203:
				i = 71;
				break;
			case 204:
				i = 36;
				break;
			case 205:
				i = 244;
				break;
			case 206:
				i = 4;
				break;
			case 207:
				i = 101;
				break;
			case 208:
				i = 249;
				break;
			case 209:
				i = 25;
				break;
			case 210:
				i = 218;
				break;
			case 211:
				i = 247;
				break;
			case 212:
				i = 66;
				break;
			case 213:
				i = 46;
				break;
			case 214:
				i = 208;
				break;
			case 215:
				i = 187;
				break;
			case 216:
				i = 30;
				break;
			case 217:
				i = 165;
				break;
			case 218:
				i = 190;
				break;
			case 219:
				i = 211;
				break;
			case 220:
				i = 210;
				break;
			case 221:
				i = 22;
				break;
			case 222:
				i = 253;
				break;
			case 223:
				i = 221;
				break;
			case 224:
				i = 39;
				break;
			case 225:
				i = 77;
				break;
			case 226:
				i = 40;
				break;
			case 227:
				i = 139;
				break;
			case 228:
				i = 168;
				break;
			case 229:
				i = 69;
				break;
			case 230:
				i = 192;
				break;
			case 231:
				i = 73;
				break;
			case 232:
				i = 12;
				break;
			case 233:
				i = 160;
				break;
			case 234:
				i = 176;
				break;
			case 235:
				i = 44;
				break;
			case 236:
				i = 220;
				break;
			case 237:
				i = 143;
				break;
			case 238:
				i = 179;
				break;
			case 239:
				i = 120;
				break;
			case 240:
				i = 232;
				break;
			case 241:
				i = 238;
				break;
			case 242:
				i = 191;
				break;
			case 243:
				i = 76;
				break;
			case 244:
				i = 59;
				break;
			case 245:
				i = 26;
				break;
			case 246:
				i = 182;
				break;
			case 247:
				i = 84;
				break;
			case 248:
				i = 13;
				break;
			case 249:
				i = 117;
				break;
			case 250:
				i = 128;
				break;
			case 251:
				i = 166;
				break;
			case 252:
				i = 115;
				break;
			case 253:
				i = 131;
				break;
			case 254:
				i = 104;
				break;
			}

			int j = i;
			int k = (obfuscatedKey & 255) - j;

			// Low and high key bytes, each reduced by the base value.
			if (k < 0)
			{
				// Wraps into 0 to 255. Example: a low key byte of 10 with a base of 20 gives -10,
				// then 246.
				k += 256;
			}
			// Takes bits 8 to 15 of the second argument; its upper 16 bits are dropped.
			int m = ((obfuscatedKey & 0xFFFF) >>> 8) - j;
			if (m < 0)
			{
				m += 256;
			}

			// Even and odd positions use separate running keys; each key is rotated and mixed with the decoded character.
			for (int n = 0; n < charArray.length; n++)
			{
				switch (n % 2)
				{
				// Even positions
				case 0:
					charArray[n] ^= k;
					// Rotates the key right by 3 within 8 bits and XORs in the decoded char, so
					// each position depends on all earlier ones of the same parity. Example: k = 1
					// rotates to 32 before the XOR.
					k = (((k >>> 3 | k << 5) ^ charArray[n]) & 255);
					break;

				// Odd positions
				case 1:
					charArray[n] ^= m;
					// Same rule as for even positions, driven by the high-byte key.
					m = (((m >>> 3 | m << 5) ^ charArray[n]) & 255);
					break;
				}
			}

			// Interning lets equal decoded strings share one instance.
			stringCache[index] = new String(charArray).intern();
		}

		return stringCache[index];
	}

	static
	{
		// The packed data holds two segments of chunks; each chunk after the first is prefixed by its length,
		// and every character is XORed with the segment key and a position-dependent value.
		String[] baseTable = new String[4];
		// Counts the chunks stored so far and indexes baseTable, so the data can yield at most 4
		// chunks.
		int count = 0;
		String table = "";
		int tableLength = table.length();
		// The first chunk of each segment has length 20; each later length is the character just
		// before its chunk.
		int chunkLength = '\024';
		int key = 17;
		boolean lastSegment = false;

		// position starts at -1 and is incremented before each chunk, so it skips the length
		// character; the first chunk starts at 0.
		for (int position = -1;;)
		{
			position++;
			char[] chars = table.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int salt;
				// The salt cycles through seven values by position within the chunk. Example: key
				// 17 with salt 43 XORs each char with 17 ^ 43 = 58.
				switch (index % 7)
				{
				case 0:
					salt = 43;
					break;

				case 1:
					salt = 253;
					break;

				case 2:
					salt = 80;
					break;

				case 3:
					salt = 247;
					break;

				case 4:
					salt = 23;
					break;

				case 5:
					salt = 56;
					break;

				default:
					salt = 172;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ salt));
				index++;
			}
			while (index < chars.length);

			baseTable[count++] = new String(chars).intern();
			// Moves past the chunk; if data remains, the char there is the next chunk's length.
			if ((position += chunkLength) < tableLength)
			{
				chunkLength = table.charAt(position);
				continue;
			}
			// The first segment ends by switching to the second, with key 160; the second ends the
			// loop.
			if (lastSegment)
			{
				break;
			}
			table = "";
			tableLength = table.length();
			chunkLength = '\024';
			position = -1;
			key = 160;
			lastSegment = true;
		}

		// The table and cache are assigned before the first decryptString call, which reads both.
		stringTable = baseTable;
		stringCache = new String[4];
		NOT_ENROLLED_BUNDLE_KEY = decryptString(-22205, -4030);
		IS_COMPLETED = new CompletedModulePredicate();
	}
}
