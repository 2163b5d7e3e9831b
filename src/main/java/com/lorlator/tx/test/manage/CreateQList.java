package com.lorlator.tx.test.manage;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.lorlator.appl.assessment.Assessment;
import com.lorlator.appl.assessment.CriteriaAccess;
import com.lorlator.appl.cache.CourseCatalog;
import com.lorlator.appl.language.LanguageResolver;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.permission.PermissionMaps;
import com.lorlator.appl.questionpool.Media;
import com.lorlator.appl.questionpool.PathResolver;
import com.lorlator.appl.questionpool.PoolHierarchy;
import com.lorlator.appl.questionpool.QuestionListState;
import com.lorlator.appl.questionpool.QuestionPoolPermissions;
import com.lorlator.dao.localized.QuestionRecord;
import com.lorlator.appl.questionpool.QuestionStatus;
import com.lorlator.core.Info;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.access.AccessDao;
import com.lorlator.dao.pool.PairQueryDao;
import com.lorlator.hierarchy.Clock;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.model.ObjectType;
import com.lorlator.util.Pair;
import com.lorlator.view.ErrorView;
import com.lorlator.view.assessment.question.QuestionListView;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class CreateQList implements Transaction {

	/***************************************************************************
	 * Returns the question key based on the question.
	 **************************************************************************/
	private static final Function<QuestionRecord, String> questionKeyFunction;

	private static final String[] encodedStrings;
	private static final String[] decodedStringCache;

	@Override
	public final void execute(final TransactionContext tx)
			throws SQLException {
		final CourseCatalog cat = tx.getContextManager().getCatalog();
		final Connection conn = tx.getConnection();
		final PermissionManager perm = tx.getUserSession().getPermissionManager();

		tx.getPermittedObjectPool().register(ObjectType.QUESTION,
				ObjectType.QUESTION_POOL);

		// Load the permissions
		final Map<Integer, Integer> questionMapper = perm.getPermissions(tx
				.getPermittedObjectPool(), ObjectType.QUESTION);

		// Register the question permissions with the permission manager.
		perm.setPermissions(ObjectType.QUESTION, questionMapper);

		final PermissionMaps pathMapper = tx.getUserSession().getPermissionManager().getPathPermissions(
				tx.getPermittedObjectPool(), tx.getConnection(),
				ObjectType.QUESTION_POOL, true);

		final List<QuestionRecord> activeQs = Lists.newArrayList();
		final List<QuestionRecord> expiredQs = Lists.newArrayList();
		final List<QuestionRecord> draftQs = Lists.newArrayList();
		final List<QuestionRecord> modifiedQs = Lists.newArrayList();
		final List<QuestionRecord> revisedQs = Lists.newArrayList();
		final List<QuestionRecord> retiredQs = Lists.newArrayList();
		final List<QuestionRecord> archivedQs = Lists.newArrayList();
		final List<QuestionRecord> suspendQs = Lists.newArrayList();
		final List<QuestionRecord> publishedQs = Lists.newArrayList();
		final List<QuestionRecord> pendingQs = Lists.newArrayList();
		List<String> versionParents = null;
		Map<String, Boolean> questionAccessMap = null;

		tx.getPageBuffer();
		final String assessmentCode = tx
				.getStringParameter(decodeString(14987, -21742));
		final int parentQuestionId = tx.getIntParameter(
				decodeString(14985, 23380), 1);

		// Show an error view if the assessment cannot be accessed.
		if (!CriteriaAccess.canAccess(conn, tx.getUserSession(),
				assessmentCode, tx)) {
			tx.setView(new ErrorView(
					decodeString(14991, -18364)));
			return;
		}
		if (parentQuestionId < 0) {
			throw new IllegalStateException(decodeString(14986, 19529));
		}
		
		/*****************************************************************/
		/* Check that the user has access to the top-level pool of the   */
		/* path they were working from.                                  */
		/*****************************************************************/

		final int[] qpathPos = new int[16];
		int selected = tx.getIntParameter(decodeString(14984, -30925), -1);

		// Whether the questions of the current pool are listed.
		final boolean listQuestions = tx.getBooleanParameter(decodeString(14990, 28429));

		selected = resolveQuestionIndex(tx, qpathPos, selected, pathMapper);

		/*****************************************************************/
		/* Create the State object for the question list.                */
		/*****************************************************************/

		tx.getLayout().writeEditorHeader(tx);
		final QuestionListState state = new QuestionListState(tx
				.getConnection(), tx.getUserSession(), qpathPos, tx
				.assignmentOrNull().getId(), cat);

		/*****************************************************************/
		/* Drill up one level if the selected entry is -2 or -1.         */
		/*****************************************************************/
		if (qpathPos[selected] == -2
				|| qpathPos[selected] == -1) {
			selected--;
		}
		final int topLevel = qpathPos[selected];

		final boolean editCur = QuestionPoolPermissions.hasPermissionOnPath(tx, pathMapper, qpathPos[selected], false);

		/***************************************/
		/* Load the assessment                 */
		/***************************************/
		final Assessment assessment = Assessment.loadByCode(conn,
				assessmentCode);
		
		// Load and sort the questions of the current pool when requested.
		if (listQuestions) {
			
			final List<QuestionRecord> activeList = filterActiveQuestions(tx, 
					PathResolver.loadQuestions(conn, topLevel), 
					assessment.getEndDate(), 
					perm);

			for (final QuestionRecord record : activeList) {
				switch (record.stage.getCode()) {
				case 1:
					activeQs.add(record);
					break;
				case 2:
					suspendQs.add(record);
					break;
				case 3:
					retiredQs.add(record);
					break;
				case 4:
					archivedQs.add(record);
					break;
				case 5:
					modifiedQs.add(record);
					break;
				case 6:
					pendingQs.add(record);
					break;
				case 7:
					publishedQs.add(record);
					break;
				case 8:
					revisedQs.add(record);
					break;
				case 10:
					draftQs.add(record);
					break;
				case 11:
					expiredQs.add(record);
					break;
				default:
					break;
				}
			}

			questionAccessMap = buildQuestionStatusMap(tx.getConnection(), 
					tx.getContextManager().getInfo(),
					activeQs, 
					publishedQs, 
					suspendQs);

			versionParents = PathResolver.loadVersionParents(
					tx.getContextManager().getVersionManager(), conn, assessmentCode, topLevel);
		}

		/**************************************************/
		/* Allow the user to edit the EXAM criteria if    */
		/* they have the specific permission.             */
		/**************************************************/
		final boolean criteriaEditor = checkQuestionAccess(
				tx, 
				conn, 
				tx.getUserSession(), 
				assessmentCode) && hasExamCriteriaEditor(tx.getUserSession());

		// Build the main view.
		tx.setView(new QuestionListView(state, qpathPos, assessmentCode,
				parentQuestionId, editCur, selected, listQuestions, activeQs,
				publishedQs, suspendQs, pendingQs, retiredQs, archivedQs,
				modifiedQs, revisedQs, draftQs, expiredQs, versionParents,
				assessment.getLanguageBundles(), assessment.getItems()[parentQuestionId - 1]
						.getTitle(), assessment.isGraded(), questionAccessMap, criteriaEditor));
	}

	/***************************************************************************
	 * Resolve which question index to select and the starting path for the
	 * question list.
	 * 
	 * @param tx
	 *            the context
	 * @param qpathPos
	 *            the array of question IDS
	 * @param startPos
	 *            the index of the question id in the question ids, if -1, the
	 *            path stored for the user is used.
	 * @param pathMapper
	 *            the question pool permissions
	 * @return the index of the selected question id, or 1 (the top level) if
	 *         the stored path is empty.
	 **************************************************************************/
	private final int resolveQuestionIndex(
			final TransactionContext tx, 
			final int[] qpathPos, 
			final int startPos, 
			final PermissionMaps pathMapper) {

		int selected = startPos;

		final CourseCatalog cat = tx.getContextManager().getCatalog();

		Arrays.fill(qpathPos, -1);

		if (startPos == -1) {
			selected = 1;
			for (int i = 1; i < 15; i++) {
				qpathPos[i] = tx.getUserSession().getQuestionPoolPath(tx.getConnection()).getPoolId(
						i);

				// No more question detected in the path?
				if (qpathPos[i] < 0) {
					break;
				}

				selected = i;
			}
		} else {
			// Reconstruct the question pool path from the request parameters.

			// ALWAYS get access to the top question pool level
			if (selected < 1) {
				selected = 1;
			}

			for (int i = 1; i < qpathPos.length; i++) {
				qpathPos[i] = tx.getIntParameter(
						QuestionPoolPermissions.parameterKeys()[i],
						(i == 1 ? 0 : -1));
			}
		}

		// Check that the top-level pool is accessible to the user
		if (!PoolHierarchy.isAccessible(
				tx.getConnection(), qpathPos[1], cat)
				|| !QuestionPoolPermissions.hasPermissionOnPath(tx, pathMapper, qpathPos[1], true)) {

			// Only list top-level pools this user has permission to see
			final List<Integer> poolList = PoolHierarchy.getChildPoolIds(
					-1, tx.getConnection());

			QuestionPoolPermissions.removeUnpermitted(tx, poolList, pathMapper);

			if (poolList.isEmpty()) {
				qpathPos[1] = -1;
				return selected;
			}

			qpathPos[1] = poolList.get(0);
			for (int i = 2; i <= 15; i++) {
				qpathPos[i] = -1;
			}
		}

		return selected;
	}

	/***************************************************************************
	 * Check if the user has access to the assessment.
	 * @param tx the context.
	 * @param conn the connection
	 * @param session the session
	 * @param assessmentCode the code of the assessment
	 * @return true if yes, false otherwise.
	 **************************************************************************/
	private boolean checkQuestionAccess(final TransactionContext tx,
			final Connection conn, final UserSession session,
			final String assessmentCode) {
		return CriteriaAccess.canAccess(conn, session, assessmentCode, tx);
	}

	/***************************************************************************
	 * Check if the user has permission to edit exam criteria.
	 * 
	 * @param session
	 *            the user session.
	 * @return true if the user has permission to edit.
	 **************************************************************************/
	private boolean hasExamCriteriaEditor(final UserSession session) {
		return session.getMenuAccess().isEnabled(
				MenuFunction.EXAM_CRITERIA_EDITOR);
	}

	/***************************************************************************
	 * Filter all active questions.
	 *
	 * @param tx the transaction
	 * @param questions the full list.
	 * @param endTime end time
	 * @param perm the permission manager.
	 * @return the active questions.
	 **************************************************************************/
	private static final List<QuestionRecord> filterActiveQuestions(
			final TransactionContext tx,
			final List<QuestionRecord> questions, 
			final Date endTime,
			final PermissionManager perm) {
		
		final Timestamp ispecTime = Clock.now();
		final Timestamp testTime = endTime != null && endTime.after(ispecTime) ? new Timestamp(
				endTime
						.getTime())
				: ispecTime;

		final List<QuestionRecord> activeList = new ArrayList<QuestionRecord>();

		for (final QuestionRecord record : questions) {

			// If no permission, skip it..
			if (!perm.hasPermission(record.id, ObjectType.QUESTION, 1)) {
				continue;
			}

			// Only list active or approved questions.
			if (record.status != QuestionStatus.Q_ACTIVE
					&& record.status != QuestionStatus.Q_APPROVED) {
				continue;
			}

			// Skip questions that end before the later of the current time
			// and the assessment end date.
			if (record.endDate != null && record.endDate.before(testTime)) {
				continue;
			}

			for (int i = 0; i < record.texts.size(); i++) {
				final String text = record.texts.get(i);
				record.texts.set(i, LanguageResolver.translate(tx.getContextManager(),
						tx.getBundle(), text));
			}

			record.name = record.name;
			activeList.add(record);
		}

		return activeList;
	}

	/***************************************************************************
	 * Build a map of questions to determine if the user has full read/write
	 * permission on it. This is used to indicate to the user if they can edit
	 * the question.
	 * 
	 * @param conn
	 *            the connection
	 * @param info
	 *            the context manage info.
	 * @param active
	 *            the active list.
	 * @param published
	 *            the publish list.
	 * @param suspended
	 *            the suspend list.
	 * @return the question map.
	 **************************************************************************/
	private static final Map<String, Boolean> buildQuestionStatusMap(
			final Connection conn,
			final Info info, 
			final List<QuestionRecord> active,
			final List<QuestionRecord> published, 
			final List<QuestionRecord> suspended) {
		// Collect the keys of the active, published and suspended questions.

		// Assemble the map.
		final Map<String, Boolean> accessMap = Maps.newHashMap();
		final List<String> objects = Lists.newArrayList();

		objects.addAll(Lists.transform(active, questionKeyFunction));
		objects.addAll(Lists.transform(published, questionKeyFunction));
		objects.addAll(Lists.transform(suspended, questionKeyFunction));

		final List<Pair<String, Media>> records = new PairQueryDao(conn)
				.loadPairs(objects);

		for (final Pair<String, Media> row : records) {
			if (row.second.isReadOnly()) {
				accessMap.put(row.first, false);
				continue;
			}

			final boolean byId = AccessDao.hasAccess(conn,
					row.second.getAccessKey(info));
			accessMap.put(row.first, byId);
		}

		return accessMap;
	}

	// Decodes and caches one entry of the encoded string table.
	private static String decodeString(final int id, final int seed) {
		final int index = (id ^ 0x3a8b) & 0xffff;
		if (decodedStringCache[index] == null) {
			final char[] work = encodedStrings[index].toCharArray();
			int offset;
			switch (work[0] & 0xff) {
			case 0:
				offset = 124;
				break;
			case 1:
				offset = 107;
				break;
			case 2:
				offset = 23;
				break;
			case 3:
				offset = 194;
				break;
			case 4:
				offset = 16;
				break;
			case 5:
				offset = 100;
				break;
			case 6:
				offset = 44;
				break;
			case 7:
				offset = 106;
				break;
			case 8:
				offset = 237;
				break;
			case 9:
				offset = 177;
				break;
			case 10:
				offset = 163;
				break;
			case 11:
				offset = 222;
				break;
			case 12:
				offset = 170;
				break;
			case 13:
				offset = 246;
				break;
			case 14:
				offset = 86;
				break;
			case 15:
				offset = 145;
				break;
			case 16:
				offset = 115;
				break;
			case 17:
				offset = 230;
				break;
			case 18:
				offset = 254;
				break;
			case 19:
				offset = 174;
				break;
			case 20:
				offset = 84;
				break;
			case 21:
				offset = 192;
				break;
			case 22:
				offset = 60;
				break;
			case 23:
				offset = 75;
				break;
			case 24:
				offset = 42;
				break;
			case 25:
				offset = 117;
				break;
			case 26:
				offset = 2;
				break;
			case 27:
				offset = 94;
				break;
			case 28:
				offset = 219;
				break;
			case 29:
				offset = 184;
				break;
			case 30:
				offset = 7;
				break;
			case 31:
				offset = 111;
				break;
			case 32:
				offset = 127;
				break;
			case 33:
				offset = 71;
				break;
			case 34:
				offset = 110;
				break;
			case 35:
				offset = 143;
				break;
			case 36:
				offset = 26;
				break;
			case 37:
				offset = 213;
				break;
			case 38:
				offset = 72;
				break;
			case 39:
				offset = 18;
				break;
			case 40:
				offset = 189;
				break;
			case 41:
				offset = 95;
				break;
			case 42:
				offset = 148;
				break;
			case 43:
				offset = 67;
				break;
			case 44:
				offset = 193;
				break;
			case 45:
				offset = 92;
				break;
			case 46:
				offset = 63;
				break;
			case 47:
				offset = 137;
				break;
			case 48:
				offset = 245;
				break;
			case 49:
				offset = 85;
				break;
			case 50:
				offset = 238;
				break;
			case 51:
				offset = 61;
				break;
			case 52:
				offset = 234;
				break;
			case 53:
				offset = 27;
				break;
			case 54:
				offset = 141;
				break;
			case 55:
				offset = 181;
				break;
			case 56:
				offset = 88;
				break;
			case 57:
				offset = 159;
				break;
			case 58:
				offset = 164;
				break;
			case 59:
				offset = 142;
				break;
			case 60:
				offset = 205;
				break;
			case 61:
				offset = 69;
				break;
			case 62:
				offset = 165;
				break;
			case 63:
				offset = 247;
				break;
			case 64:
				offset = 220;
				break;
			case 65:
				offset = 233;
				break;
			case 66:
				offset = 22;
				break;
			case 67:
				offset = 209;
				break;
			case 68:
				offset = 178;
				break;
			case 69:
				offset = 74;
				break;
			case 70:
				offset = 80;
				break;
			case 71:
				offset = 208;
				break;
			case 72:
				offset = 97;
				break;
			case 73:
				offset = 129;
				break;
			case 74:
				offset = 125;
				break;
			case 75:
				offset = 19;
				break;
			case 76:
				offset = 11;
				break;
			case 77:
				offset = 37;
				break;
			case 78:
				offset = 57;
				break;
			case 79:
				offset = 25;
				break;
			case 80:
				offset = 200;
				break;
			case 81:
				offset = 226;
				break;
			case 82:
				offset = 20;
				break;
			case 83:
				offset = 144;
				break;
			case 84:
				offset = 154;
				break;
			case 85:
				offset = 14;
				break;
			case 86:
				offset = 87;
				break;
			case 87:
				offset = 70;
				break;
			case 88:
				offset = 232;
				break;
			case 89:
				offset = 206;
				break;
			case 90:
				offset = 48;
				break;
			case 91:
				offset = 3;
				break;
			case 92:
				offset = 116;
				break;
			case 93:
				offset = 49;
				break;
			case 94:
				offset = 197;
				break;
			case 95:
				offset = 8;
				break;
			case 96:
				offset = 223;
				break;
			case 97:
				offset = 99;
				break;
			case 98:
				offset = 155;
				break;
			case 99:
				offset = 120;
				break;
			case 100:
				offset = 83;
				break;
			case 101:
				offset = 153;
				break;
			case 102:
				offset = 216;
				break;
			case 103:
				offset = 172;
				break;
			case 104:
				offset = 249;
				break;
			case 105:
				offset = 201;
				break;
			case 106:
				offset = 149;
				break;
			case 107:
				offset = 89;
				break;
			case 108:
				offset = 108;
				break;
			case 109:
				offset = 13;
				break;
			case 110:
				offset = 228;
				break;
			case 111:
				offset = 203;
				break;
			case 112:
				offset = 43;
				break;
			case 113:
				offset = 30;
				break;
			case 114:
				offset = 225;
				break;
			case 115:
				offset = 96;
				break;
			case 116:
				offset = 231;
				break;
			case 117:
				offset = 204;
				break;
			case 118:
				offset = 109;
				break;
			case 119:
				offset = 166;
				break;
			case 120:
				offset = 34;
				break;
			case 121:
				offset = 126;
				break;
			case 122:
				offset = 211;
				break;
			case 123:
				offset = 158;
				break;
			case 124:
				offset = 135;
				break;
			case 125:
				offset = 66;
				break;
			case 126:
				offset = 15;
				break;
			case 127:
				offset = 17;
				break;
			case 128:
				offset = 104;
				break;
			case 129:
				offset = 199;
				break;
			case 130:
				offset = 12;
				break;
			case 131:
				offset = 35;
				break;
			case 132:
				offset = 6;
				break;
			case 133:
				offset = 187;
				break;
			case 134:
				offset = 251;
				break;
			case 135:
				offset = 188;
				break;
			case 136:
				offset = 21;
				break;
			case 137:
				offset = 78;
				break;
			case 138:
				offset = 252;
				break;
			case 139:
				offset = 136;
				break;
			case 140:
				offset = 157;
				break;
			case 141:
				offset = 76;
				break;
			case 142:
				offset = 50;
				break;
			case 143:
				offset = 112;
				break;
			case 144:
				offset = 160;
				break;
			case 145:
				offset = 240;
				break;
			case 146:
				offset = 91;
				break;
			case 147:
				offset = 179;
				break;
			case 148:
				offset = 217;
				break;
			case 149:
				offset = 36;
				break;
			case 150:
				offset = 221;
				break;
			case 151:
				offset = 38;
				break;
			case 152:
				offset = 40;
				break;
			case 153:
				offset = 130;
				break;
			case 154:
				offset = 77;
				break;
			case 155:
				offset = 236;
				break;
			case 156:
				offset = 102;
				break;
			case 157:
				offset = 29;
				break;
			case 158:
				offset = 156;
				break;
			case 159:
				offset = 185;
				break;
			case 160:
				offset = 207;
				break;
			case 161:
				offset = 9;
				break;
			case 162:
				offset = 134;
				break;
			case 163:
				offset = 10;
				break;
			case 164:
				offset = 227;
				break;
			case 165:
				offset = 33;
				break;
			case 166:
				offset = 0;
				break;
			case 167:
				offset = 114;
				break;
			case 168:
				offset = 242;
				break;
			case 169:
				offset = 243;
				break;
			case 170:
				offset = 253;
				break;
			case 171:
				offset = 56;
				break;
			case 172:
				offset = 31;
				break;
			case 173:
				offset = 169;
				break;
			case 174:
				offset = 202;
				break;
			case 175:
				offset = 248;
				break;
			case 176:
				offset = 24;
				break;
			case 177:
				offset = 47;
				break;
			case 178:
				offset = 1;
				break;
			case 179:
				offset = 152;
				break;
			case 180:
				offset = 98;
				break;
			case 181:
				offset = 191;
				break;
			case 182:
				offset = 190;
				break;
			case 183:
				offset = 51;
				break;
			case 184:
				offset = 235;
				break;
			case 185:
				offset = 90;
				break;
			case 186:
				offset = 62;
				break;
			case 187:
				offset = 68;
				break;
			case 188:
				offset = 176;
				break;
			case 189:
				offset = 214;
				break;
			case 190:
				offset = 168;
				break;
			case 191:
				offset = 182;
				break;
			case 192:
				offset = 45;
				break;
			case 193:
				offset = 54;
				break;
			case 194:
				offset = 118;
				break;
			case 195:
				offset = 171;
				break;
			case 196:
				offset = 150;
				break;
			case 197:
				offset = 212;
				break;
			case 198:
				offset = 41;
				break;
			case 199:
				offset = 105;
				break;
			case 200:
				offset = 131;
				break;
			case 201:
				offset = 82;
				break;
			case 202:
				offset = 119;
				break;
			case 203:
				offset = 113;
				break;
			case 204:
				offset = 147;
				break;
			case 205:
				offset = 195;
				break;
			case 206:
				offset = 55;
				break;
			case 207:
				offset = 103;
				break;
			case 208:
				offset = 210;
				break;
			case 209:
				offset = 46;
				break;
			case 210:
				offset = 215;
				break;
			case 211:
				offset = 121;
				break;
			case 212:
				offset = 162;
				break;
			case 213:
				offset = 133;
				break;
			case 214:
				offset = 93;
				break;
			case 215:
				offset = 52;
				break;
			case 216:
				offset = 161;
				break;
			case 217:
				offset = 139;
				break;
			case 218:
				offset = 138;
				break;
			case 219:
				offset = 180;
				break;
			case 220:
				offset = 39;
				break;
			case 221:
				offset = 128;
				break;
			case 222:
				offset = 64;
				break;
			case 223:
				offset = 101;
				break;
			case 224:
				offset = 151;
				break;
			case 225:
				offset = 122;
				break;
			case 226:
				offset = 255;
				break;
			case 227:
				offset = 81;
				break;
			case 228:
				offset = 53;
				break;
			case 229:
				offset = 58;
				break;
			case 230:
				offset = 198;
				break;
			case 231:
				offset = 186;
				break;
			case 232:
				offset = 32;
				break;
			case 233:
				offset = 132;
				break;
			case 234:
				offset = 140;
				break;
			case 235:
				offset = 218;
				break;
			case 236:
				offset = 28;
				break;
			case 237:
				offset = 167;
				break;
			case 238:
				offset = 196;
				break;
			case 239:
				offset = 5;
				break;
			case 240:
				offset = 239;
				break;
			case 241:
				offset = 146;
				break;
			case 242:
				offset = 241;
				break;
			case 243:
				offset = 229;
				break;
			case 244:
				offset = 59;
				break;
			case 245:
				offset = 173;
				break;
			case 246:
				offset = 65;
				break;
			case 247:
				offset = 123;
				break;
			case 248:
				offset = 73;
				break;
			case 249:
				offset = 175;
				break;
			case 250:
				offset = 79;
				break;
			case 251:
				offset = 250;
				break;
			case 252:
				offset = 183;
				break;
			case 253:
				offset = 224;
				break;
			case 254:
				offset = 244;
				break;
			default:
				offset = 4;
				break;
			}
			int evenKey = (seed & 0xff) - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - offset;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int i = 0; i < work.length; i++) {
				if (i % 2 == 0) {
					work[i] = (char) (work[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ work[i]) & 0xff;
				} else {
					work[i] = (char) (work[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ work[i]) & 0xff;
				}
			}
			decodedStringCache[index] = new String(work).intern();
		}
		return decodedStringCache[index];
	}
	
	static {
		// Unpack the encoded string table; each data string holds chunks,
		// the first of a fixed length and each further one prefixed by its length.
		final String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		int key = 66;
		boolean lastPart = false;
		while (true) {
			pos++;
			final char[] chunk = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 232;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 151;
					break;
				case 3:
					mask = 52;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 209;
					break;
				default:
					mask = 181;
					break;
				}
				chunk[i] = (char) (chunk[i] ^ (key ^ mask));
				i++;
			} while (i < chunk.length);
			decoded[count++] = new String(chunk).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '6';
			pos = -1;
			key = 71;
			lastPart = true;
		}
		encodedStrings = decoded;
		decodedStringCache = new String[6];
		questionKeyFunction = new KeyExtractor();
	}

}
