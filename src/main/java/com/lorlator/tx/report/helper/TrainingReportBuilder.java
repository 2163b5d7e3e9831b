package com.lorlator.tx.report.helper;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lorlator.appl.certification.CertificateBean;
import com.lorlator.appl.trainee.Trainee;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.core.CopyTarget;
import com.lorlator.custom.pdf.layout.PdfBuilder;
import com.lorlator.dao.appl.certification.CertificationLookup;
import com.lorlator.pdf.PdfFinalizer;
import com.lorlator.newreports.BatchReportGenerator;
import com.lorlator.newreports.Utility;
import com.lorlator.util.EKPDate;
import com.lorlator.view.PageContext;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

public final class TrainingReportBuilder {
	private final Trainee trainee;
	private final Organization2 organization;
	private final String reportName;
	private final PdfBuilder pdfBuilder;
	private final Timestamp startDate;
	private final Timestamp endDate;
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	// Fills the encoded string table; every entry is decoded lazily by decode()
	static {
		String[] strings = new String[15];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\r';
		int position = -1;
		int seed = 186;
		boolean secondBlock = false;
		while (true) {
			position++;
			String chunk = data.substring(position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			boolean checkBounds = chars.length > 1;
			while (true) {
				if (checkBounds && chars.length <= index) {
					break;
				}
				int mask;
				switch (index % 7) {
					case 0:
						mask = 230;
						break;
					case 1:
						mask = 254;
						break;
					case 2:
						mask = 84;
						break;
					case 3:
						mask = 237;
						break;
					case 4:
						mask = 63;
						break;
					case 5:
						mask = 157;
						break;
					default:
						mask = 145;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
				checkBounds = true;
			}
			strings[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0005';
			position = -1;
			seed = 143;
			secondBlock = true;
		}
		encodedStrings = strings;
		decodedStrings = new String[15];
	}

	public TrainingReportBuilder(Trainee trainee, Organization2 organization,
			String reportName, Timestamp startDate, Timestamp endDate,
			ContextManager context) throws IOException, DocumentException {
		this.trainee = trainee;
		this.organization = organization;
		this.reportName = reportName;
		this.startDate = startDate;
		this.endDate = endDate;

		pdfBuilder = new PdfBuilder(context.getPdfSettings());
	}

	public BatchReportGenerator generate(ResourceBundle resource,
			ContextManager context, CopyTarget copy, String userId,
			ReportFilter filter) throws IOException, SQLException,
			DocumentException {
		BatchReportGenerator batchReport = new BatchReportGenerator(context, userId,
				decode(-31193, -23712), resource
						.getString(decode(-31197, 5289)), copy.session.getUser().getId(),
				copy.connection);
		try {
			writeDocument(copy.connection, batchReport.outputStream, resource, filter, context);
		} finally {
			batchReport.finish(copy.connection);
		}
		return batchReport;
	}

	private void writeDocument(Connection connection, OutputStream output,
			ResourceBundle resource, ReportFilter filter, ContextManager context)
			throws DocumentException, SQLException {
		StringBuilder query = new StringBuilder();
		Set organizationLevels = trainee.getUserIds(connection, startDate, endDate);
		query.append(decode(-31200, -20830));
		// Loop control flags; a null value stops the loops after one pass
		PageContext[] flags = ReportSupport.getFlags();
		Utility.appendConditions("", query, context);
		PreparedStatement statement = connection.prepareStatement(query
				.toString());
		Throwable statementError = null;
		try {
			statement.setString(1, organization.getId());
			ResultSet rows = statement.executeQuery();
			try {
				Document document = pdfBuilder.createDocument(output, reportName, resource
						.getString(decode(-31185, -10589)));
				Throwable documentError = null;
				try {
					document.open();
					int count = 0;
					List certifications = CertificationLookup.findAll(connection,
							trainee.getId());
					List attachments = com.lorlator.appl.trainee.Trainee
							.listRelated(connection, trainee.getId());
					while (rows.next()) {
						String wlcUserId = rows.getString(3);
						if (organizationLevels.isEmpty()
								|| organizationLevels.contains(wlcUserId)) {
							if (++count > 1) {
								document.newPage();
							}
							writeRecordPage(connection, rows, certifications,
									attachments, context, resource);
							filter.accept(rows, trainee);
						}
						if (flags == null) {
							break;
						}
					}
					PdfFinalizer.finish(document, context.getReportSettings());
				} catch (Throwable error) {
					documentError = error;
					throw error;
				} finally {
					if (document != null)
						if (documentError != null)
							try {
								document.close();
							} catch (Throwable closeError) {
								documentError.addSuppressed(closeError);
							}
						else
							document.close();
				}
			} finally {
				rows.close();
			}
		} catch (Throwable error) {
			statementError = error;
			throw error;
		} finally {
			if (statement != null)
				if (statementError != null)
					try {
						statement.close();
					} catch (Throwable closeError) {
						statementError.addSuppressed(closeError);
					}
				else
					statement.close();
		}
	}

	private void writeRecordPage(Connection connection, ResultSet rows,
			List<CertificateBean> certifications, List<Trainee> attachments,
			ContextManager context, ResourceBundle resource)
			throws DocumentException, SQLException {
		Document document = pdfBuilder.getDocument();
		PageContext[] flags = ReportSupport.getFlags();

		PdfPTable table = new PdfPTable(1);
		table.setWidthPercentage(100.0F);
		table.getDefaultCell().setPadding(5.0F);
		table.getDefaultCell().setHorizontalAlignment(1);
		table.getDefaultCell().setBorderWidth(0.0F);
		table.getDefaultCell().setBorder(0);

		PdfPCell cell = pdfBuilder.createCell(pdfBuilder.createPhrase(" "));
		cell.setFixedHeight(25.0F);
		table.addCell(cell);
		table.addCell(pdfBuilder.createTitle(trainee.getTitle()));

		cell = pdfBuilder.createCell(pdfBuilder.createPhrase(" "));
		cell.setFixedHeight(37.0F);
		table.addCell(cell);

		String headers =
				(rows.getString(decode(-31186, 8552)) + " " + rows.getString(decode(-31192, 846)));

		table.addCell(pdfBuilder.createHeading(headers));

		table.addCell(decode(-31187, 1001));

		document.add(table);

		float widths[] = { 0.0F, 22.0F, 2.0F, 10.0F, 1.0F, 10.0F, 4.0F, 4.0F,
				22.0F, 2.0F, 10.0F, 1.0F, 10.0F, 2.0F };
		table = new PdfPTable(widths.length);
		table.setWidthPercentage(100.0F);
		table.getDefaultCell().setBorderWidth(0.0F);
		table.getDefaultCell().setPadding(2.0F);
		table.getDefaultCell().setBorder(0);
		table.setWidths(widths);

		for (int ix = 0; ix < widths.length; ix++) {
			table.addCell(pdfBuilder.createCell(pdfBuilder.createPhrase("")));
			if (flags == null)
				break;
		}
		String userId = rows.getString(decode(-31188, 22994));
		addItemRows(connection, attachments, userId, table, context);
		addCourseRows(connection, certifications, userId, table, context);

		// Pads an odd number of entries to a full row
		if ((certifications.size() + attachments.size()) % 2 == 1) {
			for (int ix = 0; ix < 7; ix++) {
				table.addCell(pdfBuilder.createCell(pdfBuilder.createPhrase("")));
				if (flags == null) {
					break;
				}
			}
		}

		document.add(table);

		PdfContentByte directContent = pdfBuilder.getDirectContent();
		float y = 50.0F;
		float x1 = 175.0F;
		float x2 = 600.0F;

		String leftText = getStringOrDefault(resource,
				decode(-31196, -30407) + rows.getString(decode(-31191, 30323))
						+ decode(-31195, 24330), "");

		String rightText = getStringOrDefault(resource,
				decode(-31196, -30407) + rows.getString(decode(-31191, 30323))
						+ decode(-31190, 11352), "");

		directContent.beginText();
		directContent.setFontAndSize(pdfBuilder.getBaseFont(), 10.0F);
		directContent.showTextAligned(1, leftText, x1, y, 0.0F);
		directContent.endText();

		directContent.beginText();
		directContent.setFontAndSize(pdfBuilder.getBaseFont(), 10.0F);
		directContent.showTextAligned(1, rightText, x2, y, 0.0F);
		directContent.endText();
	}

	private void addItemRows(Connection connection, List<Trainee> certifications,
			String userId, PdfPTable table, ContextManager context)
			throws SQLException {
		User2 user = User2.load(context, connection, userId);

		PageContext[] flags = ReportSupport.getFlags();
		for (int ix = 0; ix < certifications.size(); ix++) {
			Trainee item = certifications.get(ix);
			table.addCell(pdfBuilder.createCell(pdfBuilder.createPhrase("")));
			table.addCell(pdfBuilder.createCell(pdfBuilder.createLabel(item.getTitle())));

			table.addCell(pdfBuilder.createCell(pdfBuilder.createPhrase("")));
			String day = "";
			Timestamp startDate = item.getCompletionDate(connection, userId);
			if (hasDate(startDate))
				day = EKPDate.showDate(startDate, user.getDateFormat(),
						user.getTimeZone());
			PdfPCell cell = pdfBuilder.createCell(pdfBuilder.createValue(day));
			cell.setHorizontalAlignment(1);
			cell.setBorder(2);
			table.addCell(cell);

			table.addCell(pdfBuilder.createCell(pdfBuilder.createPhrase("")));
			day = "";
			// Valid for three years after the completion date
			Calendar c = Calendar.getInstance();
			c.setTime(startDate);
			c.add(1, 3);
			if (hasDate(startDate)) {
				day = EKPDate.showDate(c.getTime(), user.getDateFormat(),
						user.getTimeZone());
			}
			cell = pdfBuilder.createCell(pdfBuilder.createValue(day));
			cell.setHorizontalAlignment(1);
			cell.setBorder(2);
			table.addCell(cell);

			table.addCell(pdfBuilder.createCell(pdfBuilder.createPhrase("")));
			if (flags == null) {
				break;
			}
		}
	}

	private static boolean hasDate(Timestamp date) {
		return !EKPDate.isNull(date);
	}

	private void addCourseRows(Connection connection, List<CertificateBean> certifications,
			String userId, PdfPTable table, ContextManager context)
			throws SQLException {
		PageContext[] flags = ReportSupport.getFlags();
		User2 user = User2.load(context, connection, userId);
		PreparedStatement statement = connection
				.prepareStatement(decode(-31189, 9880));

		Throwable statementError = null;
		try {
			Iterator iter = certifications.iterator();
			while (iter.hasNext()) {
				CertificateBean certification = (CertificateBean) iter
						.next();

				statement.clearParameters();
				if (certification.getCourseId() == null)
					statement.setNull(1, 2);
				else {
					statement.setInt(1, Integer.parseInt(certification.getCourseId()));
				}
				statement.setString(2, userId);
				ResultSet rows = statement.executeQuery();
				Throwable rowsError = null;
				try {
					boolean found = rows.next();
					table.addCell(pdfBuilder.createCell(pdfBuilder.createPhrase("")));
					table.addCell(pdfBuilder.createCell(pdfBuilder.createLabel(certification
							.getName())));

					table.addCell(pdfBuilder.createCell(pdfBuilder.createPhrase("")));
					String day = "";
					if (found
							&& (hasDate(rows.getTimestamp(decode(-31198, 31330))))) {
						day = EKPDate.showDate(rows.getDate(decode(-31198, 31330)), user.getDateFormat(), user
								.getTimeZone());
					}
					PdfPCell cell = pdfBuilder.createCell(pdfBuilder.createValue(day));
					cell.setHorizontalAlignment(1);
					cell.setBorder(2);
					table.addCell(cell);

					table.addCell(pdfBuilder.createCell(pdfBuilder.createPhrase("")));
					day = "";
					if (found
							&& (hasDate(rows.getTimestamp(decode(-31199, -4651))))) {
						day = EKPDate.showDate(rows.getDate(decode(-31199, -4651)), user.getDateFormat(), user
								.getTimeZone());
					}
					cell = pdfBuilder.createCell(pdfBuilder.createValue(day));
					cell.setHorizontalAlignment(1);
					cell.setBorder(2);
					table.addCell(cell);

					table.addCell(pdfBuilder.createCell(pdfBuilder.createPhrase("")));

				} catch (Throwable error) {
					rowsError = error;
					throw error;
				} finally {
					if (rows != null)
						if (rowsError != null)
							try {
								rows.close();
							} catch (Throwable closeError) {
								rowsError.addSuppressed(closeError);
							}
						else
							rows.close();
				}

				if (flags == null) {
					break;
				}
			}
		} catch (Throwable error) {
			statementError = error;
			throw error;
		} finally {
			if (statement != null)
				if (statementError != null)
					try {
						statement.close();
					} catch (Throwable closeError) {
						statementError.addSuppressed(closeError);
					}
				else
					statement.close();
		}
	}

	public static final String getStringOrDefault(ResourceBundle resources,
			String key, String defaultValue) {
		String value = resources.getString(key);

		if (value.equals(key))
			value = defaultValue;
		return value;
	}

	private static String decode(int index, int key) {
		int slot = (index ^ 0xffff8629) & 0xffff;
		if (decodedStrings[slot] == null) {
			char[] chars = encodedStrings[slot].toCharArray();
			int seed;
			switch (chars[0] & 0xff) {
				case 0: seed = 210; break;
				case 1: seed = 247; break;
				case 2: seed = 147; break;
				case 3: seed = 20; break;
				case 4: seed = 246; break;
				case 5: seed = 239; break;
				case 6: seed = 136; break;
				case 7: seed = 81; break;
				case 8: seed = 21; break;
				case 9: seed = 227; break;
				case 10: seed = 191; break;
				case 11: seed = 242; break;
				case 12: seed = 151; break;
				case 13: seed = 163; break;
				case 14: seed = 248; break;
				case 15: seed = 176; break;
				case 16: seed = 58; break;
				case 17: seed = 128; break;
				case 18: seed = 133; break;
				case 19: seed = 173; break;
				case 20: seed = 238; break;
				case 21: seed = 172; break;
				case 22: seed = 215; break;
				case 23: seed = 3; break;
				case 24: seed = 178; break;
				case 25: seed = 65; break;
				case 26: seed = 131; break;
				case 27: seed = 252; break;
				case 28: seed = 217; break;
				case 29: seed = 110; break;
				case 30: seed = 70; break;
				case 31: seed = 195; break;
				case 32: seed = 49; break;
				case 33: seed = 9; break;
				case 34: seed = 82; break;
				case 35: seed = 254; break;
				case 36: seed = 189; break;
				case 37: seed = 183; break;
				case 38: seed = 72; break;
				case 39: seed = 155; break;
				case 40: seed = 221; break;
				case 41: seed = 211; break;
				case 42: seed = 240; break;
				case 43: seed = 83; break;
				case 44: seed = 208; break;
				case 45: seed = 117; break;
				case 46: seed = 184; break;
				case 47: seed = 153; break;
				case 48: seed = 220; break;
				case 49: seed = 74; break;
				case 50: seed = 10; break;
				case 51: seed = 22; break;
				case 52: seed = 42; break;
				case 53: seed = 192; break;
				case 54: seed = 27; break;
				case 55: seed = 57; break;
				case 56: seed = 204; break;
				case 57: seed = 96; break;
				case 58: seed = 214; break;
				case 59: seed = 103; break;
				case 60: seed = 28; break;
				case 61: seed = 116; break;
				case 62: seed = 198; break;
				case 63: seed = 119; break;
				case 64: seed = 118; break;
				case 65: seed = 115; break;
				case 66: seed = 79; break;
				case 67: seed = 48; break;
				case 68: seed = 186; break;
				case 69: seed = 47; break;
				case 70: seed = 249; break;
				case 71: seed = 108; break;
				case 72: seed = 223; break;
				case 73: seed = 206; break;
				case 74: seed = 125; break;
				case 75: seed = 169; break;
				case 76: seed = 44; break;
				case 77: seed = 161; break;
				case 78: seed = 87; break;
				case 79: seed = 120; break;
				case 80: seed = 160; break;
				case 81: seed = 6; break;
				case 82: seed = 187; break;
				case 83: seed = 199; break;
				case 84: seed = 25; break;
				case 85: seed = 245; break;
				case 86: seed = 175; break;
				case 87: seed = 56; break;
				case 88: seed = 2; break;
				case 89: seed = 122; break;
				case 90: seed = 64; break;
				case 91: seed = 92; break;
				case 92: seed = 123; break;
				case 93: seed = 89; break;
				case 94: seed = 76; break;
				case 95: seed = 95; break;
				case 96: seed = 7; break;
				case 97: seed = 139; break;
				case 98: seed = 209; break;
				case 99: seed = 222; break;
				case 100: seed = 45; break;
				case 101: seed = 34; break;
				case 102: seed = 167; break;
				case 103: seed = 170; break;
				case 104: seed = 138; break;
				case 105: seed = 53; break;
				case 106: seed = 0; break;
				case 107: seed = 54; break;
				case 108: seed = 93; break;
				case 109: seed = 124; break;
				case 110: seed = 244; break;
				case 111: seed = 194; break;
				case 112: seed = 185; break;
				case 113: seed = 19; break;
				case 114: seed = 237; break;
				case 115: seed = 212; break;
				case 116: seed = 142; break;
				case 117: seed = 231; break;
				case 118: seed = 100; break;
				case 119: seed = 224; break;
				case 120: seed = 88; break;
				case 121: seed = 148; break;
				case 122: seed = 46; break;
				case 123: seed = 35; break;
				case 124: seed = 91; break;
				case 125: seed = 174; break;
				case 126: seed = 113; break;
				case 127: seed = 75; break;
				case 128: seed = 78; break;
				case 129: seed = 23; break;
				case 130: seed = 51; break;
				case 131: seed = 216; break;
				case 132: seed = 126; break;
				case 133: seed = 61; break;
				case 134: seed = 200; break;
				case 135: seed = 129; break;
				case 136: seed = 39; break;
				case 137: seed = 130; break;
				case 138: seed = 71; break;
				case 139: seed = 143; break;
				case 140: seed = 202; break;
				case 141: seed = 97; break;
				case 142: seed = 154; break;
				case 143: seed = 205; break;
				case 144: seed = 112; break;
				case 145: seed = 32; break;
				case 146: seed = 63; break;
				case 147: seed = 111; break;
				case 148: seed = 230; break;
				case 149: seed = 38; break;
				case 150: seed = 14; break;
				case 151: seed = 164; break;
				case 152: seed = 12; break;
				case 153: seed = 1; break;
				case 154: seed = 37; break;
				case 155: seed = 166; break;
				case 156: seed = 253; break;
				case 157: seed = 18; break;
				case 158: seed = 251; break;
				case 159: seed = 152; break;
				case 160: seed = 98; break;
				case 161: seed = 132; break;
				case 162: seed = 140; break;
				case 163: seed = 168; break;
				case 164: seed = 8; break;
				case 165: seed = 99; break;
				case 166: seed = 31; break;
				case 167: seed = 60; break;
				case 168: seed = 225; break;
				case 169: seed = 241; break;
				case 170: seed = 24; break;
				case 171: seed = 201; break;
				case 172: seed = 43; break;
				case 173: seed = 67; break;
				case 174: seed = 218; break;
				case 175: seed = 80; break;
				case 176: seed = 66; break;
				case 177: seed = 73; break;
				case 178: seed = 15; break;
				case 179: seed = 235; break;
				case 180: seed = 182; break;
				case 181: seed = 86; break;
				case 182: seed = 13; break;
				case 183: seed = 104; break;
				case 184: seed = 250; break;
				case 185: seed = 30; break;
				case 186: seed = 141; break;
				case 187: seed = 236; break;
				case 188: seed = 188; break;
				case 189: seed = 196; break;
				case 190: seed = 243; break;
				case 191: seed = 26; break;
				case 192: seed = 150; break;
				case 193: seed = 52; break;
				case 194: seed = 36; break;
				case 195: seed = 137; break;
				case 196: seed = 144; break;
				case 197: seed = 207; break;
				case 198: seed = 158; break;
				case 199: seed = 159; break;
				case 200: seed = 41; break;
				case 201: seed = 234; break;
				case 202: seed = 135; break;
				case 203: seed = 33; break;
				case 204: seed = 105; break;
				case 205: seed = 232; break;
				case 206: seed = 226; break;
				case 207: seed = 193; break;
				case 208: seed = 255; break;
				case 209: seed = 84; break;
				case 210: seed = 109; break;
				case 211: seed = 165; break;
				case 212: seed = 55; break;
				case 213: seed = 101; break;
				case 214: seed = 29; break;
				case 215: seed = 157; break;
				case 216: seed = 162; break;
				case 217: seed = 50; break;
				case 218: seed = 102; break;
				case 219: seed = 77; break;
				case 220: seed = 62; break;
				case 221: seed = 181; break;
				case 222: seed = 156; break;
				case 223: seed = 17; break;
				case 224: seed = 114; break;
				case 225: seed = 127; break;
				case 226: seed = 59; break;
				case 227: seed = 190; break;
				case 228: seed = 94; break;
				case 229: seed = 203; break;
				case 230: seed = 177; break;
				case 231: seed = 69; break;
				case 232: seed = 85; break;
				case 233: seed = 134; break;
				case 234: seed = 228; break;
				case 235: seed = 180; break;
				case 236: seed = 16; break;
				case 237: seed = 146; break;
				case 238: seed = 197; break;
				case 239: seed = 4; break;
				case 240: seed = 229; break;
				case 241: seed = 213; break;
				case 242: seed = 149; break;
				case 243: seed = 90; break;
				case 244: seed = 68; break;
				case 245: seed = 233; break;
				case 246: seed = 107; break;
				case 247: seed = 219; break;
				case 248: seed = 5; break;
				case 249: seed = 106; break;
				case 250: seed = 121; break;
				case 251: seed = 171; break;
				case 252: seed = 179; break;
				case 253: seed = 11; break;
				case 254: seed = 40; break;
				default: seed = 145; break;
			}
			int evenKey = (key & 0xff) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((key & 0xffff) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			decodedStrings[slot] = new String(chars).intern();
		}
		return decodedStrings[slot];
	}
}
