/*
 * LearningSession models one scheduled session of a course: its ordered items, child sessions,
 * start and end dates, capacity, waitlist and score settings, plus a set of flags. Saving runs
 * through persistRelations (session row, details, localizations, then language bundles). Updates
 * run applyCourseUpdate → applyUpdate → applyMandatoryChanges, which uses computeChanges to
 * compare old and current items and then rewrites dependencies and learner assignments.
 * deleteRelated removes every stored row tied to a course and session code pair. A class-wide
 * static flag, set true in the static initializer, makes many item loops stop after their first
 * element whenever it is cleared.
 */
package com.lorlator.appl.enablement;

import com.google.common.base.Objects;
import com.google.common.base.Throwables;
import com.lorlator.appl.AbstractSession;
import com.lorlator.error.ApplicationException;
import com.lorlator.appl.CatalogVisitor;
import com.lorlator.appl.CourseEditContext;
import com.lorlator.appl.LearningObject;
import com.lorlator.appl.UpdateMode;
import com.lorlator.appl.VisitorException;
import com.lorlator.appl.assessment.data.AssociationDao;
import com.lorlator.appl.catalog.CatalogLinkDao;
import com.lorlator.appl.catalog.access.AccessChecker;
import com.lorlator.appl.charge.ChargeMode;
import com.lorlator.appl.context.RequestContext;
import com.lorlator.appl.course.ChildReference;
import com.lorlator.appl.course.CourseDefinition;
import com.lorlator.appl.catalog.EnrollmentStatus;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.catalog.WaitlistMode;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.esignature.ESignatures;
import com.lorlator.appl.language.LanguageBundleManager;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.model.RelatedObject;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.questionpool.PoolHierarchy;
import com.lorlator.appl.transcript.LoadSource;
import com.lorlator.core.ContextProvider;
import com.lorlator.core.CopySettings;
import com.lorlator.core.UserSession;
import com.lorlator.core.index.IndexType;
import com.lorlator.dao.appl.SessionDataDao;
import com.lorlator.dao.appl.catalog.CatalogEntryDao;
import com.lorlator.dao.appl.catalog.CatalogSessionDao;
import com.lorlator.dao.appl.catalog.cost.SessionCostDao;
import com.lorlator.dao.appl.SessionDao;
import com.lorlator.dao.appl.course.SessionEnrollmentDao;
import com.lorlator.dao.appl.course.SessionItemDao;
import com.lorlator.dao.appl.course.SessionResourceDao;
import com.lorlator.dao.appl.course.SessionScheduleDao;
import com.lorlator.dao.appl.permission.PermissionDao;
import com.lorlator.dao.appl.workflow.SessionTaskDao;
import com.lorlator.dao.appl.workflow.SessionWorkflowDao;
import com.lorlator.dao.localized.LearningObjectDescriptor;
import com.lorlator.dao.completion.CompletionDao;
import com.lorlator.format.DisplayFormatter;
import com.lorlator.notification.SessionNotifications;
import com.lorlator.model.ObjectType;
import com.lorlator.remote.client.RemoteConnection;
import com.lorlator.security.SecurityContext;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.DisplayParams;
import com.lorlator.util.EKPDate;
import com.lorlator.util.NumberUtil;
import com.lorlator.util.Range;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

/**
 * Item mutators set the inherited changed flag. Copying between instances goes through copyFields
 * and copyItemsTo, both of which cast the target to LearningSession.
 */
public class LearningSession extends AbstractSession implements Cloneable
{
	
    private static final long serialVersionUID = 1L;

    public static final String EMPTY_CODE = "";
    public static final String EMPTY_NAME = "";
    public static final String EMPTY_TITLE = "";
    public static final String EMPTY_KEYWORD = "";

    /**
     * Built once at the end of the static initializer as a SessionComparator, so it is non-null
     * once the class is loaded.
     */
    public static final Comparator<LearningSession> COMPARATOR;
   
	/**
	 * Final and exposed live by getItems; code that edits the returned list directly does not set
	 * the changed flag that addItem, addItems, removeItem and clearItems set.
	 */
	private final List<SessionItem> items = new ArrayList<SessionItem>();
	/** The sessions below this one (of a program session). */
	private List<LearningSession> children = new ArrayList<LearningSession>();

	private String sessionCode =  null;
	
	/**
	 * Start and end are stored independently with no ordering check. getDateRange, addChangesTo
	 * and the display helpers read them, and either may be null.
	 */
	private Timestamp startDate =  null;;
	private Timestamp endDate =  null;;
    /**
     * No range check, so negative or zero capacities are stored as given.
     */
    private int capacity = 0;

    private boolean allowWaitlist = false;

	private boolean visible = true;
	/** The scope (domain) the session's grades are built in, whether learners may enrol again, and the grading period. */
	private String scope;
	private com.lorlator.appl.UpdateAction reenrollAction;
	private String period;
	
    /**
     * Both score bounds are clamped to zero or above by their setters. computeTotalScore compares
     * the summed item scores against minScore.
     */
    private float minScore = 0f;
    private float maxScore = 0f;
    /**
     * When true, computeTotalScore adds each item's own stored score instead of looking the item
     * up in the catalog.
     */
    private boolean hidden;
	private boolean archived = false;
	private String description;
	private float weight;
	private boolean sendNotification = false;
	private boolean sendReminder = false;
	private boolean reportable = false;
	private boolean locked = false;
	/**
	 * Copied to the target session by copyItemsTo, not by copyFields.
	 */
	private UpdateMode updateMode = UpdateMode.DO_NOTHING;
	private boolean flagged = false;
	private String comment;
	private java.sql.Timestamp cancelDate;
	private String location;
	
	/**
	 * The course name is passed to the superclass twice. The comment goes through setComment so
	 * the null handling there applies from the start.
	 */
	public LearningSession(String coName, String nm, EnrollmentStatus es)
	{
		super(nm,coName,coName, es); 
		hidden = false;
		setMode(SessionSupport.DEFAULT_MODE);
        setComment(LearningSession.EMPTY_TITLE);
	}
	
	/**
	 * Returns the live list; setChildren replaces the reference outright and may store null.
	 */
	public final List<LearningSession> getChildren() {
		return this.children;
	}

	public final void setChildren(List<LearningSession> children) {
		this.children = children;
	}

	/** The session as an offering of its course: the session itself. */
	public final LearningSession getOffering() {
		return this;
	}

	public final String getID() {
		return getId();
	}

	/**
	 * Linear scan that returns the first item whose code equals itemCode, or null when none
	 * matches. itemCode must be non-null whenever the list is non-empty, because equals is called
	 * on it. While the static flag is cleared, only the first item is checked.
	 */
	public SessionItem findItem(String itemCode)
	{
		final boolean notInitialized = isNotInitialized();
		for (SessionItem item : items)
		{
			if (itemCode.equals(item.getItemCode()))
			{
				return item;
			}
			if (notInitialized)
			{
				break;
			}
		}
		
		return null;
	}

	public final void addItem(SessionItem item)
	{
	    changed = true;
		items.add(item);
	}
	
	public void addItems(List<SessionItem> items)
	{
	    changed = true;
	    this.items.addAll(items);
    }

	/**
	 * Marks the session changed even when nothing matches. On no match, findItem yields null, and
	 * the list removes a null element only if one is present; otherwise the call returns false.
	 */
	public final boolean removeItem(String itemCode)
	{
	    changed = true;
		return items.remove(findItem(itemCode));
	}
	
	@Override
	public List<SessionItem> getItems()
	{
		return items;
	}

	public final void clearItems()
	{
	    changed = true;
		items.clear();
	}

	public final boolean isArchived()
	{
		return archived;
	}

	public final void setArchived(boolean archived)
	{
		this.archived = archived;
	}
	
	
	public final boolean isVisible()
	{
		return visible;
	}

	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public String getScope() { return scope; }
	public void setScope(String scope) { this.scope = scope; }
	public com.lorlator.appl.UpdateAction getReenrollAction() { return reenrollAction; }
	public void setReenrollAction(com.lorlator.appl.UpdateAction reenrollAction) { this.reenrollAction = reenrollAction; }
	public String getPeriod() { return period; }
	public void setPeriod(String period) { this.period = period; }

	/** A session has no group restriction of its own: learners of any group see it while visible. */
	public boolean isVisibleTo(java.util.Collection groups)
	{
		return visible;
	}
	
	
	public final int getCapacity()
	{
		return capacity;
	}
	
	
	public final void setCapacity(int cap)
	{
		this.capacity = cap;
	}
	
    /**
     * Set Session "Allow Waitlist" setting with the parameter value
     * 
     * @param allowWaitlist
     */
    public final void setAllowWaitlist(final boolean allowWaitlist)
    {
        this.allowWaitlist = allowWaitlist;
    }

    /**
     * Get the value of Session "Allow Waitlist" setting
     * 
     * @return
     */
    public final boolean isAllowWaitlist()
    {
        return this.allowWaitlist;
    }

    /**
     * @return true if the waitlist mode equals {@link WaitlistMode#WAITLIST_ALL_LEARNERS}
     */
    public final boolean isWaitlistAllLearners()
    {
        // Enum identity comparison against the inherited waitlist mode; a null mode gives false.
        return getWaitlistMode() == WaitlistMode.WAITLIST_ALL_LEARNERS;
    }

    /**
     * Order matters: the e-signature check runs before any write, then the session row, its
     * details, localizations and bundles are saved in turn. Bundles are normalized before saving.
     * A checked ApplicationException is rethrown through Guava's Throwables.propagate as an
     * unchecked exception. Permissions are copied to createdCourseCode only inside the bundle
     * branch, so a session without bundles gets no copied permissions.
     */
    @Override
    protected final void persistRelations(final Connection db, UserSession sessionHelper, final ESignatureContext esigContext, final String createdCourseCode, final ContextProvider contextProvder)
    {
        ESignatures.verify(esigContext, getAssignmentUser());
		SessionDao.save(db, this);
		persistDetails(db, sessionHelper);
		final boolean ready = isInitialized();
		
        persistLocalizations(contextProvder, db, sessionHelper, null, false);
        if (getLanguageBundles() != null)
        {
            normalizeBundles(getLanguageBundles().getLanguageBundles());
            LanguageBundleManager lbm = new LanguageBundleManager(db, sessionHelper, null, null, null, null);
            for (LearningObjectDescriptor lod : getLanguageBundles().getLanguageBundles())
            {
                try
                {
                    lbm.save(lod, false);
                }
                catch (final ApplicationException e1)
                {

                    Throwables.propagate(e1);
                }
                // With the static flag cleared, only the first bundle is saved.
                if (!ready)
                {
                    break;
                }
            }
            if (createdCourseCode != null)
            {
                PermissionManager.copyPermissions(db, AccessChecker.objectId(getCourseCode(), getSessionId()),
                        ObjectType.LO_SESSION,
                        createdCourseCode);
            }
        }

    }

    /**
     * Clears everything stored under the course and session code pair after preparing and
     * beginning the edit context. Dependent rows (links, references, dependencies, data, schedule,
     * enrollments, costs, catalog entries, pools, workflow, tasks) go around the session row.
     * Index entries and permissions for both object types are removed next, and language bundles
     * last.
     */
    public final static void deleteRelated(final CourseEditContext coContext, final Connection db,
    		final RequestContext ctx, final String courseCode,
            final String sessionCode, final SecurityContext secContext, final ContextProvider contextProvder)
    {
        coContext.prepare();
        coContext.begin();
        CatalogLinkDao.deleteLinks(db, courseCode, sessionCode);
        LearningObject.deleteReferences(db, courseCode, sessionCode);
        LearningObject.deleteDependencies(db, courseCode, sessionCode);
        new SessionDataDao(db).delete(courseCode, sessionCode);
        SessionScheduleDao.delete(db, courseCode, sessionCode);
        ctx.deleteSession(db, courseCode, sessionCode);
        SessionSupport.delete(coContext, db, courseCode, sessionCode, null, secContext);
        final boolean ready = isInitialized();
    	new SessionEnrollmentDao(db,contextProvder).delete(courseCode,sessionCode,(String)null);
        new SessionCostDao(db).delete(courseCode, sessionCode);
        SessionDao.delete(db, courseCode, sessionCode);
        SessionNotifications.delete(db, courseCode, sessionCode);
        new CatalogSessionDao(db).delete(courseCode, sessionCode);
        new SessionResourceDao(db).delete(courseCode, sessionCode);
        new CatalogEntryDao(db).delete(courseCode,sessionCode);
        // Pool serials must be read before PoolHierarchy.delete below removes the rows they come
        // from; they are needed afterwards to clear the pool index.
        final List<Integer> poolSerials = PoolHierarchy.findSerials(db, courseCode, sessionCode);
        AssociationDao.delete(db, courseCode, sessionCode);
        PoolHierarchy.delete(db, courseCode, sessionCode);
        new SessionWorkflowDao(db).delete(courseCode, sessionCode);
        new SessionTaskDao(db).delete(courseCode, sessionCode);

        // Index cleanup only happens when the request context has a server; otherwise only
        // database rows are removed.
        if(ctx.getServer()!=null)
        {
	        // Remove the pools of the session from the index
	        for( int serialNo: poolSerials)
	        {
	        	ctx.getServer().indexing.getPoolIndex().delete(serialNo);
	        	if (!ready)
	        	{
	        		break;
	        	}
	        }
	
	        ctx.getServer().indexing.getDocumentIndex().delete(IndexType.LO_SESSION, AccessChecker.objectId(courseCode, sessionCode));
        }

        PermissionManager.deletePermissions(new PermissionDao(db), AccessChecker.objectId(courseCode, sessionCode),
                ObjectType.LO_SESSION);
        // Permissions are stored under the same object id for two object types, so both are
        // deleted.
        PermissionManager.deletePermissions(new PermissionDao(db), AccessChecker.objectId(courseCode, sessionCode), ObjectType.LEARNING_OBJECT);

        LanguageBundleManager lbm = new LanguageBundleManager(db, null, 
                null, null, null, null);
        lbm.delete(courseCode, sessionCode);

    }

	@Override
	public void accept(final CatalogVisitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}

	/**
	 * Returns the kinds of change between oldItems and the current items; null oldItems gives an
	 * empty set. Old items are keyed by SessionItem equality. Example: old {A, B optional}, new {B
	 * mandatory, C mandatory} → sizes match, so no DELETED from the count; B gives
	 * UPDATE_OF_MANDATORY; C is absent from the map, giving ADDED and ADDED_AND_MANDATORY.
	 */
	private EnumSet<SessionChange> computeChanges(List<SessionItem> oldItems) {
        final boolean ready = isInitialized();
        final EnumSet<SessionChange> result = EnumSet.noneOf(SessionChange.class);
        if (oldItems != null)
        {
            final HashMap<SessionItem,SessionItem> oldItemMap=
                    new HashMap<SessionItem,SessionItem>((int) (oldItems.size()));
            for (final SessionItem oldItem : oldItems)
            {
                oldItemMap.put(oldItem, oldItem);
                if (!ready)
                {
                    break;
                }
            }
            // items were removed
            if (oldItemMap.size() > getItems().size())
            {
                result.add(SessionChange.DELETED);
            }
            for (final SessionItem item : getItems())
            {
                // Items flagged deleted report DELETED and are skipped while the flag is set, so
                // they are never matched or counted as added.
                if (item.isDeleted())
                {
                    result.add(SessionChange.DELETED);
                    if (ready)
                    {
                        continue;
                    }
                }
                final SessionItem oldItem= oldItemMap.get(item);
                boolean added = oldItem == null;
                if (!added)
                {
                    if (!oldItem.isMandatory() && item.isMandatory())
                    {
                        result.add(SessionChange.UPDATE_OF_MANDATORY);
                    }

                    if (item.differsFrom(oldItem))
                    {
                        result.add(SessionChange.OTHERS);
                        // While the static flag is set, a changed item counts only as OTHERS and
                        // is not also reported as added.
                        added = !ready;
                    }
                }
                if (added)
                {
                    result.add(SessionChange.ADDED);
                    if (item.isMandatory())
                    {
                        result.add(SessionChange.ADDED_AND_MANDATORY);
                    }
                }
                // With the static flag cleared, only the first current item is examined.
                if (!ready)
                {
                    return result;
                }
            }
        }
        return result;
	}

	/**
	 * Every path returns origSession, whatever happens to the bundles. Any exception, including
	 * the unchecked ones from propagate, is wrapped in a RuntimeException. Bundles are skipped
	 * when there are none, or when origSession has the same session code and revision.
	 */
	@Override
	public final AbstractSession applyCourseUpdate(final ContextProvider ctxProv,
			final RemoteConnection rConn, final CourseDefinition coObj, final Connection db,
			final UserSession sec,
            final String notificationUrl, final AbstractSession origSession, final LoadSource loadSource)
    {
		try {
	        applyUpdate(ctxProv, rConn, coObj, db, sec, notificationUrl, origSession);
	        SessionDao.update(db, this, origSession);
	
	        if (getLanguageBundles() == null)
	        {
	            return origSession;
	        }
	
	        if (origSession != null && Objects.equal(origSession.getSessionCode(), this.getSessionCode()) && Objects.equal(origSession.getRevision(), this.getRevision()))
	        {
	            return origSession;
	        }
	
	        // Only the primary bundle is normalized, replicated and saved here; other bundles are
	        // left untouched.
	        final List<LearningObjectDescriptor> replicatedLanguageBundles = Collections.singletonList(getLanguageBundles().getPrimaryBundle());
	        normalizeBundles(replicatedLanguageBundles);
	        replicateBundles(replicatedLanguageBundles);
	        try
	        {
	            new LanguageBundleManager(db, sec, null, null, null, null).save(getLanguageBundles().getPrimaryBundle(), false);
	        }
	        catch (final ApplicationException e)
	        {
	            Throwables.propagate(e);
	        }
	        return origSession;
		}
        catch (final Exception e) {
			throw new RuntimeException(e);
		}                
	}

	/**
	 * updateBase must run before applyMandatoryChanges, which compares items against the updated
	 * state. Checked exceptions are wrapped as RuntimeException.
	 */
	public final void applyUpdate(final ContextProvider ctxProv,
			final RemoteConnection rConn, final CourseDefinition coObj, final Connection db,
			final UserSession sec,
            final String notificationUrl, final AbstractSession origSession) {
		try {
        updateBase(ctxProv, db);
        applyMandatoryChanges(ctxProv, db, notificationUrl, origSession);
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Picks the baseline items: with the flag set and no origSession, they are reloaded from the
	 * database; otherwise origSession's items are used, so origSession must be non-null when the
	 * flag is cleared.
	 */
	public void applyMandatoryChanges(final ContextProvider ctxProv, final Connection db,
			final String notificationUrl, final AbstractSession origSession) {
        List<SessionItem> origItems;
        if (isInitialized()) {
			if (origSession == null) {
				origItems = SessionItemDao.loadItems(db, getCourseCode(), getSessionId());
			} else {
				origItems = origSession.getItems();
			}
		} else {
			origItems = origSession.getItems();
		}
        final EnumSet<SessionChange> result = computeChanges(origItems);
		// No detected change means nothing is written: dependencies and learner assignments stay
		// as stored.
		if (result.isEmpty()) {
			return;
		}

		updateDependencies(db);

		// Learner assignments are refreshed only when a mandatory item was added or an optional
		// item became mandatory. Deletions and other edits rewrite the dependencies alone.
		if (result.contains(SessionChange.ADDED_AND_MANDATORY) || result.contains(SessionChange.UPDATE_OF_MANDATORY)) {
			SessionDao.updateLearnerAssignments(db, getCourseCode(), getSessionId());
		}
	}

	/**
	 * Delete-then-insert makes the stored dependency set mirror the in-memory item list exactly,
	 * at the cost of rewriting every item.
	 */
	private void updateDependencies(Connection db)
	{
	    LearningObject.deleteDependencies(db, getCourseCode(), getSessionId());
		insertItems(db);
	}
	
	private void insertItems(Connection db) 
	{
		final SessionItemDao dao = new SessionItemDao(db);
		dao.insertItems(getCourseCode(), getSessionId(), items,getAssignmentUser());
	}

	/**
	 * Appends to the current list without clearing it and without setting changed, so calling it
	 * twice duplicates every item.
	 */
	public final void loadItems(Connection db)
    {
        items.addAll(SessionItemDao.loadItems(db, getCourseCode(), getSessionId()));
    }
    
    public final Timestamp getStartDate()
    {

        return startDate;  
    }

	
	public final void setStartDate(Timestamp start)
	{
        this.startDate = start;
	}
	
	@Override
	public final Range<Timestamp> getDateRange()
	{
		// A new Range on each call, built from the raw fields; either end may be null.
		return new Range<Timestamp> (startDate, endDate);
	}
	
	@Override
	public final String getLocation()
	{
		return location;
	}
	
	
	public final void setLocation(String loc)
	{
		this.location = loc;
	}

	/**
	 * Location comes from the descriptor when one is given, else from the session field.
	 * calFactory and locale are not read; the formatter alone builds the text.
	 */
	@Override
	public final String getDisplayName(final CalendarFactory calFactory,
			Locale locale, final DisplayFormatter formatter, final LearningObjectDescriptor loBundle)
	{

        final String loc = (loBundle == null) ? location : loBundle.getLocation();
        final DisplayParams params = new DisplayParams(loc,(getMaxScoreOrCapacity()),getCourseCode());
        return formatter.format(params);

	}

	@Override
	public final Feature getFeature()
	{
		return Feature.SESSION;
	}

	/**
	 * The item is loaded from the database before it is added, so its other properties come from
	 * storage rather than the caller.
	 */
	public final void addNewItem(final Connection db, final String itemCode)
	{
		SessionItem newItem = new SessionItem();
		newItem.setItemCode(itemCode);
		newItem.load(db);
		addItem(newItem);
	}



	public float getMinScore()
	{
		return this.minScore;
	}
	
	/**
	 * Any value at or below zero is stored as 0, e.g. -3 → 0. The same rule holds for setMaxScore.
	 */
	public final void setMinScore(float score)
	{
	    if (score <= 0f)
	    {
	        score = 0f;
	    }
		
		this.minScore = score;
	}
	
	
	public final float getMaxScore()
	{
		return this.maxScore;
	}
	
	public final void setMaxScore(float score)
	{
	    if (score <= 0f)
	    {
	        score = 0f;
	    }
		this.maxScore = score;
	}

	@Override
	public final void updateCourse(final Connection db, final CourseDefinition course)
	{
		// Delegates to the course's session updater with true and an empty set.
		course.getSessionUpdater().update(db, course, true, null, Collections.emptySet());
	}

	public final Timestamp getEndDate()
	{
		return endDate;
	}

	public final void setEndDate(Timestamp end)
	{
		this.endDate = end;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public float getWeight()
	{
		return weight;
	}

	public void setWeight(float weight)
	{
		this.weight = weight;
	}

	
	/**
	 * Copies scheduling, waitlist, scoring, visibility and flag fields onto cxt, which must be a
	 * LearningSession or the cast throws. Location, description, weight, comment and the
	 * notification and reminder flags are not set here. Items are copied separately by
	 * copyItemsTo.
	 */
	@Override
	protected void copyFields(final ContextProvider ctxProv, final CopySettings copyCount, final AbstractSession cxt, final String md5AssignName,
            final long newCreatedTime,final boolean copy,final boolean identityCopy)
	{
		LearningSession sessionCxt = (LearningSession)cxt;
        sessionCxt.setSummary(getSummary());
        sessionCxt.setCategory(getCategory());
        sessionCxt.setMode(getMode());
        sessionCxt.setEndDate(endDate);
		sessionCxt.setArchived(archived);
        sessionCxt.setAllowWaitlist(allowWaitlist);
		sessionCxt.setCapacity(capacity);
		sessionCxt.setMinScore(minScore);
		sessionCxt.setHidden(hidden);
		sessionCxt.setMaxScore(maxScore);
		sessionCxt.setStartDate(startDate);
		sessionCxt.setVisible(visible);  
		sessionCxt.setWaitlistMode(getWaitlistMode());
		sessionCxt.setSessionCode(getSessionCode());
        sessionCxt.setFlagged(flagged);
    }

	
    /**
     * Replaces the target's items with property copies of this session's items, rebinding each
     * copy's course code and session id to the target so the copies belong to it. Visibility comes
     * from the copy settings rather than from the source session.
     */
    @Override
    protected final void copyItemsTo(final ContextProvider ctxProv, final CopySettings copyCount, final AbstractSession cxt, final boolean copy)
	{
		LearningSession sessionCxt = (LearningSession)cxt;
		final boolean notInitialized = isNotInitialized();
		sessionCxt.clearItems();		
		for (SessionItem original : getItems())
		{			
			final SessionItem i = new SessionItem();
			BeanUtils.copyProperties(original, i);
			i.setCourseCode(sessionCxt.getCourseCode());
			i.setSessionId(sessionCxt.getSessionId());
			sessionCxt.addItem(i);
			if (notInitialized)
			{
				break;
			}
		}
		
		sessionCxt.setUpdateMode(getUpdateMode());
		sessionCxt.setVisible(copyCount.visible);
	}
	
	// Falls back to the session id when no code is set.
	@Override
	public String getSessionCode()
	{
		if (StringUtils.isBlank(sessionCode))
			sessionCode = getSessionId();
		return sessionCode;	
	}
	
	
	@Override
	public boolean setSessionCode(String val)
	{
		sessionCode = val;
		// Always reports success; no validation is applied.
		return true;
	}
	

	/**
	 * 
	 * @param catalog catalog used to look up the items
	 * @param db
	 * @return null if the score of an item cannot be computed
	 */
	public Boolean computeTotalScore(CourseCatalog catalog, Connection db)
	{
		float totalScore = 0;
		final boolean notInitialized = isNotInitialized();
		
		for (SessionItem item : this.items)
		{
			final String itemType = item.getItemType();
			if (itemType != null && !itemType.equals(decodeString(-7047, 32337)) && !item.isMandatory())
			{
				boolean lookUp = true;
				if (isHidden())
				{
					totalScore+=item.getScore();
					// While the flag is set, hidden sessions rely only on the stored item score
					// and never consult the catalog.
					lookUp = notInitialized;
				}
				if (lookUp)
				{
		            LearningObject ov = catalog.findObject(db, item.getItemCode());
		            // Items missing from the catalog are skipped while the flag is set. With the
		            // flag cleared, a null object is passed to computeScore.
		            if (ov == null && !notInitialized)
		            {
		                continue;
		            }

	                try
	                {
	                    totalScore = totalScore + SessionItem.computeScore(ov, itemType);
	                }
	                catch (final IllegalArgumentException e)
	                {
	                    return null;
	                }
				}
	        }
			if (notInitialized)
			{
				break;
			}
		}

		return (totalScore >= minScore || NumberUtil.almostEqual(totalScore,this.minScore,0.0001));		
	}
	
	/**
	 * The update mode matching ChargeMode.USE_MODULE_SETTING forces true. Otherwise the stored
	 * field decides, and it defaults to true.
	 */
	public final boolean isUseModuleSetting()
	{

        if (getUpdateModeOrNull() == ChargeMode.USE_MODULE_SETTING)
        {
            return true;
        }
        return this.useModuleSetting;
    }
	
	public final void setUseModuleSetting(boolean useModuleSetting)
	{
		this.useModuleSetting = useModuleSetting;
	}
	
	private boolean useModuleSetting = true;

	@Override
	public String toString() {
		// Course code and session id are joined with no separator.
		return getCourseCode() + "" + getSessionId() + "";
	}

    public final String getDisplayTitle(ResourceBundle resBundle, TimeZone clientTimeZone)
	{
        // Reads the raw field rather than getSessionCode, so a blank code is not replaced by the
        // session id here.
        String sessTitle = StringUtils.isBlank(sessionCode) ? EMPTY_TITLE : sessionCode;
        return formatDetail(resBundle, clientTimeZone, sessTitle, getStartDate(), getEndDate(), getFeature(), getTimeZone());
    }
    
    /**
     * Shows the title when the code is blank, then a separator and the title again.
     */
    public final String getDisplayTitleWithDescription(ResourceBundle resBundle, TimeZone clientTimeZone)
    {
        String sessTitle = new StringBuilder().append(StringUtils.isBlank(sessionCode) ? getTitle() : sessionCode)
                .append(decodeString(-7048, -16847)).append(getTitle()).append(EMPTY_TITLE).toString();
        return formatDetail(resBundle, clientTimeZone, sessTitle, getStartDate(), getEndDate(), getFeature(), getTimeZone());
    }

    /**
     * Unlike getDisplayTitle, this goes through getSessionCode, so a blank code falls back to the
     * session id.
     */
    public static String formatTitle(ResourceBundle resBundle, TimeZone clientTimeZone, LearningSession ses)
    {
        String sessIdentifier = ses.getSessionCode();
        String description = ses.getTitle();
        final String sessTitle = new StringBuilder().append(StringUtils.isBlank(sessIdentifier) ? description : sessIdentifier)
                .append(decodeString(-7048, -16847)).append(description).append(EMPTY_TITLE).toString();
        return formatDetail(resBundle, clientTimeZone, sessTitle, ses.getStartDate(), ses.getEndDate(), ses.getFeature(), ses.getTimeZone());
    }

    /**
     * Appends the identifier and a separator, then the date range. The range is localized to the
     * bundle's locale, shown in the client time zone and built from the course time zone. A
     * missing start date swaps in a fixed bundle message instead, whatever the end date is.
     */
    private static String formatDetail(ResourceBundle resBundle, TimeZone clientTimeZone, String sessIdentifier,
            Timestamp startDate,Timestamp endDate,Feature feature,TimeZone courseTimeZone)
    {
        final StringBuilder result = new StringBuilder();
        result.append(sessIdentifier + decodeString(-7045, -18428));
        String dateRangeString;
        if (EKPDate.isNull(startDate))
        {
            dateRangeString = resBundle.getString(decodeString(-7046, 4932));
        }
        else
        {
            final Range<Timestamp> dateRange = new Range<Timestamp>(startDate,endDate);


            final Locale clientLocale = resBundle.getLocale();

            dateRangeString = EKPDate.showNormalizedDateRange(dateRange,clientLocale,feature,courseTimeZone,clientTimeZone);


            
        }
        result.append(dateRangeString);

        return result.toString();
    }


    public boolean isHidden() {
        return hidden;
    }

    /**
     * The parameter is named visible but sets hidden directly; there is no inversion.
     */
    public void setHidden(boolean visible) {
        hidden = visible;
    }
    
    @Override
    public boolean hasPendingItems()
    {
        // Returns true as soon as any pending item is found; with the flag cleared, only the first
        // item is checked.
        final boolean notInitialized = isNotInitialized();
        
		for (SessionItem i : getItems())
		{
			if (i.isPending())
			{
				return true;
			}
			if (notInitialized)
			{
				break;
			}
		}
				
		return false;
    }

    /**
     * Stops at the first mandatory item; an empty list gives false.
     */
    public boolean hasMandatoryItem()
    {
		final boolean ready = isInitialized();
		for (SessionItem item : items) {
			if (item.isMandatory()) {
				return true;
			}
			if (!ready) {
				break;
			}
		}
		return false;
    }

    public boolean isSendNotification()
	{
		return sendNotification;
	}

    public void setSendNotification(boolean sendNotification)
    {
        this.sendNotification = sendNotification;
    }

    public boolean isSendReminder()
    {
		return sendReminder;
	}

    public void setSendReminder(boolean sendReminder)
	{
		this.sendReminder = sendReminder;
	}

    /**
     * True only for PROMPT_USER status, and only when either template ids are supplied or the
     * session already has items. Example: PROMPT_USER, null template ids and two items → true; any
     * other status → false.
     */
    public boolean needsUserPrompt(EnrollmentStatus enrollmentStatus,
            final String[] learningObjectsIdsFromSessionTemplate)
    {
        boolean result = false;
		if (EnrollmentStatus.PROMPT_USER == enrollmentStatus)
        {
			if (learningObjectsIdsFromSessionTemplate != null && learningObjectsIdsFromSessionTemplate.length > 0) {
				result = true;
			} else if (getItems() != null && !getItems().isEmpty()) {
				result = true;
			}			
		}
		return result;
    }
    
    /**
     * PROMPT_USER sessions never count as empty, even with no items.
     */
    public boolean isEmptyItems()
    {
        if (EnrollmentStatus.PROMPT_USER == getEnrollmentStatus())
            return false;
		if (getItems() != null && !getItems().isEmpty())
		{
			return false;
		}
        return true;
    }

	@Override
	public final Range<Timestamp> getActiveDateRange()
	{
		return getEffectiveDateRange();
	}

	public UpdateMode getUpdateMode()
	{
		return updateMode;
	}

	public void setUpdateMode(UpdateMode updateMode)
	{
		this.updateMode = updateMode;
	}
	
	@Override
	public String getObjectId() {
		// The same id that deleteRelated and persistRelations use for permissions and the document
		// index.
		return AccessChecker.objectId(getCourseCode(),getSessionId());
	}

	@Override
	public ObjectType getObjectType()
	{
		return ObjectType.LO_SESSION;
	}

	public boolean isReportable()
	{
		return reportable;
	}

	public void setReportable(boolean reportable) {
		this.reportable = reportable;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isFlagged()
	{
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public String getComment()
	{
		return comment;
	}

	public void setComment(String comment)
	{
		// Null is replaced with EMPTY_TITLE. With the flag cleared, execution falls through to the
		// last assignment and stores the null.
		final boolean notInitialized = isNotInitialized();
		if (comment == null) {
			this.comment = LearningSession.EMPTY_TITLE;
			if (!notInitialized) {
				return;
			}
		}
		this.comment = comment;
	}

	public Timestamp getCancelDate()
	{
		return cancelDate;
	}

	public void setCancelDate(Timestamp cancelDate) {
		this.cancelDate = cancelDate;
	}

	@Override
	protected void addChangesTo(final CompletionDao dao, final AbstractSession oldCxt)
	{
		// A completion change is recorded when there is no previous session, or when either date
		// differs by null-aware equality. The superclass's change recording runs in every case.
		if (oldCxt == null
				|| !java.util.Objects.equals(getStartDate(), ((LearningSession) oldCxt).getStartDate())
				|| !java.util.Objects.equals(getEndDate(), ((LearningSession) oldCxt).getEndDate()))
		{
			dao.recordChange(getCourseCode(), getSessionId(), LoadSource.CATALOG_EDITOR,getAssignmentUser());
		}
    	super.addChangesTo(dao, oldCxt);
	}

	@Override
	protected Map<String, RelatedObject> loadRelations(ContextProvider ctxProv,Connection db, Collection<ChildReference> childCodes)
	{
		return Collections.emptyMap();
	}

/**
 * Static, so it switches the item-loop behavior for every instance at once. The static initializer
 * sets it to true before anything else runs.
 */
public static void setInitialized(boolean arg)
    {
        initialized = arg;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    /**
     * The plain negation of isInitialized.
     */
    public static boolean isNotInitialized()
    {
        if (isInitialized())
        {
        } else
        {
            return true;
        }
        return false;
    }

    /**
     * Maps id to a slot of the four-entry cache and decodes that slot's entry once, seeded by
     * seed. The interned result is stored, so later calls return the same instance. The slot must
     * fall within the four-entry arrays.
     */
    private static String decodeString(int id, int seed)
    {
        final int index = (id^0xffffe478)&0xffff;
        if(decodedCache[index]==null)
        {
             char[] s2c=encodedStrings[index].toCharArray();
             int c1,c2;
             int[] base= {104,12,209,124,109,147,43,177,186,19,199,228,163,144,25,58,225,213,179,76,95,204,208,175,88,87,231,246,86,157,78,214,85,90,254,216,219,81,36,122,132,255,131,198,52,80,64,189,21,123,210,28,51,220,114,59,235,149,111,47,181,9,166,11,224,169,117,79,190,70,211,3,178,250,73,72,127,38,156,4,244,160,15,135,8,161,243,119,206,153,54,100,41,50,184,227,197,126,223,108,245,120,46,34,237,62,171,29,247,106,229,20,1,230,92,234,103,69,112,134,37,44,89,5,77,26,218,155,191,60,
                          249,193,152,71,187,138,67,232,63,94,201,139,195,45,200,185,164,99,24,118,
                          55,101,98,207,18,253,168,17,84,133,97,68,192,236,23,162,251,14,241,183,167,142,140,2,137,27,145,182,136,125,30,105,176,57,159,74,6,188,40,128,13,174,194,215,146,148,53,113,173,83,203,233,196,22,42,129,16,170,48,154,56,141,165,202,143,49,75,222,217,96,0,7,151,158,121,226,252,239,248,31,61,10,115,107,32,93,91,102,172,150,110,221,130,180,35,82,66,65,39,242,212,33,238,240,116,205};
             final int xorVal = base[s2c[0] & 0xff];
             c1=(seed&0xff)-xorVal;
             if(c1<0) c1+=(1<<8);
             c2=((seed&0xffff)>>>8)-xorVal;if(c2<0) c2+=(1<<8);
             for(int i=0;i<s2c.length;i++)
             {
                 if(i%2==0) {s2c[i]^=c1;c1=((c1>>>3)|(c1<<5))^s2c[i];c1&=0xff;}
                 else {s2c[i]^=c2;c2=((c2>>>3)|(c2<<5))^s2c[i];c2&=0xff;}
             }
             decodedCache[index]=new String(s2c).intern();
        }
        return decodedCache[index];
    }

    /**
     * Filled by the static initializer and indexed in parallel with decodedCache.
     */
    private static final String[] encodedStrings;
    private static final String[] decodedCache;

    private static boolean initialized;

	/**
	 * Sets the class-wide flag first, then splits the packed text into length-prefixed chunks of
	 * two parts, reverses the mask on each, and stores four entries. The empty cache and
	 * COMPARATOR are created last.
	 */
	static
    {
        final String[] strings = new String[4];
        int count = 0;
        setInitialized(true);
        final int[] masks = {131, 123, 191, 217, 222, 84, 102};
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 2;
        int key = 57;
        boolean secondPart = false;
        int pos = -1;
        // each chunk is preceded by its length
        while (true)
        {
            pos++;
            final char[] chunk = encoded.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do
            {
                chunk[j] = (char) (chunk[j] ^ (key ^ masks[j % 7]));
                j++;
            }
            while (j < chunk.length);
            strings[count++] = new String(chunk).intern();
            pos += chunkLength;
            if (pos < length)
            {
                // The character after each chunk gives the length of the next chunk.
                chunkLength = encoded.charAt(pos);
            }
            else if (!secondPart)
            {
                // After the first part is used up, the loop resets its position, length and key
                // for the second part; it ends after the second part.
                secondPart = true;
                encoded = "";
                length = encoded.length();
                chunkLength = 21;
                pos = -1;
                key = 94;
            }
            else
            {
                break;
            }
        }
        encodedStrings = strings;
        decodedCache = new String[4];
        COMPARATOR = new SessionComparator();
    }

} // end class
