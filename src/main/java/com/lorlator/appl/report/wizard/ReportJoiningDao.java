package com.lorlator.appl.report.wizard;

import com.lorlator.model.ObjectType;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.lorlator.A.jdbc.StringParam;
import com.lorlator.access.lookup.PermissionLookup;
import com.lorlator.hierarchy.ExistenceQuery;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.User2;
import com.lorlator.dao.DaoUtil;
import com.lorlator.newreports.ReportContext;
import com.lorlator.payment.PaymentConstants;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.StringJoiner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class ReportJoiningDao {

	private static final String[] encodedStrings;
	private static final String[] decodedCache;

	private static final String clauseKeyword;
	private static final String alternateKeyword;

	static {
		// the encoded strings are kept as length-prefixed segments of two pools
		String[] strings = new String[31];
		int count = unpackPool(strings, 0, "", '\u0005', 71);
		unpackPool(strings, count, "", '\u001d', 202);
		encodedStrings = strings;
		decodedCache = new String[31];
		clauseKeyword = decodeString(-2065, 11267);
		alternateKeyword = decodeString(-2069, -19160);
	}

	private final ReportTable leftTable;
	private final ReportTable rightTable;

	
	
	public ReportJoiningDao(ReportTable leftTable, ReportTable rightTable) {
		super();
		this.leftTable = leftTable;
		this.rightTable = rightTable;
	}

	static final void insertJoinRecords(Connection conn, String reportUuid,
			Set<ReportTable> tables) {
		String sql = decodeString(-2061, 32676); 
		deleteJoinRecords(conn, reportUuid);
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			try {
				for (ReportTable table : tables) {
					ps.setString(1, reportUuid);
					ps.setString(2, table.getAlias());
					ps.executeUpdate();
				}
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	static final Set<ReportTable> loadTablesForReport(Connection conn, String reportUuid) {
		try {
			Set<ReportTable> result=new HashSet<ReportTable>();
			String sql = decodeString(-2073, 21470); 
			PreparedStatement ps = conn.prepareStatement(sql);
			try {
				ps.setString(1, reportUuid);
				ResultSet rs = ps.executeQuery();
				try {
					while (rs.next()) {
						 ReportTable table = ReportWizardManager.findTable(StringJoiner.defaultString(rs.getString(1), ""));
						 if (table != null) {
							result.add(table);
						}
					}
				} finally {
					rs.close();
				}
			} finally {
				ps.close();
			}
			return result;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	static final List<ReportTable> loadJoinedTables(Connection conn, String reportUuid) {
		return new ArrayList<ReportTable>(loadTablesForReport(conn, reportUuid));
	}

	static final void saveJoinedTables(Connection conn, String reportUuid, Set<ReportTable> tables) {
		insertJoinRecords(conn, reportUuid, tables);
	}

	static final void deleteJoinedTables(Connection conn, String reportUuid) {
		deleteJoinRecords(conn, reportUuid);
	}

	static final void deleteJoinRecords(Connection conn, String reportUuid) {
		String sql = decodeString(-2074, -27164); 
		new ExistenceQuery( 
				decodeString(-2059, -31385), 
				sql,
				new StringParam(reportUuid) ).execute(conn); 
	}

	
	private final void appendJoinClause(StringBuilder sb, ReportTable test, Set<ReportTable> current, 
			ConnectionHelper2 ch) {
		String left=clauseKeyword;
		String right=ch.getTableHint();
		if (!decodeString(-2077, -12125).equalsIgnoreCase(test.getTableName()) && current.contains(test)) 
		{
			left=alternateKeyword;
		}
		
		sb.append(decodeString(-2062, -5524)) 
			.append(left)
			.append(test.getTableName()) 
			.append(" ") 
			.append(test.getAlias()) 
			.append(right)
			.append(decodeString(-2055, -11162)); 
		Joiner.on(decodeString(-2076, 13712)) 
		.appendTo( 
				sb, 
				Iterables.transform(
						sharedKeys(),
						new Function<String, String>() {
							private final String format=decodeJoinFormat(""); 
							
							@Override
							public String apply(String input) {
								return String.format(format , leftTable.getAlias(), leftTable.getJoinColumns().get(input), 
										rightTable.getAlias(),rightTable.getJoinColumns().get(input));
							}
						}));
		appendTableDescriptions(sb, leftTable, rightTable);
	}
	
	public Sets.SetView<String> sharedKeys() {
		return Sets.intersection(leftTable.getJoinColumns().keySet(), rightTable.getJoinColumns().keySet());
	}
	
	private void appendTableDescriptions(StringBuilder sb, ReportTable first, ReportTable second) {
		if (!Validate.isBlank(first.getJoinCondition())) {
			sb.append(decodeString(-2058, -12305)).append(first.getJoinCondition()); 
		}
		if (!Validate.isBlank(second.getJoinCondition())) {
			sb.append(decodeString(-2058, -12305)).append(second.getJoinCondition()); 
		}
	}
	
	@Override
	public boolean equals(Object other){
		if (this==other) {
			return true;
		}
		if (other instanceof ReportJoiningDao) {
			ReportJoiningDao otherTable=(ReportJoiningDao)other;
			if (!Objects.equals(leftTable, otherTable.leftTable)) return false;
			if (!Objects.equals(rightTable, otherTable.rightTable)) return false;
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(new Object[]{
				leftTable,
				rightTable,				
		});
	}

	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		appendJoinClause(sb,leftTable, new HashSet<ReportTable>(), ConnectionHelper2.SQL_SERVER);
		return sb.toString();
	}

	
	public static StringBuilder buildJoinSql(ReportWizardDAO reportDAO, List<Pair<ReportTable,ReportJoiningDao>> pairs, ConnectionHelper2 ch, ReportContext context)
	{
		StringBuilder sbQuery = new StringBuilder();
		Set<ReportTable> current=reportDAO.getJoinedTables();
		boolean firstCurrencyNoted=false;
		boolean skipDefaultFilter=false;
		boolean secondCurrencyNoted=false;
		ReportExecutorUserOrgVisibilityResolver resolver=new ReportExecutorUserOrgVisibilityUserResolver();
		for (ReportCriteriaValue value : reportDAO.getCriteriaValues()) {
			if (decodeString(-2077, -12125).equals(value.getField().getTable().getTableName())) { 
				if ( decodeString(-2056, 10714).equals(value.getField().name) ||
					decodeString(-2060, -6361).equals(value.getField().name) )
				{
					skipDefaultFilter=true;
				}
			}
			if ( decodeString(-2063, 20075).equals(value.getField().getTable().getAlias()) &&
					decodeString(-2075, -6521).equals(value.getField().name) )
			{
				firstCurrencyNoted=true;
			}
			if ( decodeString(-2071, 18961).equals(value.getField().getTable().getAlias()) &&
					decodeString(-2075, -6521).equals(value.getField().name) )
			{
				secondCurrencyNoted=true;
			}
			if (decodeString(-2050, 16771).equals(value.getValue())) {
				resolver=new ReportExecutorUserOrgVisibilityOwnerResolver();
			}
		}
		reportDAO.setSubtitle(""); 
		for(Pair<ReportTable,ReportJoiningDao> pair: pairs){
			ReportTable table=pair.getFirst();
			ReportJoiningDao join=pair.getSecond();
			if (join==null){
				sbQuery.append(" ").append(table.getTableName()).append(" ") 
					.append(table.getAlias()); 				
			} else {
				join.appendJoinClause(sbQuery, table, current,ch);
				if (decodeString(-2063, 20075).equals(table.getAlias())) { 
					sbQuery.append(ch.formatCondition(decodeString(-2058, -12305), decodeString(-2072, -3528))); 
					if (!firstCurrencyNoted) {
						appendCurrencyNote(ch,context,table,sbQuery);
						firstCurrencyNoted=true;
					}
				} else if (decodeString(-2071, 18961).equals(table.getAlias())) { 
					if (!secondCurrencyNoted) {
						appendCurrencyNote(ch,context,table,sbQuery);
						secondCurrencyNoted=true;
					}
				} else if (decodeString(-2077, -12125).equals(table.getTableName())) { 
					if (decodeString(-2064, -26303).equals(table.getAlias())) { 
						User2 user=resolveUser(context, resolver);
						if (user==null) {
							sbQuery.append(decodeString(-2058, -12305)).append(decodeString(-2066, -6585));
						} else if (user.hasFullAccess()) {
							sbQuery.append(decodeString(-2058, -12305)).append(decodeString(-2064, -26303)).append(decodeString(-2068, 20336));
						} else {
							ObjectType visibilityType;
							if (reportDAO.getReportOptions().isUserReport()) {
								visibilityType=ObjectType.VISIBLE_USER;
							} else {
								visibilityType=ObjectType.VISIBLE_PARTICIPANT;
							}
							boolean summary=appendVisibilityFilter(reportDAO, context, visibilityType,decodeString(-2067, -19819),user.getUserId());
							if (summary) {
								sbQuery.append(decodeString(-2058, -12305)).append(decodeString(-2064, -26303)).append(decodeString(-2068, 20336));
							} else {
								summary=appendPermittedObjects(reportDAO, context, decodeString(-2064, -26303),user.getUserId());
								if (!summary) {
									appendPermittedObjects(reportDAO, context, decodeString(-2064, -26303),user.getUserId());
								}
							}
						}
					} else if (!skipDefaultFilter) {
						sbQuery.append(decodeString(-2058, -12305)).append(decodeString(-2054, 22885));
					}
				} else if (decodeString(-2070, -12029).equals(table.getTableName())) {
					sbQuery.append(decodeString(-2049, 11819));
				}
			}
		}
		
		return sbQuery;
	}
	
	public static User2 resolveUser(ReportContext context, ReportExecutorUserOrgVisibilityResolver resolver) {
		if (resolver!=null) {
			return resolver.resolveUser(context);
		} else if (context!=null) {
			return context.getUser();
		} else {            
			return null;
		}
	}	

	private static final void appendCurrencyNote(ConnectionHelper2 ch, ReportContext context, ReportTable table, StringBuilder sb) {
		if (context!=null && !context.getSiteSettings().getPaymentSettings().isSingleCurrency()) {
			sb.append(decodeString(-2058, -12305)+table.getAlias()+decodeString(-2052, -18821) +PaymentConstants.CURRENCY+decodeString(-2053, -1627));
		}
	}
	
	private static boolean appendVisibilityFilter(ReportWizardDAO reportDAO, ReportContext context,
			ObjectType visibilityType, String prefix, String userId) {
		if (context!=null) {
			String filter = context.getPermissionService().getPermittedObjectPool(userId, context.getDomain()).getFilter(
					visibilityType);
			if (!Validate.isBlank(filter)) {
				reportDAO.setSubtitle(prefix + decodeString(-2078, 22137) + filter + "");
				return true;
			} 
		}
		return false;
	}

	private static boolean appendPermittedObjects(ReportWizardDAO reportDAO, ReportContext context, String prefix, String userId) {
		if (context!=null) {
			PermittedObjectPool pool = context.getPermissionService().getPermittedObjectPool(userId, context.getDomain());
			Set permittedIds = Sets.newHashSet(
					(PermissionLookup.INSTANCE.findPermittedIds(
							context.getPermissionService(), 
							context.getDomain(), 
							userId,
							pool
							)));
			if (!permittedIds.isEmpty()) {
				reportDAO.setSubtitle(DaoUtil.buildInClause(prefix + decodeString(-2057, 26364), permittedIds));
				return true;
			}
		}
		return false;
	}


	private static int unpackPool(String[] target, int count, String pool, char firstLength, int key) {
		int length = pool.length();
		int segmentLength = firstLength;
		int index = -1;
		while (true) {
			index++;
			char[] chars = pool.substring(index, index + segmentLength).toCharArray();
			int l = 0;
			do {
				int mask;
				switch (l % 7) {
				case 0: mask=93;break;
				case 1: mask=69;break;
				case 2: mask=109;break;
				case 3: mask=180;break;
				case 4: mask=177;break;
				case 5: mask=179;break;
				default: mask=218;
				}
				chars[l] = (char) (chars[l] ^ (key ^ mask));
				l++;
			} while (l < chars.length);
			target[count++] = new String(chars).intern();
			// each following segment is preceded by its length
			index += segmentLength;
			if (index >= length) {
				return count;
			}
			segmentLength = pool.charAt(index);
		}
	}

	private static String decodeJoinFormat(String encoded) {
		char[] chars = encoded.toCharArray();
		int l = 0;
		do {
			int mask;
			switch (l % 7) {
			case 0: mask=182;break;
			case 1: mask=241;break;
			case 2: mask=213;break;
			case 3: mask=143;break;
			case 4: mask=197;break;
			case 5: mask=183;break;
			default: mask=78;
			}
			chars[l] = (char) (chars[l] ^ (207 ^ mask));
			l++;
		} while (l < chars.length);
		return new String(chars).intern();
	}

	private static String decodeString(int i, int j) {
		int k=i;
		int m=(k^0xfffff7e2) & 0xffff; // table index.
		 if (decodedCache[m]==null) {
		 char[] cipher=encodedStrings[m].toCharArray();
			int keyChar= (int) cipher[0]  & 0xff;
			int key;
			switch(keyChar){
			 case 0: key=59;break;
			 case 1: key=96;break;
			 case 2: key=198;break;
			 case 3: key=20;break;
			 case 4: key=36;break;
			 case 5: key=51;break;
			 case 6: key=242;break;
			 case 7: key=139;break;
			 case 8: key=74;break;
			 case 9: key=85;break;
			 case 10: key=32;break;
			 case 11: key=151;break;
			 case 12: key=190;break;
			 case 13: key=166;break;
			 case 14: key=133;break;
			 case 15: key=212;break;
			 case 16: key=203;break;
			 case 17: key=95;break;
			 case 18: key=6;break;
			 case 19: key=221;break;
			 case 20: key=86;break;
			 case 21: key=76;break;
			 case 22: key=121;break;
			 case 23: key=231;break;
			 case 24: key=226;break;
			 case 25: key=13;break;
			 case 26: key=134;break;
			 case 27: key=1;break;
			 case 28: key=60;break;
			 case 29: key=249;break;
			 case 30: key=56;break;
			 case 31: key=205;break;
			 case 32: key=171;break;
			 case 33: key=238;break;
			 case 34: key=224;break;
			 case 35: key=55;break;
			 case 36: key=124;break;
			 case 37: key=68;break;
			 case 38: key=97;break;
			 case 39: key=19;break;
			 case 40: key=239;break;
			 case 41: key=16;break;
			 case 42: key=53;break;
			 case 43: key=164;break;
			 case 44: key=102;break;
			 case 45: key=108;break;
			 case 46: key=113;break;
			 case 47: key=183;break;
			 case 48: key=109;break;
			 case 49: key=208;break;
			 case 50: key=104;break;
			 case 51: key=70;break;
			 case 52: key=181;break;
			 case 53: key=18;break;
			 case 54: key=38;break;
			 case 55: key=180;break;
			 case 56: key=152;break;
			 case 57: key=223;break;
			 case 58: key=14;break;
			 case 59: key=101;break;
			 case 60: key=37;break;
			 case 61: key=192;break;
			 case 62: key=237;break;
			 case 63: key=177;break;
			 case 64: key=119;break;
			 case 65: key=165;break;
			 case 66: key=111;break;
			 case 67: key=145;break;
			 case 68: key=46;break;
			 case 69: key=11;break;
			 case 70: key=179;break;
			 case 71: key=114;break;
			 case 72: key=122;break;
			 case 73: key=155;break;
			 case 74: key=193;break;
			 case 75: key=233;break;
			 case 76: key=250;break;
			 case 77: key=211;break;
			 case 78: key=112;break;
			 case 79: key=24;break;
			 case 80: key=148;break;
			 case 81: key=251;break;
			 case 82: key=80;break;
			 case 83: key=172;break;
			 case 84: key=71;break;
			 case 85: key=26;break;
			 case 86: key=75;break;
			 case 87: key=202;break;
			 case 88: key=123;break;
			 case 89: key=47;break;
			 case 90: key=92;break;
			 case 91: key=136;break;
			 case 92: key=41;break;
			 case 93: key=65;break;
			 case 94: key=225;break;
			 case 95: key=184;break;
			 case 96: key=147;break;
			 case 97: key=240;break;
			 case 98: key=118;break;
			 case 99: key=187;break;
			 case 100: key=174;break;
			 case 101: key=120;break;
			 case 102: key=78;break;
			 case 103: key=195;break;
			 case 104: key=169;break;
			 case 105: key=144;break;
			 case 106: key=5;break;
			 case 107: key=10;break;
			 case 108: key=154;break;
			 case 109: key=243;break;
			 case 110: key=116;break;
			 case 111: key=43;break;
			 case 112: key=42;break;
			 case 113: key=54;break;
			 case 114: key=191;break;
			 case 115: key=220;break;
			 case 116: key=3;break;
			 case 117: key=175;break;
			 case 118: key=87;break;
			 case 119: key=234;break;
			 case 120: key=61;break;
			 case 121: key=25;break;
			 case 122: key=236;break;
			 case 123: key=39;break;
			 case 124: key=15;break;
			 case 125: key=33;break;
			 case 126: key=79;break;
			 case 127: key=132;break;
			 case 128: key=206;break;
			 case 129: key=160;break;
			 case 130: key=146;break;
			 case 131: key=218;break;
			 case 132: key=67;break;
			 case 133: key=209;break;
			 case 134: key=35;break;
			 case 135: key=217;break;
			 case 136: key=103;break;
			 case 137: key=252;break;
			 case 138: key=213;break;
			 case 139: key=73;break;
			 case 140: key=44;break;
			 case 141: key=214;break;
			 case 142: key=91;break;
			 case 143: key=107;break;
			 case 144: key=52;break;
			 case 145: key=72;break;
			 case 146: key=141;break;
			 case 147: key=57;break;
			 case 148: key=186;break;
			 case 149: key=253;break;
			 case 150: key=204;break;
			 case 151: key=84;break;
			 case 152: key=106;break;
			 case 153: key=215;break;
			 case 154: key=167;break;
			 case 155: key=28;break;
			 case 156: key=81;break;
			 case 157: key=129;break;
			 case 158: key=163;break;
			 case 159: key=170;break;
			 case 160: key=62;break;
			 case 161: key=216;break;
			 case 162: key=115;break;
			 case 163: key=110;break;
			 case 164: key=94;break;
			 case 165: key=128;break;
			 case 166: key=83;break;
			 case 167: key=89;break;
			 case 168: key=30;break;
			 case 169: key=182;break;
			 case 170: key=27;break;
			 case 171: key=63;break;
			 case 172: key=34;break;
			 case 173: key=228;break;
			 case 174: key=66;break;
			 case 175: key=99;break;
			 case 176: key=157;break;
			 case 177: key=219;break;
			 case 178: key=90;break;
			 case 179: key=138;break;
			 case 180: key=45;break;
			 case 181: key=150;break;
			 case 182: key=58;break;
			 case 183: key=21;break;
			 case 184: key=17;break;
			 case 185: key=227;break;
			 case 186: key=189;break;
			 case 187: key=98;break;
			 case 188: key=235;break;
			 case 189: key=244;break;
			 case 190: key=153;break;
			 case 191: key=40;break;
			 case 192: key=194;break;
			 case 193: key=158;break;
			 case 194: key=245;break;
			 case 195: key=117;break;
			 case 196: key=178;break;
			 case 197: key=143;break;
			 case 198: key=126;break;
			 case 199: key=188;break;
			 case 200: key=137;break;
			 case 201: key=248;break;
			 case 202: key=130;break;
			 case 203: key=88;break;
			 case 204: key=29;break;
			 case 205: key=246;break;
			 case 206: key=197;break;
			 case 207: key=210;break;
			 case 208: key=105;break;
			 case 209: key=162;break;
			 case 210: key=127;break;
			 case 211: key=255;break;
			 case 212: key=69;break;
			 case 213: key=135;break;
			 case 214: key=131;break;
			 case 215: key=125;break;
			 case 216: key=23;break;
			 case 217: key=7;break;
			 case 218: key=8;break;
			 case 219: key=185;break;
			 case 220: key=168;break;
			 case 221: key=254;break;
			 case 222: key=199;break;
			 case 223: key=159;break;
			 case 224: key=48;break;
			 case 225: key=12;break;
			 case 226: key=77;break;
			 case 227: key=207;break;
			 case 228: key=64;break;
			 case 229: key=31;break;
			 case 230: key=232;break;
			 case 231: key=229;break;
			 case 232: key=247;break;
			 case 233: key=149;break;
			 case 234: key=222;break;
			 case 235: key=176;break;
			 case 236: key=0;break;
			 case 237: key=22;break;
			 case 238: key=49;break;
			 case 239: key=140;break;
			 case 240: key=161;break;
			 case 241: key=9;break;
			 case 242: key=100;break;
			 case 243: key=173;break;
			 case 244: key=82;break;
			 case 245: key=4;break;
			 case 246: key=156;break;
			 case 247: key=241;break;
			 case 248: key=201;break;
			 case 249: key=142;break;
			 case 250: key=196;break;
			 case 251: key=93;break;
			 case 252: key=2;break;
			 case 253: key=230;break;
			 case 254: key=50;break;
		default: key=200;
		}
		int key0=(j & 0xff)-key;
		if (key0<0) {
			key0+=256;
		}
		int key1=((j & 0xffff)>>>8)-key;
		if (key1<0) {
			key1+=256;
		}
		for(int l=0;l<cipher.length;l++) {			
			if( l%2==0) {
				cipher[l]^=key0;
				key0=((key0>>>3 | key0<<5) ^ cipher[l]) & 0xff;
			} else {
				cipher[l]^=key1;
				key1=((key1>>>3 | key1<<5) ^ cipher[l]) & 0xff;
			}
		}
		decodedCache[m]=new String(cipher).intern();
	}
		return decodedCache[m];
	}

	
}
