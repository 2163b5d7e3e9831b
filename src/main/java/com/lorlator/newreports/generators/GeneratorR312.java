/*
 * Generates a tabular question report. generate reads the pool and status filters from the
 * request, and loadQuestions sizes the layout: it queries the attribute count and the highest
 * numbered question column, and loads the question attributes. buildHeaders then lays out the
 * header row, and writeRows writes one row per QuestionDataHolder through the OutputFormatter. The
 * column count and positions depend on the instance fields attributeCount, lastQuestionNumber and
 * questionCount, so loadQuestions must run before buildHeaders, columnCount or any fill method.
 * Each fill method runs one prepared statement keyed by the question code and writes its columns
 * into a shared Cell2 array. All SQL text, header labels and bundle keys come from a packed string
 * table that decrypt decodes on demand.
 */
package com.lorlator.newreports.generators;

import com.google.common.collect.Lists;
import com.lorlator.A.jdbc.QueryRunner;
import com.lorlator.model.ObjectType;
import com.lorlator.hierarchy.ExistenceQuery;
import com.lorlator.appl.questionpool.QuestionStatus2;
import com.lorlator.appl.questionpool.FieldTypes;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType;
import com.lorlator.appl.user.User2;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.DaoUtil;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.Utility;
import com.lorlator.newreports.reportOptionsKey.QuestionPools;
import com.lorlator.appl.questionpool.QuestionStatus;
import com.lorlator.query.display.QuestionAnswerRecords;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.view.catalog.attributes.AttributePermissionLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Implements ReportGenerator; the layout sizes computed during generate are kept in instance
 * fields and read by every later step.
 */
public final class GeneratorR312 implements ReportGenerator { 
    /**
     * Assigned once in the static block, from the same table entry that buildFilter appends first.
     */
    public static final String reportTitle;

    private final OutputFormatter outputFormatter;
    /**
     * Number of columns when the numbered block is empty: 32 leading headers (indices 0 to 31)
     * plus 13 trailing ones (32+span to 44+span) give 45.
     */
    private final static int baseColumnCount = 45;
    /**
     * Numbered columns are labelled from firstQuestionNumber+1, so the first is suffixed 21;
     * maxIndex never returns less than this value, which keeps extraColumnCount from going
     * negative once loadQuestions has run.
     */
    private static int firstQuestionNumber = 20;
    /**
     * Set by loadQuestions through nextIndex: one more than the value the first query returns, or
     * 1 on an empty result. It sizes the attribute header block and offsets the question-attribute
     * columns.
     */
    private int attributeCount;
    /**
     * Highest numbered column, at least firstQuestionNumber after loadQuestions; partitions
     * combine through Math.max, and a later loadQuestions call on the same instance also starts
     * from the previous value.
     */
    private int lastQuestionNumber;
    /**
     * Size of the list returned by AttributePermissionLoader; adds one column per question
     * attribute.
     */
    private int questionCount;

    /**
     * Raw strings unpacked by the static block, indexed by the slot number decrypt derives from
     * its id.
     */
    private static final String[] encryptedStrings;
    /**
     * Lazily filled cache of the same length as encryptedStrings; a null slot means that entry has
     * not been decoded yet.
     */
    private static final String[] decryptedStrings;

    // per-position mask used when unpacking the string table
    private static final int[] CHUNK_MASK = {95, 220, 201, 106, 92, 56, 185};

    // substitution table picked by the first character of an encrypted string
    private static final int[] KEY_TABLE = {
            222, 244, 35, 151, 227, 193, 113, 62, 96, 156,
            51, 191, 9, 237, 225, 248, 12, 37, 210, 178,
            58, 43, 74, 45, 90, 175, 100, 168, 185, 60,
            195, 2, 72, 13, 223, 68, 238, 147, 181, 101,
            95, 205, 160, 179, 1, 141, 167, 34, 97, 91,
            103, 177, 132, 206, 15, 154, 86, 50, 183, 31,
            22, 149, 52, 153, 199, 161, 118, 218, 229, 230,
            207, 254, 162, 32, 144, 139, 242, 102, 99, 186,
            251, 40, 134, 255, 77, 114, 247, 250, 172, 203,
            61, 59, 217, 145, 228, 38, 107, 120, 124, 78,
            146, 121, 106, 105, 33, 88, 182, 125, 192, 190,
            5, 235, 25, 30, 215, 226, 239, 241, 231, 93,
            28, 27, 11, 21, 54, 136, 180, 152, 137, 253,
            69, 170, 66, 252, 209, 129, 82, 23, 164, 234,
            20, 142, 109, 112, 116, 76, 29, 150, 17, 187,
            41, 0, 63, 79, 169, 202, 198, 221, 47, 158,
            157, 165, 7, 70, 148, 232, 111, 24, 155, 236,
            87, 208, 94, 176, 48, 8, 163, 138, 39, 119,
            67, 166, 171, 197, 16, 143, 49, 98, 26, 89,
            71, 44, 14, 104, 224, 212, 4, 135, 243, 123,
            117, 110, 201, 126, 194, 65, 211, 6, 83, 130,
            115, 200, 204, 57, 19, 246, 131, 64, 189, 245,
            128, 36, 184, 53, 73, 85, 122, 219, 3, 196,
            216, 108, 127, 173, 174, 81, 46, 84, 140, 214,
            220, 133, 159, 240, 233, 56, 80, 213, 42, 75,
            249, 188, 18, 55, 10, 92};

    static {
        // the string table is packed in two blocks of length-prefixed chunks,
        // the first masked with 208, the second with 128
        final String[] strings = new String[90];
        // count is the next free slot in strings; each unmasked chunk lands in the following slot
        // across both blocks.
        int count = 0;
        String data = "";
        int length = data.length();
        // The first chunk's length is given here as a char constant; every later chunk's length is
        // the char stored just before it in data.
        int chunkLength = '3';
        int pos = -1;
        int key = 208;
        boolean secondBlock = false;
        // Each pass skips the length char (pos++), unmasks chunkLength chars and reads the next
        // length char. When a block ends, the loop switches once to the second block with its own
        // starting length and key, and it stops when the second block ends too.
        while (true) {
            pos++;
            strings[count++] = unmask(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            length = data.length();
            chunkLength = '\t';
            pos = -1;
            key = 128;
        }
        // Only decrypt turns a table entry into its final text, caching it in decryptedStrings.
        encryptedStrings = strings;
        decryptedStrings = new String[90];
        // Must run after both arrays are assigned, because decrypt reads them.
        reportTitle = decrypt(32313, 5151);
    }

    /**
     * The formatter receives the header, criteria and rows written during generate.
     */
    public GeneratorR312(OutputFormatter outputFormatter) {
        this.outputFormatter = outputFormatter;
    }

	/**
	 * Binds the partition twice, at parameter indices 1..n and then n+1..2n, because the statement
	 * built in loadQuestions has two IN clauses of n placeholders each; for n = 3 the indices are
	 * 1, 2, 3, then 4, 5, 6. A failing setString is printed and binding moves on to the next
	 * index.
	 */
	private void bindStrings(List<String> list, PreparedStatement statement) {
		boolean hasNext=ReportGeneratorConstants.isDisabled();
		int i=1;
		for (int j=0;j<2;j++){
			for (String s: list) {
				try {
					statement.setString(i++,s);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// When ReportGeneratorConstants.isDisabled() is true, only the first value is
				// bound before returning.
				if(hasNext)
					return;
			}
		}
	}
	
	/**
	 * Order matters: loadQuestions sets the fields that buildHeaders and columnCount read, and the
	 * header is written before writeRows calls startRows. The criteria section is written with no
	 * entries.
	 */
	@Override
	public final void generate(final ReportContext context) throws SQLException {
        final HttpServletRequest request = context.getRequest();
        final ResourceBundle messages = context.getMessages();
        final Set<String> questionPoolFilters = Utility.getParameterValues(QuestionPools.KEY.toString(), request);
        // Integer.parseInt throws NumberFormatException if the status text is not an integer; -1
        // is the value buildFilter treats as no status condition.
        final int questionStatus = Integer.parseInt(Utility.getParameter(QuestionStatus.KEY.toString(), request));

        final Connection connection = context.getConnection();
        final List<DynamicAttribute> questionAttributes = loadQuestions(context.getContextManager(), context.getUser(), connection, questionPoolFilters);
        final String[] headers = buildHeaders(questionAttributes);
        outputFormatter.writeHeader(messages.getString(decrypt(32377, 12051)), messages.getString(decrypt(32308, 7775)), headers);
        outputFormatter.writeCriteria(new String[0][0]);

        // The filter text becomes the condition of the ExistenceQuery, which queryHolders later
        // passes to QueryRunner together with its parameters.
        final String filterQuery = buildFilter(questionPoolFilters, questionStatus);
        ExistenceQuery existenceQuery = new ExistenceQuery(decrypt(32365, 1872), filterQuery);
        
        writeRows(connection, existenceQuery, messages.getLocale(), questionAttributes);
	}

	/**
	 * Computes attributeCount, then sets lastQuestionNumber either from an unfiltered query or as
	 * the maximum over filter partitions, then loads the question attributes and stores their
	 * count. The returned list fixes the question-attribute headers and answer columns.
	 */
	public List<DynamicAttribute> loadQuestions(ContextManager context, User2 user, Connection connection, Set<String> questionPoolFilters) throws SQLException {
		boolean hasNext=ReportGeneratorConstants.isEnabled();
        attributeCount = nextIndex(connection.prepareStatement(decrypt(32325, -31760)));

        // With no pool filter, one unfiltered statement gives lastQuestionNumber. Whether the
        // method returns here depends on ReportGeneratorConstants.isEnabled(); otherwise the
        // partition loop runs over an empty list. Both paths end by loading the same attribute
        // list.
        if (questionPoolFilters.isEmpty()) {
            lastQuestionNumber = maxIndex(connection.prepareStatement(decrypt(32382, 6057)));
            
            if (hasNext){
				final List<DynamicAttribute> questionAttributes =
		        AttributePermissionLoader.load(context, connection, user, AttributeType.QUESTION);
		        questionCount = questionAttributes.size();
		        return questionAttributes;
            }
        }

        // Filters are split into chunks of at most 500, each queried with its own statement, and
        // Math.max keeps the highest result over all chunks; for example, 1200 filters give chunks
        // of 500, 500 and 200.
        for (final List<String> partition : Lists.partition(Lists.newArrayList(questionPoolFilters), 500)) {
            final PreparedStatement maxStatement = connection.prepareStatement(
                    decrypt(32354, -26038)
                            + DaoUtil.inClause(decrypt(32367, 20943), partition.size()) + decrypt(32311, -7060)
                            + DaoUtil.inClause(decrypt(32291, 18029), partition.size()) + decrypt(32315, -11350));

            // The same partition fills both IN clauses of the statement.
            bindStrings(partition, maxStatement);

            lastQuestionNumber = Math.max(lastQuestionNumber, maxIndex(maxStatement));
            
            // When isEnabled() is false, only the first partition is queried.
            if (!hasNext){
        		break;
            }
        }

		final List<DynamicAttribute> questionAttributes =
        AttributePermissionLoader.load(context, connection, user, AttributeType.QUESTION);
        questionCount = questionAttributes.size();
        return questionAttributes;
	}

	/**
	 * Prepares all thirteen statements up front and reuses each for every question, rebinding only
	 * parameter 1. Try-with-resources closes them after the rows are written or when a
	 * SQLException escapes; in that case finish is not reached.
	 */
	public void writeRows(Connection connection, ExistenceQuery existenceQuery,
			Locale messages, List<DynamicAttribute> questionAttributes) throws SQLException {
        try (PreparedStatement readStatement = connection.prepareStatement(decrypt(32358, -15982));
             PreparedStatement flagsStatement = connection.prepareStatement(decrypt(32340, -13028));
             PreparedStatement answerStatement = connection.prepareStatement(decrypt(32336, -13179));
             PreparedStatement multipleStatement = connection.prepareStatement(decrypt(32329, 19582));
             PreparedStatement matchStatement = connection.prepareStatement(decrypt(32310, 4887));
             PreparedStatement fillSFSChoiStatement = connection.prepareStatement(decrypt(32338, 26052));
             PreparedStatement detailStatement = connection.prepareStatement(decrypt(32355, -18112));
             PreparedStatement firstOneStatement = connection.prepareStatement(decrypt(32361, -17881));
             PreparedStatement firstTwoStatement = connection.prepareStatement(decrypt(32346, 21465));
             PreparedStatement rowRemarkStatement = connection.prepareStatement(decrypt(32369, 10604));
             PreparedStatement textStatement = connection.prepareStatement(decrypt(32333, 23229));
             PreparedStatement textRowsStatement = connection.prepareStatement(decrypt(32330, -24849));
             PreparedStatement fillStatement = connection.prepareStatement(decrypt(32326, -31977))
        ){
	        outputFormatter.startRows();
	
	        // The QuestionAnswerRecords built from the same attribute list formats answer values
	        // in fillAnswers, while the plain list fixes their column order.
	        writeQuestionRows(queryHolders(connection, existenceQuery), readStatement, multipleStatement,
	                matchStatement, fillSFSChoiStatement, detailStatement, firstOneStatement, firstTwoStatement,
	                rowRemarkStatement, textStatement, textRowsStatement, fillStatement, flagsStatement,
	                answerStatement, new QuestionAnswerRecords(AttributeType.QUESTION, questionAttributes),
	                messages, attributeCount, questionAttributes);
	
	        outputFormatter.finish();
	    }
	}

	/**
	 * Example: with attributeCount 3, lastQuestionNumber 23 and questionCount 2, columnCount is
	 * 45+3+23+2-20 = 53 and span is 3. Indices 0-31 take fixed labels, 32-34 the numbered labels
	 * ending in 21, 22 and 23, and 35-47 the trailing labels. Indices 48-50 take attribute labels
	 * 1-3, and 51-52 the prefixed codes of the two question attributes.
	 */
	public String[] buildHeaders(List<DynamicAttribute> questionAttributes) {
		final String[] headers = new String[columnCount()];
        int i = 0;
        headers[i++] = decrypt(32316, -11295);
        headers[i++] = decrypt(32328, 30385);
        headers[i++] = decrypt(32335, -19326);
        headers[i++] = decrypt(32324, -27917);
        headers[i++] = decrypt(32332, 10873);
        headers[i++] = decrypt(32368, -32651);
        headers[i++] = decrypt(32299, -30028);
        headers[i++] = decrypt(32351, 4236);
        headers[i++] = decrypt(32376, 22732);
        headers[i++] = decrypt(32323, -21830);
        headers[i++] = decrypt(32348, -22869);
        headers[i++] = decrypt(32383, 23891);
        headers[i++] = decrypt(32373, -21661);
        headers[i++] = decrypt(32372, -19002);
        headers[i++] = decrypt(32363, -9498);
        headers[i++] = decrypt(32321, 18820);
        headers[i++] = decrypt(32337, -27180);
        headers[i++] = decrypt(32345, 2040);
        headers[i++] = decrypt(32290, 18412);
        headers[i++] = decrypt(32360, 15115);
        headers[i++] = decrypt(32380, -14377);
        headers[i++] = decrypt(32378, 13358);
        headers[i++] = decrypt(32305, -4267);
        headers[i++] = decrypt(32312, 6827);
        headers[i++] = decrypt(32350, 15825);
        headers[i++] = decrypt(32341, -9441);
        headers[i++] = decrypt(32314, 10590);
        headers[i++] = decrypt(32374, 15502);
        headers[i++] = decrypt(32352, 25913);
        headers[i++] = decrypt(32294, -24010);
        headers[i++] = decrypt(32349, -10384);
        headers[i++] = decrypt(32288, -28726);
		// Each loop below stops after its first pass when ReportGeneratorConstants.isDisabled() is
		// true.
		final boolean hasNext = ReportGeneratorConstants.isDisabled();
		// span equals extraColumnCount(); it is zero when lastQuestionNumber sits at its floor of
		// 20, and then no numbered header is written.
		final int span = lastQuestionNumber-firstQuestionNumber;
		for (int j = 1; j <= span; j++){
	        // Numbered header j goes to index 31+j with suffix firstQuestionNumber+j, so index 32
	        // carries 21, the same index fillDetails and fillOptions compute for result row 21.
	        headers[31 + j] = decrypt(32327, 25722) + (firstQuestionNumber + j);
	        if (hasNext)
	        	break;
		}
        headers[32 + span] = decrypt(32343, -8765);
        headers[33 + span] = decrypt(32356, -5044);
        headers[34 + span] = decrypt(32375, -17992);
        headers[35 + span] = decrypt(32344, -6704);
        headers[36 + span] = decrypt(32293, -19228);
        headers[37 + span] = decrypt(32322, 28928);
        headers[38 + span] = decrypt(32298, 30367);
        headers[39 + span] = decrypt(32304, -19333);
        headers[40 + span] = decrypt(32357, 21230);
        headers[41 + span] = decrypt(32295, -29546);
        headers[42 + span] = decrypt(32347, 21593);
        headers[43 + span] = decrypt(32381, -25546);
        headers[44 + span] = decrypt(32364, -17279);

        for (int j = 1; j <= attributeCount; j++){//attribute
            // Attribute headers 1 to attributeCount sit at indices 45+span onward, the positions
            // fillTextRows fills starting at 45+span.
            headers[44 + span + j] = decrypt(32309, 2822).concat(Integer.toString(j));
            if (hasNext)
            	break;
        }
        for (int j = 0; j < questionAttributes.size(); j++){//question attribute
        	// The question-attribute header at list position j sits at 45+span+attributeCount+j,
        	// the index fillAnswers uses for that attribute.
        	headers[44 + span + attributeCount + (j + 1)] = AttributeType.QUESTION.getPrefix()+""+ questionAttributes.get(j).getCode();
        	if (hasNext)
            	break;
        }
		return headers;
	}
	
    /**
     * Runs the table's base query with the ExistenceQuery condition and parameters; the mapper
     * receives this instance, and each resulting holder becomes one output row in
     * writeQuestionRows.
     */
    private final List<QuestionDataHolder> queryHolders(Connection connection, ExistenceQuery existenceQuery) {
        return QueryRunner.queryList(decrypt(32317, 21616),
                connection,
                existenceQuery.getCondition(),
                new QuestionDataHolderMapper(this),
                existenceQuery.getParameters());
    }
    
    /**
     * For each holder, builds a fresh row of columnCount cells and fills the common and flag
     * columns. It then fills the type-specific columns chosen by the question type, then the text
     * rows and answers, and writes the row.
     */
    private final void writeQuestionRows(final List<QuestionDataHolder> questionDataHolders,
			final PreparedStatement readStatement,
			final PreparedStatement multipleStatement, 
			final PreparedStatement matchStatement, 
			final PreparedStatement fillSFSChoiStatement, 
			final PreparedStatement detailStatement, 
			final PreparedStatement firstOneStatement, 
			final PreparedStatement firstTwoStatement, 
			final PreparedStatement rowRemarkStatement, 
			final PreparedStatement textStatement, 
			final PreparedStatement textRowsStatement, 
			final PreparedStatement fillStatement, 
			final PreparedStatement flagsStatement, 
			final PreparedStatement answerStatement, 
			final QuestionAnswerRecords questionAttributes , 
			final Locale messages, 
			final int attCountQuest,
			final List<DynamicAttribute> questionAttributesList) throws SQLException {
		
		// hasNext here is the negation of isDisabled(). When it is false, only row[0] is
		// pre-filled, each switch case breaks only if hasNext is true (otherwise control enters
		// the following case), and the method returns after the first row.
		final boolean hasNext=!ReportGeneratorConstants.isDisabled();
		for (int i=0;i<questionDataHolders.size();i++){
			final QuestionDataHolder questionData = questionDataHolders.get(i);
			
		//initiate an array of row size
            final Cell2[] row = new Cell2[columnCount()];
            // Every cell starts as an empty-text cell, so columns that no fill method touches
            // print blank.
            for (int k = 0; k < row.length; k++) {
                row[k] = CellFactory.create("");
                if (!hasNext) {
                    break;
                }
            }

            // None of the type-specific fill methods write the columns fillFlags sets (7, 8, 9 and
            // 21), so running fillFlags first loses nothing.
            fillRow(questionData, row);
            fillFlags(flagsStatement, questionData.question().code, row);
            // Type codes 1 to 8 each select one fill method and its statement; any other code
            // throws a RuntimeException that includes the type.
            switch (questionData.question().type) {
                case 1:
                    fillOptions(multipleStatement, questionData.question().code, row);
                    if (hasNext) {
                        break;
                    }

                case 2:
                    fillTypeLabels(matchStatement, questionData.question().code, row);
                    if (hasNext) {
                        break;
                    }

                case 3:
                    fillExtended(fillSFSChoiStatement, questionData.question().code, row);
                    if (hasNext) {
                        break;
                    }

                case 4:
                    fillBasic(detailStatement, questionData.question().code, row);
                    if (hasNext) {
                        break;
                    }

                case 5:
                    fillShortText(firstOneStatement, questionData.question().code, row);
                    if (hasNext) {
                        break;
                    }

                case 6:
                    fillCodes(firstTwoStatement, questionData.question().code, row);
                    if (hasNext) {
                        break;
                    }

                case 7:
                    fillDetails(rowRemarkStatement, questionData.question().code, row);
                    if (hasNext) {
                        break;
                    }

                case 8:
                    fillFirstRows(textStatement, textRowsStatement, questionData.question().code, row);
                    if (hasNext) {
                        break;
                    }

                default:
                    throw new RuntimeException(decrypt(32307, -5371) + questionData.question().type);
            }

            // fillTextRows and fillAnswers run after the type-specific fill and write only at
            // index 45+span and above.
            fillTextRows(readStatement, questionData.question().code, row);
            fillAnswers(answerStatement, questionData.question().code,
                    questionAttributes, messages, row,
                    questionAttributesList);

            // The filled row goes to the formatter before the next holder's row is built.
            outputFormatter.writeRow(row);
            if (!hasNext) {
                return;
            }
		}
	}

	/**
	 * Each result row of the first query overwrites the same columns (3-6 and 10-15), so the last
	 * row's values remain; when isEnabled() is false, the loop stops after the first row.
	 */
	private final void fillFirstRows(final PreparedStatement textStatement,
			final PreparedStatement textRowsStatement, final String qType, final Cell2[] row) throws SQLException {
		final boolean hasNext=ReportGeneratorConstants.isEnabled();
		textStatement.setString(1, qType);
        try (ResultSet textRows = textStatement.executeQuery()) {
            while (textRows.next()) {
                row[3] = CellFactory.create(textRows.getString(1));
                row[13] = CellFactory.create(textRows.getString(2));
                row[14] = CellFactory.create(textRows.getString(3));
                row[15] = CellFactory.create(textRows.getString(4));
                row[4] = CellFactory.create(textRows.getString(5));
                row[5] = CellFactory.create(textRows.getString(6));
                row[6] = CellFactory.create(textRows.getString(7));
                // getInt returns 0 for SQL NULL, so this column shows "0" rather than blank.
                row[10] = CellFactory.create(Integer.toString(textRows.getInt(8)));
                row[11] = CellFactory.create(textRows.getString(9));
                row[12] = CellFactory.create(textRows.getString(10));

                if (!hasNext) {
                    break;
                }
            }
        }
        textRowsStatement.setString(1, qType);
        try (ResultSet rs = textRowsStatement.executeQuery()) {
        	// Column 2 of successive result rows goes to indices 16, 17 and so on with 21 skipped,
        	// since that column belongs to fillFlags: after five rows fill 16-20, i jumps from 21
        	// to 22.
        	int i=16;
			while (rs.next()){
				row[i] = CellFactory.create(rs.getString(2));
				i++;
				if(i==21){
					i++;
					// Only at that skip point can the loop stop early, when isEnabled() is false.
					if(!hasNext)
						break;
				}
			}
        }
	}

	/**
	 * Maps each answer row's attribute code to its position in questionAttributesList and writes
	 * the formatted value at 45+span+attributeCount+position; with span 3 and attributeCount 3,
	 * position 1 lands at index 52.
	 */
	private final void fillAnswers(PreparedStatement readStatement, String questionType,
			QuestionAnswerRecords questionAttributes, Locale messages,
			Cell2[] row, List<DynamicAttribute> questionAttributesList) throws SQLException {
		
		//get a list of codes from list of Dynamic Attributes
		final List<String> codes = Lists.transform(questionAttributesList, new AttributeCodeFunction(this));
		final int qPos = extraColumnCount();
		readStatement.setString(1, questionType);
		boolean hasNext=ReportGeneratorConstants.isDisabled();

        try (ResultSet rs = readStatement.executeQuery()) {
            while (rs.next()) {
                final String attributeCode = rs.getString(decrypt(32289, -28070));
                // codes is a lazy Lists.transform view, so each indexOf reapplies
                // AttributeCodeFunction until a match; -1 means the code is not in the list loaded
                // by loadQuestions, and that answer is dropped.
                final int index = codes.indexOf(attributeCode);
                if (index >= 0) {
                    final String answerValue =
                            questionAttributes.formatValue(attributeCode, rs.getString(decrypt(32342, 22644)), messages);
                    row[45 + qPos+ attributeCount + index] = CellFactory.create(answerValue);
                }
                // Stops after the first answer row when isDisabled() is true.
                if (hasNext)
                	break;
            }
        }	
	}

	/**
	 * Result row 1 fills columns 3-6, 10, 11 and 40+span. Rows 2-10 go to 12-20 and rows 11-20 to
	 * 22-31, skipping fillFlags' column 21. Rows from 21 on go to 31+(n-20), so row 21 lands at
	 * 32, the first numbered column. The method returns as soon as the results run out.
	 */
	private final void fillDetails(PreparedStatement readStatement,
			String questionCode, Cell2[] row) throws SQLException {
		boolean hasNext=ReportGeneratorConstants.isEnabled();
		readStatement.setString(1, questionCode);
        try (ResultSet rs = readStatement.executeQuery()) {
        	// the first result row fills the question columns, later rows fill the numbered row columns
        	int colIndex = 1;
        	do {
        		if (!rs.next()) {
        			return;
        		}
				if (colIndex == 1) {
					row[3] = CellFactory.create(rs.getString(1));
					row[5] = CellFactory.create(rs.getString(2));
					row[6] = CellFactory.create(rs.getString(3));
					row[4] = CellFactory.create(rs.getString(4));
					// Column 40+span gets a BooleanFormat value that is true when result column 6
					// is not empty by BooleanFormat.isEmpty.
					row[10] = CellFactory.create(FieldTypes.format(rs.getString(5)));
					row[40 + extraColumnCount()] = CellFactory.create(BooleanFormat.format(!BooleanFormat.isEmpty(rs.getString(6))));
					row[11] = CellFactory.create(rs.getString(8));
					if (!hasNext) {
						row[31 + (colIndex - firstQuestionNumber)] = CellFactory.create(rs.getString(8));
					}
				} else if (colIndex >= 2 && colIndex <= 10) {
					row[10 + colIndex] = CellFactory.create(rs.getString(8));
				} else if (colIndex >= 11 && colIndex <= 20) {
					row[10 + colIndex + 1] = CellFactory.create(rs.getString(8));
				} else {
					row[31 + (colIndex - firstQuestionNumber)] = CellFactory.create(rs.getString(8));
				}
				colIndex++;
        	} while (hasNext);
        }
	}

	/**
	 * Fills columns 3-6 and 10-12; with several result rows the last one's values remain, and a
	 * NULL in column 7 shows as "0".
	 */
	private final void fillCodes(PreparedStatement readStatement,
			String questionCode, Cell2[] row) throws SQLException {
		readStatement.setString(1, questionCode);
		boolean hasNext=ReportGeneratorConstants.isEnabled();
        try (ResultSet rs = readStatement.executeQuery()) {
            while (rs.next()) {
                row[3] = CellFactory.create(rs.getString(1));
                row[5] = CellFactory.create(rs.getString(2));
                row[6] = CellFactory.create(rs.getString(3));
                row[4] = CellFactory.create(rs.getString(4));
                row[11] = CellFactory.create(rs.getString(5));
                row[12] = CellFactory.create(rs.getString(6));
                row[10] = CellFactory.create(Integer.toString(rs.getInt(7)));

                if (!hasNext) {
                    break;
                }
            }
        }
	}

	/**
	 * Fills columns 3-6 and column 10 as text; with several result rows the last one's values
	 * remain.
	 */
	private final void fillShortText(PreparedStatement readStatement,
			String questionType, Cell2[] row) throws SQLException {
		final boolean hasNext=ReportGeneratorConstants.isEnabled();
		readStatement.setString(1, questionType);
        try (ResultSet rs = readStatement.executeQuery()) {
            while (rs.next()) {
                row[3] = CellFactory.create(rs.getString(1));
                row[5] = CellFactory.create(rs.getString(2));
                row[6] = CellFactory.create(rs.getString(3));
                row[4] = CellFactory.create(rs.getString(4));
                row[10] = CellFactory.create(rs.getString(5));

                if (!hasNext) {
                    break;
                }
            }
        }
	}

	/**
	 * Fills only columns 3-6; it stops after the first result row when isDisabled() is true.
	 */
	private final void fillBasic(PreparedStatement readStatement,
			String questionType, Cell2[] row) throws SQLException {
		readStatement.setString(1, questionType);
		boolean hasNext=ReportGeneratorConstants.isDisabled();
        try (ResultSet rs = readStatement.executeQuery()) {
            while (rs.next()) {
                row[3] = CellFactory.create(rs.getString(1));
                row[5] = CellFactory.create(rs.getString(2));
                row[6] = CellFactory.create(rs.getString(3));
                row[4] = CellFactory.create(rs.getString(4));

                if (hasNext) {
                    break;
                }
            }
        }
	}

	/**
	 * Result columns 5-14 go to 11, 13, 15, 17, 19, 22, 24, 26, 28, 30, and 15-24 go to their
	 * partners 12, 14, 16, 18, 20, 23, 25, 27, 29, 31. Each pair sits side by side, and column 21
	 * is left to fillFlags.
	 */
	private final void fillExtended(PreparedStatement readStatement,
			String questionType, Cell2[] row) throws SQLException {
		readStatement.setString(1, questionType);
		boolean hasNext=ReportGeneratorConstants.isEnabled();
        try (ResultSet rs = readStatement.executeQuery()) {
            while (rs.next()) {
                row[3] = CellFactory.create(rs.getString(1));
                row[5] = CellFactory.create(rs.getString(2));
                row[6] = CellFactory.create(rs.getString(3));
                row[4] = CellFactory.create(rs.getString(4));
                row[11] = CellFactory.create(rs.getString(5));
                row[13] = CellFactory.create(rs.getString(6));
                row[15] = CellFactory.create(rs.getString(7));
                row[17] = CellFactory.create(rs.getString(8));
                row[19] = CellFactory.create(rs.getString(9));
                row[22] = CellFactory.create(rs.getString(10));
                row[24] = CellFactory.create(rs.getString(11));
                row[26] = CellFactory.create(rs.getString(12));
                row[28] = CellFactory.create(rs.getString(13));
                row[30] = CellFactory.create(rs.getString(14));
                row[12] = CellFactory.create(rs.getString(15));
                row[14] = CellFactory.create(rs.getString(16));
                row[16] = CellFactory.create(rs.getString(17));
                row[18] = CellFactory.create(rs.getString(18));
                row[20] = CellFactory.create(rs.getString(19));
                row[23] = CellFactory.create(rs.getString(20));
                row[25] = CellFactory.create(rs.getString(21));
                row[27] = CellFactory.create(rs.getString(22));
                row[29] = CellFactory.create(rs.getString(23));
                row[31] = CellFactory.create(rs.getString(24));

				if (!hasNext) {
                    break;
                }
            }
        }
	}

	/**
	 * Column 10 gets one of two table labels, chosen by whether result column 5 equals 1.
	 */
	private final void fillTypeLabels(PreparedStatement readStatement,
			String questionCode, Cell2[] row) throws SQLException {
		boolean hasNext=ReportGeneratorConstants.isEnabled();
		readStatement.setString(1, questionCode);
        try (ResultSet rs = readStatement.executeQuery()) {
            while (rs.next()) {
            	row[3] = CellFactory.create(rs.getString(1));
                row[5] = CellFactory.create(rs.getString(2));
                row[6] = CellFactory.create(rs.getString(3));
                row[4] = CellFactory.create(rs.getString(4));
                row[10] = CellFactory.create(rs.getInt(5) == 1 ? decrypt(32331, 24079) : decrypt(32379, 9607));
                
				if (!hasNext) {
                    break;
                }
            }
        }
	}

	/**
	 * Uses the same row numbering as fillDetails but takes its values from result column 7; the
	 * loop repeats only while isDisabled() is false.
	 */
	private final void fillOptions(PreparedStatement readStatement,String questionCode, Cell2[] row) throws SQLException {
		readStatement.setString(1, questionCode);
		boolean hasNext=ReportGeneratorConstants.isDisabled();
        try (ResultSet rs = readStatement.executeQuery()) {
        	// the first result row fills the question columns, later rows fill the numbered row columns
        	int colIndex = 1;
        	do {
        		if (!rs.next()) {
        			return;
        		}
            	if (colIndex == 1) {
					row[3] = CellFactory.create(rs.getString(1));
					row[5] = CellFactory.create(rs.getString(2));
					row[6] = CellFactory.create(rs.getString(3));
					row[4] = CellFactory.create(rs.getString(4));
					// Column 10 holds the integer form of result column 5, so NULL shows as "0".
					row[10] = CellFactory.create(Integer.toString(rs.getInt(5)));
					row[40 + extraColumnCount()] = CellFactory.create((rs.getString(6).equals("") ? "" : ""));
					row[11] = CellFactory.create(rs.getString(7));
					if (hasNext) {
						row[31 + (colIndex - firstQuestionNumber)] = CellFactory.create(rs.getString(7));
					}
            	} else if (colIndex >= 2 && colIndex <= 10) {
					row[10 + colIndex] = CellFactory.create(rs.getString(7));
            	} else if (colIndex >= 11 && colIndex <= 20) {
					row[10 + colIndex + 1] = CellFactory.create(rs.getString(7));
            	} else {
					row[31 + (colIndex - firstQuestionNumber)] = CellFactory.create(rs.getString(7));
            	}
            	colIndex++;
        	} while (!hasNext);
        }
	}


	/**
	 * Column 1 of result row n goes to 45+span+n-1, the column of attribute header n; the method
	 * stops after the first row when isDisabled() is true.
	 */
	private final void fillTextRows(final PreparedStatement readStatement,
			final String questionType, final Cell2[] row) throws SQLException {
		final boolean hasNext=ReportGeneratorConstants.isDisabled();
		int counter=0;
		final int qPos = extraColumnCount();
        readStatement.setString(1, questionType);
		try (ResultSet rs = readStatement.executeQuery()) {
			while (rs.next()){
				row[45 + qPos+ counter] = CellFactory.create(rs.getString(1));
				counter++;
				if (hasNext)
					break;
			}
		}
	}

	/**
	 * Fills columns 7-9 as plain cells and column 21 with createRaw, the only raw cell this class
	 * builds; with several result rows the last one's values remain.
	 */
	private final void fillFlags(final PreparedStatement readStatement,
			String questionCode, Cell2[] row) throws SQLException {
		final boolean hasNext=ReportGeneratorConstants.isDisabled();
		readStatement.setString(1, questionCode);
        try (ResultSet rs = readStatement.executeQuery()) {
            while (rs.next()) {
                row[7] = CellFactory.create(rs.getString(1));
                row[8] = CellFactory.create(rs.getString(2));
                row[9] = CellFactory.create(rs.getString(3));
                row[21] = CellFactory.createRaw(rs.getString(4));
                if (hasNext) {
                    break;
                }
            }
        }
	}

	/**
	 * Writes columns 0-2 from the holder and 32+span to 44+span except 40+span, which fillDetails
	 * or fillOptions write.
	 */
	private final void fillRow(final QuestionDataHolder questionData, final Cell2[] row) {
		final int qPos = extraColumnCount();
		int i = 0;
        row[i++] = CellFactory.create("");
        row[i++] = CellFactory.create(questionData.question().code);
        row[i++] = CellFactory.create(FieldTypes.typeName(questionData.question().type));
        row[32 + qPos] = CellFactory.create(questionData.question().group.getDomain().getName());
        row[33 + qPos] = CellFactory.create(questionData.name());
        row[34 + qPos] = CellFactory.create(questionData.label());
        row[35 + qPos] = CellFactory.create(questionData.keyword());
        row[36 + qPos] = CellFactory.create(questionData.owner());
        row[37 + qPos] = CellFactory.create(Float.toString(questionData.question().weight));
        row[38 + qPos] = CellFactory.create(questionData.question().text);
        row[39 + qPos] = CellFactory.create(Integer.toString(questionData.order()));
		row[41 + qPos] = CellFactory.create(questionData.author());
		// The pattern comes from the string table, and the SimpleDateFormat uses the JVM default
		// zone, whose ID column 43+span records beside the formatted time.
		SimpleDateFormat sdf = new SimpleDateFormat(decrypt(32292, 30113));
        Timestamp expDateTime = questionData.createdAt();
        // Without a creation time, both date columns keep their blank initial cells.
        if(expDateTime!=null){
    		row[42 + qPos] = CellFactory.create(sdf.format(expDateTime.getTime()));
        row[43 + qPos] = CellFactory.create(Calendar.getInstance().getTimeZone().getID());
        }
        
        row[44 + qPos] = CellFactory.create(questionData.remark());
	}

	/**
	 * Builds the condition from fixed fragments plus the question object-type code. It adds a pool
	 * clause only for a non-empty set without the Q_ALL value and a status clause unless the
	 * status is -1, then appends a closing fragment.
	 */
	private String buildFilter(final Set<String> questionPoolFilters, final int questionStatus) {
        final StringBuilder builder = new StringBuilder(256);
        builder.append(decrypt(32313, 5151)).append(decrypt(32306, -2245))
                .append(decrypt(32359, -12891)).append(ObjectType.QUESTION.getCode()).append(decrypt(32371, 22120))
                .append(decrypt(32334, 22318)).append(decrypt(32353, -24898)).append(decrypt(32370, 24429))
                .append(decrypt(32318, 8310));

        // The all-pools marker is the string form of Q_ALL's ordinal; the pool values go to
        // Utility.joinValues with an empty separator argument.
        if (!questionPoolFilters.isEmpty() && !questionPoolFilters.contains(Integer.valueOf(QuestionStatus2.Q_ALL.ordinal()).toString())) {
            builder.append(decrypt(32339, -25317)).append(Utility.joinValues(questionPoolFilters, "")).append(decrypt(32362, -16639));
        }
		
        // The status number is appended directly into the text, followed by a space.
        if (questionStatus != -1) {
            builder.append(decrypt(32320, -18046)).append(questionStatus).append(" ");
        }
		
        builder.append(decrypt(32319, 19892));
        return builder.toString();
    }
	
	/**
	 * Returns 1 when there is no result row, else the first column plus one; a SQL NULL reads as 0
	 * through getInt and also gives 1.
	 */
	private final int nextIndex(final PreparedStatement statement) throws SQLException {
        int max = 1;
        try (ResultSet resultSet = statement.executeQuery()) {
            if (resultSet.next()) {
                max = resultSet.getInt(1) + 1;
            }
        }

        return max;
    }

    /**
     * Example: nextIndex 31 gives 30, which exceeds 20, so 30 is returned; an empty result gives
     * 1-1 = 0, and a value of exactly 20 is not greater, so both return 20.
     */
    private final int maxIndex(final PreparedStatement statement) throws SQLException {
        final int max;
        return (max = nextIndex(statement) - 1) > firstQuestionNumber ? max : firstQuestionNumber;
    }

    /**
     * Equals 45 + span + attributeCount + questionCount; see the buildHeaders example, where it
     * gives 53.
     */
    private final int columnCount() {
        return baseColumnCount + attributeCount +lastQuestionNumber + questionCount - firstQuestionNumber;
    }

    /**
     * The span: how many numbered columns there are, and how far every later column is shifted.
     */
    private final int extraColumnCount() {
        return lastQuestionNumber - firstQuestionNumber;
    }

    /**
     * Each char is XORed with key ^ CHUNK_MASK[i % 7], so the mask cycles every seven chars. The
     * do-while touches chars[0] before any length check, so the chunk needs at least one char; the
     * result is interned.
     */
    private static String unmask(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ CHUNK_MASK[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * The slot is the low 16 bits of id ^ 0x7e72, so id 0x7e72 maps to slot 0 and 0x7e73 to slot
     * 1, and the slot must fall within the 90 entries. Each slot is decoded once and then cached.
     */
    private static String decrypt(final int id, final int key) {
        final int index = (id ^ 0x7e72) & 0xffff;
        if (decryptedStrings[index] == null) {
            final char[] chars = encryptedStrings[index].toCharArray();
            // shift comes from KEY_TABLE at the low byte of the first stored char. Both running
            // keys are a byte of the 16-bit key minus shift, wrapped into 0-255: for key 0x1234
            // and shift 0x40, evenKey = 0x34-0x40+256 = 0xF4 and oddKey = 0x12-0x40+256 = 0xD2.
            final int shift = KEY_TABLE[chars[0] & 0xff];
            int evenKey = (key & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((key & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate running keys. After each char, the key is
            // rotated right by 3 bits within a byte and XORed with the decoded char, so every char
            // depends on all earlier ones of the same parity and decoding must start at index 0.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // Later calls with the same id return this cached, interned string without decoding
            // again.
            decryptedStrings[index] = new String(chars).intern();
        }
        return decryptedStrings[index];
    }
}
