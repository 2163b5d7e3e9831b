/*
 * Models a course content organization: a tree of content nodes held in ContentOrganizationNodes,
 * plus a SequencingControl, objectives, and four e-signature update fields. Static loaders read
 * one database row, then load the objectives, the node tree and the stored sequencing. The create,
 * update and delete methods write rows through QueryRunner, and every SQL text and label comes
 * from decrypt, which decodes entries of a string table built by the static initializer and caches
 * them. publish writes a copy under a fresh id, clone publishes and then copies keywords,
 * objectives and sequencing, and save deletes and recreates rows under the existing id. The
 * navigation helpers walk up the tree and stop at the organization, which acts as the parent of
 * top-level nodes and reports a null node id.
 */
package com.lorlator.appl.content;

import com.lorlator.appl.Course;
import com.lorlator.hierarchy.RowHandler;
import com.lorlator.model.ObjectType;
import com.lorlator.appl.transcript.Guard;
import com.lorlator.sequencing.model.AUDITOR;

import com.google.common.base.Optional;
import com.lorlator.sql.param.Callback;
import com.lorlator.A.jdbc.NullParam;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.A.jdbc.TimestampParam;
import com.lorlator.A.jdbc.ValueList;
import com.lorlator.hierarchy.Clock;
import com.lorlator.hierarchy.ConnectionMode;
import com.lorlator.jdbc.DbContext;
import com.lorlator.hierarchy.ExistenceQuery;
import com.lorlator.hierarchy.ResultSets;
import com.lorlator.hierarchy.SqlParam;
import com.lorlator.aicc.runtime.data.session.AiccSessionState;
import com.lorlator.aicc.runtime.cmi.data.AiccRecord;
import com.lorlator.appl.ListingItem;
import com.lorlator.appl.course.LaunchProperties;
import com.lorlator.appl.course.template.Template;
import com.lorlator.appl.course.template.TemplateDimensions;
import com.lorlator.appl.esignature.ESignatureContext;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.permission.PermissionObject;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.permission.PermissionException;
import com.lorlator.appl.permission.PermissionSet;
import com.lorlator.appl.transcript.TranscriptNode;
import com.lorlator.appl.transcript.TranscriptNodeDao;
import com.lorlator.sequencing.model.LOGOUT;
import com.lorlator.sequencing.model.stringTable;
import com.lorlator.b.a.SequencingControl;
import com.lorlator.b.a.Tracker;
import com.lorlator.core.SessionContext;
import com.lorlator.core.ContextManager;
import com.lorlator.core.CopyTarget;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.course.CourseDaos;
import com.lorlator.dao.appl.course.BundleWriter;
import com.lorlator.dao.appl.permission.PermissionDao;
import com.lorlator.dao.progress.ProgressDao;
import com.lorlator.mekp.common.dao.SyncIdMappingDao;
import com.lorlator.tx.transcript.EntityStore;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.CourseOfferings;
import com.lorlator.view.PageContext;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;

/**
 * A content organization: a tree of content nodes together with its
 * sequencing settings and e-signature update information.
 */
public final class ContentOrganization implements PermissionObject,Navigable,ESignature,Serializable{
	private static final long serialVersionUID=4765037495741506930L;

	/**
	 * Returns this so calls can be chained. A non-null value overrides the computed value in
	 * determineLaunchInterface and is also passed to Course.importOnlineModule. Null means the
	 * launch interface is derived from the number of content items.
	 */
	public ContentOrganization setTrackedLaunchInterface(Integer trackedLaunchInterface){
		this.trackedLaunchInterface=trackedLaunchInterface;
		return this;
	}

	/**
	 * Guava Optional is absent while the field is null, so callers can tell an explicit override
	 * from the computed default.
	 */
	public Optional<Integer> getTrackedLaunchInterface(){return Optional.fromNullable(trackedLaunchInterface);}

	//_____________________________________ Constructor and Factory methods _____________________________________
	/**
	 * @param title	title
	 * @param ownerId	ownerId
	 * @param description	description
	 * @param objectives	objectives
	 * @param packageId	packageId
	 * @param duration	duration
	 * @param courseId	courseId
	 * @param id	id
	 * @param templateId	templateId
	 * @param courseCreator	courseCreator
	 * @param rootNodes
	 * @param sequencing
	 * @see #load
	 */
	ContentOrganization(
			String title,
			String ownerId,String description,
			List<String> objectives,
			String packageId,String duration,String courseId,String id,
			String templateId,String courseCreator,

			ContentOrganizationNodes rootNodes,SequencingControl sequencing,
			boolean objectivesGlobalToSystem
			){
		// Fields receive the given references directly, so the objectives list and node collection
		// stay shared with the caller. The loaders are the only callers shown, and they pass a
		// non-null SequencingControl.
		this.title=title;
		this.ownerId=ownerId;
		this.description=description;
		this.objectives=objectives;

		this.packageId=packageId;
		this.duration=duration;
		this.courseId=courseId;

		this.id=id;
		this.templateId=templateId;
		this.courseCreator=courseCreator;
		this.rootNodes=rootNodes;
		this.sequencing = sequencing;
		this.objectivesGlobalToSystem = objectivesGlobalToSystem;
	}

	/**
	 * @param conn
	 * @param id
	 *
	 * @return ContentOrganization, or null if there is none with this id
	 */
	public static final ContentOrganization load(Connection conn,String id){
		// Binds the organization id as the only parameter and reads columns by position 1 to 10,
		// so the column order of the statement must match these reads.
		try(PreparedStatement ps=conn.prepareStatement(decrypt(22236,1561)))
		{
			ps.setString(1,id);
			try( ResultSet rs=ps.executeQuery();)
			{
				if(rs.next())
				{
					// A null title or description becomes an empty string, while the other columns
					// may stay null.
					String title=StringUtils.defaultString(rs.getString(1));
					String ownerId=rs.getString(2);
					String description=StringUtils.defaultString(rs.getString(3));
					String packageId=rs.getString(4);
					String duration=ResultSets.readString(rs,5);
					String courseId=ResultSets.readString(rs,6);
					String templateId=ResultSets.readString(rs,7);
					String courseCreator=ResultSets.readString(rs,8);
					String sequencingValue=rs.getString(9);
					boolean objectivesGlobalToSystem = BooleanFormat.parse(rs.getString(10));
					// Objectives and root nodes are loaded with further queries on the same
					// connection while this result set is still open.
					List<String> objectives=ContentOrganizationObjectives.loadObjectives(conn,id);
					// A null sequencing column yields a default SequencingControl; otherwise the
					// stored value is loaded through a Tracker created with a null second
					// argument.
					SequencingControl seqc = sequencingValue == null ?
							new SequencingControl() : Tracker.create(conn,null).load(sequencingValue);
					return new ContentOrganization(title,ownerId,description,objectives,
							packageId,duration,courseId,id,templateId,courseCreator,
							ContentOrganizationNodes.loadRootNodes(conn,id), seqc,objectivesGlobalToSystem);
				}
				else
				{
					// No matching row returns null instead of throwing, and the session-aware load
					// relies on this.
					return null;
				}
			}
		}catch(SQLException e1)
		{
			// The SQLException is wrapped in an unchecked exception, so callers never declare it
			// and the statement is still closed by try-with-resources.
			throw new RuntimeException(e1);
		}
	}

	/**
	 * Loads first and checks level-1 COURSEWARE permission only when the id is bundled. If the
	 * check throws, the session's organization id is not touched. If no organization exists, the
	 * session's organization id is set to null.
	 */
	public static final ContentOrganization load(Connection conn,String id,UserSession x){
		ContentOrganization org=load(conn,id);
		BundleWriter bfm=new BundleWriter(conn);
		if(bfm.isBundled(id))
		{
			x.getPermissionManager().checkPermission(conn,id,ObjectType.COURSEWARE,1);
		}
		x.setOrganizationId(org!=null ? org.id : null);
		return org;
	}

	/**
	 * Same construction as load, but the lookup is by package id and columns are read by label.
	 * The organization id is taken from the row and used for the objectives and node queries. Only
	 * the first matching row is used.
	 */
	public static final ContentOrganization loadByPackageId(Connection conn,String packageId){
		try(PreparedStatement ps=conn.prepareStatement(decrypt(22256,-6340)))
		{
			ps.setString(1,packageId);
			try( ResultSet rs=ps.executeQuery();)
			{
				if(rs.next())
				{
					String title=StringUtils.defaultString(rs.getString(decrypt(22224,-10956)));
					String ownerId=rs.getString(decrypt(22221,-14854));
					String description=StringUtils.defaultString(rs.getString(decrypt(22252,-10519)));
					String realId=rs.getString(decrypt(22267,-13));
					String duration=rs.getString(decrypt(22212,-29880));
					String courseId=rs.getString(decrypt(22208,25991));
					String templateId=rs.getString(decrypt(22209,-6979));
					String courseCreator =rs.getString(decrypt(22259,13949));
					String sequencingValue=rs.getString(decrypt(22210,31269));
					boolean objectivesGlobalToSystem =
							BooleanFormat.parse(rs.getString(decrypt(22219,-22133)));
					List<String> objectives=ContentOrganizationObjectives.loadObjectives(conn,realId);
					SequencingControl seqc = sequencingValue == null ?
							new SequencingControl() : Tracker.create(conn,null).load(sequencingValue);
					return new ContentOrganization(
							title,ownerId,description,objectives,
							packageId,duration,courseId,realId,templateId,courseCreator,
							ContentOrganizationNodes.loadRootNodes(conn,realId), seqc,objectivesGlobalToSystem);
				}
				else
				{
					return null;
				}
			}
		}catch(SQLException e1)
		{
			throw new RuntimeException(e1);
		}
	}

	//_____________________________________ Properties _____________________________________

	/**
	 * @return the title
	 */
	public final String getTitle(){
		return title;
	}

	/**
	 * @return ownerId
	 */
	public final String getOwnerId(){
		return ownerId;
	}

	public static final List<ListingItem> getListingObj(
			Connection dbConnection,
			final String title){
		// Binds the title and returns one ListingItem per row, with the id from column 2 and the
		// name from column 1. Null values become empty strings, and an empty list is returned when
		// nothing matches.
		return
				QueryRunner.query(
						decrypt(22263,23346),dbConnection,decrypt(22222,372),
						new Callback<PreparedStatement,List<ListingItem>>(){
							@Override
							public List<ListingItem> handle(
									PreparedStatement ps
									) throws SQLException{
								ps.setString(1,title);
								List<ListingItem> query_list=new ArrayList<ListingItem>();
								String a_name="";
								String a_id="";
								try(ResultSet rs=ps.executeQuery()){
									while (rs.next()){
										a_name=
												StringUtils.
												defaultString(
														rs.getString(1));
										a_id=
												StringUtils.
												defaultString(
														rs.getString(2));
										query_list.add(new ListingItem(a_id,a_name));
									}
								}
								return query_list;
							}
						});
	}

	/**
	 * @param conn	conn
	 * @param packageId	packageId
	 * @return	String
	 */
	public static final String getOrganizationId(
			Connection conn,
			String packageId){
		// defaultString turns a null query result into an empty string before trim, so the result
		// is never null.
		return
				StringUtils.
				defaultString(
						QueryRunner.queryString(decrypt(22245,-1913),
								conn,
								decrypt(22269,10591),
								ConnectionMode.STRING,
								new StringParam(packageId)))
				.trim();
	}

	/**
	 * @param conn conn
	 * @param packageId	packageId
	 * @return
	 */
	public static final boolean isInUse(Connection conn,String packageId){
		// Gives true only when a row exists and its first column, read as a count, is above zero.
		// No rows gives false.
		return QueryRunner.query(
				decrypt(22255,9043),
				conn,
				decrypt(22241,12750),
				new Callback<PreparedStatement,Boolean>(){
					@Override
					public Boolean handle(PreparedStatement ps) throws SQLException{
						try(ResultSet rs=ps.executeQuery()){
							return rs.next() && rs.getInt(1) > 0;
						}
					}
				},
				new StringParam(packageId)).booleanValue();
	}

	public final List<String> getPreorderedContentItemIds(){
		// Content items come back in the order the node collection produces. isSingleLesson,
		// createTranscriptNodes, launchProperties and nodeComparator all depend on that order.
		return this.rootNodes.getPreorderedContentItemIds();
	}

	public final Element toElement(){
		return this.rootNodes.toElement();
	}

	/**
	 * @return	boolean
	 */
	public final boolean isSingleLesson(){
		// Exactly one content item counts as a single lesson, and zero items gives false.
		return getPreorderedContentItemIds().size() == 1;
	}

	/**
	 * @param id
	 * @return	ContentOrganizationNode
	 */
	public final ContentOrganizationNode getNode(String id){
		return this.rootNodes.getNode(id);
	}

	/**
	 * delete the node from the list
	 *
	 * @param nodeToDel
	 * @return	boolean
	 */
	public final boolean delNode(ContentOrganizationNode nodeToDel){
		return this.rootNodes.delNode(nodeToDel);
	}

	@Override
	public final String getNodeId(){
		// Returning null marks the organization as the root. getActiveActivities, isDescendant and
		// getTopAncestor stop walking upward when a parent reports a null node id.
		return null;
	}

	public final void appendTranscriptDetails(
			ContextManager ctx,
			Connection conn, PermissionManager pm,
			StringBuilder bundle,Locale locale,String userId,
			boolean neverPreview,
			String langCode,Map<String,AiccRecord> aiccRecords,
			CalendarFactory cf,EntityStore entityStore,boolean printNotes,
			String location){
		// An organization with no top-level nodes appends nothing and skips loading the user's
		// transcript map. userId is used only for that load.
		if(!this.rootNodes.getNodeIdList().isEmpty()){
			Map transcripts= new TranscriptNodeDao(conn).loadByUser(userId);
		this.rootNodes.appendTranscriptDetails(ctx, conn, pm, bundle, locale, neverPreview, langCode, aiccRecords,cf,
					entityStore, printNotes,transcripts,location);
		}
	}

	public final void appendTranscriptAttemptDetails(
			ContextManager ctx,
			Connection c,PermissionManager pm,
			StringBuilder bundle,Locale locale,String userId,
			boolean neverPreview,
			String LangCode,Map<String,AiccRecord> aicc,
			CalendarFactory cf,EntityStore entities,
			boolean printNotes,
			String location){
		// Same flow as appendTranscriptDetails, but the per-user map comes from ProgressDao
		// instead of TranscriptNodeDao, so attempt records are rendered.
		if(!this.rootNodes.getNodeIdList().isEmpty()){
		Map transcripts= new ProgressDao(c).loadByUser(userId);
		this.rootNodes.appendTranscriptDetails(ctx, c, pm, bundle, locale, neverPreview, LangCode, aicc,cf,
					entities, printNotes,transcripts,location);
		}
	}

	/**
	 * Creates a content session for each content item and stores it in the transcript.
	 *
	 * @param conn	conn
	 * @param aDb
	 * @param audience
	 * @param holder
	 * @param dateTime
	 * @param userId
	 * @return	List<TranscriptNode>
	 */
	public final List<TranscriptNode> createTranscriptNodes(
			Connection conn,DbContext aDb,String audience,
			String holder,Timestamp dateTime,String userId){
		// For each content item in preorder, a content session is created on its node and a
		// TranscriptNode linking session id, node id and user is inserted. After all items, every
		// non-leaf node is recorded as a cluster node. The returned list follows the item order.
		TranscriptNodeDao
		sessionContentDao=new TranscriptNodeDao(conn);
		List<TranscriptNode> contentNodes=new ArrayList<TranscriptNode>();
		for(String nodeId : getPreorderedContentItemIds()){
			String contentId=
					getNode(
							nodeId)
					.createContentSession(
							conn,aDb,audience,
							holder,
							dateTime);
			TranscriptNode toManage=
					new TranscriptNode(contentId,nodeId,userId);
			sessionContentDao.insert(toManage);
			contentNodes.add(toManage);
		}
		// Starts the cluster walk at the top-level ids; createClusterNodes descends from there.
		createClusterNodes(new Guard(conn),userId,this.rootNodes.getNodeIdList());
		return contentNodes;
	}

	/**
	 * Records every non-leaf node of the given subtree as a cluster node.
	 *
	 * @param sna  sna
	 * @param userId	userId
	 * @param loseIds	loseIds
	 */
	private final void createClusterNodes(
			Guard sna,final String userId,
			List<String> loseIds){
		// Depth-first, so a parent is added before its children. Leaf nodes are neither recorded
		// nor descended into. Example: top-level A (children B leaf, C with child D) records A,
		// then C.
		for(String weakClosureId :loseIds){
			ContentOrganizationNode bookmarkTag=getNode(weakClosureId);
			if(!bookmarkTag.isLeaf()){
				sna.addClusterNode(userId,weakClosureId);
				createClusterNodes(sna,userId,bookmarkTag.getChildNodes().getNodeIdList());
			}
		}
	}

	/**
	 * @param cx
	 * @param contentItemId
	 */
	public final void updateAiccItemIdForMekp(
			Connection cx,String contentItemId){
		TranscriptNodeDao
		sessionContentDao=new TranscriptNodeDao(cx);
		// Loads the transcript nodes for the content item, then pairs every organization node with
		// every transcript node, which costs items times transcript nodes.
		List<TranscriptNode> contentNodes=sessionContentDao.findNodes(contentItemId);
		for(String nodeId : getPreorderedContentItemIds()){
			for(
					TranscriptNode tnode :contentNodes){
				// A match means the transcript node id is a case-insensitive suffix of the
				// organization node id. For example, node "M1_ITEM2" matches transcript id
				// "item2". One transcript node can match several organization nodes that share a
				// suffix.
				if(StringUtils.endsWithIgnoreCase(
						nodeId,tnode.getNodeId())){
					AiccSessionState.updateItemId(cx,tnode.getContentSessionId(),getNode(nodeId).getItemId());
				}
			}
		}
	}

	public ContentOrganizationNodes getRootNodes(){
		return rootNodes;
	}

	@Override
	public final ContentOrganizationNodes getChildNodes(){
		return getRootNodes();
	}

	/**
	 * @return	description
	 */
	public final String getDescription(){return description;}

	/**
	 * @return	String[]
	 */
	public final String[] getObjectives(){
		// Returns a new array, so changes to it do not reach the objectives list.
		return objectives.toArray(new String[objectives.size()]);
	}

	/**
	 * @param conn	conn
	 * @param dim
	 * @return
	 */
	public final Template getTemplate(Connection conn,TemplateDimensions dim){
		// A blank template id returns a Template with an empty id and the given dimensions,
		// without querying.
		return Validate.isBlank(templateId) ? new Template("",dim)
				: Template.load(conn,templateId,dim);
	}

	public final void update(Connection conn){
		// Writes only the package id and the four e-signature fields for this organization id.
		// Title, description and the other fields are not written here. The parameter order must
		// match the placeholders.
		QueryRunner.executeUpdate(decrypt(22257,6877),conn,decrypt(22216,-8261),
				new StringParam(packageId),
				new StringParam(updateMeaning),
				new StringParam(updaterLegalName),
				new TimestampParam(lastUpdate),
				new StringParam(lastUpdaterUid),
				new StringParam(id));
	}

	/**
	 * @param conn	conn
	 * @param packageIds	packageIds
	 * @param pm
	 * @param ctx
	 * @return	the ids that could not be deleted for lack of permission
	 */
	public final static List<String> delete(Connection conn, String[] packageIds,
			PermissionManager pm,
			ContextManager ctx){
		// Each package is deleted separately, and one that fails the permission check is skipped
		// and reported. Permission records are removed in one call after the loop, only for ids
		// that were deleted. Example: ids A, B, C with B refused returns [B] and clears
		// permissions for A and C. Any other exception stops the loop before deleteAll runs.
		List<String> objectsWithoutDeletePermission=new ArrayList<String>();
		PermissionDao permissionManager=new PermissionDao(conn);
		List<Pair> pairs=new ArrayList<Pair>(packageIds.length);
		for(
				String pkgId : packageIds){
			try{
				delete(conn,pkgId,pm,ctx);
				pairs.add(Pair.of(pkgId,ObjectType.COURSEWARE));
			}catch(PermissionException e){
				objectsWithoutDeletePermission.add(pkgId);
			}
		}
		PermissionManager.deleteAll(permissionManager, pairs);
		return objectsWithoutDeletePermission;
	}

	public final static void delete(
			Connection cx, String packageId,PermissionManager pm,
			ContextManager pctx) throws PermissionException{
		// Deletion needs permission level 2, while load and publish check level 1. The check runs
		// before any row is removed, and the deleted event fires only after all statements
		// complete.
		pm.checkPermission(cx,packageId,ObjectType.COURSEWARE,2);
		delete(cx, packageId);
		pctx.getContentEvents().onDeleted(pctx, packageId);
	}

	public final static void delete(
			Connection conn,
			String packageId){
		// The first seven statements bind the package id twice and the rest bind it once. No
		// transaction is managed here, so the connection's commit mode decides whether a failure
		// partway leaves earlier deletions in place.
		QueryRunner.executeUpdate(decrypt(22218,-1528),conn,decrypt(22238,24820),
				new StringParam(packageId),new StringParam(packageId));
		QueryRunner.executeUpdate(decrypt(22271,-19554),conn,decrypt(22246,32619),
				new StringParam(packageId),new StringParam(packageId));
		QueryRunner.executeUpdate(decrypt(22268,10837),conn,decrypt(22226,11986),
				new StringParam(packageId),new StringParam(packageId));
		QueryRunner.executeUpdate(decrypt(22251,-28025),conn,decrypt(22260,-21098),
				new StringParam(packageId),new StringParam(packageId));
		QueryRunner.executeUpdate(decrypt(22220,-8781),conn,decrypt(22237,-193),
				new StringParam(packageId),new StringParam(packageId));
		QueryRunner.executeUpdate(decrypt(22270,5463),conn,decrypt(22243,-13593),
				new StringParam(packageId),new StringParam(packageId));
		QueryRunner.executeUpdate(decrypt(22229,22730),conn,decrypt(22211,26421),
				new StringParam(packageId),new StringParam(packageId));
		QueryRunner.executeUpdate(decrypt(22233,-8786),conn,decrypt(22253,-1857),new StringParam(packageId));
		QueryRunner.executeUpdate(decrypt(22249,907),conn,decrypt(22250,2733),new StringParam(packageId));
		// Item ids are read after the first nine deletions and before the last four. The sync-id
		// mappings removed next are the ones for the items still present at this point.
		List<String> itemIds=ContentOrganizationNodes.loadItemIDs(conn,packageId);
		new SyncIdMappingDao(conn).deleteMappings(decrypt(22231,-24573),itemIds);
		QueryRunner.executeUpdate(decrypt(22262,7021),conn,decrypt(22266,10537),new StringParam(packageId));
		QueryRunner.executeUpdate(decrypt(22223,16395),conn,decrypt(22244,26940),new StringParam(packageId));
		QueryRunner.executeUpdate(decrypt(22242,-13969),conn,decrypt(22215,6250),new StringParam(packageId));
		QueryRunner.executeUpdate(decrypt(22248,-24413),conn,decrypt(22265,-22590),new StringParam(packageId));
	}

	/**
	 * @return	the id of this organization
	 */
	@Override
	public final String getObjectId(){
		// The organization id, not the package id, is the key for permission registration and
		// checks.
		return id;
	}

	/**
	 * @return ObjectType
	 */
	@Override
	public final ObjectType getObjectType(){
		return ObjectType.COURSEWARE;
	}

	public final static void create(Connection conn, String id,
			String pkgId,
			String title,
			String ownerId,
			Timestamp date,
			String description,
			String duration,
			String courseCreator,
			String sequencing,
			boolean objectivesGlobalToSystem,
			ESignature documentInfo){
		// Fills in no course id and no template, marks the row unpublished and delegates to the
		// full create.
		create(
				conn, id, pkgId, title, ownerId, date, description,
				duration, null, null, false, courseCreator,
				sequencing, objectivesGlobalToSystem, documentInfo);
	}

	public final static void create(Connection conn, String id,
			String ownerId, String courseCreator, String title,
			ESignatureContext documentInfo){
		// A blank description and duration, null sequencing, the current time and published true.
		// The blank description is stored as SQL NULL by the full create.
		String description="";
		String duration="";
		String sequencing=null;
		boolean objectivesGlobalToSystem = true;
		create(
				conn, id, null, title, ownerId, Clock.now(),
				description,duration, null, null, true, courseCreator,
				sequencing,objectivesGlobalToSystem,
				documentInfo);
	}

	public final static void create(Connection conn, String id,
			String pkgId,
			String title,
			String ownerId,
			Timestamp date,
			String description,
			String duration,
			String cid,
			String templateId,
			boolean published,
			String courseCreator,
			ESignature documentInfo){
		// Delegates with null sequencing and objectives scoped to the system.
		create(
				conn, id, pkgId, title, ownerId, date, description,
				duration, cid, templateId, published, courseCreator,
				null, true, documentInfo);
	}

	/**
	 * <p> save a organization to the database
	 *
	 *
	 * @param conn  the connection to the database
	 * @param id the id
	 * @param pkgId the package id
	 * @param title the title for the content grouping
	 * @param ownerId the owner id
	 * @param date the date
	 * @param description the description
	 * @param duration the duration
	 * @param cid the course id associated to it
	 * @param templateId the template id associated to it
	 * @param published if the course is published
	 * @param courseCreator .
	 * @param sequencing .
	 * @param objectivesGlobalToSystem .
	 * @param documentInfo .
	 */
	public final static void create(Connection conn, String id,
			String pkgId,
			String title,
			String ownerId,
			Timestamp date,
			final String description,
			String duration,
			String cid,
			String templateId,
			boolean published,
			String courseCreator,
			String sequencing,
			boolean objectivesGlobalToSystem,
			ESignature documentInfo){
		// Inserts one row with 17 bound values in a fixed order that must match the placeholders.
		// Booleans are written through BooleanFormat. Without documentInfo, the four signature
		// values become typed nulls, and the date one is typed as DATE.
		QueryRunner.executeUpdate(decrypt(22235,5218),conn,decrypt(22213,-21383),
				new StringParam(id),
				new StringParam(title),
				new StringParam(pkgId),
				new StringParam(ownerId),
				new TimestampParam(date),
				new SqlParam(){
					@Override
					public void applyTo(PreparedStatement stm,int ix) throws SQLException{
						// Uses Validate.isBlank rather than a null check, so an empty or blank
						// description is stored as NULL.
						if(Validate.isBlank(description))
							stm.setNull(ix,Types.VARCHAR);
						else
							stm.setString(ix,description);
					}
				},
				new StringParam(duration),
				new StringParam(cid),
				templateIdArgument(templateId),
				new StringParam(BooleanFormat.format(published)),
				new StringParam(courseCreator),
				new StringParam(sequencing),
				new StringParam(BooleanFormat.format(objectivesGlobalToSystem)),
				documentInfo!=null ? new StringParam(
						documentInfo.getUpdateMeaning())
						: new NullParam(Types.VARCHAR),
				documentInfo!=null ? new StringParam(
						documentInfo.getUpdaterLegalName())
						:new NullParam(Types.VARCHAR),
				documentInfo!=null ?
						new TimestampParam(documentInfo
								.getLastUpdatedDate())
						:new NullParam(Types.DATE),
				documentInfo!=null ? new StringParam(
						documentInfo.getLastUpdatedByUid())
						:new NullParam(Types.VARCHAR));
	}

	/**
	 * A blank template id is stored as a typed VARCHAR NULL instead of an empty string. create
	 * uses this helper, while updateTemplate binds the id as given.
	 */
	public final static SqlParam templateIdArgument(String templateId){
		if(Validate.isBlank(templateId))
		{
			return new NullParam(Types.VARCHAR);
		}
		else
		{
			return new StringParam(templateId);
		}
	}

	/** <p> Set the description </p>
	 * @param description description
	 */
	public final void setDescription(String description){
		// Changes only this object. The row changes when save or publish writes it.
		this.description=description;
	}

	/**
	 * @param title	title
	 */
	public final void setTitle(String title){
		this.title= title;
	}

	/**
	 * @param templateId	templateId
	 */
	public final void setTemplateId(String templateId){
		this.templateId=templateId;
	}

	/**
	 * @return	templateId
	 */
	public final String getTemplateId(){
		return this.templateId;
	}

	/**
	 * @param t
	 * @param pm
	 * @param ctx
	 */
	public final void save(CopyTarget t,PermissionManager pm,ContextManager ctx){
		// Registers the organization for permissions if needed, then calls delete with this
		// organization id, which checks level-2 permission and fires the deleted event. Then it
		// stores the sequencing and recreates the row under the same id with the current time and
		// published true, and persists the node tree. The delete must come first so the same id
		// can be inserted again.
		Connection conn=t.conn;
		if(!PermissionManager.isRegistered(conn,getObjectId(),getObjectType())){
			PermissionManager.register(conn,this);
		}
		delete(conn,id,pm,ctx);
		// The Tracker returns the stored sequencing value that create writes into the row.
		String sequencingValue= Tracker.create(conn,t.par.getDatabase()).save(sequencing);
		create(conn,id,packageId,title,
				ownerId,Clock.now(),description,duration,courseId,templateId,
				true,courseCreator,sequencingValue,objectivesGlobalToSystem,this);
		this.rootNodes.persist(t, id,Resource.HREF_NO_CHANGE_UPDATER,this);
	}

	/**
	 * @param t	t
	 * @param pm	pm
	 * @return	ContentOrganization
	 */
	public final ContentOrganization clone(CopyTarget t,PermissionManager pm){
		// Clones with the updater that leaves hrefs unchanged.
		return clone(t,pm,Resource.HREF_NO_CHANGE_UPDATER);
	}

	/**
	 * @param t
	 * @param pm
	 * @param href
	 * @return	ContentOrganization
	 */
	public final ContentOrganization clone(CopyTarget t,PermissionManager pm,ContentUpdater href){
		// publish returns the new organization id, and keywords and objectives are then copied to
		// it. A cloned sequencing receives this organization's signature and is saved separately.
		// The row written by publish already holds the value from saving this.sequencing. The
		// clone is reloaded from the database and registered for permissions before it is
		// returned.
		String lastUpdatedPackageId=this.publish(t,pm,href);
		cloneKeywords(t.conn,lastUpdatedPackageId);
		ContentOrganizationObjectives.insertObjectives(t.conn,lastUpdatedPackageId,this.objectives,this);
		SequencingControl sequencing=this.sequencing.clone();
		ESignatureContext.applySignature(this,sequencing);
		new Tracker(t.conn,t.par.getDatabase(),new stringTable(t.conn),new AUDITOR(t.conn),new LOGOUT(t.conn)).save(sequencing);
		ContentOrganization clone=load(t.conn,lastUpdatedPackageId);
		PermissionManager.register(t.conn,clone);
		return clone;
	}

	/**
	 * @param conn	conn
	 * @param newPkgId	newPkgId
	 */
	private final void cloneKeywords(final Connection conn,final String newPkgId){
		// Reads rows tied to this organization id and copies the keyword group from column 1 of
		// each row to the new id.
		new ExistenceQuery(
				decrypt(22228,14807),
				decrypt(22258,20937),
				new StringParam(this.id)).
		forEachRow(conn,new RowHandler(){
			@Override
			public void processRow(ResultSet rs) throws SQLException{
				int groupId=rs.getInt(1);
				PageContext.copyKeywordGroup(conn,newPkgId,groupId);
			}
		});
	}

	/**
	 * @param target
	 * @param pm
	 * @return
	 */
	public final String publish(CopyTarget target,PermissionManager pm){
		// Checks level-1 permission on this organization and then publishes with the
		// unchanged-href updater. The three-argument publish performs no check.
		pm.checkPermission(target.conn,id,ObjectType.COURSEWARE,1);
		return publish(target,pm,Resource.HREF_NO_CHANGE_UPDATER);
	}

	/**
	 * @param t
	 * @param pm
	 * @param updater
	 * @return	String
	 */
	public final String publish(CopyTarget t,PermissionManager pm,ContentUpdater updater){
		Connection conn=t.conn;
		// An organization without top-level nodes is rejected before any id is issued or row
		// written.
		if(rootNodes.getNodeIdList().size() == 0)
			throw
			new IllegalStateException(
					decrypt(22234,-26978));
		// The new id comes from the target database. The updater may return a modified
		// organization, and its fields fill the new row.
		String versionId= t.par.getDatabase().newId();
		ContentOrganization modified=updater.updated(this);
		// The stored sequencing value comes from this organization's sequencing, not from the
		// updater's result.
		String sequencingValue= new Tracker(conn,
				t.par.getDatabase(),new stringTable(conn),new AUDITOR(conn),new LOGOUT(conn)).
				save(this.sequencing);
		// The copy is written unpublished with the current time and the modified object as
		// signature source. Its nodes are then persisted under the new id.
		create(conn, versionId,modified.packageId,modified.title,
				modified.ownerId,Clock.now(),modified.description,
				modified.duration, modified.courseId,modified.templateId,
				false,modified.courseCreator,
				sequencingValue,modified.objectivesGlobalToSystem,modified);
		modified.rootNodes.persist(t, versionId,updater,modified);
		return versionId;
	}

	/**
	 * @return vendor name
	 */
	public final String vendorName(){
		// A null or whitespace-only course creator falls back to a fixed string from the table.
		return(courseCreator != null && !courseCreator.trim().equals("")) ?
		courseCreator : decrypt(22214,-32414);
	}

	public final void importAsOnlineModule(
			Connection conn,
			ContactInfo to,
			boolean usage,
			ContextManager with,
			CourseDaos process,
			final Set<String> dbNames,
			final PermissionSet credits,
			final PermissionSet initial,
			String def,
			SessionContext configuration,
			final Map<String,AiccRecord> set,
			final List<String> from,
			float eventTo,
			final String idsBy,
			final boolean eventTime,
			final String importAsPublic,
			final Locale se,
			ESignature registrarReport
			){
		// The organization id is passed as the course id.
		final String courseId=id;
		String description=this.description;
		String courseCreator = vendorName();
		String duration=this.duration;
		// When the eventTime flag is set, the previous and next buttons are hidden. Otherwise they
		// follow isPreviousNextButtonsVisible.
		boolean previousNextButtonsVisible = eventTime ? false : isPreviousNextButtonsVisible();
		Course.importOnlineModule(conn,to,courseId,credits, initial, usage, description,
				process, with, dbNames, courseCreator, duration, def, from, eventTo,
				idsBy, previousNextButtonsVisible, isNavigationTreeVisible(), eventTime, importAsPublic, se, registrarReport,trackedLaunchInterface);
		// AICC records are saved for the imported module's id only when a map was supplied.
		if(set != null)
			AiccRecord.save(conn,configuration,to.id,set,registrarReport);
	}

	/**
	 * @return	LaunchProperties
	 */
	public final LaunchProperties launchProperties(){
		// The preorder list is computed once and shared by both derivations.
		List<String> preordered=this.getPreorderedContentItemIds();
		int trackedLaunchInterfaceValue=determineLaunchInterface(preordered);
		String startingPage=getFirstItemFromNodeIdsOrNull(preordered);
		return new LaunchProperties(trackedLaunchInterfaceValue,startingPage,this.id);
	}

	private String getFirstItemFromNodeIdsOrNull(List<String> preordered){
		// Only a single content item yields a starting item id. Zero or several items give null.
		if(preordered.size() == 1)
			return getNode(CourseOfferings.single(preordered)).getItemId();
		else
			return null;
	}

	private int determineLaunchInterface(List<String> preordered){
		// An explicit override always wins. Otherwise one item gives 5. Example: two items and no
		// override gives 3, and zero items also gives 3.
		if(this.getTrackedLaunchInterface().isPresent())
			return this.getTrackedLaunchInterface().get();
		else
			return preordered.size() == 1 ? 5 : 3;
				// 3 when the package has several content items
	}

	public final Comparator<ContentOrganizationNode> nodeComparator(){
		// Orders nodes by their index in the preorder content-item list, and that list is rebuilt
		// on every comparison. A node missing from the list gets index -1 and sorts first.
		return new Comparator<ContentOrganizationNode>(){
			@Override
			public int compare(ContentOrganizationNode first,ContentOrganizationNode second){
				List<String> order=rootNodes.getPreorderedContentItemIds();
				return Integer.compare(order.indexOf(first.getNodeId()),order.indexOf(second.getNodeId()));
			}
		};
	}

	/**
	 * @param connection	connection
	 * @return	List<ActivityAttempt>
	 */
	public final List<ActivityAttempt> rootActivities(Connection connection,String string,
			String boolean1){
		// Delegates to the node collection and sorts with nodeComparator.
		return rootNodes.activities(connection,string,boolean1,nodeComparator());
	}

	/**
	 * @return	boolean
	 */
	public boolean isPreviousNextButtonsVisible(){
		// True if the organization's own sequencing is flow, or any top-level node has a non-null
		// flow sequencing. Deeper nodes are not checked.
		if(sequencing.isFlow())
			return true;
		for(String nodeId : getChildNodes().getNodeIdList()){
			if( getNode(nodeId).getSequencing() != null &&  getNode(nodeId).getSequencing().isFlow() )
				return true;
		}
		return false;
	}

	/**
	 * @param connection	connection
	 * @return	boolean
	 */
	public boolean isPreviousNextButtonsVisibleWhenBookmarkAvailable(Connection connection){
		// Without a template the answer is false. Otherwise the template is loaded with zero
		// dimensions, and a top frame length above zero means visible.
		if(StringUtils.isBlank(this.getTemplateId()))
			return false;
		Template template = this.getTemplate(connection, new TemplateDimensions(0, 0));
		return template.top.getFrame().getFrameLength().intValue() > 0;
	}

	/**
	 * @return	boolean
	 */
	public boolean isNavigationTreeVisible(){
		// The organization itself needs both choice-exit and choice, while a top-level node needs
		// only choice. Deeper nodes are not checked.
		if(sequencing.isChoiceExit() && sequencing.isChoice())
			return true;
		for(String nodeId : getChildNodes().getNodeIdList()){
			if( getNode(nodeId).getSequencing() != null && getNode(nodeId).getSequencing().isChoice() )
				return true;
		}
		return false;
	}

	public Navigable getDirectParentNode(String nodeId){
		// A null parent means a top-level node, whose parent is the organization itself.
		ContentOrganizationNode parent= getRootNodes().getParentNode(nodeId);
		return parent == null ? this : parent;
	}

	public List<String> getActiveActivities(String activeItemNodeId){
		// Builds the path from the top-level ancestor down to the given node by prepending each
		// ancestor's path. Example: organization > A > B > C with C active gives [A, B, C].
		// Recursion stops when the parent is the organization, whose node id is null.
		List<String> activeList=new ArrayList<String>();
		activeList.add(0,activeItemNodeId);
		Navigable nextSequencer= getDirectParentNode(activeItemNodeId);
		if( nextSequencer.getNodeId() != null)
			activeList.addAll(0,getActiveActivities(nextSequencer.getNodeId()));
		return activeList;
	}

	public List<String> getNewActiveActivities(List<String> oldActiveActivities, String activeItemNodeId){
		// Keeps the path entries absent from the old list, in top-down order. Example: old [A, B,
		// C] and newly active D under B gives path [A, B, D], which yields [D].
		List<String> newActiveActivities= new ArrayList<String>();
		for(String activeNode : getActiveActivities(activeItemNodeId)){
			if( ! oldActiveActivities.contains(activeNode) )
				newActiveActivities.add(activeNode);
		}
		return newActiveActivities;
	}

	public List<String> getAllLeafNodeIds(String parentNodeId){
		// A null parent collects leaves under every top-level node. A node without children
		// returns itself, because the loop below then has nothing to visit.
		List<String> leafIds=new ArrayList<String>();
		if(parentNodeId == null){
			for(String topLevelNode : getRootNodes().getNodeIdList()){
				leafIds.addAll(getAllLeafNodeIds(topLevelNode));
			}
			return leafIds;
		}
		else if(getNode(parentNodeId).getChildNodes().getNodeIdList().isEmpty())
			leafIds.add(parentNodeId);
		// Leaf children are added directly and other children are searched recursively, giving a
		// depth-first, left-to-right order. Example: A with leaf B and with C holding leaf D gives
		// [B, D].
		for(String topLevelNode : getNode(parentNodeId).getChildNodes().getNodeIdList()){
			if(getNode(topLevelNode).getChildNodes().getNodeIdList().isEmpty())
				leafIds.add(topLevelNode);
			else
				leafIds.addAll(getAllLeafNodeIds(topLevelNode));
		}
		return leafIds;
	}

	@Override
	public SequencingControl getSequencing() {
		return sequencing;
	}

	/**
	 * @return whether or not this organization is set to use objectives that are in scope to the system (rather than owner or session)
	 */
	public boolean getObjectivesGlobalToSystem() {
		return objectivesGlobalToSystem;
	}

	@Override
	public boolean isLeaf() {
		return false; //organizations can never be leaves
	}

	public boolean siblings(String nodeId_one, String nodeId_two) {
		// Parents are compared by reference. Two top-level nodes both map to this organization and
		// count as siblings, and a node is its own sibling.
		Navigable parentA = getDirectParentNode(nodeId_one);
		Navigable parentB = getDirectParentNode(nodeId_two);
		return parentA == parentB;
	}

	public boolean isDescendant(String nodeDescendantId, String possibleAncestorId) {
		// A null ancestor stands for the organization, which contains every node. A node is never
		// its own descendant, because the walk starts at its parent. Example: organization > A > B
		// gives isDescendant(B, A) true and isDescendant(A, B) false.
		if(possibleAncestorId == null)
			return true;
		Navigable directParent = this.getDirectParentNode(nodeDescendantId);
		return directParent.getNodeId() == null ? false :
			directParent.getNodeId().equals(possibleAncestorId) ? true : isDescendant(directParent.getNodeId(), possibleAncestorId);
	}

	public String getTopAncestor(String nodeId) {
		// Climbs until the parent is the organization. A top-level node returns itself, and for
		// organization > A > B, B gives A.
		Navigable directParent = this.getDirectParentNode(nodeId);
		return directParent.getNodeId() == null ? nodeId : getTopAncestor(directParent.getNodeId());
	}

	/**
	 * The four e-signature accessors back the fields that update writes and that create reads when
	 * this object is passed as the signature source.
	 */
	@Override
	public String getLastUpdatedByUid() {
		return lastUpdaterUid;
	}

	@Override
	public Timestamp getLastUpdatedDate() {
		return lastUpdate;
	}

	@Override
	public String getUpdateMeaning() {
		return updateMeaning;
	}

	@Override
	public String getUpdaterLegalName() {
		return updaterLegalName;
	}

	@Override
	public void setLastUpdatedByUid(String lastUpdatedByUid) {
		lastUpdaterUid = lastUpdatedByUid;
	}

	@Override
	public void setLastUpdatedDate(Timestamp lastUpdatedDate) {
		lastUpdate = lastUpdatedDate;
	}

	@Override
	public void setUpdateMeaning(String updateMeaning) {
		this.updateMeaning = updateMeaning;
	}

	@Override
	public void setUpdaterLegalName(String updaterLegalName) {
		this.updaterLegalName = updaterLegalName;
	}

	public static List<String> findOrganizationIdsForAllCourseRevisions(Connection conn, String packageId) {
		// Binds the package id and returns one organization id per row.
		return QueryRunner.queryList(decrypt(22261,13593), conn, decrypt(22225,-569),
				ConnectionMode.STRING, new StringParam(packageId));
	}

	public static List<String> findOrganizationIdsForAllCourseRevisionsPerBundle(Connection conn, String bundleId, String packageId) {
		// Same as findOrganizationIdsForAllCourseRevisions with a bundle id as an extra filter,
		// bound before the package id.
		return QueryRunner.queryList(decrypt(22239,-180), conn, decrypt(22240,-5267), ConnectionMode.STRING,
				ValueList.ofString(bundleId), ValueList.ofString(packageId));
	}

	public static final int updateTemplate(Connection conn, String id, String templateId) {
		// Returns the affected row count. Unlike create, a blank template id is bound as the
		// string itself and not as NULL.
		return QueryRunner.executeUpdate(decrypt(22254,-16291), conn, decrypt(22232,-13644), new StringParam(templateId), new StringParam(id));
	}

	/**
	 * @param conn
	 * @param organizationId	organizationId
	 * @param nodeId	nodeId
	 * @return the item id
	 */
	public static String getItemIdByOrganizationIdAndNodeId(Connection conn, String organizationId, String nodeId){
		// Binds the organization id first and the node id second, and returns the single string
		// the query yields.
		return QueryRunner.queryString(decrypt(22230,20967),conn,decrypt(22227,-31746),
				ConnectionMode.STRING,ValueList.ofString(organizationId),ValueList.ofString(nodeId));
	}

	//_____________________________________ Static Fields _____________________________________
	private static String stateKey;

	/**
	 * Holds the entries produced by the static initializer, which decrypt decodes again on first
	 * use.
	 */
	private static final String[] ENCODED_STRINGS;

	/**
	 * Lazily filled cache with the same size as the encoded table. A null slot has not been
	 * decoded yet.
	 */
	private static final String[] DECODED_STRINGS;

	static{
		// Processes two packed blocks, each cut into parts whose length is given by the character
		// that follows the previous part. Each part becomes one table entry. The first block uses
		// key 123 and the second key 19, and the loop ends after the second block is exhausted.
		String[] decoded=new String[63];
		int count=0;
		String packed="";
		int packedLength=packed.length();
		char partLength='O';
		int position=-1;
		setStateKey("");
		int key=123;
		boolean secondBlock=false;
		// unpacks the two length-prefixed blocks of encoded strings
		while(true){
			position++;
			String part=packed.substring(position,position+partLength);
			char[] chars=part.toCharArray();
			int index=0;
			do{
				int mask;
				// The mask cycles through seven values by character position, so positions 0 and 7
				// use the same mask.
				switch(index%7){
					case 0: mask=172; break;
					case 1: mask=208; break;
					case 2: mask=176; break;
					case 3: mask=211; break;
					case 4: mask=228; break;
					case 5: mask=209; break;
					default: mask=50; break;
				}
				chars[index]=(char)(chars[index]^(key^mask));
				index++;
			}while(index<chars.length);
			decoded[count++]=new String(chars).intern();
			// Advances past the part just read. If the block has more characters, the next one
			// gives the next part's length.
			if((position+=partLength)<packedLength){
				partLength=packed.charAt(position);
				continue;
			}
			if(secondBlock){
				break;
			}
			packed="";
			packedLength=packed.length();
			partLength='%';
			position=-1;
			key=19;
			secondBlock=true;
		}
		ENCODED_STRINGS=decoded;
		DECODED_STRINGS=new String[63];
	}

	public static void setStateKey(String stateKey)
	{
		ContentOrganization.stateKey = stateKey;
	}

	public static String getStateKey()
	{
		return ContentOrganization.stateKey;
	}

	// Decodes and caches one entry of the encoded string table.
	private static String decrypt(int index,int key){
		// The slot is derived from the index alone and must fall within the 63 entries. Once a
		// slot is cached, the key passed by later calls for that slot is ignored.
		int slot=(index^0x56d8)&0xffff;
		if(DECODED_STRINGS[slot]==null){
			char[] chars=ENCODED_STRINGS[slot].toCharArray();
			int mask;
			// The low byte of the entry's first character chooses one of 256 masks, which feed
			// both running keys.
			switch(chars[0]&0xff){
				case 0: mask=114; break;
				case 1: mask=228; break;
				case 2: mask=74; break;
				case 3: mask=189; break;
				case 4: mask=158; break;
				case 5: mask=183; break;
				case 6: mask=71; break;
				case 7: mask=169; break;
				case 8: mask=13; break;
				case 9: mask=8; break;
				case 10: mask=218; break;
				case 11: mask=214; break;
				case 12: mask=241; break;
				case 13: mask=192; break;
				case 14: mask=199; break;
				case 15: mask=12; break;
				case 16: mask=2; break;
				case 17: mask=43; break;
				case 18: mask=212; break;
				case 19: mask=181; break;
				case 20: mask=247; break;
				case 21: mask=254; break;
				case 22: mask=78; break;
				case 23: mask=251; break;
				case 24: mask=136; break;
				case 25: mask=104; break;
				case 26: mask=17; break;
				case 27: mask=250; break;
				case 28: mask=216; break;
				case 29: mask=40; break;
				case 30: mask=166; break;
				case 31: mask=7; break;
				case 32: mask=105; break;
				case 33: mask=80; break;
				case 34: mask=231; break;
				case 35: mask=143; break;
				case 36: mask=140; break;
				case 37: mask=110; break;
				case 38: mask=44; break;
				case 39: mask=191; break;
				case 40: mask=126; break;
				case 41: mask=95; break;
				case 42: mask=3; break;
				case 43: mask=177; break;
				case 44: mask=167; break;
				case 45: mask=50; break;
				case 46: mask=242; break;
				case 47: mask=121; break;
				case 48: mask=107; break;
				case 49: mask=60; break;
				case 50: mask=79; break;
				case 51: mask=20; break;
				case 52: mask=131; break;
				case 53: mask=26; break;
				case 54: mask=180; break;
				case 55: mask=134; break;
				case 56: mask=0; break;
				case 57: mask=70; break;
				case 58: mask=148; break;
				case 59: mask=42; break;
				case 60: mask=160; break;
				case 61: mask=61; break;
				case 62: mask=33; break;
				case 63: mask=89; break;
				case 64: mask=98; break;
				case 65: mask=244; break;
				case 66: mask=112; break;
				case 67: mask=75; break;
				case 68: mask=230; break;
				case 69: mask=93; break;
				case 70: mask=234; break;
				case 71: mask=97; break;
				case 72: mask=16; break;
				case 73: mask=65; break;
				case 74: mask=119; break;
				case 75: mask=37; break;
				case 76: mask=223; break;
				case 77: mask=84; break;
				case 78: mask=188; break;
				case 79: mask=38; break;
				case 80: mask=196; break;
				case 81: mask=15; break;
				case 82: mask=194; break;
				case 83: mask=159; break;
				case 84: mask=174; break;
				case 85: mask=156; break;
				case 86: mask=150; break;
				case 87: mask=77; break;
				case 88: mask=240; break;
				case 89: mask=69; break;
				case 90: mask=51; break;
				case 91: mask=190; break;
				case 92: mask=246; break;
				case 93: mask=252; break;
				case 94: mask=173; break;
				case 95: mask=113; break;
				case 96: mask=200; break;
				case 97: mask=25; break;
				case 98: mask=210; break;
				case 99: mask=63; break;
				case 100: mask=202; break;
				case 101: mask=109; break;
				case 102: mask=227; break;
				case 103: mask=19; break;
				case 104: mask=253; break;
				case 105: mask=35; break;
				case 106: mask=62; break;
				case 107: mask=127; break;
				case 108: mask=129; break;
				case 109: mask=185; break;
				case 110: mask=92; break;
				case 111: mask=49; break;
				case 112: mask=226; break;
				case 113: mask=235; break;
				case 114: mask=118; break;
				case 115: mask=103; break;
				case 116: mask=28; break;
				case 117: mask=151; break;
				case 118: mask=225; break;
				case 119: mask=29; break;
				case 120: mask=203; break;
				case 121: mask=145; break;
				case 122: mask=30; break;
				case 123: mask=87; break;
				case 124: mask=100; break;
				case 125: mask=155; break;
				case 126: mask=101; break;
				case 127: mask=211; break;
				case 128: mask=111; break;
				case 129: mask=149; break;
				case 130: mask=141; break;
				case 131: mask=207; break;
				case 132: mask=22; break;
				case 133: mask=41; break;
				case 134: mask=146; break;
				case 135: mask=36; break;
				case 136: mask=96; break;
				case 137: mask=206; break;
				case 138: mask=59; break;
				case 139: mask=123; break;
				case 140: mask=9; break;
				case 141: mask=86; break;
				case 142: mask=186; break;
				case 143: mask=45; break;
				case 144: mask=154; break;
				case 145: mask=172; break;
				case 146: mask=6; break;
				case 147: mask=213; break;
				case 148: mask=233; break;
				case 149: mask=201; break;
				case 150: mask=198; break;
				case 151: mask=90; break;
				case 152: mask=162; break;
				case 153: mask=21; break;
				case 154: mask=108; break;
				case 155: mask=82; break;
				case 156: mask=248; break;
				case 157: mask=171; break;
				case 158: mask=31; break;
				case 159: mask=10; break;
				case 160: mask=48; break;
				case 161: mask=237; break;
				case 162: mask=23; break;
				case 163: mask=222; break;
				case 164: mask=130; break;
				case 165: mask=170; break;
				case 166: mask=14; break;
				case 167: mask=64; break;
				case 168: mask=215; break;
				case 169: mask=137; break;
				case 170: mask=164; break;
				case 171: mask=120; break;
				case 172: mask=144; break;
				case 173: mask=243; break;
				case 174: mask=147; break;
				case 175: mask=152; break;
				case 176: mask=239; break;
				case 177: mask=224; break;
				case 178: mask=236; break;
				case 179: mask=56; break;
				case 180: mask=55; break;
				case 181: mask=46; break;
				case 182: mask=125; break;
				case 183: mask=168; break;
				case 184: mask=139; break;
				case 185: mask=102; break;
				case 186: mask=153; break;
				case 187: mask=187; break;
				case 188: mask=128; break;
				case 189: mask=229; break;
				case 190: mask=67; break;
				case 191: mask=193; break;
				case 192: mask=116; break;
				case 193: mask=221; break;
				case 194: mask=220; break;
				case 195: mask=58; break;
				case 196: mask=54; break;
				case 197: mask=83; break;
				case 198: mask=138; break;
				case 199: mask=27; break;
				case 200: mask=52; break;
				case 201: mask=34; break;
				case 202: mask=255; break;
				case 203: mask=73; break;
				case 204: mask=163; break;
				case 205: mask=209; break;
				case 206: mask=249; break;
				case 207: mask=205; break;
				case 208: mask=53; break;
				case 209: mask=195; break;
				case 210: mask=135; break;
				case 211: mask=68; break;
				case 212: mask=57; break;
				case 213: mask=99; break;
				case 214: mask=81; break;
				case 215: mask=219; break;
				case 216: mask=124; break;
				case 217: mask=204; break;
				case 218: mask=178; break;
				case 219: mask=91; break;
				case 220: mask=24; break;
				case 221: mask=176; break;
				case 222: mask=238; break;
				case 223: mask=245; break;
				case 224: mask=208; break;
				case 225: mask=18; break;
				case 226: mask=76; break;
				case 227: mask=142; break;
				case 228: mask=88; break;
				case 229: mask=217; break;
				case 230: mask=72; break;
				case 231: mask=106; break;
				case 232: mask=165; break;
				case 233: mask=179; break;
				case 234: mask=197; break;
				case 235: mask=94; break;
				case 236: mask=1; break;
				case 237: mask=161; break;
				case 238: mask=184; break;
				case 239: mask=232; break;
				case 240: mask=85; break;
				case 241: mask=117; break;
				case 242: mask=115; break;
				case 243: mask=11; break;
				case 244: mask=5; break;
				case 245: mask=39; break;
				case 246: mask=133; break;
				case 247: mask=32; break;
				case 248: mask=175; break;
				case 249: mask=47; break;
				case 250: mask=182; break;
				case 251: mask=157; break;
				case 252: mask=66; break;
				case 253: mask=122; break;
				case 254: mask=132; break;
				default: mask=4; break;
			}
			// The low and high bytes of the key, minus the mask, seed the even and odd running
			// keys, and wrap into 0 to 255. For example, a low byte of 10 with mask 20 gives -10,
			// which becomes 246.
			int evenKey=(key&0xff)-mask;
			if(evenKey<0){
				evenKey+=256;
			}
			int oddKey=((key&0xffff)>>>8)-mask;
			if(oddKey<0){
				oddKey+=256;
			}
			// Even positions use one key and odd positions the other. After each character, its
			// key is rotated right by 3 bits within a byte and XORed with the decoded character,
			// so each output depends on the earlier characters of the same parity. For example,
			// key 1 rotates to 32.
			for(int i=0;i<chars.length;i++){
				if(i%2==0){
					chars[i]=(char)(chars[i]^evenKey);
					evenKey=((evenKey>>>3|evenKey<<5)^chars[i])&0xff;
				}else{
					chars[i]=(char)(chars[i]^oddKey);
					oddKey=((oddKey>>>3|oddKey<<5)^chars[i])&0xff;
				}
			}
			// Interned and cached, so later calls for this slot return the same String without
			// decoding again.
			DECODED_STRINGS[slot]=new String(chars).intern();
		}
		return DECODED_STRINGS[slot];
	}

	//___________________________________ instance variables _____________________________________

	final List<String> objectives;

	/**
	 * Mutable through setTitle. update does not write it, while save and publish do.
	 */
	private String title;

	private final String ownerId;

	/**
	 * Holds the top-level nodes. Every tree query and persist call goes through it.
	 */
	private final ContentOrganizationNodes rootNodes;

	private String description;

	final String courseId;

	public final String duration;

	public final String packageId;

	/** <p>the id that system assigned to this object</p> */
	public final String id;

	/**
	 * Mutable through setTemplateId. A blank value means no template for getTemplate and the
	 * bookmark check.
	 */
	private String templateId;

	/** <p>vendor name, see {@link #vendorName()}</p> */
	final String courseCreator;

	/**
	 * Set once in the constructor. The loaders never leave it null, and the visibility checks
	 * dereference it directly.
	 */
	private final SequencingControl sequencing;

	/**
	 * The constructor always assigns this field, so the initializer value never survives
	 * construction.
	 */
	private boolean objectivesGlobalToSystem = true; // default

	/**
	 * The four signature fields start as null, and create stores typed nulls for them unless a
	 * setter has filled them.
	 */
	private String updateMeaning;

	private String updaterLegalName;

	private Timestamp  lastUpdate;

	private String lastUpdaterUid;

	/**
	 * Null until setTrackedLaunchInterface is called. While null, launchProperties computes the
	 * interface from the item count.
	 */
	private Integer
		trackedLaunchInterface
		=null;
}
