/*
 * Builds a multi-page PDF report with one page for each organization row returned by a query bound
 * to the organization id, and returns the BatchReportGenerator that holds the output. generate
 * gathers the allowed trainee ids from the selector and opens the document through a PdfCreator.
 * For each matching row it calls writeSection, which writes the paragraphs and calls
 * addDetailTable to fill a table from a second query. The summary flag, fixed at construction,
 * picks the trainee id source, the title, the message-key variants and whether an extra date line
 * appears. Query texts and bundle keys come from decode, which reads and caches entries of a
 * static string table.
 */
package com.lorlator.tx.report.helper;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lorlator.pdf.PdfFinalizer;
import com.lorlator.appl.trainee.Trainee;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.core.ContextManager;
import com.lorlator.hierarchy.ResultSets;
import com.lorlator.newreports.BatchReportGenerator;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.EKPDate;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Validate;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Set;

public class PdfReportBuilder {

	/**
	 * Days added to the current date for the extra date line that addDetailTable writes only when
	 * summary is false.
	 */
	private final static int daysAhead = 90;
	/**
	 * A row's pass rate must be strictly greater than this to get the first result message, so a
	 * rate of exactly 77 falls to the second branch.
	 */
	private final static float thresholdPercent = 77.0f;
	
	private final Organization2 organization;
	/**
	 * Supplies the set of trainee ids that generate uses to filter the organization rows.
	 */
	private final Trainee selector;
	private final Timestamp startDate;
	private final Timestamp endDate;
	private final String title;
	/**
	 * Set once per builder. It switches the trainee id source, the title key, the reportType part
	 * of message keys and the extra date line in the table.
	 */
	private final boolean summary;

	public PdfReportBuilder(Organization2 organization, Trainee selector, Timestamp startDate, Timestamp endDate
			,String title,boolean summary)
	{
		this.organization = organization;
		this.selector = selector;
		this.startDate = startDate;
		this.endDate = endDate;
		this.title = title;
		this.summary = summary;
	}
	
	/**
	 * Runs the whole report on the given connection: id set first, then the main query, the
	 * document and one section per kept row. After the document is closed it marks the generator
	 * complete and returns it. The caller's connection runs the queries, but the generator is
	 * built with ctx.getConnection().
	 */
	public BatchReportGenerator generate(TransactionContext ctx,Connection connection) throws SQLException, 
						IOException,DocumentException
	{
		Set orgTraineeIds  = null;
		// The id set is read once, before the main query, and is reused for every row of that
		// query.
		if (summary) {
			orgTraineeIds = selector.getSummaryTraineeIds(connection,startDate, endDate);
		}else{
			orgTraineeIds = selector.getTraineeIds(connection,startDate, endDate);
		}
		
		try (
		    PreparedStatement prepareStatement = connection.prepareStatement(decode(2965,-16109)); )
		{
		    // The single query parameter is the id of the organization given to the constructor.
		    prepareStatement.setString(1, organization.getId());
		    try (ResultSet resultSet = prepareStatement.executeQuery())
		    {
		        MessageBundle messageBundle = ctx.getBundle();
		        ContextManager contextManager = ctx.getContextManager();
		    	BatchReportGenerator reportGen = new BatchReportGenerator(
			    		contextManager,
			    		ctx.getUserSession().getUserId(),
			    		(decode(2976,-29429)),
			    		getTitle(messageBundle),
			    		ctx.getContextManager().getSystemConfig().getReportSettings()
			    			.getStoragePath(),
			    		ctx.getConnection());
		    	
		    	com.lorlator.custom.pdf.layout.PdfCreator pdfCreator = new com.lorlator.custom.pdf.layout.PdfCreator();
		    	
		    	// The document writes to the generator's output and is closed when this try ends,
		    	// after the loop and the finishing step.
		    	try (final Document document = pdfCreator.createDocument(reportGen.output, title, (decode(2978,9630))))
		        {
		    		document.open();
		    		while(resultSet.next())
		    		{
		    			// Column 12 of the main query holds the trainee id that the filter below
		    			// checks.
		    			String traineeId = resultSet.getString(12);
		    			// an empty id set means every row is reported
		    			if(!orgTraineeIds.isEmpty())
		    			{
		    				// A row whose id is not in a non-empty set writes nothing, so no page
		    				// is started for it.
		    				if(!orgTraineeIds.contains(traineeId)) continue;
		    			}
		  
		    			writeSection(connection, messageBundle, resultSet, pdfCreator,ctx.calendarFactory());
		    		}
		    		// Finishing runs while the document is still open, just before the try closes
		    		// it.
		    		PdfFinalizer.finish(document, contextManager.getSettings());
		        }
		    	    	
		    	// Runs only after the try block has closed the document, so the generator is
		    	// completed after the document is closed.
		    	reportGen.complete(connection);
		    	
		    	return reportGen;
		    }
		}
	}

	/**
	 * Writes one organization's page from the current row of the main query: a centered title, the
	 * header block, the details text, the detail table, the totals and a closing paragraph, in
	 * that order. Rows with a blank pin are skipped.
	 */
	private void writeSection(Connection connection,ResourceBundle bundle,final ResultSet resultSet,com.lorlator.custom.pdf.layout.PdfCreator pdfCreator
			,CalendarFactory cf)throws DocumentException, SQLException
	{
		String orgName = ResultSets.getString(resultSet, decode(3003,-2402));
		String orgSpocEmail = ResultSets.getString(resultSet, (decode(2992,4831)));
		String orgSpoc = ResultSets.getString(resultSet, (decode(2961,3578)));
		String orgAddress = ResultSets.getString(resultSet, (decode(2960,31678)));
		String orgCity = ResultSets.getString(resultSet, (decode(2996,1643)));
		String orgState = ResultSets.getString(resultSet, (decode(3002,-3974)));
		String orgPin = ResultSets.getString(resultSet, (decode(2984,-19993)));
		// getInt returns 0 for SQL NULL, so a missing count is treated like a count of zero.
		int totalTraineeCount = resultSet.getInt((decode(2997,2743)));
		// A zero count shows a bundle message instead of "0"; any other count, for example 12,
		// becomes the text "12".
		String orgTraineeCount = totalTraineeCount == 0 ? bundle.getString((decode(2991,-15579)))
						:totalTraineeCount+"";
		Timestamp dateInitiated = resultSet.getTimestamp((decode(2966,10945)));

		// This piece is put between a common prefix and a suffix to build bundle keys, so summary
		// and detailed runs read different messages.
		String reportType = summary ? (decode(2962,24873)) : (decode(2986,26513));
		// The check comes before newPage, so a row with a blank pin adds no page and no content.
		if(Validate.isBlank(orgPin)) {
			return;
		}
		final Document document = pdfCreator.getDocument();
					
		// Each organization starts on a new page of the document that generate opened.
		document.newPage();
	    Paragraph p =  pdfCreator.createParagraph(orgName+(decode(2963,-14928))+bundle.getString((decode(2979,22284)))+(decode(2994,-16036)));
	    p.setAlignment(Element.ALIGN_CENTER);
	    document.add(p);	 
	    
	    Paragraph header = createHeaderParagraph(pdfCreator,orgSpocEmail,orgSpoc,orgAddress,orgCity,orgState);
	    document.add(header);
	    
	    Paragraph orgDetails = pdfCreator.createParagraph(bundle.getString((decode(2990,-32304)))+" "+orgSpoc+(decode(2994,-16036)));
	    // The key itself is built by concatenation before lookup, so a missing combination makes
	    // getString throw MissingResourceException.
	    orgDetails.add(bundle.getString((decode(2982,19424))+reportType+(decode(2995,-13730))));
	    orgDetails.add("\n");
	    orgDetails.setAlignment(Element.ALIGN_JUSTIFIED);
	    document.add(orgDetails);
	    // The table comes between the details paragraph and the totals paragraph because each add
	    // appends in call order.
	    addDetailTable(connection,pdfCreator,bundle,orgName,dateInitiated,orgPin,cf);
	    
	    Paragraph totalTraineeDetails = pdfCreator.createParagraph(bundle.getString((decode(2982,19424))+reportType+(decode(3006,7631)))+(decode(2994,-16036)));
	    // The count text, or the zero message, fills the {0} placeholder of the looked-up pattern.
	    totalTraineeDetails.add(MessageFormat.format((bundle.getString((decode(2982,19424))+reportType+(decode(2999,-16191)))),orgTraineeCount));
	    totalTraineeDetails.add(decode(3004,-25));
	    totalTraineeDetails.setAlignment(Element.ALIGN_JUSTIFIED);
	    document.add(totalTraineeDetails);
	   
	    Paragraph goodLuck = pdfCreator.createParagraph(bundle.getString((decode(2982,19424))+reportType+(decode(2989,-30690))));
	    goodLuck.setAlignment(Element.ALIGN_LEFT);
	    document.add(goodLuck);
	}
	
	/**
	 * Builds the address block with no instance state: contact, address and email on one line,
	 * then city, then state, each ending in a newline, then a trailing text. Null values are
	 * joined as the text "null".
	 */
	public static Paragraph createHeaderParagraph(com.lorlator.custom.pdf.layout.PdfCreator pdfCreator,
			String orgSpocEmail,String orgSpoc,String orgAddress,String orgCity,String orgState){
		Paragraph header = pdfCreator.createParagraph(orgSpoc+" "+orgAddress+" "+orgSpocEmail+"\n");
		header.add(orgCity+"\n");
		header.add(orgState+"\n");
		header.add((decode(2994,-16036)));
		header.setAlignment(Element.ALIGN_LEFT);
		return header;
	}
	
	/**
	 * Adds a table to the open document: one info cell, two heading cells, then a name cell and a
	 * result cell for each row of a query bound to the organization's pin. A blank paragraph
	 * follows the table.
	 */
	private void addDetailTable(Connection connection,com.lorlator.custom.pdf.layout.PdfCreator pdfCreator
			,ResourceBundle bundle,String orgName,Timestamp dateInitiated,String orgPin,CalendarFactory cf)throws DocumentException, SQLException
	{
		PdfPTable orgTable = pdfCreator.createTable();
		
		String critical = (decode(2980,-19605)) ;
		String orgDetails = bundle.getString((decode(2970,-30943)))
	    			+(decode(2998,4992))+orgName+"\n"
	    			+bundle.getString((decode(2977,-18154)))+(decode(2998,4992))+EKPDate.showDate(dateInitiated,bundle.getLocale(),cf);
		// Only detailed reports add the extra text and a date daysAhead days from now, shown in
		// the bundle's locale.
		if(!summary){
			orgDetails = orgDetails 
				    			+critical
				    			+bundle.getString((decode(2985,-17721)))+(decode(2998,4992))+EKPDate.showDate(EKPDate.getDaysFromNow(daysAhead,cf),bundle.getLocale(),cf);
		}

		orgTable.addCell(pdfCreator.createInfoCell(orgDetails));
		

		orgTable.addCell(pdfCreator.createHeadingCell(bundle.getString((decode(2987,-2185)))));
		orgTable.addCell(pdfCreator.createHeadingCell(bundle.getString((decode(2979,22284)))));
		

	    // The pin read from the main row is the only parameter, so the table lists whatever rows
	    // that query returns for it.
	    try (PreparedStatement prepareStatement = connection.prepareStatement(decode(2988,-23500));)
	    {
	
		    prepareStatement.setString(1, orgPin);
		    try (ResultSet resultSet2 = prepareStatement.executeQuery())
		    {
	    	
			    while(resultSet2.next())
			    {
			    	String result;
					// Columns 1 and 2 are read as floats, so the division below is not integer
					// division: 8 passes out of 10 gives 80.0, not 0.
					float totalPasses = resultSet2.getFloat(1);
					float totalEnrollments = resultSet2.getFloat(2);
					
					// With floats, dividing by zero gives NaN or Infinity rather than an
					// exception, which is why the check below tests the enrollment count and not
					// only the quotient.
					float totalResult = ((totalPasses/totalEnrollments) * 100);
			
			    	String cName = ResultSets.getStringAt(resultSet2, 3);
			    	
			    	// Worked cases: 8/10 gives 80 > 77 and the first pair of messages; 7/10 gives
			    	// 70 and the second pair, whose second line depends on summary; 0 passes or 0
			    	// enrollments gives the single fallback message.
			    	if(totalEnrollments!=0 && totalResult > 0){
			    		result = 
			    			totalResult> thresholdPercent
			    			?(bundle.getString((decode(2981,6373)))+"\n"+bundle.getString((decode(2967,9725))))
			    			:(bundle.getString((decode(3007,-22795)))+"\n"+(summary
			    					? bundle.getString((decode(3001,14902)))
			    					: bundle.getString((decode(3000,-2232)))
			    			));
			    	}
			    	else result = bundle.getString((decode(2993,-472)));
			    		    	
			    	// Cells are added as name then result, row after row, filling the table in
			    	// reading order.
			    	orgTable.addCell(pdfCreator.createCell(cName));
			    	orgTable.addCell(pdfCreator.createCell(result));		    	
			    }
	    	
	    }
	    }
	    // The table is added only after all rows are read, so an empty second query still adds the
	    // info and heading cells.
	    pdfCreator.getDocument().add(orgTable);
	    pdfCreator.getDocument().add(pdfCreator.createParagraph("\n"));
	}

		
	/**
	 * Looks up the report title in the bundle using one of two keys chosen by summary.
	 */
	private final String getTitle(ResourceBundle bundle)
	{
		return bundle.getString(summary ? (decode(2964,-619)) : (decode(3005,-19607)));
	}
	
	/**
	 * Raw entries filled by the static block and read by decode by slot number.
	 */
	private static final  String[]  encryptedStrings;
	/**
	 * Lazy cache with one slot for each raw entry, empty until decode first reads that slot.
	 */
	private static final  String[]  decodedCache;
	
	// Unpacks two blobs of length-prefixed, xor-masked entries into the string table used by decode.
	static{
		String[] strings = new String[41];
		int count = 0;
		String input = "";
		int buffer = input.length();
		// The first entry is two chars long; the length of each later entry is read from the char
		// that follows the previous entry.
		int entryLength = 2;
		int position = -1;
		// Blob-wide value that is XORed with the position-based salt, so the same char decodes
		// differently in the two blobs.
		int currentSize = 141;
		boolean secondBlob = false;
		
		while(true)
		{
		        position++;
		        char[] array = input.substring(position, position + entryLength).toCharArray();
		        
		        int i = 0;
		        do
		        {
		            int salt;
		            // The salt depends on the char's position within the entry modulo 7, so a char
		            // at position 8 uses the same salt as one at position 1.
		            switch(i % 7)  
		            {
		                case 0: salt = 0x9F;
		                break;
		                case 1: salt = 0x44;
		                break;
		                case 2: salt = 0xBF;
		                break;
		                case 3: salt = 0xAF;
		                break;
		                case 4: salt = 0xB0;
		                break;
		                case 5: salt = 0x04;
		                break;
		                default: salt = 0xD4;
		                break;
		            }
		            array[i] = (char)(array[i] ^ (currentSize ^ salt));
		            i++;
		        }while(i < array.length);
		        // Entries are stored in the order they are read, so their slot numbers are fixed
		        // by where they sit in the blobs.
		        strings[count++] = new String(array).intern();
		        
		        position += entryLength;
		        // When chars remain, the char at the new position is taken as the next entry
		        // length and the loop continues.
		        if(position < buffer)
		        {
		            entryLength = input.charAt(position);
		            continue;
		        }
		        // After the second blob is used up the loop ends; after the first, the state is
		        // reset for the second blob.
		        if(secondBlob)
		        {
		            break;
		        }
		        input = "";
		        buffer = input.length();
		        entryLength = 0x271;
		        position = -1;
		        currentSize = 22;
		        secondBlob = true;
		}
		encryptedStrings = strings;
		decodedCache = new String[41];
	}

	/**
	 * Returns the table entry for a slot, unmasked with a key and cached on first use, so later
	 * calls with the same index return the cached string whatever key is passed.
	 */
	private static String decode(int index, int key) {
		
		// Example: an index of 2994 maps to slot 0 and 2965 maps to slot 39; any index that maps
		// outside 0 to 40 throws ArrayIndexOutOfBoundsException.
		int slot = ((index ^ 2994 ) & 0xFFFF);
		
		if (decodedCache[ slot ] == null) {
			int v = 0;
			char[] encrypted = encryptedStrings[ slot ].toCharArray();
			// Only the low byte of the first char picks the base value from the table below; the
			// default case covers 255.
			int bandIndex = (encrypted[0] & 0xff);
			switch (bandIndex) {
			case 0: 	v = 215;	break;
			case 1: 	v = 39;	break;
			case 2: 	v = 168;	break;
			case 3: 	v = 42;	break;
			case 4: 	v = 103;	break;
			case 5: 	v = 88;	break;
			case 6: 	v = 247;	break;
			case 7: 	v = 117;	break;
			case 8: 	v = 239;	break;
			case 9: 	v = 167;	break;
			case 10: 	v = 70;	break;
			case 11: 	v = 60;	break;
			case 12: 	v = 180;	break;
			case 13: 	v = 171;	break;
			case 14: 	v = 107;	break;
			case 15: 	v = 219;	break;
			case 16: 	v = 120;	break;
			case 17: 	v = 193;	break;
			case 18: 	v = 74;	break;
			case 19: 	v = 197;	break;
			case 20: 	v = 108;	break;
			case 21: 	v = 226;	break;
			case 22: 	v = 86;	break;
			case 23: 	v = 23;	break;
			case 24: 	v = 207;	break;
			case 25: 	v = 72;	break;
			case 26: 	v = 115;	break;
			case 27: 	v = 91;	break;
			case 28: 	v = 40;	break;
			case 29: 	v = 50;	break;
			case 30: 	v = 134;	break;
			case 31: 	v = 229;	break;
			case 32: 	v = 144;	break;
			case 33: 	v = 243;	break;
			case 34: 	v = 112;	break;
			case 35: 	v = 68;	break;
			case 36: 	v = 48;	break;
			case 37: 	v = 82;	break;
			case 38: 	v = 184;	break;
			case 39: 	v = 242;	break;
			case 40: 	v = 201;	break;
			case 41: 	v = 98;	break;
			case 42: 	v = 164;	break;
			case 43: 	v = 175;	break;
			case 44: 	v = 221;	break;
			case 45: 	v = 252;	break;
			case 46: 	v = 116;	break;
			case 47: 	v = 109;	break;
			case 48: 	v = 200;	break;
			case 49: 	v = 57;	break;
			case 50: 	v = 29;	break;
			case 51: 	v = 149;	break;
			case 52: 	v = 27;	break;
			case 53: 	v = 166;	break;
			case 54: 	v = 53;	break;
			case 55: 	v = 204;	break;
			case 56: 	v = 106;	break;
			case 57: 	v = 37;	break;
			case 58: 	v = 146;	break;
			case 59: 	v = 225;	break;
			case 60: 	v = 3;	break;
			case 61: 	v = 73;	break;
			case 62: 	v = 111;	break;
			case 63: 	v = 59;	break;
			case 64: 	v = 63;	break;
			case 65: 	v = 58;	break;
			case 66: 	v = 32;	break;
			case 67: 	v = 234;	break;
			case 68: 	v = 235;	break;
			case 69: 	v = 244;	break;
			case 70: 	v = 254;	break;
			case 71: 	v = 214;	break;
			case 72: 	v = 205;	break;
			case 73: 	v = 133;	break;
			case 74: 	v = 75;	break;
			case 75: 	v = 198;	break;
			case 76: 	v = 131;	break;
			case 77: 	v = 251;	break;
			case 78: 	v = 20;	break;
			case 79: 	v = 26;	break;
			case 80: 	v = 6;	break;
			case 81: 	v = 248;	break;
			case 82: 	v = 210;	break;
			case 83: 	v = 169;	break;
			case 84: 	v = 250;	break;
			case 85: 	v = 172;	break;
			case 86: 	v = 151;	break;
			case 87: 	v = 199;	break;
			case 88: 	v = 114;	break;
			case 89: 	v = 71;	break;
			case 90: 	v = 95;	break;
			case 91: 	v = 155;	break;
			case 92: 	v = 0;	break;
			case 93: 	v = 78;	break;
			case 94: 	v = 100;	break;
			case 95: 	v = 224;	break;
			case 96: 	v = 217;	break;
			case 97: 	v = 4;	break;
			case 98: 	v = 89;	break;
			case 99: 	v = 186;	break;
			case 100: 	v = 85;	break;
			case 101: 	v = 80;	break;
			case 102: 	v = 178;	break;
			case 103: 	v = 99;	break;
			case 104: 	v = 213;	break;
			case 105: 	v = 216;	break;
			case 106: 	v = 150;	break;
			case 107: 	v = 43;	break;
			case 108: 	v = 232;	break;
			case 109: 	v = 15;	break;
			case 110: 	v = 10;	break;
			case 111: 	v = 165;	break;
			case 112: 	v = 46;	break;
			case 113: 	v = 35;	break;
			case 114: 	v = 206;	break;
			case 115: 	v = 125;	break;
			case 116: 	v = 81;	break;
			case 117: 	v = 30;	break;
			case 118: 	v = 21;	break;
			case 119: 	v = 45;	break;
			case 120: 	v = 105;	break;
			case 121: 	v = 61;	break;
			case 122: 	v = 236;	break;
			case 123: 	v = 8;	break;
			case 124: 	v = 28;	break;
			case 125: 	v = 179;	break;
			case 126: 	v = 159;	break;
			case 127: 	v = 130;	break;
			case 128: 	v = 33;	break;
			case 129: 	v = 44;	break;
			case 130: 	v = 237;	break;
			case 131: 	v = 192;	break;
			case 132: 	v = 11;	break;
			case 133: 	v = 79;	break;
			case 134: 	v = 249;	break;
			case 135: 	v = 16;	break;
			case 136: 	v = 255;	break;
			case 137: 	v = 218;	break;
			case 138: 	v = 110;	break;
			case 139: 	v = 132;	break;
			case 140: 	v = 187;	break;
			case 141: 	v = 181;	break;
			case 142: 	v = 14;	break;
			case 143: 	v = 154;	break;
			case 144: 	v = 19;	break;
			case 145: 	v = 208;	break;
			case 146: 	v = 238;	break;
			case 147: 	v = 104;	break;
			case 148: 	v = 176;	break;
			case 149: 	v = 185;	break;
			case 150: 	v = 161;	break;
			case 151: 	v = 51;	break;
			case 152: 	v = 129;	break;
			case 153: 	v = 196;	break;
			case 154: 	v = 69;	break;
			case 155: 	v = 139;	break;
			case 156: 	v = 202;	break;
			case 157: 	v = 231;	break;
			case 158: 	v = 34;	break;
			case 159: 	v = 97;	break;
			case 160: 	v = 18;	break;
			case 161: 	v = 209;	break;
			case 162: 	v = 36;	break;
			case 163: 	v = 174;	break;
			case 164: 	v = 191;	break;
			case 165: 	v = 246;	break;
			case 166: 	v = 188;	break;
			case 167: 	v = 142;	break;
			case 168: 	v = 160;	break;
			case 169: 	v = 56;	break;
			case 170: 	v = 137;	break;
			case 171: 	v = 183;	break;
			case 172: 	v = 118;	break;
			case 173: 	v = 162;	break;
			case 174: 	v = 195;	break;
			case 175: 	v = 157;	break;
			case 176: 	v = 5;	break;
			case 177: 	v = 212;	break;
			case 178: 	v = 122;	break;
			case 179: 	v = 152;	break;
			case 180: 	v = 233;	break;
			case 181: 	v = 140;	break;
			case 182: 	v = 156;	break;
			case 183: 	v = 25;	break;
			case 184: 	v = 84;	break;
			case 185: 	v = 12;	break;
			case 186: 	v = 147;	break;
			case 187: 	v = 240;	break;
			case 188: 	v = 227;	break;
			case 189: 	v = 203;	break;
			case 190: 	v = 1;	break;
			case 191: 	v = 96;	break;
			case 192: 	v = 230;	break;
			case 193: 	v = 158;	break;
			case 194: 	v = 62;	break;
			case 195: 	v = 119;	break;
			case 196: 	v = 223;	break;
			case 197: 	v = 189;	break;
			case 198: 	v = 93;	break;
			case 199: 	v = 90;	break;
			case 200: 	v = 135;	break;
			case 201: 	v = 141;	break;
			case 202: 	v = 128;	break;
			case 203: 	v = 22;	break;
			case 204: 	v = 31;	break;
			case 205: 	v = 102;	break;
			case 206: 	v = 211;	break;
			case 207: 	v = 65;	break;
			case 208: 	v = 123;	break;
			case 209: 	v = 9;	break;
			case 210: 	v = 38;	break;
			case 211: 	v = 7;	break;
			case 212: 	v = 113;	break;
			case 213: 	v = 145;	break;
			case 214: 	v = 127;	break;
			case 215: 	v = 177;	break;
			case 216: 	v = 41;	break;
			case 217: 	v = 190;	break;
			case 218: 	v = 76;	break;
			case 219: 	v = 153;	break;
			case 220: 	v = 148;	break;
			case 221: 	v = 121;	break;
			case 222: 	v = 67;	break;
			case 223: 	v = 24;	break;
			case 224: 	v = 253;	break;
			case 225: 	v = 143;	break;
			case 226: 	v = 245;	break;
			case 227: 	v = 220;	break;
			case 228: 	v = 170;	break;
			case 229: 	v = 64;	break;
			case 230: 	v = 52;	break;
			case 231: 	v = 54;	break;
			case 232: 	v = 83;	break;
			case 233: 	v = 126;	break;
			case 234: 	v = 13;	break;
			case 235: 	v = 17;	break;
			case 236: 	v = 47;	break;
			case 237: 	v = 124;	break;
			case 238: 	v = 87;	break;
			case 239: 	v = 77;	break;
			case 240: 	v = 173;	break;
			case 241: 	v = 92;	break;
			case 242: 	v = 94;	break;
			case 243: 	v = 138;	break;
			case 244: 	v = 2;	break;
			case 245: 	v = 66;	break;
			case 246: 	v = 136;	break;
			case 247: 	v = 241;	break;
			case 248: 	v = 101;	break;
			case 249: 	v = 228;	break;
			case 250: 	v = 55;	break;
			case 251: 	v = 49;	break;
			case 252: 	v = 194;	break;
			case 253: 	v = 222;	break;
			case 254: 	v = 182;	break;
			default: 	v = 163;	break;
			}
			
			// Derive the two rolling keys for even and odd positions
			int codeA = v;
			// The low byte of key minus the base value, wrapped into 0 to 255: for a low byte of
			// 10 and a base of 200 the result is 66.
			codeA = ((key & 0xff)-codeA);
			if (codeA < 0) { codeA += 256; }
			
			int codeB = v;
			// Same as above but using bits 8 to 15 of the key, for chars at odd positions.
			codeB = (((key & 0xffff) >>> 8)-codeB);
			if (codeB < 0) { codeB += 256; }
			
			
			// Even positions use codeA and odd positions use codeB, so each key changes only on
			// its own positions.
			for (int i = 0; i < encrypted.length; i++) {
				switch (i % 2) {
				case 0: encrypted[i] = (char)( encrypted[i] ^ codeA);
				// After each char the key is rotated right by 3 within 8 bits and XORed with the
				// unmasked char, so 66 becomes 72 before the XOR.
				codeA = (((codeA >>> 3) | (codeA << 5)) ^ encrypted[i]) & 0xff;
				break;
				case 1: encrypted[i] = (char)( encrypted[i] ^ codeB);
				codeB = (((codeB >>> 3) | (codeB << 5)) ^ encrypted[i]) & 0xff;
				break;
				}
			}
			 
			// Interning lets repeated calls return the same instance, and the cache makes later
			// lookups skip the work above.
			decodedCache[ slot ] = new String(encrypted).intern();
		}
		return decodedCache[ slot ];
	}
	
}
