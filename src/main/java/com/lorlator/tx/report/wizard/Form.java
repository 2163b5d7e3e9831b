/*
 * Handles a request that opens one step of the report wizard. It reads request parameters from the
 * TransactionContext, loads a ReportWizardDAO either from a database view or by table name,
 * initializes it for the current user and locale, and sets the view object for the requested step.
 * The step is chosen by comparing the targetView parameter with strings returned by the private
 * decode method, and several steps build a ReportContext owned by the wizard's owner. decode reads
 * the encodedStrings table filled by the static initializer and caches its results in
 * decodedStrings; class initialization runs that initializer before any decode call. A
 * PermissionException raised while building a view becomes the access-denied view.
 */
package com.lorlator.tx.report.wizard;

import com.lorlator.appl.permission.PermissionException;
import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.appl.report.wizard.ReportWizardError;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportContextImpl;
import com.lorlator.transaction.DataAccessTransaction;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.view.reports.wizard.ReportChartView;
import com.lorlator.view.reports.wizard.ReportColumnView;
import com.lorlator.view.reports.wizard.ReportFilterView;
import com.lorlator.view.reports.wizard.ReportFormatView;
import com.lorlator.view.reports.wizard.ReportGroupView;
import com.lorlator.view.reports.wizard.ReportOptionsView;
import com.lorlator.view.reports.wizard.ReportPreviewView;
import com.lorlator.view.reports.wizard.ReportSchedulerView;
import com.lorlator.view.reports.wizard.ReportSummaryView;
import com.lorlator.view.reports.wizard.ReportTableView;

import java.sql.Connection;

/**
 * Loads the report wizard.
 */
public final class Form implements Transaction {

	@Override
	public final void execute(final TransactionContext tc) {
		// All request inputs are read up front, so every branch below works from the same
		// parameter values and the same loaded wizard.
		final Connection conn = tc.getConnection();
		final ContextManager mgr = tc.getContextManager();
		final UserSession userSession = tc.getUserSession();
		final String reportTableName = tc.getStringParameter(decode(25354, -15330));
		final String targetView = tc.getStringParameter(decode(25347, 18192));
		final String errorStr = tc.getStringParameter(decode(25357, -20284));
		// The second argument, true, is passed as the fallback value for this yes/no parameter.
		final boolean autoSelectColumns = tc.getYnParameter(decode(25353, 31265), true);
		final ReportWizardError error = ReportWizardError.parse(errorStr);

		// Read once here; this flag decides both whether an empty error string may be used and
		// whether a matching branch returns after setting its view.
		final boolean headerClosed = SetBase.isHeaderClosed();

		final boolean dbView = tc.getBooleanParameter(decode(25359, -8451));
		// The dbView flag picks the loader: loadDbView when true, load otherwise. Both take the
		// same context manager, connection, table name and session, and the wizard is initialized
		// right after either way, before any view uses it.
		final ReportWizardDAO reportWizard = dbView ? ReportWizardDAO.loadDbView(mgr,
				conn, reportTableName, userSession) : ReportWizardDAO.load(mgr,
				conn, reportTableName, userSession);
		reportWizard.initialize(conn, mgr, userSession.getUserId(), userSession.getLocale());

		// A parsed error is rendered to HTML with the resource bundle, the wizard and a
		// ConnectionHelper2 built from this connection. The empty string is used only when parsing
		// gave no error and headerClosed is true.
		final String errorHtml = error == null ? (headerClosed ? ""
				: error.toHtml(tc.getBundle(), reportWizard, ConnectionHelper2.forConnection(conn)))
				: error.toHtml(tc.getBundle(), reportWizard, ConnectionHelper2.forConnection(conn));
		// Only code inside this try maps PermissionException to the access-denied view; the load,
		// initialize and error rendering steps above are outside it.
		try {
			if (decode(25352, 9405).equals(targetView)) {
				tc.setView(new ReportChartView(reportWizard, autoSelectColumns,
						errorHtml));
				if (headerClosed) {
					return;
				}
			}
			if (decode(25346, -10605).equals(targetView)) {
				tc.setView(new ReportTableView(reportWizard, autoSelectColumns,
						errorHtml));
				if (headerClosed) {
					return;
				}
			}
			if (decode(25348, 21244).equals(targetView)) {
				tc.setView(new ReportPreviewView(reportWizard, autoSelectColumns,
						errorHtml));
				if (headerClosed) {
					return;
				}
			}
			if (decode(25349, -19055).equals(targetView)) {
				tc.setView(new ReportFormatView(reportWizard, autoSelectColumns,
						errorHtml));
				if (headerClosed) {
					return;
				}
			}
			// Unlike the other step views, the filter view takes a fourth constructor argument,
			// passed here as null.
			if (decode(25345, -9806).equals(targetView)) {
				tc.setView(new ReportFilterView(reportWizard, autoSelectColumns,
						errorHtml, null));
				if (headerClosed) {
					return;
				}
			}
			if (decode(25355, 31317).equals(targetView)) {
				tc.setView(new ReportColumnView(reportWizard, autoSelectColumns,
						errorHtml));
				if (headerClosed) {
					return;
				}
			}
			if (decode(25350, 14952).equals(targetView)) {
				tc.setView(new ReportGroupView(reportWizard, autoSelectColumns,
						errorHtml));
				if (headerClosed) {
					return;
				}
			}
			if (decode(25344, -29406).equals(targetView)) {
				// Built before the SQL-display check because generateSql below needs a context
				// with the wizard's owner set.
				final ReportContext rc = createReportContext(tc, reportWizard,
						reportTableName);
				// The system report settings decide whether generated SQL is handed to the options
				// view; when disabled, the two-argument constructor is used and no SQL is
				// generated.
				if (tc.getContextManager().getSystemConfig().getReportSettings().isSqlDisplayEnabled()) {
					tc.setView(new ReportOptionsView(reportWizard,
							autoSelectColumns, //
							reportWizard.generateSql(mgr, conn, userSession, rc)));
					if (!headerClosed) {
						tc.setView(new ReportOptionsView(reportWizard, autoSelectColumns));
					}
				} else {
					tc.setView(new ReportOptionsView(reportWizard, autoSelectColumns));
				}
				if (headerClosed) {
					return;
				}
			}
			if (decode(25356, -9938).equals(targetView)) {
				final ReportContext rc = createReportContext(tc, reportWizard,
						reportTableName);
				// Same pattern as the options step: SQL is generated from the report context only
				// when SQL display is enabled in the system report settings.
				if (tc.getContextManager().getSystemConfig().getReportSettings().isSqlDisplayEnabled()) {
					tc.setView(new ReportSummaryView(reportWizard, reportWizard
							.generateSql(mgr, conn, userSession, rc)));
					if (!headerClosed) {
						tc.setView(new ReportSummaryView(reportWizard));
					}
				} else {
					tc.setView(new ReportSummaryView(reportWizard));
				}
				if (headerClosed) {
					return;
				}
			}
			if (decode(25358, -15379).equals(targetView)) {
				// Builds the same owner-bearing context as createReportContext, but inline,
				// keeping the concrete ReportContextImpl type for the scheduler view.
				final ReportContextImpl rc = new ReportContextImpl(tc,
						reportTableName);
				rc.setOwner(reportWizard.getOwner());
				tc.setView(new ReportSchedulerView(reportWizard,
						autoSelectColumns, errorHtml, rc));
				if (headerClosed) {
					return;
				}
			}
			// Only a matching branch with headerClosed true returns before this throw.
			// IllegalArgumentException is not caught below, so it propagates out of execute to the
			// caller.
			throw new IllegalArgumentException(decode(25351, 25613));
		} catch (final PermissionException e) {
			// Replaces whatever view a branch may already have set, so a permission failure always
			// ends with the access-denied view.
			tc.setView(DataAccessTransaction.ACCESS_DENIED);
		}
	}

	/**
	 * Wraps the transaction context and table name in a ReportContextImpl and copies the wizard's
	 * owner onto it, so the generated SQL and the step views see the same owner as the loaded
	 * wizard.
	 */
	private ReportContext createReportContext(final TransactionContext tc,
			final ReportWizardDAO reportWizard, final String reportTableName) {
		final ReportContextImpl rc = new ReportContextImpl(tc, reportTableName);
		rc.setOwner(reportWizard.getOwner());
		return rc;
	}

	// ############################################
	// ########## Obfuscation
	// ############################################

	private static final String[] encodedStrings;

	/**
	 * Lazily filled cache parallel to encodedStrings; a null slot means that index has not been
	 * decoded yet.
	 */
	private static final String[] decodedStrings;

	/**
	 * Maps id to a table index, decodes that entry once with a key-derived stream, interns it and
	 * caches it. Every id used in execute lies in 25344..25359, which the XOR maps onto indexes
	 * 15..0 of the 16-entry tables.
	 */
	private static String decode(final int id, final int key) {
		// XOR with 0x630F selects the slot; for example, 25354 is 0x630A, and 0x630A XOR 0x630F
		// gives index 5.
		final int encodedIndex = (id ^ 0x630f) & 0xffff;
		if (decodedStrings[encodedIndex] == null) {
			// Requires a non-empty encoded entry, because its first char selects the offset below.
			final char[] chars = encodedStrings[encodedIndex].toCharArray();
			int offset;
			// The low byte of the first char picks one of 256 offsets; cases 0 to 254 are listed,
			// and default covers only 255, since the mask limits the value to 0..255.
			switch (chars[0] & 0xff) {
			case 0:
				offset = 157;
				break;
			case 1:
				offset = 227;
				break;
			case 2:
				offset = 209;
				break;
			case 3:
				offset = 204;
				break;
			case 4:
				offset = 177;
				break;
			case 5:
				offset = 168;
				break;
			case 6:
				offset = 92;
				break;
			case 7:
				offset = 30;
				break;
			case 8:
				offset = 94;
				break;
			case 9:
				offset = 199;
				break;
			case 10:
				offset = 57;
				break;
			case 11:
				offset = 240;
				break;
			case 12:
				offset = 56;
				break;
			case 13:
				offset = 14;
				break;
			case 14:
				offset = 99;
				break;
			case 15:
				offset = 184;
				break;
			case 16:
				offset = 231;
				break;
			case 17:
				offset = 76;
				break;
			case 18:
				offset = 225;
				break;
			case 19:
				offset = 2;
				break;
			case 20:
				offset = 228;
				break;
			case 21:
				offset = 151;
				break;
			case 22:
				offset = 183;
				break;
			case 23:
				offset = 63;
				break;
			case 24:
				offset = 194;
				break;
			case 25:
				offset = 206;
				break;
			case 26:
				offset = 109;
				break;
			case 27:
				offset = 31;
				break;
			case 28:
				offset = 64;
				break;
			case 29:
				offset = 219;
				break;
			case 30:
				offset = 241;
				break;
			case 31:
				offset = 132;
				break;
			case 32:
				offset = 245;
				break;
			case 33:
				offset = 32;
				break;
			case 34:
				offset = 20;
				break;
			case 35:
				offset = 53;
				break;
			case 36:
				offset = 140;
				break;
			case 37:
				offset = 171;
				break;
			case 38:
				offset = 49;
				break;
			case 39:
				offset = 212;
				break;
			case 40:
				offset = 85;
				break;
			case 41:
				offset = 108;
				break;
			case 42:
				offset = 218;
				break;
			case 43:
				offset = 116;
				break;
			case 44:
				offset = 70;
				break;
			case 45:
				offset = 250;
				break;
			case 46:
				offset = 156;
				break;
			case 47:
				offset = 114;
				break;
			case 48:
				offset = 158;
				break;
			case 49:
				offset = 93;
				break;
			case 50:
				offset = 216;
				break;
			case 51:
				offset = 173;
				break;
			case 52:
				offset = 67;
				break;
			case 53:
				offset = 187;
				break;
			case 54:
				offset = 133;
				break;
			case 55:
				offset = 69;
				break;
			case 56:
				offset = 164;
				break;
			case 57:
				offset = 244;
				break;
			case 58:
				offset = 208;
				break;
			case 59:
				offset = 147;
				break;
			case 60:
				offset = 86;
				break;
			case 61:
				offset = 148;
				break;
			case 62:
				offset = 255;
				break;
			case 63:
				offset = 36;
				break;
			case 64:
				offset = 8;
				break;
			case 65:
				offset = 153;
				break;
			case 66:
				offset = 113;
				break;
			case 67:
				offset = 117;
				break;
			case 68:
				offset = 190;
				break;
			case 69:
				offset = 81;
				break;
			case 70:
				offset = 220;
				break;
			case 71:
				offset = 75;
				break;
			case 72:
				offset = 4;
				break;
			case 73:
				offset = 33;
				break;
			case 74:
				offset = 237;
				break;
			case 75:
				offset = 129;
				break;
			case 76:
				offset = 203;
				break;
			case 77:
				offset = 51;
				break;
			case 78:
				offset = 195;
				break;
			case 79:
				offset = 66;
				break;
			case 80:
				offset = 229;
				break;
			case 81:
				offset = 232;
				break;
			case 82:
				offset = 100;
				break;
			case 83:
				offset = 68;
				break;
			case 84:
				offset = 46;
				break;
			case 85:
				offset = 106;
				break;
			case 86:
				offset = 185;
				break;
			case 87:
				offset = 0;
				break;
			case 88:
				offset = 126;
				break;
			case 89:
				offset = 98;
				break;
			case 90:
				offset = 167;
				break;
			case 91:
				offset = 35;
				break;
			case 92:
				offset = 139;
				break;
			case 93:
				offset = 222;
				break;
			case 94:
				offset = 22;
				break;
			case 95:
				offset = 60;
				break;
			case 96:
				offset = 7;
				break;
			case 97:
				offset = 138;
				break;
			case 98:
				offset = 178;
				break;
			case 99:
				offset = 73;
				break;
			case 100:
				offset = 247;
				break;
			case 101:
				offset = 119;
				break;
			case 102:
				offset = 115;
				break;
			case 103:
				offset = 223;
				break;
			case 104:
				offset = 102;
				break;
			case 105:
				offset = 71;
				break;
			case 106:
				offset = 251;
				break;
			case 107:
				offset = 128;
				break;
			case 108:
				offset = 166;
				break;
			case 109:
				offset = 150;
				break;
			case 110:
				offset = 191;
				break;
			case 111:
				offset = 41;
				break;
			case 112:
				offset = 112;
				break;
			case 113:
				offset = 29;
				break;
			case 114:
				offset = 215;
				break;
			case 115:
				offset = 82;
				break;
			case 116:
				offset = 134;
				break;
			case 117:
				offset = 121;
				break;
			case 118:
				offset = 169;
				break;
			case 119:
				offset = 77;
				break;
			case 120:
				offset = 246;
				break;
			case 121:
				offset = 152;
				break;
			case 122:
				offset = 198;
				break;
			case 123:
				offset = 101;
				break;
			case 124:
				offset = 170;
				break;
			case 125:
				offset = 196;
				break;
			case 126:
				offset = 136;
				break;
			case 127:
				offset = 175;
				break;
			case 128:
				offset = 137;
				break;
			case 129:
				offset = 192;
				break;
			case 130:
				offset = 253;
				break;
			case 131:
				offset = 235;
				break;
			case 132:
				offset = 104;
				break;
			case 133:
				offset = 103;
				break;
			case 134:
				offset = 127;
				break;
			case 135:
				offset = 202;
				break;
			case 136:
				offset = 230;
				break;
			case 137:
				offset = 143;
				break;
			case 138:
				offset = 176;
				break;
			case 139:
				offset = 239;
				break;
			case 140:
				offset = 40;
				break;
			case 141:
				offset = 242;
				break;
			case 142:
				offset = 130;
				break;
			case 143:
				offset = 236;
				break;
			case 144:
				offset = 162;
				break;
			case 145:
				offset = 201;
				break;
			case 146:
				offset = 131;
				break;
			case 147:
				offset = 52;
				break;
			case 148:
				offset = 78;
				break;
			case 149:
				offset = 165;
				break;
			case 150:
				offset = 161;
				break;
			case 151:
				offset = 39;
				break;
			case 152:
				offset = 207;
				break;
			case 153:
				offset = 23;
				break;
			case 154:
				offset = 74;
				break;
			case 155:
				offset = 107;
				break;
			case 156:
				offset = 205;
				break;
			case 157:
				offset = 50;
				break;
			case 158:
				offset = 120;
				break;
			case 159:
				offset = 90;
				break;
			case 160:
				offset = 15;
				break;
			case 161:
				offset = 48;
				break;
			case 162:
				offset = 146;
				break;
			case 163:
				offset = 141;
				break;
			case 164:
				offset = 214;
				break;
			case 165:
				offset = 84;
				break;
			case 166:
				offset = 234;
				break;
			case 167:
				offset = 145;
				break;
			case 168:
				offset = 80;
				break;
			case 169:
				offset = 252;
				break;
			case 170:
				offset = 159;
				break;
			case 171:
				offset = 28;
				break;
			case 172:
				offset = 213;
				break;
			case 173:
				offset = 188;
				break;
			case 174:
				offset = 155;
				break;
			case 175:
				offset = 9;
				break;
			case 176:
				offset = 243;
				break;
			case 177:
				offset = 19;
				break;
			case 178:
				offset = 144;
				break;
			case 179:
				offset = 135;
				break;
			case 180:
				offset = 79;
				break;
			case 181:
				offset = 254;
				break;
			case 182:
				offset = 58;
				break;
			case 183:
				offset = 16;
				break;
			case 184:
				offset = 24;
				break;
			case 185:
				offset = 91;
				break;
			case 186:
				offset = 211;
				break;
			case 187:
				offset = 124;
				break;
			case 188:
				offset = 47;
				break;
			case 189:
				offset = 193;
				break;
			case 190:
				offset = 25;
				break;
			case 191:
				offset = 54;
				break;
			case 192:
				offset = 97;
				break;
			case 193:
				offset = 224;
				break;
			case 194:
				offset = 62;
				break;
			case 195:
				offset = 42;
				break;
			case 196:
				offset = 149;
				break;
			case 197:
				offset = 88;
				break;
			case 198:
				offset = 160;
				break;
			case 199:
				offset = 189;
				break;
			case 200:
				offset = 248;
				break;
			case 201:
				offset = 65;
				break;
			case 202:
				offset = 12;
				break;
			case 203:
				offset = 72;
				break;
			case 204:
				offset = 10;
				break;
			case 205:
				offset = 249;
				break;
			case 206:
				offset = 18;
				break;
			case 207:
				offset = 59;
				break;
			case 208:
				offset = 217;
				break;
			case 209:
				offset = 95;
				break;
			case 210:
				offset = 96;
				break;
			case 211:
				offset = 142;
				break;
			case 212:
				offset = 6;
				break;
			case 213:
				offset = 11;
				break;
			case 214:
				offset = 21;
				break;
			case 215:
				offset = 45;
				break;
			case 216:
				offset = 154;
				break;
			case 217:
				offset = 163;
				break;
			case 218:
				offset = 87;
				break;
			case 219:
				offset = 5;
				break;
			case 220:
				offset = 186;
				break;
			case 221:
				offset = 172;
				break;
			case 222:
				offset = 44;
				break;
			case 223:
				offset = 181;
				break;
			case 224:
				offset = 118;
				break;
			case 225:
				offset = 233;
				break;
			case 226:
				offset = 17;
				break;
			case 227:
				offset = 38;
				break;
			case 228:
				offset = 238;
				break;
			case 229:
				offset = 200;
				break;
			case 230:
				offset = 55;
				break;
			case 231:
				offset = 43;
				break;
			case 232:
				offset = 27;
				break;
			case 233:
				offset = 122;
				break;
			case 234:
				offset = 197;
				break;
			case 235:
				offset = 1;
				break;
			case 236:
				offset = 13;
				break;
			case 237:
				offset = 37;
				break;
			case 238:
				offset = 3;
				break;
			case 239:
				offset = 110;
				break;
			case 240:
				offset = 125;
				break;
			case 241:
				offset = 123;
				break;
			case 242:
				offset = 226;
				break;
			case 243:
				offset = 26;
				break;
			case 244:
				offset = 34;
				break;
			case 245:
				offset = 174;
				break;
			case 246:
				offset = 180;
				break;
			case 247:
				offset = 83;
				break;
			case 248:
				offset = 179;
				break;
			case 249:
				offset = 89;
				break;
			case 250:
				offset = 61;
				break;
			case 251:
				offset = 182;
				break;
			case 252:
				offset = 105;
				break;
			case 253:
				offset = 221;
				break;
			case 254:
				offset = 210;
				break;
			default:
				offset = 111;
				break;
			}
			// Subtracting the offset from the key's low byte and wrapping below zero keeps the
			// seed in 0..255; for example, a key byte of 30 with offset 157 gives -127, which
			// becomes 129.
			int low = (key & 0xff) - offset;
			if (low < 0) {
				low += 256;
			}
			// Masking with 0xffff before the shift makes negative keys usable: -15330 becomes
			// 0xC41E, giving 0xC4 (196) as the high byte before the offset is subtracted.
			int high = ((key & 0xffff) >>> 8) - offset;
			if (high < 0) {
				high += 256;
			}
			// Even positions use the low stream and odd positions the high one, so the two seeds
			// evolve independently.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] ^= low;
					// Rotates the 8-bit state right by 3 (0x01 becomes 0x20) and mixes in the char
					// just decoded, so each output depends on every earlier char in its stream.
					low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] ^= high;
					high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
				}
			}
			// Interning lets the equals comparisons in execute match the same canonical instance
			// every time, and the cache write means later calls skip decoding.
			decodedStrings[encodedIndex] = new String(chars).intern();
		}
		return decodedStrings[encodedIndex];
	}

	static {
		// Fills the 16-slot encodedStrings table in two passes over packed source strings. Each
		// pass uses its own starting key and first segment length, and both passes append to the
		// same array through count.
		final String[] strings = new String[16];
		int count = 0;
		String s = "";
		int length = s.length();
		int segmentLength = 16;
		// Starts at -1 because the loop increments before reading, so the first segment begins at
		// index 0. Later increments step past the length char of the next segment.
		int position = -1;
		int key = 147;
		boolean lastBlock = false;
		while (true) {
			position++;
			final String segment = s.substring(position, position + segmentLength);
			final char[] chars = segment.toCharArray();
			int i = 0;
			do {
				int mask;
				// The mask cycles with period 7 by char position; combined with the pass key it
				// gives the XOR byte, e.g. position 0 in the first pass uses 147 XOR 81, which is
				// 194.
				switch (i % 7) {
				case 0:
					mask = 81;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 229;
					break;
				case 3:
					mask = 156;
					break;
				case 4:
					mask = 47;
					break;
				case 5:
					mask = 137;
					break;
				default:
					mask = 242;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			// Because count is shared across both passes, all segments from both source strings
			// together must fit in the 16 slots.
			strings[count++] = new String(chars).intern();
			// each following segment is prefixed by its length
			if ((position += segmentLength) < length) {
				segmentLength = s.charAt(position);
				continue;
			}
			// When the current source is exhausted, the first time switches to the second source
			// with key 64 and first segment length 18; the second time ends the loop.
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			s = "";
			length = s.length();
			segmentLength = 18;
			position = -1;
			key = 64;
		}
		encodedStrings = strings;
		// Sized to match encodedStrings so each decode index has its own cache slot.
		decodedStrings = new String[16];
	}
}
