/*
 * Represents one succession-planning section of an appraisal, made of questions that each carry
 * several answer texts with numeric values. `load` rebuilds the question and answer lists from
 * submitted request parameters: first for questions already known by name, then for new questions
 * numbered by slot index. It keeps the rebuilt lists only when `validateAnswers` accepts them.
 * `save` stores the chosen answer per question as a `SavedResponse`, `render` shows those choices
 * as radio buttons, and `renderSettings` draws the editor whose field names `load` later reads
 * back. The lists, the saved response, the selected appraisee, the appraiser audience and the
 * label counter are instance state shared by all of these, and every parameter key comes from
 * `decode`.
 */
package com.lorlator.appl.appraisal;

import com.lorlator.appl.questionpool.AnswerItem;
import com.lorlator.appl.appraisal.access.DefaultAccessLevels;
import com.lorlator.dao.appraisal.SavedResponseDao;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.Messages;
import com.lorlator.util.table.TableStyle;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.LabeledSelect;
import com.lorlator.view.form.HeaderCell;
import com.lorlator.view.form.FormEntry;
import com.lorlator.view.component.ComponentActionItem;
import com.lorlator.view.component.menu.ActionMenu;
import com.lorlator.view.component.widget.Alignment;
import com.lorlator.view.component.button.ComponentBuilder;
import com.lorlator.view.component.dialog.DialogType;
import com.lorlator.view.component.event.EventHandler;
import com.lorlator.view.component.event.EventType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.HR;
import org.apache.ecs.html.I;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.P;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

/**
 * Each question owns the answers whose `getQuestionName()` equals the question's `getName()`. That
 * name link is the only tie between the two lists, so renaming a question without its answers
 * separates them.
 */
public class SuccessionQuestion extends BaseSection {
	
	/**
	 * Replaced as a whole by `load` only when validation passes; `null` makes `render`,
	 * `renderQuestion` and `save` return early.
	 */
	private List<QuestionItem> questions;
	/**
	 * Flat list across all questions, grouped by question name rather than by position.
	 */
	private List<AnswerItem> answers;
	
	/**
	 * Feeds the access checks in `isEditable`; `load` overwrites it from the request before any
	 * validation.
	 */
	private Audience appraiserRole;
	/**
	 * Compared with the appraisal's appraisee in `isSatisfied`, so only that person's appraisal
	 * requires a complete saved response.
	 */
	private Employee appraisee;
	
	/**
	 * Stays `null` until the first `save` inserts a row; later saves replace it with an updated
	 * copy.
	 */
	private SavedResponse response;
	
	/**
	 * Number of answer rows the editor offers per question; extra empty rows are drawn up to this
	 * count.
	 */
	private static final int MAX_SLOTS=4;
	/**
	 * Starting value for answer and question order numbers and for the label counter.
	 */
	private static final int INITIAL_COUNTER = 1;
	

	/**
	 * The first this-many answer rows are marked required, and `collectAnswers` needs more than
	 * this many accepted answers' worth of order increments (at least two answers) to accept a
	 * submission.
	 */
	private static final int MIN_VISIBLE_SLOTS = 2;
	
	
	/** The counter. */
	private Integer counter;
	
		

	/**
	 * These keys are assigned only in the static initializer through `decode`, after the string
	 * tables exist.
	 */
	private static final String answerKeyPrefix;

	private static final String questionIdPrefix;
	private static final String choiceKey;

	private static final String roleLabelKey;
	private static final String textKey;
	
	
	private static final String sectionKey;
	private static final String valueKeyPrefix;

	/** Encrypted string table, filled by the static initializer. */
	private static final String[] encryptedStrings;

	/** Cache of already decrypted entries of the string table. */
	private static final String[] decryptedStrings;

	static {
		// Splits the packed data into length-prefixed parts and unmasks each part.
		String[] table = new String[61];
		// `count` is the next free slot in the table; parts are stored in the order they appear in
		// the packed data.
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = ' ';
		int position = -1;
		// `partKey` applies to every part of the current data chunk and changes when the second
		// chunk starts.
		int partKey = 162;
		boolean lastPart = false;
		// Reads one length-prefixed part per pass: the char before each part gives its length, so
		// `position` is advanced past that length char first.
		while (true) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int i = 0;
			do {
				int mask;
				// The mask cycles through seven values by position within the part, so the same
				// input char unmasks differently at positions 0 and 7 only if `partKey` differs.
				switch (i % 7) {
				case 0: mask = 232; break;
				case 1: mask = 183; break;
				case 2: mask = 227; break;
				case 3: mask = 183; break;
				case 4: mask = 108; break;
				case 5: mask = 50; break;
				default: mask = 185; break;
				}
				// XOR is its own inverse, so applying `partKey ^ mask` once turns each stored char
				// back into its table form.
				chars[i] = (char) (chars[i] ^ (partKey ^ mask));
				i++;
			} while (i < chars.length);
			// Interning lets equal entries share one `String` instance.
			table[count++] = new String(chars).intern();
			position += partLength;
			// When data remains, the char right after the part is the next part's length and the
			// loop continues with it.
			if (position < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			// The second chunk is the last; reaching its end ends the loop.
			if (lastPart) {
				break;
			}
			// Switches to the second chunk, with its own first-part length and key, and marks it
			// as the last one.
			data = "";
			dataLength = data.length();
			partLength = '\u0011';
			position = -1;
			partKey = 114;
			lastPart = true;
		}
		// Both arrays must be assigned before any `decode` call below, since `decode` indexes into
		// them; moving the key assignments above this line would fail with a
		// `NullPointerException`.
		encryptedStrings = table;
		// Same size as the table so every valid index has a cache slot.
		decryptedStrings = new String[61];
		// The static keys are resolved once here, so later uses cost only a field read.
		choiceKey = decode(26432, 16684);
		answerKeyPrefix = decode(26452, -17099);
		questionIdPrefix = decode(26488, -26075);
		valueKeyPrefix = decode(26454, 15069);
		roleLabelKey = decode(26493, -15472);
		sectionKey = decode(26461, 5545);
		textKey = decode(26474, 19020);
	}
	
	/**
	 * Stores the given lists by reference, so later changes a caller makes to them show through
	 * this section.
	 */
	public SuccessionQuestion(String name, String displayName, String hint, String addendumTemplate, int orderNo, List<Employee> applicableRoles, Audience appraiserRole, String parentGroup, Employee appraisee, List<AnswerItem> answers, List<QuestionItem> questions, SavedResponse response) {
		// The section type is fixed to succession planning whatever the caller passes.
		super(name, SectionType.SUCCESSION_PLANNING, displayName, hint, addendumTemplate, orderNo, applicableRoles, parentGroup);
		this.appraiserRole = appraiserRole;
		this.appraisee = appraisee;
		// Label numbering in the editor starts at 1 and is advanced by each rendered question.
		this.counter = INITIAL_COUNTER;
		this.questions = questions;
		this.answers = answers;
		this.response = response;
	}
	
	
	/**
	 * Gets the response.
	 *
	 * @return the response
	 */
	public SavedResponse getResponse() {
		return response;
	}
	

	/**
	 * Rebuilds the section from a settings form submission and returns this instance. The
	 * appraisee and audience are taken from the request unconditionally. The question and answer
	 * lists change only when the rebuilt sets pass `validateAnswers`; otherwise the previous lists
	 * stay in place.
	 */
	@Override
	protected BaseSection load(TransactionContext req, Config cNfg,  Params params) {

		// The same parameter name is used by the appraisee select built in `renderHeader`, so the
		// selected entry is read back here.
		Employee manager = params.findEmployee(req.getStringParameter(decode(26438, 13074)));
		appraisee = manager;
		appraiserRole = Audience.fromValue(req.getStringParameter(decode(26463, -6820)));
		
		
		List<QuestionItem> questionItems = new ArrayList<QuestionItem>();
		List<AnswerItem> answerItems = new ArrayList<AnswerItem>();

		// Multi-valued parameter listing names to drop: known questions whose name appears here
		// are skipped entirely.
		List<String> emptyAddenda = Arrays.asList(req.getUtf8ParameterValues(decode(26485, 16258)));
		
		// Multi-valued parameter listing answer names that `collectAnswers` ignores when reading
		// stored answers in submitted mode.
		List<String> emptyAnswers = Arrays.asList(req.getUtf8ParameterValues(decode(26484, 26066)));
		// Shared by both passes, so new questions are numbered after the kept ones. For example,
		// two kept questions get 1 and 2, and the first new one gets 3.
		int order = INITIAL_COUNTER;

		
		if(questions != null){
			for(QuestionItem predefinedQuestion : questions){
				if(!emptyAddenda.contains(predefinedQuestion.getName())){
					// The question text field is named with this prefix plus the question name, as
					// built by `renderQuestion`.
					String submittedText = req.getStringParameter(decode(26451, 976) + predefinedQuestion.getName());
					QuestionType qType = QuestionType.fromValue(req.getStringParameter(decode(26439, 9245) + predefinedQuestion.getName()));
					// A missing or unrecognised submitted type falls back to the stored type of
					// the question.
					qType = (qType == null?predefinedQuestion.getType():qType);
					
					// A question is rebuilt only with non-blank text and a known type.
					if(!StringUtils.isBlank(submittedText) && qType != null){
						String questionName = getName();
						// When at least two answers were accepted, the submitted text and type are
						// kept.
						if(collectAnswers(req, predefinedQuestion.getName(), emptyAnswers, answerItems, qType,true)){
							QuestionItem submittedQuestion = new QuestionItem(predefinedQuestion.getName(), questionName, submittedText, order, qType, false);
							questionItems.add(submittedQuestion);
							order++;
						}else {
							// When fewer answers were accepted, the question stays with its name
							// as text and its stored type, and `collectAnswers` has already put
							// back the stored answers.
							QuestionItem submittedQuestion = new QuestionItem(predefinedQuestion.getName(), questionName, predefinedQuestion.getName(), order, predefinedQuestion.getType(), false);
							questionItems.add(submittedQuestion);
							order++;
						}
						
					}else{
						collectAnswers(req, predefinedQuestion.getName(), emptyAnswers, answerItems, qType,false);
					}
				}
			}
		}
	
			// Finds the slot indexes of questions added in the editor, from parameters named with
			// the new-question text prefix but not the excluded one.
			List<Integer> processFrom =  collectIndexes(req, decode(26442, 12349), decode(26460, 30791)) ;
			// Sorted so new questions keep their slot order, since parameter enumeration order is
			// not defined.
			Collections.sort(processFrom);
			
			for(Integer endSlotsIndex : processFrom){
				
				
				// These two prefixes match the fields `renderInitialQuestion` creates for a slot
				// index.
				String submittedText = req.getStringParameter(decode(26440, 22929) + endSlotsIndex);
				QuestionType qType = QuestionType.fromValue(req.getStringParameter(decode(26469, 29914) + endSlotsIndex));
				
					// A new question with blank text, no type, or fewer than two accepted answers
					// is dropped with nothing added.
					if(!StringUtils.isBlank(submittedText) && qType != null){
						if(collectAnswers(req, endSlotsIndex+"", emptyAnswers, answerItems, qType,true)){
							// New questions are named by their slot index and flagged with `true`,
							// unlike rebuilt known questions.
							QuestionItem newQuestion = new QuestionItem(endSlotsIndex+"", getName(), submittedText, order, qType, true);
							questionItems.add(newQuestion);
							order++;
						}
					}
				
			}
			

		// On a failed check the request's questions and answers are discarded, while the appraisee
		// and audience read above stay changed.
		if(validateAnswers(questionItems, answerItems)){
			questions = questionItems;
			answers = answerItems;
		}
		return this;
		
	}

	/**
	 * @param questionItems
	 * @param answerItems
	 * @return
	 */
	private boolean validateAnswers(List<QuestionItem> questionItems,
			List<AnswerItem> answerItems) {
		
		// Groups questions by type; only promotion-potential and retention-risk questions are
		// checked, and reason-for-leaving questions always pass.
		List<QuestionItem> promoQs = new ArrayList<QuestionItem>();
		List<QuestionItem> riskQs = new ArrayList<QuestionItem>();
		
		for(QuestionItem qi : questionItems){
			if(qi.getType() == QuestionType.QUESTION_TYPE_PROMOTION_POTENTIAL
					){
				promoQs.add(qi);
			}else if(qi.getType() == QuestionType.QUESTION_TYPE_RETENTION_RISK
					){
				riskQs.add(qi);
			}
		}
		
		// Both groups must pass; an empty group passes on its own, so a set with only
		// reason-for-leaving questions is accepted.
		return (hasConflictingValues(promoQs, answerItems) &&
					hasConflictingValues(riskQs, answerItems));
	}

	/**
	 * @param qs
	 * @param answerItems
	 * @return
	 */
	private boolean hasConflictingValues(List<QuestionItem> qs,
			List<AnswerItem> answerItems) {
		// Holds the first value seen for the current question, used to compare its later answers.
		Double prevValue;
		// No questions of this type means there is nothing to compare, so the group passes.
		if(qs.isEmpty()){
			return true;
		}
		for(QuestionItem q : qs){
			// Reset per question so values are only compared within one question's answers.
			prevValue = null;
			for(AnswerItem a : answerItems){
				if(a.getQuestionName().equals(q.getName())){
					if(prevValue == null){
						// The first matching answer sets the reference value and is not compared.
						prevValue = new Double(a.getValue());
						continue;
					}
					// Returns `true` at the first question whose answers carry two different
					// values. For example, values 1, 1, 2 return `true`, while 3, 3 continue to
					// the next question.
					if(!prevValue.equals(a.getValue())){
						return true;
					}
				}
			}
			
		}
		// Reached only when every question of the group has answers with one shared value, or no
		// more than one answer.
		return false;
	}
	
	/**
	 * Returns the integer suffixes of all request parameters that start with `startingToken` but
	 * not with `endingToken`. For example, a parameter named `startingToken` + "7" yields 7. A
	 * suffix that is not an integer throws `NumberFormatException`, which is not caught here. The
	 * list is in enumeration order, so callers sort it.
	 */
	private List<Integer> collectIndexes(TransactionContext req, String startingToken, String endingToken){
		
		List<Integer> processFrom = new ArrayList<Integer>();
		for (Enumeration<?> e = req.getParameterNames(); e.hasMoreElements();) {
			String param = (String) e.nextElement();

			
			// Parameters that also start with `endingToken` are skipped even though they match
			// `startingToken`.
			if (param.startsWith(startingToken)
					&& !param.startsWith(endingToken)) {
				
				int index = Integer.parseInt(param.substring(startingToken.length()));
				processFrom.add(index);
			}
		}
		return processFrom;
	}
	
	
	/**
	 * Collect answers.
	 * 
	 * @param req
	 *            the req
	 * @param questionName
	 *            the question name
	 * @param endSlotsIndices
	 *            the end slots indices
	 * @param answerItems
	 *            the answer items
	 * @param qType
	 *            the question type
	 * @param endSlotIndicator
	 *            whether submitted answers are read
	 * 
	 * @return true, if successful
	 */
	private boolean collectAnswers(TransactionContext req,
			String questionName, List<String>  endSlotsIndices,
			List<AnswerItem> answerItems, QuestionType qType,boolean endSlotIndicator) {
		
		// Incremented once per accepted answer, so after the loops `order - 1` is the number of
		// answers accepted.
		int order = INITIAL_COUNTER;
		// `processedAnswers` holds answers rebuilt from the submission; `collectedAnswers` holds
		// the stored answers used as the fallback.
		List<AnswerItem> processedAnswers =  new ArrayList<AnswerItem>();
		List<AnswerItem> collectedAnswers =   new ArrayList<AnswerItem>();
		
		if (answers != null) {
			for(AnswerItem predefinedAnswer : answers){
		
				// Only stored answers of the given question are considered.
				if(predefinedAnswer.getQuestionName().equals(questionName)){
					// In stored-copy mode each stored answer is copied with a fresh order number,
					// but the method then returns `false` before adding anything to `answerItems`.
					if(!endSlotIndicator){
						
						AnswerItem addedAnswer = new AnswerItem(predefinedAnswer.getName(), questionName, predefinedAnswer.getText(), order, predefinedAnswer.getValue());
						processedAnswers.add(addedAnswer);
						collectedAnswers.add(predefinedAnswer);
						order++;
					}else if(predefinedAnswer.getQuestionName().equals(questionName) && endSlotsIndices.contains(predefinedAnswer.getName())){
						
					}else{
						// Stored-answer fields are keyed by prefix plus question name plus answer
						// name, as built in `renderQuestion`.
						String submittedText = req.getStringParameter(decode(26434, -10639) + questionName + "" + predefinedAnswer.getName());
						String scoreSubmitted = req.getStringParameter(decode(26480, -8324) + questionName + "" + predefinedAnswer.getName());
						
						double scoreValue = 0.0;
						boolean isNaNScore = false;
						// The stored answer is always kept as a fallback, whether or not its
						// submitted fields are accepted.
						collectedAnswers.add(predefinedAnswer);
						// A score that does not parse sets `isNaNScore`, and `scoreValue` stays
						// 0.0.
						try{
							scoreValue = Double.parseDouble(scoreSubmitted);
							
						}catch(NumberFormatException nfe){
							isNaNScore = true;
						}
						// Accepted when the text is non-blank and either the question is
						// reason-for-leaving, where the score is not checked, or the score parses
						// to zero or more. For example, text "a" with score "-1" on a promotion
						// question is rejected.
						if(!StringUtils.isBlank(submittedText) && (qType == QuestionType.QUESTION_TYPE_REASON_LEAVING  || 
									( !isNaNScore && scoreValue >= (0) ) )){
								AnswerItem addedAnswer = new AnswerItem(predefinedAnswer.getName(), questionName,
										submittedText, order, scoreValue);
								processedAnswers.add(addedAnswer);
								order++;
						}else{
							// A rejected answer with any input keeps its stored text and value
							// under a new order number. When both fields are blank, the answer is
							// left out of the rebuilt list.
							if(!StringUtils.isBlank(submittedText) || !StringUtils.isBlank(scoreSubmitted)  ){
							AnswerItem addedAnswer = new AnswerItem(predefinedAnswer.getName(), questionName,
									predefinedAnswer.getText(), order, predefinedAnswer.getValue());
							processedAnswers.add(addedAnswer);
							order++;
							}
						}
						
					}
				}
				
				
			}
		}

		
		// Only submitted mode reads the extra empty slots the editor drew under this question.
		if(endSlotIndicator){
			// Slot prefixes are extended with the question name, so only this question's empty
			// slots are found; the excluded prefix is the value-field prefix.
			List<Integer> processFrom =  collectIndexes(req, decode(26478, 22331) + questionName, decode(26483, -10417) + questionName) ;
			// Sorting keeps the new answers in slot order.
			Collections.sort(processFrom);
			

			
			for(Integer endSlotsIndex : processFrom){
				String submittedText = req.getStringParameter(decode(26478, 22331) + questionName + "" + endSlotsIndex);
				String scoreSubmitted = req.getStringParameter(decode(26483, -10417) + questionName + "" + endSlotsIndex);
				double scoreValue = 0.0;
				boolean isNaNScore = false;
				try{
					scoreValue = Double.parseDouble(scoreSubmitted);
					
				}catch(NumberFormatException nfe){
					isNaNScore = true;
				}
				if(!StringUtils.isBlank(submittedText)){
					if(qType == QuestionType.QUESTION_TYPE_REASON_LEAVING ||
							(!isNaNScore && scoreValue >= (0)) ){
						// Answers from empty slots have no name until they are stored elsewhere.
						AnswerItem addedAnswer = new AnswerItem(null, questionName,
								submittedText, order, scoreValue);
						processedAnswers.add(addedAnswer);
						order++;
					}
				}
			}
		}else{
			// Stored-copy mode ends here, so `answerItems` is left unchanged and the result is
			// `false`.
			return false;
		}
			// Needs at least two accepted answers. For example, three accepted leave `order` at 4
			// (valid), while one accepted leaves it at 2, which is not greater than 2.
			boolean valid = order > MIN_VISIBLE_SLOTS  ;
			if(valid){
				// A valid result adds the rebuilt answers; otherwise the stored answers go back
				// unchanged.
				answerItems.addAll(processedAnswers);
			}else{
				answerItems.addAll(collectedAnswers);
			}
			return valid;
		
	}
	
	
	
	/**
	 * Stores the answer chosen for each question and does nothing when there are no questions or
	 * when `isEditable` is `true` for this appraisal.
	 */
	@Override
	public void save(TransactionContext ctx, Appraisal appraisal, boolean indirect) {
		
		if(questions == null  || isEditable(appraisal)){
			return;
		}
	
		Map<String, String> responses = new HashMap<String, String>();
		for (QuestionItem question : questions) {
			String questionName = question.getName();
			// The key matches the radio group name used in `render`, so the submitted value is the
			// chosen answer's name. An unanswered question maps to whatever the request returns
			// for a missing parameter.
			responses.put(questionName, ctx.getStringParameter(decode(26451, 976)
					+ questionName));
		}
		
		// The DAO is built per call from the transaction's connection and id manager.
		SavedResponseDao repository = new SavedResponseDao(ctx.getConnection(),
				ctx.getIDManager());
		
		// First save inserts; later saves keep the stored appraisal id and section name and
		// replace only the response map.
		if (response == null) {
			response = new SavedResponse(appraisal.getId(), getName(),
					responses);
			repository.insert(response);
		} else {
			response = new SavedResponse(SavedResponse
					.getAppraisalId(response), SavedResponse
					.getSectionName(response), responses);
			repository.update(response);
		}		
		
	}
	

	/**
	 * Draws the appraisee-facing view: one radio group per question, with the saved answer
	 * preselected.
	 */
	@Override
	public Element render(PageContext cTx, String callbackURL, Appraisal appraisal, boolean editable, boolean printable,  boolean overrideDefaultVisibility) {

		
		Div wrapper = createWrapper(cTx, (Element) null);

		// Without both lists there is nothing to draw, so only the bare wrapper is returned.
		if(questions == null || answers == null){
			return wrapper;
		}
		
		// Unless the caller overrides visibility, the choices are shown only when `isLocked`
		// holds.
		if(!isLocked(appraisal) && !overrideDefaultVisibility){
			return wrapper;
		}
		
		ResourceBundle res = cTx.getBundle();

		// An editable view of an unsatisfied section starts with a warning paragraph.
		if(editable && !isSatisfied(appraisal, printable, false, true)){
			wrapper.addElement(new P().addElement(cTx
					.getResourceString(decode(26450, 9851))).setClass(
					decode(26448, 25594)));
		}
		
		for (QuestionItem question : questions) {
			
			Div inputContainer = new Div();
			inputContainer.setClass(decode(26443, 4172) );
			Label label = new Label();
			// Question text is used as a resource-bundle key, so a text without a bundle entry
			// makes `getString` throw `MissingResourceException`.
			label.addElement(res.getString(question.getText()));
			inputContainer.addElement(label);
			String questionName = question.getName();
			
			// Inputs are disabled when `isEditable` is `true` or the output is for printing.
			boolean disabled = isEditable(appraisal) || printable;
			
			for (AnswerItem answer : answers) {
				if (answer.getQuestionName().equals(questionName)) {
					String value = answer.getName();
			
					// All answers of one question share this name so they form one radio group;
					// the same name is what `save` reads.
					String fieldName = decode(26451, 976) + question.getName() ;
					boolean selected = isSelectedAnswer(questionName, value);
					FormEntry field = HtmlFactory.radioButton(answer
							.getName(), fieldName, answer.getName(), 
							selected, res.getString(answer
									.getText()));
					field.getInput().setDisabled(disabled);
					field.getInput().setClass(decode(26482, 4397));
					inputContainer.addElement(field.getContainer());					
					
				}
			}
			wrapper.addElement(inputContainer);
		}
		
		return wrapper;
	}
	
	/**
	 * Checks if is selected answer.
	 * 
	 * @param questionName
	 *            the question name
	 * @param answerName
	 *            the answer name
	 * 
	 * @return true, if is selected answer
	 */
	private boolean isSelectedAnswer(String questionName, String answerName) {
		// No saved response means nothing is preselected.
		if (response == null)
			return false;
		return answerName.equals(response.getResponses().get(
				questionName));
	}
	
	/**
	 * Builds the handler text used for the type select's change event, the add-question click and
	 * the delete menu action.
	 */
	private String buildFieldId(String identifier) {
		return decode(26466, -8565) + identifier;
	}
	
	
	/**
	 * Decides whether the section is complete for the given appraisal; non-applicable cases count
	 * as satisfied.
	 */
	@Override
	public boolean isSatisfied(Appraisal appraisal, boolean printable,
			boolean appraiser, boolean present) {
		
		// When `isEditable` is `true` and the check is not for the appraiser, the section counts
		// as satisfied.
		if(isEditable(appraisal) && !appraiser){
			return true;
		}
		
		// Appraisees the section does not apply to never block completion.
		if(!isApplicableTo(appraisal.getAppraisee())){
			return true;
		}
		
		
		
		Employee checkedAppraisee = appraisal.getAppraisee();
		// Only the appraisal of the selected appraisee needs a saved response covering every
		// question. A `null` selected appraisee never matches, so the method then returns `true`.
		if (checkedAppraisee.equals(getAppraisee())) {
			if (response == null)
				return false;
			else if (!allAnswersPresent())
				return false;
			else
				return true;
		}

		
		return true;
		
	}
	
	/**
	 * All answers present.
	 * 
	 * @return true, if successful
	 */
	private boolean allAnswersPresent() {
		// Callers must check `response` first, since this line dereferences it before the
		// `questions` check.
		Map<String, String> responses = response.getResponses();
		if (questions == null)
			return true;
		for (QuestionItem question : questions) {
			// A key mapped to `null` counts as unanswered, the same as a missing key.
			if (responses.get(question.getName()) == null
					|| !responses.keySet().contains(question.getName()))
				return false;
		}
		return true;
	}
	


	/**
	 * A section is locked when the appraisal has access levels and none of them is the appraisee
	 * level; no levels means unlocked.
	 */
	@Override
	public boolean isLocked(Appraisal appraisal) {
		
		if(appraisal.getAccessLevels() == null || appraisal.getAccessLevels().isEmpty()){
			return false;
		}
		
		return !appraisal.getAccessLevels().contains(DefaultAccessLevels.APPRAISEE)  ;
	}
	
	/**
	 * Levels are checked in priority order: appraisee, then appraiser, then super appraiser. A
	 * `true` result makes `save` return early and `render` disable inputs.
	 */
	@Override
	public boolean isEditable(Appraisal appraisal) {
		
		if(appraisal.getAccessLevels() == null || appraisal.getAccessLevels().isEmpty()){
			// Without access levels, the result depends only on the audience.
			return !appraiserRole.includesAny(appraisal.getAccessLevels());
		}
		
		// The appraisee level gives `true` whatever other levels are present.
		if(appraisal.getAccessLevels().contains(DefaultAccessLevels.APPRAISEE) ){
			return true;
		}else if(appraisal.getAccessLevels().contains(DefaultAccessLevels.APPRAISER) ){
			// With the appraiser level, the result is `false` when the audience includes any of
			// the appraisal's levels. For example, an audience of appraisers gives `false`.
			return !appraiserRole.includesAny(appraisal.getAccessLevels());
		}else if(appraisal.getAccessLevels().contains(DefaultAccessLevels.SUPER_APPRAISER) ){
			// With only the super-appraiser level, audiences of appraisers or super appraisers get
			// `false` and all others get `true`.
			if(appraiserRole.includes(DefaultAccessLevels.APPRAISER)){
				return false;
			}else if(appraiserRole.includes(DefaultAccessLevels.SUPER_APPRAISER)){
				return false;
			}else{
				return true;
			}
		}else{
			// Any other set of levels gives `false`.
			return false;
		}
		

	}
	
	/**
	 * Delegates with `editable` `false`, printing on and no visibility override, so an unlocked
	 * appraisal renders as an empty wrapper. The `printable` argument is not passed on.
	 */
	@Override
	public Element renderReadOnly(PageContext cTx,
			Appraisal appraisal, boolean printable) {

		return render(cTx, null, appraisal, false,
				true, false);
	}

	/**
	 * Builds the settings editor: the header with summary, audience and appraisee select, followed
	 * by the question editor.
	 */
	@Override
	public void renderSettings(Div wrapper, PageContext cTx,
			EditContext eCtx, Map<String, RatingScale> ratingScales,
			Params params) {

		this.renderHeader(cTx, wrapper, params);
		renderQuestions(cTx, wrapper, eCtx);

	}
	
	
	@Override
	public List<String> getWarnings() {
		// Always returns an empty, immutable list.
		return Collections.emptyList();
	}
	
	/**
	 * Render header.
	 * 
	 * @param cTx
	 *            the c tx
	 * @param wrapper
	 *            the wrapper
	 * @param params
	 *            the params
	 */
	private void renderHeader(PageContext cTx, Div wrapper, Params params) {
		// Groups the section summary, the audience and the appraisee select in one fieldset.
		FieldSet headerDiv = HtmlFactory.fieldSet(cTx.getBundle().getString(
				decode(26441, -456) ));
		headerDiv.addElement(renderSummary(cTx, this, params));
		headerDiv.addElement(renderAudience(cTx, appraiserRole,true));
		Div keyRolesSelectDiv = new Div();
		// The select's parameter name is the one `load` reads to find the appraisee; the current
		// appraisee is preselected when set.
		keyRolesSelectDiv.addElement(new SelectionConfig(params).buildSelect(
				cTx.getBundle(), decode(26436, 28432), decode(26438, 13074),
				(appraisee == null ? null : appraisee), false)
				.getContainer());
		keyRolesSelectDiv.setClass(decode(26449, -2379));
		headerDiv.addElement(keyRolesSelectDiv);
		wrapper.addElement(headerDiv);
	}
	
	
	/**
	 * Builds the choice field.
	 * 
	 * @param questionType
	 *            the question type
	 * @param locale
	 *            the locale
	 * @param id
	 *            the id
	 * @param tag
	 *            the tag
	 * 
	 * @return the labeled select
	 */
	private final LabeledSelect buildChoiceField(QuestionType questionType,
			Locale locale, String id, String tag) {
		
		// Offers the three question types in a fixed order, and their option values are what
		// `QuestionType.fromValue` parses in `load`.
		List<Option> options = new ArrayList<Option>();	
		Option firstOption = new Option();
		
		// With no type given, promotion potential is preselected, so a new question defaults to
		// it.
		firstOption.setSelected(questionType == null || questionType == QuestionType.QUESTION_TYPE_PROMOTION_POTENTIAL);
		firstOption.setValue( QuestionType.QUESTION_TYPE_PROMOTION_POTENTIAL.getValue() );
		
		firstOption.setTagText(Messages.getString(
				decode(26445, 18359), locale ));
		
		options.add(firstOption);
		
		Option secondOption = new Option();
		secondOption.setSelected(questionType != null && questionType == QuestionType.QUESTION_TYPE_RETENTION_RISK );
		secondOption.setValue(QuestionType.QUESTION_TYPE_RETENTION_RISK.getValue() );
		secondOption.setTagText(Messages.getString(
				decode(26446, 5006), locale));
		
		options.add(secondOption);

		Option thirdOption = new Option();
		thirdOption.setSelected(questionType != null && questionType == QuestionType.QUESTION_TYPE_REASON_LEAVING );
		thirdOption.setValue(QuestionType.QUESTION_TYPE_REASON_LEAVING.getValue() );
		thirdOption.setTagText(Messages.getString(
				decode(26492, -8961), locale));
		
		options.add(thirdOption);
		
		LabeledSelect optionSelect = new LabeledSelect(id, tag, id,
				options, locale);
		
	
		
		optionSelect.getLabel().addElement(HtmlFactory.separator());
		optionSelect.getLabel().setClass(decode(26456, 3493));
		// The change handler is bound to this select's id so the page can react to a type change.
		optionSelect.getSelect().setOnChange(buildFieldId(decode(26465, -3440) + id + "") );
		
		return optionSelect;
	}
	
	/**
	 * Builds the text field.
	 * 
	 * @param fieldName
	 *            the field name
	 * @param labelText
	 *            the label text
	 * @param context
	 *            the context
	 * @param locale
	 *            the locale
	 * 
	 * @return the form field
	 */
	private final FormField buildTextField(String fieldName,
			String labelText, PageContext context, Locale locale) {
		// The label text is the field's initial value here, so an existing question shows its
		// current text.
		FormField textField = HtmlFactory.textField(fieldName, labelText, 1000,
				50, context.getBundle().getString(decode(26489, -6114) ));
		// The question text is always marked required.
		textField.setRequired(context.getBundle());
		return textField;
	}
	
	/**
	 * Render initial question.
	 * 
	 * 
	 * @return the element
	 */
	protected Element renderInitialQuestion(PageContext cTx, int indice) {
		
		// Draws an empty editor block for a first question at the given slot index, with field
		// names `load` reads in its second pass.
		Div mainButtonDiv = new Div();
		mainButtonDiv.setID(decode(26495, -24785)  );
		mainButtonDiv.setClass(decode(26487, 25841));
	
		Label additionalLabel = new Label();
		// Post-increment: this block takes the current number and the next rendered question gets
		// the following one.
		String formattedKey = MessageFormat.format(cTx.getResourceString(decode(26486, -5667)  ), counter++ + "");
		additionalLabel.addElement(formattedKey);
		additionalLabel.setClass(decode(26433, -5308) );
		mainButtonDiv.addElement(additionalLabel);
		// Delete is included and the menu enabled, since nothing has been submitted for a new
		// slot.
		mainButtonDiv.addElement(buildActionMenu(cTx, (indice)+"",true, false).generate());
		
		// The type select starts with promotion potential selected because no type is passed.
		mainButtonDiv.addElement(buildChoiceField(null, cTx.getLocale(),decode(26469, 29914)+indice,cTx.getResourceString(decode(26472, 31831))).getContainer());
		
		mainButtonDiv.addElement(buildTextField(decode(26440, 22929) + indice, "", cTx,
				cTx.getLocale()).getContainer());

		Label sliderLabel = new Label();
		sliderLabel.addElement(cTx.getResourceString(decode(26462, 22272) ))
				.addElement(HtmlFactory.separator());
		mainButtonDiv.addElement(sliderLabel);
		
		TableStyle tStyle = new TableStyle();
		
		Table optionsTable = new Table();
		HeaderCell valueHeader = new HeaderCell(cTx.getResourceString(decode(26468, -12262)));
		valueHeader.setID(decode(26475, 30179));
		optionsTable.addElement(new TR()
		.addElement(new HeaderCell(cTx.getResourceString(decode(26437, 25280))))
		.addElement(valueHeader)
		.addElement(
				new HeaderCell("")
				.setStyle(decode(26494, -11933))));
		
		
		TableStyle.apply(optionsTable);
		// Draws all four answer rows. Rows 1 and 2 are required, rows 3 and 4 get an add button,
		// and row 4 is wrapped and its button styled.
		for(int p=0;p<MAX_SLOTS;p++){
			// This local shadows the `counter` field; it is the one-based row number that makes up
			// the slot suffix of the field names.
			int counter = p+1;
			// The name is prefix plus question index plus row. For index 1 and row 3 the suffix is
			// "13", which `collectAnswers` reads back as slot 3 of question "1".
			FormField answerField = HtmlFactory.textField(decode(26478, 22331) + indice + ""
					+ (counter), "", 1000, 50, "");
			FormField valueField = HtmlFactory.textField(decode(26483, -10417) + indice + ""
					+ (counter), "", 1000, 10, "");
			if(counter <= MIN_VISIBLE_SLOTS){
				answerField.setRequired(cTx.getBundle());
				valueField.setRequired(cTx.getBundle());
			}
			
			
			TR answerRow = new TR();
			answerRow.addElement(counter==MAX_SLOTS?new TD(tStyle.wrap(answerField.getInput())):
				new TD(answerField.getInput()))
			.addElement(counter==MAX_SLOTS?new TD(tStyle.wrap(valueField.getInput())):
				new TD(valueField.getInput()));
			
			
			if(counter>MIN_VISIBLE_SLOTS){
	
				I addButton = new I();
				addButton.setClass(decode(26490, -29438));
				
				if(counter==MAX_SLOTS){
					addButton.setStyle(decode(26455, -16072));
				}
				
				TD addAnswerButton = new TD(new A().addElement(
						addButton).setTitle(
								cTx.getBundle().getString(
										decode(26453, 26682))));
				
				answerRow.addElement(addAnswerButton);
			}
			optionsTable.addElement(answerRow);
		}
		
		
		mainButtonDiv.addElement(optionsTable);
		mainButtonDiv.addElement(new HR());
		
		return mainButtonDiv;
	}

	/**
	 * Render add button.
	 * 
	 * @param cTx
	 *            the c tx
	 * 
	 * @return the element
	 */
	protected Element renderAddButton(PageContext cTx) {
		
		// Holds a single dialog-style plus button whose click handler adds another question block.
		Div mainButtonDiv = new Div();
		
		ComponentBuilder questionDialog = ComponentBuilder.create(decode(26481, -12767),
				cTx.getBundle().getString(
						decode(26491, -15363)),
						DialogType.PLUS);
		
		questionDialog.addEventHandler(new EventHandler(EventType.CLICK, buildFieldId(decode(26473, -424)) ));
		
		questionDialog.setAlignment(Alignment.LEFT);
		
		mainButtonDiv.addElement(questionDialog.generate());
		
		return mainButtonDiv;
	}
	
	/**
	 * Builds the list of actions for the action menu of a question.
	 * 
	 * @param bundle
	 * @param indice
	 * @param includeDeleteAction
	 * @return
	 */
	private List<ComponentActionItem> buildActions(ResourceBundle bundle, String indice,boolean includeDeleteAction) {
		// Returns a one-item list with the delete action when asked, otherwise an empty list.
		List<ComponentActionItem> answerCRUDAction = new ArrayList<ComponentActionItem>();
		
		if(includeDeleteAction){
			ComponentActionItem delete = new ComponentActionItem(
					decode(26435, -15247), bundle.getString(decode(26471, 32011) ),
					buildFieldId(decode(26457, -18544)) );
			// The attribute carries the question identifier so the delete handler knows which
			// block to remove.
			delete.addAttribute(decode(26464, -14867), indice);

			answerCRUDAction.add(delete);
		}
		
		
		return answerCRUDAction;
	}
	
	/**
	 * Builds component menu for editing actions.
	 * 
	 * @param cTx
	 *            the c tx
	 * @param identifier
	 *            unique id across question details
	 * @param shouldDelete
	 *            whether the delete action is included
	 * @param submitted
	 *            the submitted
	 * 
	 * @return the action popup menu
	 */
	private final ActionMenu buildActionMenu(PageContext cTx, String identifier, boolean shouldDelete, boolean submitted) {
		
		// The menu is disabled when `submitted` is `true`; `renderQuestion` passes its `editable`
		// flag here.
		List<ComponentActionItem> actions = buildActions(cTx.getBundle(),
				identifier, shouldDelete);
		ActionMenu menu = ActionMenu.create("", actions
				.toArray(new ComponentActionItem[actions.size()]));
		menu.setDisabled(submitted);
		return menu;
	}
	
	
	
	/**
	 * Render question.
	 * 
	 * @param index
	 *            the index
	 * @param cTx
	 *            the c tx
	 * @param editable
	 *            the editable
	 * 
	 * @return the element
	 */  
	protected Element renderQuestion(int index, PageContext cTx,
			boolean editable) {

		// Draws the editor block for the question at `index`; `index` must be within `questions`,
		// and `renderQuestions` supplies 0 to size minus 1.
		Div mainDiv = new Div();
		
		// Without both lists, an empty container is returned.
		if(questions == null || answers == null){
			return mainDiv;
		}
		
		
		mainDiv.setClass(decode(26467, 28547));
		QuestionItem thisQuestion = null;
		
		
		List<AnswerItem> thisQuestionAnswers = new ArrayList<AnswerItem>();
		
		thisQuestion = questions.get(index);
		
		// Answers are matched to the question case-insensitively here, unlike the exact matching
		// in `load` and `render`.
		for(int s = 0; s<answers.size(); s++){
			if(answers.get(s).getQuestionName().compareToIgnoreCase(thisQuestion.getName()) == 0){
				thisQuestionAnswers.add(answers.get(s));
			}
		}
		
		// The block id combines a prefix with the question name, so it is unique per question
		// name.
		String questionId = decode(26488, -26075) + thisQuestion.getName();

		mainDiv.setID(questionId);
		Label additionalLabel = new Label();
		String formattedKey = MessageFormat.format(cTx.getResourceString(decode(26486, -5667)),
				counter++);
		additionalLabel.addElement(formattedKey);
		additionalLabel.setClass(decode(26433, -5308) );
		mainDiv.addElement(additionalLabel);
		mainDiv.addElement(buildActionMenu(cTx, thisQuestion.getName(), true, editable)
				.generate());

		

		// Reason-for-leaving questions get an extra style on the value header and an extra
		// attribute on each value field.
		boolean finalQuestion = (thisQuestion.getType() == QuestionType.QUESTION_TYPE_REASON_LEAVING);
		
		LabeledSelect optionSelect = buildChoiceField(
				thisQuestion.getType(), cTx.getLocale(), decode(26439, 9245)
						+ thisQuestion.getName(), cTx
						.getResourceString(decode(26472, 31831)));
		
		// Once submissions exist (`editable` is `true` here), the type can no longer be changed.
		optionSelect.setReadOnly(editable);
		
		mainDiv.addElement(optionSelect.getContainer());
		
		// Named with the prefix `load` reads as the known question's submitted text.
		mainDiv.addElement(buildTextField(decode(26451, 976) + thisQuestion.getName(),
				thisQuestion.getText(), cTx, cTx.getLocale()).getContainer());

		Label sliderLabel = new Label();
		sliderLabel.addElement(cTx.getResourceString(decode(26462, 22272)))
				.addElement(HtmlFactory.separator());
		mainDiv.addElement(sliderLabel);
		
		TableStyle tStyle = new TableStyle();
		Table optionsTable = new Table();
		HeaderCell valueHeader = new HeaderCell(cTx.getResourceString(decode(26468, -12262)));
		valueHeader.setID(decode(26475, 30179));
		if(finalQuestion){
			valueHeader.setStyle(decode(26455, -16072));
		}
		
		
		optionsTable.addElement(new TR()
		.addElement(new HeaderCell(cTx.getResourceString(decode(26437, 25280) )))
		.addElement(valueHeader)
		.addElement(
				new HeaderCell("")
				.setStyle(decode(26494, -11933) )));
		
		// Counts the filled rows, so the empty rows drawn below continue the numbering.
		int occupied = 0;
		
		if(!thisQuestionAnswers.isEmpty()){
			Iterator<AnswerItem> qAnswerIterator = thisQuestionAnswers.iterator();
			int visibleSlots = 0;
			while (qAnswerIterator.hasNext()) {
				AnswerItem answerItem = qAnswerIterator.next();
				// Stored-answer fields are keyed by question name plus answer name, as
				// `collectAnswers` reads them in its first loop.
				String aId = decode(26434, -10639) + answerItem.getQuestionName() + ""
						+ answerItem.getName();
				
				FormField answerField = HtmlFactory.textField(aId, answerItem
						.getText(), 1000, 50, "");

				String vId = decode(26480, -8324) + answerItem.getQuestionName()
						+ "" + answerItem.getName();

				FormField valueField = HtmlFactory.textField(vId, answerItem
						.getValue()
						+ "", 1000, 10, "");
				
		
				// The first two rows drawn are required, whatever the answer names are.
				if(visibleSlots<MIN_VISIBLE_SLOTS){
					answerField.setRequired(cTx.getBundle());
					valueField.setRequired(cTx.getBundle());
				}
				
				if(finalQuestion){
					valueField.getInput().addAttribute(decode(26470, -30505), decode(26455, -16072));
				}
				
				// The answer input is wrapped only when `editable` is `false`, the question has at
				// least `MAX_SLOTS` answers and this is its last answer; the value input is
				// wrapped under the same condition.
				TR answerRow = new TR();
				
				// the last answer of a full, editable table is wrapped
				answerRow.addElement((editable
					|| thisQuestionAnswers.size()<MAX_SLOTS || qAnswerIterator.hasNext()?new TD(answerField.getInput()):new TD(tStyle.wrap(answerField.getInput()))))
				.addElement((!editable && thisQuestionAnswers.size()>=MAX_SLOTS && qAnswerIterator.hasNext() == false )
						?new TD(tStyle.wrap(valueField.getInput()))
						:new TD(valueField.getInput()));
				
				// Rows after the second get an add button only when no submissions exist. The
				// button carries the answer name so the handler can identify the row.
				if(editable || visibleSlots+1 <= MIN_VISIBLE_SLOTS){
					
				}else {
					
					I addButton = new I();
					addButton.setClass(decode(26490, -29438));
					
					((I) addButton.addAttribute(decode(26474, 19020), BooleanFormat.format(true))).addAttribute(decode(26444, 15196), answerItem.getName());
				
					
					TD addAnswerButton = new TD(new A().addElement(
							addButton).setTitle(
									cTx.getBundle().getString(
											decode(26453, 26682))));
	
					answerRow.addElement(addAnswerButton);
				}
				optionsTable.addElement(answerRow);
				
				visibleSlots++;
				
			}
			
			occupied += thisQuestionAnswers.size();
		}
		
		// For example, three stored answers leave one empty row, numbered 4.
		int unoccupiedCounter = MAX_SLOTS - occupied;

		// Without submissions, empty rows fill up to four, using the slot prefixes
		// `collectAnswers` reads in its second pass.
		if(!editable && unoccupiedCounter>0   ){
			for(int m = 0; m < unoccupiedCounter; m++){
				int p = occupied + m+1;
				
				FormField answerField = HtmlFactory.textField(decode(26478, 22331)
						+ thisQuestion.getName() + "" + p, "", 1000, 50, "");
				FormField valueField = HtmlFactory.textField(decode(26483, -10417)
						+ thisQuestion.getName() + "" + p, "", 1000, 10, "");

				if(finalQuestion){
					valueField.getInput().addAttribute(decode(26470, -30505), decode(26455, -16072));
				}
				// Empty rows numbered 1 or 2 are required, which only happens when the question
				// has fewer than two answers.
				if(p <= MIN_VISIBLE_SLOTS){
					answerField.setRequired(cTx.getBundle());
					valueField.setRequired(cTx.getBundle());
				}
				TR answerRow = new TR();
				
				answerRow.addElement(p==MAX_SLOTS? new TD(tStyle.wrap(answerField.getInput())):new TD(answerField.getInput()))
				.addElement(p==MAX_SLOTS?new TD(tStyle.wrap(valueField.getInput())):new TD(valueField.getInput()));
				
				if (editable || p<=MIN_VISIBLE_SLOTS)  {
				} else {
					I addButton = new I();
					addButton.setClass(decode(26490, -29438));
		
					if(p==MAX_SLOTS){
						addButton.setStyle(decode(26455, -16072));
					}
					
					TD addAnswerButton = new TD(new A().addElement(
							addButton).setTitle(
									cTx.getBundle().getString(
											decode(26453, 26682))));
	
					answerRow.addElement(addAnswerButton);
				}
				
				optionsTable.addElement(answerRow);
			}
		}else if  (!editable){
				int gridIndice = occupied + 1;

				FormField answerField = HtmlFactory.textField(decode(26478, 22331)
						+ thisQuestion.getName() + "" + gridIndice, "", 1000, 50, "");
				FormField valueField = HtmlFactory.textField(decode(26483, -10417)
						+ thisQuestion.getName() + "" + gridIndice, "", 1000, 10, "");
				
				if(finalQuestion){
					valueField.getInput().addAttribute(decode(26470, -30505), decode(26455, -16072));
				}
				TR answerRow = new TR();
				
				answerRow.addElement(new TD(tStyle.wrap(answerField.getInput())))
				.addElement(new TD(tStyle.wrap(valueField.getInput())));
				
				I addButton = new I();
				addButton.setClass(decode(26490, -29438));
				addButton.setStyle(decode(26455, -16072));
				TD addAnswerButton = new TD(new A().addElement(
						addButton).setTitle(
								cTx.getBundle().getString(
										decode(26453, 26682))));
				answerRow.addElement(addAnswerButton);
				
				optionsTable.addElement(answerRow);
		}
		
	
		// Styling is applied after all rows are added here, while `renderInitialQuestion` applies
		// it before adding rows.
		TableStyle.apply(optionsTable);
		
		mainDiv.addElement(optionsTable);
		mainDiv.addElement(new HR());
		
		return mainDiv;
	}
	
	/**
	 * Render questions.
	 * 
	 * @param cTx
	 *            the c tx
	 * @param innerWrapper
	 *            the inner wrapper
	 * @param eCtx
	 *            the e ctx
	 */
	private void renderQuestions(PageContext cTx, Div innerWrapper,
			EditContext eCtx) {

		// Any earlier submission switches the editor to `editable` mode, which locks the type
		// selects, disables the delete menus and leaves out empty rows and the add-question
		// button.
		boolean editable = eCtx.getSubmissionCount() > 0;
		FieldSet questionFieldSet = HtmlFactory.fieldSet(cTx.getBundle().getString(
				decode(26458, -22980) ));
		
		// Existing questions are drawn in list order; with none, a single empty block for slot 1
		// is drawn instead.
		if (questions != null && questions.size() > 0) {
			for (int k = 0; k < questions.size(); k++) {
				questionFieldSet.addElement(renderQuestion(k, cTx, editable));
			}
		}else{
			questionFieldSet.addElement(renderInitialQuestion(cTx,1));
		}
		
		// New questions can be added only while no submissions exist.
		if(!editable){
			questionFieldSet.addElement(renderAddButton(cTx));
		}

		innerWrapper.addElement(questionFieldSet);
	}

	/**
	 * Gets the appraiser audience of this section.
	 * 
	 * @return the appraiserRole
	 */
	public Audience getAppraiserRole() {
		return appraiserRole;
	}
	

	/**
	 * Gets the selected label.
	 * 
	 * @param params
	 *            the params
	 * 
	 * @return the selected label
	 */
	public String getSelectedLabel(Params params) {
		// Returns `null` when no appraisee is selected; otherwise the label of the matching entry
		// in `params`.
		return getAppraisee() == null ? null : params.findEntry(getAppraisee().getId()).getLabel();
	}

	/**
	 * Gets the appraisee selected for this section.
	 * 
	 * @return the appraisee
	 */
	public Employee getAppraisee() {
		return appraisee;
	}

	/**
	 * Gets the question items.
	 * 
	 * @return the question items
	 */
	public List<QuestionItem> getQuestions() {
		// Returns the live list held by this section, which `load` may replace with a new one.
		return questions;
	}
	
	/**
	 * Gets the answer items collected.
	 * 
	 * @return the answer items
	 */
	public List<AnswerItem> getAnswers() {
		// Returns the live flat list; answers belong to questions by question name.
		return answers;
	}

	/**
	 * Decrypts the string table entry selected by the given id and caches it.
	 */
	private static String decode(int id, int key) {
		// The low 16 bits of `id` XOR `0x6752` pick the table slot, so an id equal to `0x6752`
		// selects slot 0. Results outside 0 to 60 throw `ArrayIndexOutOfBoundsException`.
		int index = (id ^ 0x6752) & 0xffff;
		// Each entry is decoded on first use only; later calls return the cached `String`.
		if (decryptedStrings[index] == null) {
			char[] chars = encryptedStrings[index].toCharArray();
			int seed;
			// The seed is chosen by a fixed 256-entry table keyed on the low byte of the entry's
			// first char.
			switch (chars[0] & 0xff) {
			case 0: seed = 11; break;
			case 1: seed = 16; break;
			case 2: seed = 202; break;
			case 3: seed = 212; break;
			case 4: seed = 97; break;
			case 5: seed = 24; break;
			case 6: seed = 126; break;
			case 7: seed = 26; break;
			case 8: seed = 10; break;
			case 9: seed = 174; break;
			case 10: seed = 52; break;
			case 11: seed = 48; break;
			case 12: seed = 215; break;
			case 13: seed = 25; break;
			case 14: seed = 139; break;
			case 15: seed = 225; break;
			case 16: seed = 199; break;
			case 17: seed = 217; break;
			case 18: seed = 115; break;
			case 19: seed = 77; break;
			case 20: seed = 155; break;
			case 21: seed = 113; break;
			case 22: seed = 131; break;
			case 23: seed = 191; break;
			case 24: seed = 103; break;
			case 25: seed = 142; break;
			case 26: seed = 116; break;
			case 27: seed = 111; break;
			case 28: seed = 208; break;
			case 29: seed = 194; break;
			case 30: seed = 222; break;
			case 31: seed = 120; break;
			case 32: seed = 244; break;
			case 33: seed = 133; break;
			case 34: seed = 13; break;
			case 35: seed = 237; break;
			case 36: seed = 64; break;
			case 37: seed = 58; break;
			case 38: seed = 221; break;
			case 39: seed = 189; break;
			case 40: seed = 130; break;
			case 41: seed = 93; break;
			case 42: seed = 184; break;
			case 43: seed = 252; break;
			case 44: seed = 240; break;
			case 45: seed = 20; break;
			case 46: seed = 110; break;
			case 47: seed = 157; break;
			case 48: seed = 227; break;
			case 49: seed = 42; break;
			case 50: seed = 59; break;
			case 51: seed = 18; break;
			case 52: seed = 78; break;
			case 53: seed = 101; break;
			case 54: seed = 192; break;
			case 55: seed = 38; break;
			case 56: seed = 76; break;
			case 57: seed = 196; break;
			case 58: seed = 129; break;
			case 59: seed = 193; break;
			case 60: seed = 176; break;
			case 61: seed = 119; break;
			case 62: seed = 56; break;
			case 63: seed = 70; break;
			case 64: seed = 49; break;
			case 65: seed = 29; break;
			case 66: seed = 203; break;
			case 67: seed = 100; break;
			case 68: seed = 250; break;
			case 69: seed = 210; break;
			case 70: seed = 69; break;
			case 71: seed = 15; break;
			case 72: seed = 28; break;
			case 73: seed = 124; break;
			case 74: seed = 218; break;
			case 75: seed = 249; break;
			case 76: seed = 136; break;
			case 77: seed = 123; break;
			case 78: seed = 180; break;
			case 79: seed = 6; break;
			case 80: seed = 175; break;
			case 81: seed = 46; break;
			case 82: seed = 43; break;
			case 83: seed = 72; break;
			case 84: seed = 27; break;
			case 85: seed = 122; break;
			case 86: seed = 85; break;
			case 87: seed = 40; break;
			case 88: seed = 160; break;
			case 89: seed = 19; break;
			case 90: seed = 65; break;
			case 91: seed = 51; break;
			case 92: seed = 170; break;
			case 93: seed = 92; break;
			case 94: seed = 128; break;
			case 95: seed = 141; break;
			case 96: seed = 108; break;
			case 97: seed = 106; break;
			case 98: seed = 53; break;
			case 99: seed = 241; break;
			case 100: seed = 32; break;
			case 101: seed = 61; break;
			case 102: seed = 163; break;
			case 103: seed = 150; break;
			case 104: seed = 37; break;
			case 105: seed = 4; break;
			case 106: seed = 138; break;
			case 107: seed = 35; break;
			case 108: seed = 144; break;
			case 109: seed = 3; break;
			case 110: seed = 226; break;
			case 111: seed = 88; break;
			case 112: seed = 149; break;
			case 113: seed = 112; break;
			case 114: seed = 90; break;
			case 115: seed = 173; break;
			case 116: seed = 181; break;
			case 117: seed = 236; break;
			case 118: seed = 22; break;
			case 119: seed = 183; break;
			case 120: seed = 68; break;
			case 121: seed = 2; break;
			case 122: seed = 232; break;
			case 123: seed = 229; break;
			case 124: seed = 34; break;
			case 125: seed = 98; break;
			case 126: seed = 239; break;
			case 127: seed = 247; break;
			case 128: seed = 148; break;
			case 129: seed = 145; break;
			case 130: seed = 167; break;
			case 131: seed = 254; break;
			case 132: seed = 177; break;
			case 133: seed = 39; break;
			case 134: seed = 73; break;
			case 135: seed = 74; break;
			case 136: seed = 55; break;
			case 137: seed = 159; break;
			case 138: seed = 195; break;
			case 139: seed = 146; break;
			case 140: seed = 62; break;
			case 141: seed = 105; break;
			case 142: seed = 243; break;
			case 143: seed = 79; break;
			case 144: seed = 197; break;
			case 145: seed = 125; break;
			case 146: seed = 165; break;
			case 147: seed = 8; break;
			case 148: seed = 50; break;
			case 149: seed = 255; break;
			case 150: seed = 182; break;
			case 151: seed = 198; break;
			case 152: seed = 213; break;
			case 153: seed = 253; break;
			case 154: seed = 5; break;
			case 155: seed = 87; break;
			case 156: seed = 60; break;
			case 157: seed = 81; break;
			case 158: seed = 143; break;
			case 159: seed = 9; break;
			case 160: seed = 104; break;
			case 161: seed = 162; break;
			case 162: seed = 214; break;
			case 163: seed = 17; break;
			case 164: seed = 99; break;
			case 165: seed = 86; break;
			case 166: seed = 41; break;
			case 167: seed = 33; break;
			case 168: seed = 0; break;
			case 169: seed = 127; break;
			case 170: seed = 30; break;
			case 171: seed = 114; break;
			case 172: seed = 233; break;
			case 173: seed = 200; break;
			case 174: seed = 172; break;
			case 175: seed = 230; break;
			case 176: seed = 228; break;
			case 177: seed = 248; break;
			case 178: seed = 168; break;
			case 179: seed = 14; break;
			case 180: seed = 23; break;
			case 181: seed = 45; break;
			case 182: seed = 209; break;
			case 183: seed = 188; break;
			case 184: seed = 44; break;
			case 185: seed = 1; break;
			case 186: seed = 190; break;
			case 187: seed = 211; break;
			case 188: seed = 135; break;
			case 189: seed = 75; break;
			case 190: seed = 95; break;
			case 191: seed = 147; break;
			case 192: seed = 164; break;
			case 193: seed = 121; break;
			case 194: seed = 178; break;
			case 195: seed = 151; break;
			case 196: seed = 234; break;
			case 197: seed = 231; break;
			case 198: seed = 224; break;
			case 199: seed = 238; break;
			case 200: seed = 57; break;
			case 201: seed = 246; break;
			case 202: seed = 156; break;
			case 203: seed = 207; break;
			case 204: seed = 82; break;
			case 205: seed = 223; break;
			case 206: seed = 169; break;
			case 207: seed = 91; break;
			case 208: seed = 84; break;
			case 209: seed = 140; break;
			case 210: seed = 179; break;
			case 211: seed = 66; break;
			case 212: seed = 31; break;
			case 213: seed = 235; break;
			case 214: seed = 83; break;
			case 215: seed = 153; break;
			case 216: seed = 96; break;
			case 217: seed = 158; break;
			case 218: seed = 152; break;
			case 219: seed = 137; break;
			case 220: seed = 161; break;
			case 221: seed = 94; break;
			case 222: seed = 186; break;
			case 223: seed = 201; break;
			case 224: seed = 205; break;
			case 225: seed = 47; break;
			case 226: seed = 154; break;
			case 227: seed = 67; break;
			case 228: seed = 12; break;
			case 229: seed = 63; break;
			case 230: seed = 118; break;
			case 231: seed = 109; break;
			case 232: seed = 107; break;
			case 233: seed = 206; break;
			case 234: seed = 245; break;
			case 235: seed = 134; break;
			case 236: seed = 7; break;
			case 237: seed = 132; break;
			case 238: seed = 166; break;
			case 239: seed = 89; break;
			case 240: seed = 219; break;
			case 241: seed = 251; break;
			case 242: seed = 36; break;
			case 243: seed = 21; break;
			case 244: seed = 71; break;
			case 245: seed = 102; break;
			case 246: seed = 185; break;
			case 247: seed = 204; break;
			case 248: seed = 220; break;
			case 249: seed = 54; break;
			case 250: seed = 80; break;
			case 251: seed = 187; break;
			case 252: seed = 117; break;
			case 253: seed = 216; break;
			case 254: seed = 171; break;
			default: seed = 242; break;
			}
			// The even-position key is the low byte of `key` minus the seed, wrapped into 0 to
			// 255. For example, a low byte of 10 with seed 20 gives -10 + 256 = 246.
			int evenKey = (key & 0xff) - seed;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// The odd-position key is the second byte of `key` minus the seed; masking with
			// `0xffff` first keeps negative keys from bringing in sign bits.
			int oddKey = ((key & 0xffff) >>> 8) - seed;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use separate running keys. After each char, its key is
			// rotated right by three bits within a byte and mixed with the decoded char, so every
			// char depends on all earlier chars of the same parity.
			for (int i = 0; i < chars.length; i++) {
				if (i % 2 == 0) {
					chars[i] = (char) (chars[i] ^ evenKey);
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
				} else {
					chars[i] = (char) (chars[i] ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
				}
			}
			// The decoded value is interned and cached, so later calls skip the work above.
			decryptedStrings[index] = new String(chars).intern();
		}
		return decryptedStrings[index];
	}

}
