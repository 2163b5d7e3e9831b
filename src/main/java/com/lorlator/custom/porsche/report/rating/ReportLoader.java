/*
 * Builds and saves the answers of a rating report form, and turns saved answers into averages,
 * statistics and display items. Saving runs from saveRecords through buildPageMap, which loads any
 * saved rows grouped by GroupKey and builds a QuestionItem for each question according to its
 * field type. expandItems then turns the request parameters into ReportRow objects, which are
 * stored with the session user and the signer. buildSummaries groups the rows of each ReportGroup
 * by key and yields a weighted average where every row is numeric, or a detail cell otherwise.
 * Each constructor fills only the fields that one path reads, so each method needs an instance
 * built by the matching constructor.
 */
package com.lorlator.custom.porsche.report.rating;

import com.google.common.base.Optional;
import com.lorlator.appl.esignature.ESignature;
import com.lorlator.appl.questionpool.FieldTypes;
import com.lorlator.appl.questionpool.LookupValue;
import com.lorlator.appl.ad.scoring.BasicField;
import com.lorlator.appl.ad.scoring.ChoiceField;
import com.lorlator.appl.ad.scoring.CodeLookup;
import com.lorlator.appl.ad.scoring.LinkedField;
import com.lorlator.appl.ad.scoring.NumberField;
import com.lorlator.appl.ad.scoring.SourceField;
import com.lorlator.appl.ad.scoring.TextField;
import com.lorlator.appl.questionpool.types.FieldType;
import com.lorlator.appl.ar.result.ExpiredQuestionRow;
import com.lorlator.appl.ar.result.FormPage;
import com.lorlator.core.UserSession;
import com.lorlator.custom.porsche.model.question.BasicQuestionItem;
import com.lorlator.custom.porsche.model.question.ChoiceQuestionItem;
import com.lorlator.custom.porsche.model.question.NumberQuestionItem;
import com.lorlator.custom.porsche.model.question.OptionElement;
import com.lorlator.custom.porsche.model.question.QuestionElement;
import com.lorlator.custom.porsche.model.question.QuestionItem;
import com.lorlator.custom.porsche.model.question.SourcedQuestionItem;
import com.lorlator.custom.porsche.model.question.TextQuestionItem;
import com.lorlator.custom.porsche.persistence.report.store.ReportDataStore;
import com.lorlator.dao.appl.rating.lookup.CodeDao;
import com.lorlator.dao.appl.rating.lookup.RecordDao;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

public class ReportLoader {

	private Connection connection;
	private ReportDataStore store;
	private CodeDao repository;
	private ResourceBundle messages;
	private ESignature signer;
	private UserSession session;
	private String reportCode;
	private String periodCode;
	private String regionCode;
	/**
	 * Request parameters keyed by input name. Only the first value of each name is ever read,
	 * through firstValue.
	 */
	private Map<String, String[]> params;
	private List<FormPage> formPages;
	/**
	 * Set only by the constructor taking a list, and read only by buildSummaries. On instances
	 * built any other way it stays null.
	 */
	private List<ReportGroup> sources;
	private com.lorlator.newreports.ReportContext context;
	private com.lorlator.appl.permission.PermittedObjectPool pool;
	/**
	 * Shared BasicField whose only use is to read the question text for basic items in
	 * buildBasicItem.
	 */
	final BasicField typeMapper = new BasicField(4);
	/**
	 * Assigned once by the static initializer. computeFromParams reads the area number from the
	 * request parameter of this name.
	 */
	private static final String lookupKey;

	public ReportLoader() {
	}

	/**
	 * Copies the list, so later changes to the caller's list do not change what buildSummaries
	 * iterates.
	 */
	public ReportLoader(List<ReportGroup> items) {
		this.sources = new ArrayList<ReportGroup>(items);
	}

	/**
	 * Fills the fields read by buildReport and by the item builders (messages, connection, report,
	 * region, period and pages). It leaves the session, signer and params unset, so saveRecords
	 * cannot run on such an instance.
	 */
	public ReportLoader(ResourceBundle messages, Connection connection,
			String reportCode, List<FormPage> formPages, String regionCode,
			String periodCode) {
		this.repository = new CodeDao(connection);
		this.store = new ReportDataStore(connection);
		this.messages = messages;
		this.connection = connection;
		this.reportCode = reportCode;
		this.formPages = formPages;
		this.regionCode = regionCode;
		this.periodCode = periodCode;
	}

	/**
	 * Sets up only the store and the code repository. It is enough for findEntry, loadDetails and
	 * the static-free averaging methods.
	 */
	public ReportLoader(Connection connection) {
		this.repository = new CodeDao(connection);
		this.store = new ReportDataStore(connection);
	}

	/** Loads the statistics of the answers saved for the report, as {@link #load()}. */
	public ReportLoader(Connection connection, String reportCode, com.lorlator.newreports.ReportContext context,
			com.lorlator.appl.permission.PermittedObjectPool pool) {
		this(connection);
		this.connection = connection;
		this.reportCode = reportCode;
		this.context = context;
		this.pool = pool;
	}

	/** The statistics of the report's answers given by the users the pool may see: a section per question. */
	public com.lorlator.reportcore.ReportData load() {
		List<ReportRow> rows = new ArrayList<ReportRow>();
		// All stored rows of the report are fetched first, then filtered in memory.
		for (ReportRow row : this.store.findRows(this.reportCode)) {
			// A row is kept only if its type is supported. It must also either have no user or
			// have a user the permission pool marks as visible. Anonymous rows are therefore
			// always counted.
			if (isSupportedType(row.getType()) && (row.getUserId() == null
					|| this.pool.isVisible(com.lorlator.model.ObjectType.VISIBLE_USER, row.getUserId()))) {
				rows.add(row);
			}
		}
		return new ReportStatistics(rows, this.context.getLocale());
	}

	/**
	 * The only constructor that sets the session, params and signer, so it is the one saveRecords
	 * needs.
	 */
	public ReportLoader(ResourceBundle messages, Connection connection,
			UserSession session, Map<String, String[]> params,
			ESignature signer) {
		this.messages = messages;
		this.connection = connection;
		this.session = session;
		this.repository = new CodeDao(connection);
		this.store = new ReportDataStore(connection);
		this.signer = signer;
		this.params = params;
	}

	public void storeRecord(String reportCode, String regionCode,
			String periodCode) {
		this.store.storeRecord(reportCode, regionCode, periodCode);
	}

	public void saveRecords(String reportCode, String regionCode,
			String periodCode, List<FormPage> formPages) {
		// Writes the record header before any answer rows, so the rows saved below belong to an
		// existing record.
		storeRecord(reportCode, regionCode, periodCode);
		List<QuestionItem> rawItems = collectRows(reportCode, regionCode, formPages);
		List<ReportRow> items = expandItems(reportCode, regionCode, periodCode,
				this.params, rawItems);
		for (ReportRow item : items) {
			// Every row is stamped with the current session user just before saving, overwriting
			// whatever user the row had.
			item.setUserId(this.session.getUser().getId());
			this.store.saveRow(item, this.signer);
		}
	}

	public Map<GroupKey, ReportCell> buildSummaries() {
		Map<GroupKey, ReportCell> results = new HashMap<GroupKey, ReportCell>();
		// Aggregates go in before detail cells. An aggregate exists only when all rows of a key
		// are numeric, and buildDetails adds nothing for such a key, so the two sets rarely meet.
		for (ReportGroup source : sources) {
			Map<GroupKey, Map<String, ReportRow>> tallyValues = groupByKey(source);
			Map<GroupKey, ReportCell> summaries = buildAggregates(tallyValues);
			results.putAll(summaries);
			Map<GroupKey, ReportCell> details = buildDetails(tallyValues);
			results.putAll(details);
		}
		return results;
	}

	/**
	 * Makes one cell per key unless the first row visited is numeric. A coded row of type 4 gives
	 * a DerivedCell; any other row gives a GroupCell over all rows of the key and ends the loop.
	 * Later puts replace earlier ones, and the HashMap value order decides which row is visited
	 * first.
	 */
	private Map<GroupKey, ReportCell> buildDetails(
			Map<GroupKey, Map<String, ReportRow>> tallyValues) {
		Map<GroupKey, ReportCell> results = new HashMap<GroupKey, ReportCell>();
		for (GroupKey key : tallyValues.keySet()) {
			List<ReportRow> detailRows = new ArrayList<ReportRow>(tallyValues
					.get(key).values());
			if ((detailRows == null) || (detailRows.isEmpty())) {
				continue;
			}
			boolean alreadyMapped = false;
			for (ReportRow row : detailRows) {
				// A numeric row stops the scan, so a key whose first visited row is numeric gets
				// no detail cell.
				if ((row instanceof NumericRow)) {
					break;
				}
				ReportCell entry = null;
				if ((row instanceof CodedRow)
						&& (4 == row.getType())) {
					entry = new DerivedCell(row);
				} else {
					// a group cell already covers all rows of the key
					alreadyMapped = true;
					entry = new GroupCell(
							key.getReportCode(), key.getPeriodCode(), detailRows);
				}
				results.put(key, entry);
				if ((alreadyMapped)) {
					break;
				}
			}
		}
		return results;
	}

	/**
	 * Keeps only the keys for which weightedAverage returns a value, which means the keys whose
	 * rows are all NumericRow.
	 */
	private Map<GroupKey, ReportCell> buildAggregates(
			Map<GroupKey, Map<String, ReportRow>> tallyValues) {
		Map<GroupKey, ReportCell> results = new HashMap<GroupKey, ReportCell>();
		for (GroupKey key : tallyValues.keySet()) {
			List<ReportRow> detailRows = new ArrayList<ReportRow>(tallyValues
					.get(key).values());
			Optional<WeightedAverage> maybeAverages = weightedAverage(
					key.getReportCode(),
					key.getPeriodCode(), detailRows);
			if (!maybeAverages.isPresent()) {
				continue;
			}
			results.put(key, maybeAverages.get());
		}
		return results;
	}

	/**
	 * Returns absent as soon as any row is not numeric. Otherwise it returns the sum of weight
	 * times value divided by the total weight. For example, weights 2 and 3 with values 4 and 1
	 * give (8+3)/5 = 2.2. An empty list yields a present average of 0.
	 */
	public Optional<WeightedAverage> weightedAverage(
			String reportCode, String regionCode,
			List<ReportRow> detailRecords) {
		double maxWeight = 0.0D;
		double calc = 0.0D;
		double weightedSum = 0.0D;
		boolean isNumeric = true;
		for (ReportRow row : detailRecords) {
			if (!(row instanceof NumericRow)) {
				isNumeric = false;
				break;
			}
			NumericRow numRow = (NumericRow) row;
			int weight = numRow.getWeight();
			int value = numRow.getValue();
			maxWeight += weight;
			weightedSum += weight * value;
		}
		if ((!isNumeric)) {
			return Optional.absent();
		}
		// When the weighted sum is zero or negative, or the total weight is zero, the average
		// stays 0 and no division takes place.
		if ((weightedSum > 0.0D) && (maxWeight > 0.0D)) {
			calc = weightedSum / maxWeight;
		}
		return Optional.of(new WeightedAverage(reportCode,
				regionCode, calc));
	}

	/**
	 * Buckets rows by report, period, pool code and category. Within a bucket, rows are keyed by
	 * name, so a later row with the same name replaces an earlier one.
	 */
	private Map<GroupKey, Map<String, ReportRow>> groupByKey(
			ReportGroup source) {
		Map<GroupKey, Map<String, ReportRow>> clusters = new HashMap<GroupKey, Map<String, ReportRow>>();
		for (ReportRow row : source.getRows()) {
			GroupKey key = new GroupKey(
					row.getReportCode(), row.getPeriodCode(), row.getPoolCode(), row.getCategory());
			// The map is put back on every iteration. This is harmless for an existing bucket and
			// stores a newly created one.
			Map<String, ReportRow> records = clusters.get(key);
			if (records == null) {
				records = new HashMap<String, ReportRow>();
			}
			records.put(row.getName(), row);
			clusters.put(key, records);
		}
		return clusters;
	}

	/**
	 * Makes one ReportRow for each question element that has a request parameter named after it.
	 * Elements with no submitted value are skipped.
	 */
	private List<ReportRow> expandItems(String reportCode, String regionCode,
			String periodCode, Map<String, String[]> params,
			List<QuestionItem> rawRows) {
		List<ReportRow> rows = new ArrayList<ReportRow>();
		for (QuestionItem rawRow : rawRows) {
			List<QuestionElement> elements = rawRow.getElements();
			Map<Integer, LookupValue> lookup = null;
			if ((rawRow instanceof SourcedQuestionItem)) {
				SourcedQuestionItem codedRow = (SourcedQuestionItem) rawRow;
				lookup = codedRow.getLookupValues();
			}
			for (QuestionElement element : elements) {
				String name = element.getName();
				Optional<String> str = firstValue(params.get(name));
				if (!str.isPresent()) {
					continue;
				}
				String response = (String) str.get();
				// Basic items always record 1. For every other item, the submitted text must be an
				// integer, or Integer.valueOf throws NumberFormatException.
				int rawResponse = 1;
				String formattedResponse = null;
				if (!(rawRow instanceof BasicQuestionItem)) {
					rawResponse = Integer.valueOf(response).intValue();
				}
				// Stays -1 unless the element is an OptionElement. That -1 then becomes the stored
				// response for text, choice and number items.
				int optionValue = -1;
				if ((element instanceof OptionElement)) {
					OptionElement option = (OptionElement) element;
					optionValue = option.getOptionValue();
				}
				if (((rawRow instanceof TextQuestionItem))
						|| ((rawRow instanceof ChoiceQuestionItem))
						|| ((rawRow instanceof NumberQuestionItem))) {
					response = String.valueOf(optionValue);
				}
				// Runs after the option value step, so for sourced items a matching lookup entry
				// replaces the response with its value and supplies the display label. When no
				// entry matches, the option value is kept and the label stays null.
				if (((rawRow instanceof SourcedQuestionItem)) && (null != lookup)
						&& (!lookup.isEmpty())) {
					LookupValue value = (LookupValue) lookup
							.get(Integer.valueOf(optionValue));
					if (null != value) {
						formattedResponse = value.getLabel();
						response = value.getValue();
					}
				}
				// The id is null, marking a row that has not been stored yet.
				ReportRow row = new ReportRow(null, reportCode,
						regionCode, periodCode, rawRow.getPoolCode(),
						rawRow.getQuestionNumber(), rawRow.getCategory(),
						rawRow.getTypeCode(), rawResponse, formattedResponse,
						response, name);
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Returns absent when the store has no rows for the pair. Otherwise the group takes its period
	 * code from the first row returned.
	 */
	public Optional<ReportGroup> findEntry(String reportCode, String regionCode) {
		List<ReportRow> records = this.store.findRows(reportCode, regionCode);
		if ((records == null) || (records.isEmpty())) {
			return Optional.absent();
		}
		String periodCode = ((ReportRow) records.get(0)).getPeriodCode();
		ReportGroup rg = new ReportGroup(reportCode, periodCode);
		rg.setRows(records);
		return Optional.of(rg);
	}

	/**
	 * Builds numeric rows from the submitted answers of a single choice question, then averages
	 * them. It returns absent when the area parameter is missing. A non-numeric area, month or
	 * answer value throws NumberFormatException.
	 */
	public Optional<WeightedAverage> computeFromParams(
			String reportCode, String regionCode,
			int anneeCode, String moisCode, String areaCode,
			Map<String, String[]> params) {
		List<ReportRow> rows = new ArrayList<ReportRow>();
		Object raw = params.get(lookupKey);
		Optional<String> region = firstValue(raw);
		if (!region.isPresent()) {
			return Optional.absent();
		}
		int area = Integer.valueOf((String) region.get()).intValue();
		Optional<WeightedAverage> average = Optional
				.absent();
		// The item is built only to obtain its question elements. Its absent average is never read
		// here.
		ChoiceQuestionItem proxy = new ChoiceQuestionItem(null, area, "", "", areaCode,
				Integer.valueOf(moisCode).intValue(), "", anneeCode, 6,
				null, average);

		List<QuestionElement> elements = proxy.getElements();
		// Each element with a submitted value becomes one numeric row whose number is the parsed
		// parameter value. Elements with no value are skipped.
		for (QuestionElement element : elements) {
			String name = element.getName();
			Optional<String> str = firstValue(params.get(name));
			if (!str.isPresent()) {
				continue;
			}
			ReportRow row = new ReportRow(reportCode, null,
					regionCode, areaCode, Integer.valueOf(moisCode).intValue(),
					anneeCode, 6,
					Integer.valueOf((String) str.get()).intValue(), null,
					element.getValue(), name);
			rows.add(row.toNumericRow());
		}
		return weightedAverage(reportCode, regionCode, rows);
	}

	/**
	 * Accepts an Object so it can take the raw map value. A null or a value that is not a String[]
	 * gives absent, as does an empty array; otherwise it returns the first element.
	 */
	private Optional<String> firstValue(Object polymorphic) {
		if (!(polymorphic instanceof String[])) {
			return Optional.absent();
		}
		String[] values = (String[]) polymorphic;
		if ((null != values) && (0 != values.length)) {
			return Optional.of(values[0]);
		}
		return Optional.absent();
	}

	/**
	 * Depends on the fields set by the constructor that takes the form pages.
	 */
	public  Map<Integer, Map<Integer, QuestionItem>> buildReport() {
		return buildPageMap(this.regionCode, this.periodCode, this.formPages);
	}

	/**
	 * Returns question items keyed first by page category, then by question number. Saved rows,
	 * when present, are attached to each item through its GroupKey. A later page with the same
	 * category replaces the earlier page's map, and a repeated question number keeps the last
	 * item.
	 */
	public Map<Integer, Map<Integer, QuestionItem>> buildPageMap(
			String reportCode, String periodCode, List<FormPage> pages) {
		Map<GroupKey, Map<String, ReportRow>> savedValues = loadDetails(
				reportCode,
				periodCode);
		Map<Integer, Map<Integer, QuestionItem>> results = new HashMap<Integer, Map<Integer, QuestionItem>>();
		for (FormPage page : pages) {
			List<ExpiredQuestionRow> questions = page.getQuestions();
			Map<Integer, QuestionItem> questionMap = new HashMap<Integer, QuestionItem>();
			int category = page.getCategory();
			for (ExpiredQuestionRow question : questions) {
				String poolCode = question.poolCode;
				int questionCode = question.questionNumber;
				Map<Integer, LookupValue> lookup = this.repository.getLookupValues(poolCode);
				// The key uses the page's own period code, not the periodCode argument, so it must
				// match the key that groupByKey builds from stored rows.
				GroupKey key = new GroupKey(reportCode, page.getPeriodCode(),
						poolCode, category);

				Map<String, ReportRow> detail = null;
				// loadDetails returns null when nothing is saved, in which case items get null
				// detail rows.
				if ((null != savedValues) && (!savedValues.isEmpty())) {
					detail = (Map<String, ReportRow>) savedValues.get(key);
				}
				Optional<QuestionItem> many;

				FieldType fieldType = FieldTypes.forType(question.typeCode);
				// A pool with lookup values always goes to the sourced builder. Only pools without
				// lookup values are dispatched on the plain field type.
				if ((null == lookup) || (lookup.isEmpty())) {
					many = buildItem(fieldType, question.typeCode,
							category, poolCode, questionCode, detail);
				} else {
					many = buildSourcedItem(fieldType, question.typeCode, category,
							poolCode, questionCode, lookup, detail);
				}
				// Field types that neither builder handles are dropped from the page rather than
				// failing.
				if (!many.isPresent()) {
					continue;
				}
				questionMap.put(Integer.valueOf(questionCode),
						(QuestionItem) many.get());
			}
			results.put(Integer.valueOf(category), questionMap);
		}
		return results;
	}

	/**
	 * Handles only SourceField and LinkedField types; any other type gives absent. The question
	 * text comes from whichever of the two the type is.
	 */
	private Optional<QuestionItem> buildSourcedItem(FieldType fieldType,
			int questionCode, int category, String poolCode, int questionSequenceNumber, Map<Integer, LookupValue> lookup, Map<String, ReportRow> rows) {
		if (!(fieldType instanceof SourceField)
				&& !(fieldType instanceof LinkedField)) {
			return Optional.absent();
		}
		String questionText = "";
		if ((fieldType instanceof SourceField)) {
			SourceField sourced = (SourceField) fieldType;
			questionText = sourced.getQuestionText(this.connection, poolCode);
		}
		if ((fieldType instanceof LinkedField)) {
			LinkedField depSourced = (LinkedField) fieldType;
			questionText = depSourced.getQuestionText(this.connection, poolCode);
		}
		return Optional.of(new SourcedQuestionItem(this.messages, lookup,
				poolCode, questionSequenceNumber, questionText, category,
				questionCode, rows));
	}

	/**
	 * Picks the builder from the field type's class, checking basic, choice, text and number in
	 * that order. Other types give absent.
	 */
	private Optional<QuestionItem> buildItem(FieldType fieldType,
			int questionCode, int category, String poolCode, int questionSequenceNumber, Map<String, ReportRow> rows) {
		if ((fieldType instanceof BasicField)) {
			return Optional.of(buildBasicItem(this.connection,
					this.messages, category, questionCode, poolCode,
					questionSequenceNumber, rows));
		}
		if ((fieldType instanceof ChoiceField)) {
			return Optional.of(buildChoiceItem(this.connection,
					this.messages, this.regionCode, this.reportCode,
					category, questionCode, poolCode, questionSequenceNumber,
					rows));
		}
		if ((fieldType instanceof TextField)) {
			return Optional.of(buildTextItem(this.connection,
					this.messages, category, fieldType,
					questionCode, poolCode, questionSequenceNumber, rows));
		}
		if ((fieldType instanceof NumberField)) {
			return Optional
					.of(buildNumberItem(this.connection, this.messages,
							category, questionCode, poolCode,
							questionSequenceNumber, rows));
		}
		return Optional.absent();
	}

	/**
	 * The question text comes from a new NumberField(8). The item also receives the CodeLookup
	 * loaded for the pool.
	 */
	private QuestionItem buildNumberItem(Connection connection,
			ResourceBundle messages, int category, int questionCode, String poolCode, int questionSequenceNumber, Map<String, ReportRow> rows) {
		String questionText = new NumberField(8).getQuestionText(connection,
				poolCode);
		CodeLookup lookup = CodeLookup.load(connection,
				poolCode);
		return new NumberQuestionItem(messages, poolCode, questionSequenceNumber,
				questionText, category, questionCode, rows, null, lookup);
	}

	private QuestionItem buildTextItem(Connection connection,
			ResourceBundle messages, int category, FieldType fieldType,
			int questionCode, String poolCode, int questionSequenceNumber, Map<String, ReportRow> rows) {
		String questionText = ((TextField) fieldType).getQuestionText(connection,
				poolCode);
		return new TextQuestionItem(messages, poolCode,
				questionSequenceNumber, questionText, category, questionCode,
				rows);
	}

	/**
	 * Category, description, area and code come from the RecordDao loaded for pageCode, not from
	 * the caller. The attached average is computed from the saved rows.
	 */
	private QuestionItem buildChoiceItem(Connection connection,
			ResourceBundle messages, String reportCode,
			String areaCode, int year, int month, String pageCode, int questionCode, Map<String, ReportRow> rawRows) {
		RecordDao page = RecordDao.load(connection,
				pageCode);

		int category = page.getCategory();
		String descriptionText = page.getDescription();
		String areaText = page.getArea();
		String code = page.getCode();

		List<ReportRow> rows = new ArrayList<ReportRow>();
		// Null or empty saved rows give an empty list, so weightedAverage returns a present
		// average of 0 rather than absent.
		if ((rawRows != null) && (!rawRows.isEmpty())) {
			rows = new ArrayList<ReportRow>(rawRows.values());
		}
		Optional<WeightedAverage> maybeAverage = weightedAverage(
				reportCode, areaCode,
				rows);
		return new ChoiceQuestionItem(messages, category, descriptionText,
				areaText, pageCode, questionCode, code, year, month,
				rawRows, maybeAverage);
	}

	/**
	 * Reads the question text through the shared typeMapper instead of through the field type
	 * passed to buildItem.
	 */
	private QuestionItem buildBasicItem(Connection connection,
			ResourceBundle messages, int category, int questionCode, String poolCode, int questionSequenceNumber, Map<String, ReportRow> rows) {
		String questionText = this.typeMapper.getQuestionText(
				connection, poolCode);
		return new BasicQuestionItem(messages, questionText, poolCode,
				questionSequenceNumber, category, questionCode, rows);
	}

	/**
	 * True only for type codes 1, 2, 4, 6, 7 and 8. load uses it to drop rows of any other type.
	 */
	public static boolean isSupportedType(int type) {
		if ((4 == type) || (6 == type) || (2 == type)
				|| (1 == type) || (7 == type) || (8 == type)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null rather than an empty map when no rows are stored. buildPageMap checks for that
	 * case.
	 */
	public Map<GroupKey, Map<String, ReportRow>> loadDetails(String reportCode, String periodCode) {
		Optional<ReportGroup> maybeEntry = findEntry(reportCode, periodCode);
		if (!maybeEntry.isPresent()) {
			return null;
		}
		return groupByKey((ReportGroup) maybeEntry.get());
	}

	/**
	 * Flattens the page map into one list, dropping the category and question number keys. The
	 * order follows HashMap iteration.
	 */
	private List<QuestionItem> collectRows(String reportCode, String regionCode, List<FormPage> pages) {
		List<QuestionItem> cache = new ArrayList<QuestionItem>();
		Map<Integer, Map<Integer, QuestionItem>> compositeMap = buildPageMap(reportCode, regionCode, pages);
		for (Map<Integer, QuestionItem> pageItems : compositeMap.values()) {
			cache.addAll(pageItems.values());
		}
		return cache;
	}

	static {
		// decodes the name of the request parameter read in computeFromParams
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			// The mask cycles through seven values by position, and each character is XORed with
			// 156 combined with the mask for its position.
			switch (index % 7) {
			case 0:
				mask = 75;
				break;
			case 1:
				mask = 18;
				break;
			case 2:
				mask = 107;
				break;
			case 3:
				mask = 48;
				break;
			case 4:
				mask = 113;
				break;
			case 5:
				mask = 179;
				break;
			default:
				mask = 217;
				break;
			}
			chars[index] = (char) (chars[index] ^ (156 ^ mask));
			index++;
		} while (index < chars.length);
		// Interned so the resulting key is the canonical String instance for its text.
		lookupKey = new String(chars).intern();
	}
}
