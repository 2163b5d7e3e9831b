/*
 * Renders the edit page for one competency assignment as a single HTML form of fieldset sections:
 * details, rules, access set, administrator options, expiry status, course recurrence, enrolments
 * and optional notes, with a help area holding a return button. The constructor stores the
 * assignment, its module path, courses, rules and enrolments, and the page lifecycle methods read
 * them when they run: formatHTMLHeader and initScripts add resources and scripts, and
 * buildPageBody builds the form. setTableBuilder and setNotes must be called before rendering,
 * because the header and body read those fields. Most identifiers, CSS classes and bundle keys
 * come from decodeString, which looks up a string table built once in the static initializer.
 */
package com.lorlator.view.assignment.edit;

import com.google.common.collect.Lists;
import com.lorlator.appl.AccessScope;
import com.lorlator.appl.Permissions;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.core.License;
import com.lorlator.dao.jobprofile.LearningAssignment;
import com.lorlator.skill.model.CompetencyItem;
import com.lorlator.domain.model.CompetencyRecord;
import com.lorlator.sync.model.CourseRevisionCriterion;
import com.lorlator.model.competency.ExpiryBasis;
import com.lorlator.model.competency.ModuleItem;
import com.lorlator.domain.model.ProgressInfo;
import com.lorlator.tx.comp.ExpiryCalculator;
import com.lorlator.tx.comp.ProgressChecker;
import com.lorlator.ui.InputFactory;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.ChangeTracker;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.JQuery;
import com.lorlator.util.ListUtil;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.Messages;
import com.lorlator.util.Notes;
import com.lorlator.util.NotesRenderer;
import com.lorlator.util.ScoreInfo;
import com.lorlator.util.Validate;
import com.lorlator.util.render.PageRenderer;
import com.lorlator.view.CourseFilter;
import com.lorlator.view.FormPageBase;
import com.lorlator.view.PageContext;
import com.lorlator.core.PageLayout;
import com.lorlator.view.assignment.SectionKind;
import com.lorlator.view.component.button.ComponentBuilder;
import com.lorlator.view.component.dialog.DialogType;
import com.lorlator.view.component.event.EventHandler;
import com.lorlator.view.component.event.EventType;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.FormRow;
import com.lorlator.view.form.LabeledSelect;
import com.lorlator.view.form.TextAreaModel;
import com.lorlator.view.language.LanguageBundleUtil;
import com.lorlator.view.usertable.TableBuilder;
import com.lorlator.view.util.ToolbarView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Legend;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TBody;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.THead;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;

public class AssignmentEditPage extends FormPageBase {

	/**
	 * Holds the packed entries produced by the static initializer, one per table slot, which
	 * decodeString reads by index.
	 */
	private static final String[] encodedStrings;
	/**
	 * Holds each entry after decodeString has decoded it, so every slot is decoded at most once,
	 * on first use.
	 */
	private static final String[] decodedStrings;

	// Unpacks the encrypted string table used by decodeString.
	static {
		// The table has 150 slots, and decodedStrings is given the same size so that both arrays
		// share an index.
		String[] strings = new String[150];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The first chunk is read with length 16 and salt 60; after the first segment is
		// exhausted, a second segment is read starting with length 21 and salt 5.
		int chunkLength = 16;
		int pos = -1;
		int salt = 60;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chunk = data.substring(pos, pos + chunkLength).toCharArray();
			int charIdx = 0;
			do {
				int mask;
				// The mask cycles through seven fixed values by character position, so positions 0
				// and 7 use the same mask, as do 1 and 8, and so on.
				switch (charIdx % 7) {
					case 0 :
						mask = 241;
						break;
					case 1 :
						mask = 172;
						break;
					case 2 :
						mask = 60;
						break;
					case 3 :
						mask = 4;
						break;
					case 4 :
						mask = 119;
						break;
					case 5 :
						mask = 167;
						break;
					default :
						mask = 149;
				}
				// Each character is XORed with salt XOR mask. With salt 60 and mask 241 the
				// combined value is 60 ^ 241 = 205.
				chunk[charIdx] = (char) (chunk[charIdx] ^ (salt ^ mask));
				charIdx++;
			} while (charIdx < chunk.length);
			strings[count++] = new String(chunk).intern();
			// After a chunk, pos moves past it; if data remains, the character at that position
			// gives the next chunk's length and the loop continues one character further on.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// lastPart is set only after the first segment, so the loop handles exactly two
			// segments and then stops.
			if (lastPart) {
				break;
			}
			// The second segment restarts with its own data, a starting chunk length of 21 and a
			// salt of 5.
			data = "";
			dataLength = "".length();
			chunkLength = 21;
			pos = -1;
			salt = 5;
			lastPart = true;
		}
		encodedStrings = strings;
		decodedStrings = new String[150];
	}

	/**
	 * Static initializers run in textual order, so the block above has already filled the table
	 * when this and the later decodeString-based constants are initialized.
	 */
	protected static final String pageKey = decodeString(1422, -31458);

	/**
	 * The module path of the assignment, in order; the last entry is treated as the assignment's
	 * own module in addDetailFields and addCompletionStatus.
	 */
	protected List<ModuleItem> modules = null;
	protected CompetencyRecord assignment = null;
	/**
	 * Never null after construction, because the constructor replaces null with an empty list;
	 * addEnrolmentTable iterates it directly.
	 */
	protected List<ProgressInfo> enrolments = null;
	/**
	 * Only 1 and 2 have meaning here: either value makes getStatusMessage return a message, and
	 * then the page body shows only that text.
	 */
	protected int displayMode = -1;
	protected List<LearningAssignment> courses;
	/**
	 * Passed to RuleTable to build the rules section.
	 */
	protected List<CompetencyItem> accessRules = null;

	/**
	 * Built once from the module list in the constructor; it supplies scripts in initScripts and
	 * feeds the expiry control in addCompletionStatus.
	 */
	protected final ToolbarView pageHelper;
	protected final String refKey;
	protected final int refId;

	/**
	 * Decides per enrolment row whether write or view access is kept or reduced in
	 * addEnrolmentTable.
	 */
	private final ProgressChecker permissions;

	private static final String fieldClass = decodeString(1460, 27086);
	private static final String rowClass = decodeString(1528, -31521);
	private static final String cellClass = decodeString(1495, 13296);
	/**
	 * When positive, the expiry basis is forced to module completion date, and the
	 * previous-expiration option is disabled and shows a hint containing this number.
	 */
	protected final int maxSize;
	/**
	 * Stays null unless setNotes is called; while null, buildPageBody leaves out the notes
	 * section.
	 */
	private Notes notes = null;
	/**
	 * Stays null unless setTableBuilder is called; while null, the selected-user table and two
	 * administrator header resources are left out.
	 */
	private TableBuilder tableBuilder;

	private final Collection<SystemLanguage> languages;
	private final String selectedLanguage;
	private final String typeKey;
	/**
	 * When true, the recurrence checkbox in the expiry section is rendered checked whatever the
	 * assignment's recurrence value.
	 */
	private final boolean readOnly;

	/**
	 * Stores the model and rendering options without copying the lists; only the enrolment list
	 * gets a default, and the page helper is derived from the module list.
	 */
	public AssignmentEditPage(List<ModuleItem> modules, CompetencyRecord assignment,
			List<ProgressInfo> enrolmentList, List<LearningAssignment> courseList,
			List<CompetencyItem> ruleList, int displayMode, String refKey, int refId,
			ProgressChecker permissions, int maxSize, Collection<SystemLanguage> languages,
			String selectedLanguage, String typeKey, boolean readOnly) {
		super(true);
		this.modules = modules;
		this.assignment = assignment;
		this.enrolments = enrolmentList;
		this.displayMode = displayMode;
		this.courses = courseList;
		this.accessRules = ruleList;
		this.maxSize = maxSize;

		// Replacing null with an empty list lets the enrolment table loop run without a null check
		// and render an empty body.
		if (this.enrolments == null) {
			this.enrolments = new ArrayList<>();
		}

		// Requires a module list that ExpiryCalculator can accept; the helper is created here so
		// initScripts and addCompletionStatus share the same instance.
		this.pageHelper = ExpiryCalculator.createPageHelper(this.modules,
				decodeString(1535, -8374));
		this.refKey = refKey;
		this.refId = refId;
		this.permissions = permissions;
		this.selectedLanguage = selectedLanguage;
		this.languages = languages;
		this.typeKey = typeKey;
		this.readOnly = readOnly;
	}

	/**
	 * Must be called before the page renders, since formatHTMLHeader and addAccessLevels read the
	 * builder during rendering.
	 */
	public final void setTableBuilder(final TableBuilder tableBuilder) {
		this.tableBuilder = tableBuilder;
	}

	/**
	 * Any action renders the member detail section with the current assignment and modules,
	 * passing canEdit() as the edit flag, and then returns false.
	 */
	@Override
	protected final boolean handleAction(final PageContext pageContext, final String action) {
		PageRenderer.renderMemberDetail(pageContext, SectionKind.DETAILS, this.assignment,
				this.modules, canEdit());
		return false;
	}

	@Override
	protected final String getPageTitle(PageContext pageContext) {
		return pageContext.getBundle().getString(decodeString(1429, 28941));
	}

	/**
	 * Adds three resources for every user; administrators get two more, plus another two only when
	 * a table builder was set.
	 */
	@Override
	protected void formatHTMLHeader(PageContext pageContext) {
		super.formatHTMLHeader(pageContext);
		addHeaderResource(pageContext, decodeString(1518, -9724));
		addHeaderResource(pageContext, decodeString(1305, -18636));
		addHeaderResource(pageContext, decodeString(1419, 14592));

		// The administrator check here matches the ones in initScripts and buildPageBody, so the
		// extra resources load exactly when the administrator sections and scripts are used.
		if (pageContext.getContextManager().getUserContext().getUserRoles().isAdministrator()) {

			if (this.tableBuilder != null) {
				addHeaderResource(pageContext, decodeString(1281, 22969));
				addHeaderResource(pageContext, decodeString(1457, -7144));
			}
			addHeaderResource(pageContext, decodeString(1504, -19536));
			addHeaderResource(pageContext, decodeString(1441, -12518));
		}
		StringBuilder html = pageContext.getPageBuffer();

		// defaultValue comes from the base class; when it is set, the ChangeTracker markup goes
		// into the page buffer, with the negated canEdit() passed as one of its flags.
		if (defaultValue != null) {

			html.append(
					ChangeTracker.render(pageContext.getDocumentRoot(), pageContext.getLayout(),
							pageContext.getLocale(), !canEdit(), false, true, null));
		}
	}

	/**
	 * Page helper scripts are added first, then the common plugin chain; administrators also get
	 * the dialog, validation and user selector plugins that their extra sections use.
	 */
	@Override
	protected void initScripts(final JQuery jQuery, final PageContext pageContext) {

		this.pageHelper.addScripts(jQuery);

		jQuery.ui().keyboardSortable().datatablesWithSortPlugin().flexbox().messageBar(pageContext)
				.alternateRows().jMessage(pageContext);

		if (pageContext.getContextManager().getUserContext().getUserRoles().isAdministrator()) {

			jQuery.dialog().validation(pageContext).userSelector(pageContext);

		}
	}

	/**
	 * Either writes a single status message, or builds the whole form in a fixed section order
	 * followed by the help container; sections that depend on role, function access or notes are
	 * added only when those conditions hold.
	 */
	@Override
	protected final void buildPageBody(PageContext pageContext) {
		StringBuilder html = pageContext.getPageBuffer();

		MessageBundle bundle = pageContext.getBundle();

		AccessRights accessControl = pageContext.getAccessControl();

		// A non-blank message (display mode 1 or 2, or no modules) replaces the whole form. This
		// also ensures that the later calls to modules.get(size - 1) only run when the module list
		// has at least one entry.
		String errorMessage = getStatusMessage(pageContext);
		if (!Validate.isBlank(errorMessage)) {
			html.append(errorMessage);
		} else {
			String primaryKey = "";
			// An assignment with no user id can only be shown when the page is editable; otherwise
			// a bundle message is written and nothing else is rendered.
			if (this.assignment.getUserId() == null) {
				if (!canEdit()) {
					html.append(pageContext.getBundle().getString(decodeString(1508, 4112)));
					return;
				}
				String newKey = primaryKey + decodeString(1446, 20210);
			}

			// Every container and section on this page uses width 16, and a clear element follows
			// the floated content.
			Div mainWrapper = PageLayout.createContainer(16);
			mainWrapper.setID(decodeString(1432, 14507));
			mainWrapper.addElement(PageLayout.createClear());

			Form form = pageContext.newFormWithCsrfToken(decodeString(1533, -31880));
			form.setID(decodeString(1513, 4370));
			form.setName(decodeString(1513, 4370));
			form.setMethod(decodeString(1498, 22340));
			form.setClass(decodeString(1415, -31196));
			mainWrapper.addElement(form);

			// Hidden fields and subclass extras are added before any visible section, so they sit
			// at the start of the form.
			addHiddenFields(form);
			addExtraContent(pageContext, form);

			form.addElement(buildDetailsSection(pageContext));
			form.addElement(PageLayout.createClear());

			form.addElement(buildRulesSection(pageContext));

			// The licenses are read from function access and passed to AccessSummary, which builds
			// the access set section from them.
			Set<License> licenses = pageContext.getContextManager().getFunctionAccess()
					.getLicenses();
			form.addElement(buildSetSection(bundle, licenses));

			// The options section (edit permission and access scope radios) is rendered only for
			// administrators.
			if (pageContext.getContextManager().getUserContext().getUserRoles().isAdministrator()) {
				form.addElement(buildOptionsSection(pageContext, bundle));
			}

			form.addElement(buildStatusSection(pageContext));
			form.addElement(buildCourseSection(pageContext));

			// The enrolment section is included only when the job profiles menu function is
			// available; addEnrolmentTable then narrows access per row.
			if (pageContext.getContextManager().getFunctionAccess()
					.hasFunction(Permissions.MenuFunction.JOB_PROFILES)) {
				form.addElement(buildAccessSection(accessControl, bundle));
			}

			if (this.notes != null) {
				form.addElement(buildNoticeSection(pageContext));
			}
			form.addElement(PageLayout.createClear());

			// The form lives inside mainWrapper, so appending the wrapper writes the whole form;
			// the help container is appended after it as a separate block.
			html.append(mainWrapper);
			Div helpContainer = PageLayout.createContainer(16);
			Div helpSection = PageLayout.createSection(16);
			addHelpSection(bundle, helpSection);
			helpContainer.setID(decodeString(1530, 16964));
			helpContainer.addElement(helpSection);
			helpContainer.addElement(PageLayout.createClear());

			html.append(helpContainer);
		}
	}

	/**
	 * This implementation always returns false, so every edit-dependent control renders read-only
	 * or disabled unless an override returns true.
	 */
	protected boolean canEdit() {
		return false;
	}

	/**
	 * Hook for adding extra elements to the form right after the hidden fields; empty here.
	 */
	protected void addExtraContent(PageContext pageContext, final Element form) {
	}

	/**
	 * Each build method below follows the same pattern: fill a container with one helper, then
	 * pass it to wrapInFieldSet with a legend key and a section id.
	 */
	private Element buildDetailsSection(PageContext pageContext) {
		Div fieldRow = createDivWithClass(decodeString(1509, 22480));
		addDetailFields(pageContext, fieldRow);

		ElementContainer content = new ElementContainer(fieldRow);
		return wrapInFieldSet(pageContext.getBundle(), decodeString(1534, 3361),
				decodeString(1451, 5303), 16, content);
	}

	private Element buildStatusSection(PageContext pageContext) {
		Div completionDiv = new Div();
		buildExpirySection(pageContext, completionDiv);
		ElementContainer content = new ElementContainer(completionDiv);
		return wrapInFieldSet(pageContext.getBundle(), decodeString(1515, 7198),
				decodeString(1459, -21437), 16, content);
	}

	/**
	 * AccessSummary receives the assignment, course list and type key as well as the licenses, and
	 * its build result becomes the fieldset content.
	 */
	private Element buildSetSection(ResourceBundle bundle, Set<License> licenses) {
		AccessSummary accessSet = new AccessSummary(licenses, bundle, this.assignment, this.courses,
				this.typeKey);
		return wrapInFieldSet(bundle, decodeString(1524, 24909), decodeString(1309, -31687), 16,
				accessSet.build());
	}

	private Element buildOptionsSection(PageContext pageContext, ResourceBundle bundle) {
		Div rowDiv = createDivWithClass(decodeString(1528, -31521));
		addAccessLevels(pageContext, bundle, rowDiv);

		ElementContainer content = new ElementContainer(rowDiv);
		return wrapInFieldSet(bundle, decodeString(1525, -13796), decodeString(1523, 10367), 16,
				content);
	}

	private Element buildCourseSection(PageContext pageContext) {
		ElementContainer wrapper = new ElementContainer();
		buildRecurrenceSection(pageContext, wrapper);
		return wrapInFieldSet(pageContext.getBundle(), decodeString(1461, 24960),
				decodeString(1437, 1834), 16, wrapper);
	}

	private Element buildRulesSection(PageContext pageContext) {
		ElementContainer wrapper = new ElementContainer();
		addRulesTable(pageContext, wrapper);
		return wrapInFieldSet(pageContext.getBundle(), decodeString(1501, -22348),
				decodeString(1465, 31118), 16, wrapper);
	}

	private Element buildAccessSection(AccessRights accessControl, ResourceBundle bundle) {
		ElementContainer content = new ElementContainer();
		addEnrolmentTable(accessControl, bundle, content);
		return wrapInFieldSet(bundle, decodeString(1283, 5652), decodeString(1468, 4669), 16,
				content);
	}

	private Element buildNoticeSection(PageContext pageContext) {
		ElementContainer content = new ElementContainer();
		addNotes(pageContext, content);
		return wrapInFieldSet(pageContext.getBundle(), decodeString(1426, 23816),
				decodeString(1521, -1140), 16, content);
	}

	/**
	 * The legend text is looked up in the bundle using labelKey, so a key missing from the bundle
	 * fails here, as ResourceBundle.getString throws for missing keys.
	 */
	private Div wrapInFieldSet(ResourceBundle bundle, String labelKey, String sectionId, int size,
			ElementContainer content) {
		Div section = PageLayout.createSection(size);
		section.setID(sectionId);
		FieldSet fieldSet = new FieldSet();
		Legend legend = new Legend();
		legend.addElement(bundle.getString(labelKey));
		fieldSet.addElement(legend);
		fieldSet.addElement(content);
		return section.addElement(fieldSet);
	}

	/**
	 * Two hidden fields are always present; the user id field appears only for an assignment that
	 * already has a user id.
	 */
	private void addHiddenFields(Form form) {
		form.addElement(HtmlFactory.createHiddenField(decodeString(1295, -21522)));
		form.addElement(HtmlFactory.createHiddenField(decodeString(1497, -22212)));
		if (this.assignment.getUserId() != null) {
			form.addElement(HtmlFactory.createHiddenInput(decodeString(1503, -7002),
					this.assignment.getUserId()));
		}

		// The reference id and key are written as a pair, and only when the key is non-blank; a
		// refId without a key is never sent.
		if (!Validate.isBlank(this.refKey)) {
			form.addElement(HtmlFactory.createHiddenInput("", "" + this.refId));
			form.addElement(HtmlFactory.createHiddenInput("", this.refKey));
		}
	}

	/**
	 * Builds the two required text inputs, the hidden module id, the completion control, the
	 * description label and text area, the language select and the visibility checkbox, in that
	 * order.
	 */
	private void addDetailFields(PageContext pageContext, final Div table) {
		ResourceBundle bundle = pageContext.getBundle();

		FormField nameField = HtmlFactory
				.createFieldBuilder(decodeString(1472, 11079), decodeString(1512, -21309),
						this.assignment.getPrimaryValue(),
						bundle.getString(decodeString(1433, 3118)))
				.build(bundle);
		styleInput(nameField.getInput(), 85, false, true);
		table.addElement(nameField.getRow());

		FormField valueField = HtmlFactory
				.createFieldBuilder(decodeString(1450, -30640), decodeString(1294, -24023),
						this.assignment.getSecondaryValue(),
						bundle.getString(decodeString(1502, 31908)))
				.build(bundle);
		styleInput(valueField.getInput(), 85, false, true);
		table.addElement(valueField.getRow());

		String assignmentId = AcquireMethod.getMarker();

		// The last module in the path is used; buildPageBody only reaches this point when
		// getStatusMessage found a non-empty module list.
		ModuleItem module = this.modules.get(this.modules.size() - 1);
		String itemId = module.getName();

		String relId = assignmentId;

		// The module's numeric id goes into a span with a fixed id and class, so it appears in the
		// page markup rather than in a form input.
		Span hiddenModuleId = new Span();
		hiddenModuleId.setID(decodeString(1413, 19902));
		hiddenModuleId.setClass(decodeString(1293, -28924));
		hiddenModuleId.addElement("" + module.getId());
		table.addElement(hiddenModuleId);

		addCompletionStatus(pageContext, table, itemId);

		Label descLabel = new Label();
		descLabel.setTagText(bundle.getString(decodeString(1510, 7582)));
		table.addElement(descLabel);
		// When help text exists it is shown, and the fallback message is added as well if relId, a
		// value returned by getMarker, is null; without help text only the fallback message is
		// shown.
		if (this.assignment != null && this.assignment.getHelpText() != null) {
			table.addElement(this.assignment.getHelpText());
			if (relId == null) {
				table.addElement(bundle.getString(decodeString(1527, 28401)));
			}
		} else {
			table.addElement(bundle.getString(decodeString(1527, 28401)));
		}

		// The tooltip joins a localized string, a space and a second message with the number 6000
		// formatted into it, all in the bundle's locale.
		String tooltip = Messages.getString(decodeString(1520, -29268), bundle.getLocale())
				+ " "
				+ Messages.formatMessage(decodeString(1452, -24920), bundle.getLocale(), 6000);

		TextAreaModel descField = HtmlFactory.createTextArea(decodeString(1487, -13946),
				decodeString(1414, -22658), this.assignment.getDescription(), 10, 50, tooltip);

		StringBuilder attributes = new StringBuilder();
		// The extra class is prepended only when the base-class defaultValue is set; the second
		// class is always appended, forming the text area's class attribute.
		if (defaultValue != null) {
			attributes.append(decodeString(1280, 32094));
		}
		attributes.append(decodeString(1411, -20180));

		descField.getControl().setClass(attributes.toString());
		table.addElement(descField.getRow());

		// The select lists the given languages with selectedLanguage preselected, and
		// LabeledSelect wraps it in a labeled row using the same string for both id and name.
		Select languageSelect = LanguageBundleUtil.createLanguageSelect(bundle,
				this.languages, this.selectedLanguage);
		table.addElement(
				new LabeledSelect(decodeString(1458, -23768),
						bundle.getString(decodeString(1493, 27353)),
						decodeString(1458, -23768), languageSelect, bundle).getRow());

		table.addElement(HtmlFactory.createCheckbox(decodeString(1455, -23096), "",
				this.assignment.isVisible(), bundle.getString(decodeString(1306, -21697))).getRow());

	}

	/**
	 * The required class is prepended only when required is true, so an optional input gets just
	 * the base class. Every call in this class passes a size of 85, not disabled, and required.
	 */
	private void styleInput(Input input, int size, boolean disabled, boolean required) {
		input.setMaxlength(size);
		input.setDisabled(disabled);
		input.setClass((required ? decodeString(1456, 32458) : "") + decodeString(1448, 3071));
	}

	/**
	 * Uses the last module's id, like addDetailFields, and the shared page helper; the control is
	 * read-only whenever canEdit() is false.
	 */
	private void addCompletionStatus(PageContext pageContext, Div container, String modName) {
		Element completionElement = ExpiryCalculator.buildExpiryControl(pageContext, modName,
				String.valueOf(this.modules.get(this.modules.size() - 1).getId()), this.pageHelper,
				!canEdit(), false);

		container.addElement(completionElement);
	}

	/**
	 * Protected so that the contents of the rules section can be replaced; the default renders the
	 * access rules in a RuleTable.
	 */
	protected void addRulesTable(PageContext pageContext, ElementContainer content) {
		content.addElement(
				new RuleTable(this.accessRules, pageContext.getBundle()).build());
	}

	/**
	 * Renders the allow-edit choice, then a table of one radio per AccessScope value; the radios
	 * share a name but get ids numbered 1, 2, 3 and so on from ctr.
	 */
	private void addAccessLevels(PageContext pageContext, ResourceBundle bundle, Div rowDiv) {
		rowDiv.addElement(HtmlFactory.createChoiceField(decodeString(1483, -21634),
				decodeString(1483, -21634), BooleanFormat.format(true),
				this.assignment.isAllowEdit(), bundle.getString(decodeString(1454, -16855)))
				.getRow());

		Table tbl = new Table();
		tbl.setClass(decodeString(1463, -23407));

		String index = AcquireMethod.getMarker();

		int ctr = 0;
		// The radio checked is the one equal to the assignment's scope; if that scope is null or
		// matches no value, none is checked.
		for (AccessScope o : AccessScope.values()) {

			FormRow radioRow = HtmlFactory.createFormRow(decodeString(1307, 15472) + (++ctr),
					decodeString(1307, 15472), o.getValue(),
					o.equals(this.assignment.getAccessScope()), bundle.getString(o.getLabelKey()));

			// All scope radios are disabled while the assignment does not allow editing, so the
			// current scope stays as rendered.
			radioRow.getInputElement().setDisabled(!this.assignment.isAllowEdit());

			// The user table is embedded only when the selected-user scope is the current one and
			// a table builder was set; in every other case the row has just the radio and its
			// label.
			if (o.equals(AccessScope.SELECTED_USER)
					&& o.equals(this.assignment.getAccessScope()) && this.tableBuilder != null) {
				Table userTable = this.tableBuilder.buildTable(pageContext, bundle,
						this.assignment.getUserId(), null, false);
				userTable.setClass(decodeString(1509, 22480));

				Div tableContainer = new Div();
				tableContainer.setID(decodeString(1469, -17102));
				tableContainer.addElement(userTable);

				tbl.addElement(new TR()
						.addElement(new TD(radioRow.getInputElement()))
						.addElement(new TD(radioRow.getLabelElement()).addElement(tableContainer)));
			} else {
				tbl.addElement(new TR().addElement(new TD(radioRow.getInputElement()))
						.addElement(new TD(radioRow.getLabelElement())));
			}

			// If getMarker returned null, the loop stops after the first scope, so only one radio
			// row is rendered.
			if (index == null) {
				break;
			}
		}
		rowDiv.addElement(tbl);
	}

	/**
	 * The table has a header row with a user column and a status column; rows are added only when
	 * the user has write or view access to job profiles.
	 */
	private void addEnrolmentTable(AccessRights accessControl, ResourceBundle bundle,
			ElementContainer content) {
		Table table = new Table();
		table.setID(decodeString(1444, 24715));
		table.setClass(decodeString(1412, 16418));
		content.addElement(table);

		THead header = new THead();
		table.addElement(header);

		TR headerRow = new TR();
		header.addElement(headerRow);

		TH userHdr = new TH();
		userHdr.setClass(decodeString(1532, 12264));
		userHdr.addElement(bundle.getString(decodeString(1286, -23635)));
		headerRow.addElement(userHdr);

		String key = AcquireMethod.getMarker();

		TH statusHdr = new TH();
		statusHdr.setClass(decodeString(1420, 16595));
		statusHdr.addElement(bundle.getString(decodeString(1475, 11488)));
		headerRow.addElement(statusHdr);

		TBody tbody = new TBody();
		table.addElement(tbody);

		// Write outranks view: a user who can write gets WRITE even if canView would also be true;
		// a user with neither gets NONE and the body stays empty.
		AccessMode access = accessControl.canWrite(Permissions.MenuFunction.JOB_PROFILES)
				? AccessMode.WRITE
				: (accessControl.canView(Permissions.MenuFunction.JOB_PROFILES)
						? AccessMode.VIEW
						: AccessMode.NONE);

		if (access != AccessMode.NONE) {
			for (ProgressInfo info : this.enrolments) {
				TR row = new TR();
				tbody.addElement(row);
				TD actionCell = new TD();
				AccessMode rowAccess = access;
				// Per row, WRITE is kept only for locked progress entries, drops to VIEW for
				// visible ones and to NONE otherwise; VIEW drops to NONE for entries that are not
				// visible. For example, with WRITE access, an unlocked but visible entry renders
				// with VIEW.
				if (access == AccessMode.WRITE) {
					if (this.permissions.isLocked(info.progressId)) {
						// write access is kept for this row
					} else if (this.permissions.isVisible(info.progressId)) {
						rowAccess = AccessMode.VIEW;
					} else {
						rowAccess = AccessMode.NONE;
					}
				} else if (access == AccessMode.VIEW
						&& !this.permissions.isVisible(info.progressId)) {
					rowAccess = AccessMode.NONE;
				}
				// The action cell's content comes from the row's access mode, so the same
				// enrolment renders differently for users with different rights.
				actionCell.addElement(rowAccess.buildAction(info));
				row.addElement(actionCell);

				TD userCell = new TD();
				row.addElement(userCell);
				userCell.addElement(info.getDetails());

				// A null result from getMarker ends the loop after the first enrolment.
				if (key == null) {
					break;
				}
			}
		}
	}

	/**
	 * NotesRenderer writes into a StringBuilder, and the result is added as raw markup to the
	 * section.
	 */
	private void addNotes(PageContext pageContext, ElementContainer content) {
		StringBuilder buffer = new StringBuilder();
		NotesRenderer.render(buffer, this.notes, null, pageContext.getBundle());
		content.addElement(buffer.toString());
	}

	/**
	 * Hook for adding content before the course table in the expiry section; empty here.
	 */
	protected void addPreContent(PageContext pageContext, final Div content) {
	}

	/**
	 * Returns six header cells, four of them with CSS classes; buildCourseTable uses the count of
	 * headers it adds as the column span of the empty-list row.
	 */
	protected List<TH> buildColumnHeaders(PageContext pageContext) {
		ResourceBundle bundle = pageContext.getBundle();
		List<TH> cols = new ArrayList<>();
		TH th = new TH(bundle.getString(decodeString(1486, -24568)));
		th.setClass(decodeString(1290, -11717));
		cols.add(th);
		cols.add(new TH(bundle.getString(decodeString(1476, 8356))));
		cols.add(new TH(bundle.getString(decodeString(1445, 25667))));
		th = new TH(bundle.getString(decodeString(1499, -24177)));
		th.setClass(decodeString(1462, 10845));
		cols.add(th);
		th = new TH(bundle.getString(decodeString(1467, -30715)));
		th.setClass(decodeString(1481, 32550));
		cols.add(th);
		th = new TH(bundle.getString(decodeString(1443, 25683)));
		th.setClass(decodeString(1482, -22488));
		cols.add(th);
		return cols;
	}

	/**
	 * Builds the row cells from the course's fields, passing canEdit() to decide whether the
	 * action cell appears, then sets an alternating class.
	 */
	private final TR buildCourseRow(PageContext pageContext, int rowIdx, LearningAssignment lc) {
		TR tr = buildCourseRowCells(pageContext.getBundle(), lc.isSelected(), lc.getCode(),
				lc.getLearningId(), lc.getTitle(), lc.getRevisionCriterion(), lc.getScore(),
				lc.getValue(), canEdit());
		// The class depends on the parity of rowIdx: 0 gives the first class and 1 the second. The
		// post-increment changes only the local copy and has no effect on the caller.
		tr.setClass(
				((rowIdx++) % 2 == 0 ? decodeString(1478, -27231) : decodeString(1526, -16493)));
		return tr;
	}

	/**
	 * Static, so any caller can build a course row from plain values. Each input name is suffixed
	 * with itemId, so rows for different courses submit distinct fields.
	 */
	public static TR buildCourseRowCells(final ResourceBundle bundle, final boolean selected,
			final String code, final String itemId, final String name,
			final CourseRevisionCriterion revisionCriteria, final ScoreInfo score, String val,
			final boolean showActions) {

		TR tr = new TR();

		// The checkbox value is the item id, and checked reflects selected; it is passed a null
		// label.
		CheckboxElement check = HtmlFactory.createCheckbox(decodeString(1417, 5349), itemId,
				selected, null);
		tr.addElement(new TD(check.getInput()));

		tr.addElement(new TD(name));

		String code2 = AcquireMethod.getMarker();

		tr.addElement(new TD(code).setClass(decodeString(1439, 1444)));

		tr.addElement(InputFactory.createValueInput(decodeString(1492, 27578), itemId)
				.setClass(decodeString(1439, 1444)));

		tr.addElement(new TD(buildLevelSelect(bundle, itemId, revisionCriteria))
				.setClass(decodeString(1462, 10845)));

		tr.addElement(new TD(buildScoreElement(bundle, itemId, score))
				.setAlign(decodeString(1470, -13639)).setClass(decodeString(1481, 32550)));

		// The hidden input's name is a prefix followed by the item id, and it carries val, so each
		// row posts its own value.
		tr.addElement(new TD(HtmlFactory.createHiddenInput(decodeString(1440, -13836) + itemId, val))
				.setClass(decodeString(1482, -22488)));

		// The action cell is added only when showActions is true, so rows built for read-only
		// pages have one cell fewer.
		if (showActions) {
			TD actions = new TD();
			actions.setClass(decodeString(1529, 8661));

			Span spn = new Span();
			spn.addElement(bundle.getString(decodeString(1489, -72)));
			spn.setClass(decodeString(1291, 3812));
			actions.addElement(spn);
			tr.addElement(actions);

		}
		// The mark call runs only while a current PageContext exists, so building rows outside a
		// request skips it.
		if (PageContext.getCurrent() != null) {
			AcquireMethod.mark(decodeString(1496, 4542));
		}
		return tr;
	}

	/**
	 * One option per CourseRevisionCriterion value, with its label from the bundle; the option
	 * equal to revisionCriteria is selected, and a null criterion leaves none selected.
	 */
	private static Select buildLevelSelect(final ResourceBundle bundle, final String prefix,
			final CourseRevisionCriterion revisionCriteria) {

		Select select = new Select();
		select.setName(decodeString(1471, 23078) + prefix);

		String key = AcquireMethod.getMarker();

		for (CourseRevisionCriterion o : CourseRevisionCriterion.values()) {

			Option option = new Option();
			option.setValue(o.getValue());
			option.setSelected(o == revisionCriteria);
			option.addElement(bundle.getString(o.getLabelKey()));
			select.addElement(option);
			// A null marker stops the loop after the first option, giving a one-option select.
			if (key == null) {
				break;
			}
		}

		return select;
	}

	/**
	 * The two field names passed on are a fixed prefix followed by the course prefix, matching the
	 * per-course naming in buildCourseRowCells.
	 */
	private static Element buildScoreElement(final ResourceBundle bundle, final String prefix,
			final ScoreInfo score) {
		return ExpiryCalculator.buildScoreControl(score, bundle, decodeString(1490, -2231) + prefix,
				decodeString(1288, -4779) + prefix);
	}

	/**
	 * Builds, in order, the course table with any pre-content, the expiry checkbox with two score
	 * radios, the recurrence checkbox, the expiry date options and a clear element.
	 */
	private void buildExpirySection(PageContext pageContext, Div container) {

		Div c1 = new Div();
		addPreContent(pageContext, c1);
		c1.addElement(buildCourseTable(pageContext));

		container.addElement(c1);

		Div rowDiv = createDivWithClass(rowClass);

		Div cellDiv = createDivWithClass(cellClass);
		rowDiv.addElement(cellDiv);

		cellDiv.addElement(HtmlFactory
				.createCheckbox(decodeString(1484, 12303), "", this.assignment.isExpiryEnabled(),
						pageContext.getBundle().getString(decodeString(1308, 5562)))
				.getRow());

		Div indentDiv = new Div();
		indentDiv.setClass(decodeString(1463, -23407));
		Table tbl = new Table();
		tbl.setClass(decodeString(1463, -23407));

		// Both radios share one group name: this one is checked when the assignment's score has no
		// value and the next one when it has a value, so exactly one starts checked.
		FormRow radioRow = HtmlFactory.createFormRow(decodeString(1464, 4942),
				decodeString(1435, -4515), "", !this.assignment.getScore().hasValue(),
				pageContext.getBundle().getString(decodeString(1466, 8717)) + decodeString(1408, 23033)
						+ pageContext.getBundle().getString(decodeString(1431, 9652)));

		tbl.addElement(new TR().addElement(new TD(radioRow.getInputElement()))
				.addElement(new TD(radioRow.getLabelElement())));

		// The label of the second radio holds the formatted duration markup from formatDuration,
		// placed after a localized prefix.
		radioRow = HtmlFactory.createFormRow(decodeString(1480, -31220),
				decodeString(1435, -4515), "", this.assignment.getScore().hasValue(),
				pageContext.getBundle().getString(decodeString(1479, -17987)) + decodeString(1408, 23033)
						+ formatDuration(pageContext.getBundle()));

		tbl.addElement(new TR().addElement(new TD(radioRow.getInputElement()))
				.addElement(new TD(radioRow.getLabelElement())));

		indentDiv.addElement(tbl);
		cellDiv.addElement(indentDiv);

		container.addElement(rowDiv);

		Div recurDiv = createDivWithClass(rowClass);
		Div cell = createDivWithClass(cellClass);
		recurDiv.addElement(cell);

		// The checkbox is checked if readOnly is true or the recurrence has a value; its label
		// ends with the count markup from formatCountText.
		cell.addElement(HtmlFactory
				.createCheckbox(decodeString(1416, -27079), "", this.readOnly
						|| this.assignment.getRecurrence().hasValue(),
						pageContext.getBundle().getString(decodeString(1516, 12954))
								+ formatCountText(pageContext.getBundle()))
				.getRow());

		container.addElement(recurDiv);

		container.addElement(buildDateSection(pageContext));

		container.addElement(PageLayout.createClear());
	}

	/**
	 * The module-completion radio is always enabled; the previous-expiration radio becomes
	 * disabled when maxSize is positive.
	 */
	private Div buildDateSection(PageContext pageContext) {
		Div div = createDivWithClass(decodeString(1509, 22480));

		Label completeLabel = new Label()
				.addElement(pageContext.getResourceString(decodeString(1282, -31098)));
		completeLabel.setClass(decodeString(1447, 22300));
		div.addElement(completeLabel);

		div.addElement(buildDateField(pageContext, ExpiryBasis.FROM_MODULE_COMPLETION_DATE,
				pageContext.getResourceString(decodeString(1517, 7997))).getRow());

		// With maxSize 12, the label gets a hint with 12 formatted into it and the radio is
		// disabled; with maxSize 0 or less the label has no hint and the radio stays enabled.
		FormRow defined = buildDateField(pageContext, ExpiryBasis.FROM_PREVIOUS_EXPIRATION_DATE,
				pageContext.getResourceString(decodeString(1418, -25848)) + (this.maxSize > 0
						? HtmlFactory.formatHint(
								Messages.formatMessage(decodeString(1442, 8223),
										pageContext.getLocale(), this.maxSize))
						: ""));
		if (this.maxSize > 0) {

			defined.getInputElement().setDisabled(true);
		}
		div.addElement(defined.getRow());

		return div;
	}

	/**
	 * The id is a prefix plus the basis value, and the name is shared, so the options form one
	 * radio group. With a positive maxSize, module completion is checked regardless of the stored
	 * basis; otherwise the stored basis decides.
	 */
	private FormRow buildDateField(PageContext pageContext, ExpiryBasis basis, String labelText) {
		return HtmlFactory.createFormRow(decodeString(1449, 29944) + basis.getValue(),
				decodeString(1500, 8828), basis.getValue(),
				this.maxSize > 0 ? ExpiryBasis.FROM_MODULE_COMPLETION_DATE.equals(basis)
						: this.assignment.getExpiryBasis().equals(basis),
				labelText);
	}

	/**
	 * A recurrence value of 3 gives a count of 3; a missing value, 0 or -3 gives 0, so the
	 * formatted expiry never gets a negative count.
	 */
	private String formatCountText(ResourceBundle bundle) {
		int count = this.assignment.getRecurrence().hasValue()
				&& this.assignment.getRecurrence().getIntValue().intValue() > 0
				? this.assignment.getRecurrence().getIntValue().intValue()
				: 0;

		// The expiry element is turned into a string and followed by a separator string and a
		// bundle text, because the caller concatenates it into a checkbox label.
		Element expElement = ExpiryCalculator.buildExpiryElement(
				ExpiryCalculator.formatExpiry(this.assignment.getRecurrence().getDuration(), count,
						true),
				bundle, decodeString(1292, -21783), decodeString(1506, 14023),
				decodeString(1473, -27602), null);

		StringBuilder content = new StringBuilder();
		content.append(expElement.toString());
		content.append(decodeString(1408, 23033));
		content.append(bundle.getString(decodeString(1438, 26866)));
		return content.toString();
	}

	/**
	 * The limit input markup is added first, then the recurring checkbox with a hint inside a row
	 * div, and finally a clear element.
	 */
	private void buildRecurrenceSection(PageContext pageContext, ElementContainer container) {

		Div mainDiv = createDivWithClass(decodeString(1509, 22480));

		String limitText = buildLimitInput(pageContext);
		mainDiv.addElement(limitText);

		FormField checkField = HtmlFactory.createCheckbox(decodeString(1474, -3632), "",
				this.assignment.isRecurring(),
				pageContext.getResourceString(decodeString(1409, -31860))
						+ HtmlFactory.formatHint(pageContext.getResourceString(decodeString(1531, -6353))));

		Div innerDiv = createDivWithClass(rowClass);
		mainDiv.addElement(innerDiv.addElement(checkField.getRow()));
		container.addElement(mainDiv);
		container.addElement(PageLayout.createClear());
	}

	/**
	 * The help section contains only a wrapper div with the return button; addReturnButton can be
	 * overridden to change it.
	 */
	private void addHelpSection(final ResourceBundle bundle, final Div section) {
		Div section2 = new Div();
		section2.setID(decodeString(1423, 23826));
		section2.setClass(decodeString(1428, -240));

		addReturnButton(bundle, section2);
		section.addElement(section2);
	}

	/**
	 * Creates a return-arrow button whose click handler is given as a string; the generated markup
	 * is added to the section.
	 */
	protected void addReturnButton(ResourceBundle bundle, final Div section) {
		ComponentBuilder button = ComponentBuilder.create(decodeString(1511, -5408),
				bundle.getString(decodeString(1507, 19872)), DialogType.ARROW_RETURN);
		button.addHandler(new EventHandler(EventType.CLICK, decodeString(1421, 5536)));
		section.addElement(button.generate());
	}

	/**
	 * Mode 1 or 2, or a null or empty module list, produces the same bundle message; any other
	 * mode with modules present gives null, and the full form is rendered.
	 */
	private String getStatusMessage(PageContext pageContext) {
		if (this.displayMode == 1) {
			return pageContext.getBundle().getString(decodeString(1284, -24136));
		} else if (this.displayMode == 2
				|| (this.modules == null || this.modules.size() == 0)) {
			return pageContext.getBundle().getString(decodeString(1284, -24136));
		}
		return null;
	}

	private String formatDuration(ResourceBundle bundle) {
		ScoreInfo score = this.assignment.getScore();
		// A score without a value is formatted as 1, so the label always shows a positive amount;
		// a score of 4 is formatted as 4.
		int scoreVal = score.hasValue() ? score.getIntValue().intValue() : 1;
		Element expElement = ExpiryCalculator.buildScoreControl(
				ExpiryCalculator.formatExpiry(score.getDuration(), scoreVal, true), bundle,
				decodeString(1285, 7103), decodeString(1424, 7909));

		StringBuilder content = new StringBuilder();
		content.append(expElement.toString());
		content.append(decodeString(1408, 23033));
		return content.toString();
	}

	/**
	 * Builds a text input of size 3 and max length 3 whose value is the current limit or empty
	 * when the limit is null, and returns the wrapped markup as a string.
	 */
	private String buildLimitInput(PageContext pageContext) {
		Div div = createDivWithClass(decodeString(1528, -31521));
		Integer value = this.assignment.getLimit().getIntValue();
		Input input = new Input();
		input.setSize(3).setMaxlength(3);
		input.setClass(decodeString(1427, -7627));
		input.setName(decodeString(1505, -13760));
		input.setValue(value != null ? value.toString() : "");
		input.setID(decodeString(1505, -13760));
		input.setType(decodeString(1519, -27909));

		Label desc = new Label();
		// MessageFormat replaces the first placeholder of the localized pattern with the input
		// element's string form, so the input appears inside the sentence.
		desc.addElement(MessageFormat.format(
				pageContext.getResourceString(decodeString(1522, -8134)), new Object[] { input }));

		return div.addElement(desc).toString();
	}

	/**
	 * Small helper for the many divs on this page that need only a CSS class.
	 */
	private Div createDivWithClass(String value) {
		Div div = new Div();
		div.setClass(value);
		return div;
	}

	/**
	 * Must be called before buildPageBody runs; a non-null value adds the notes section.
	 */
	public final void setNotes(final Notes theNotes) {
		this.notes = theNotes;
	}

	/**
	 * Static, so other pages can render the module path. A null module list is treated as empty,
	 * and the secondary value span is added only when showSecondaryValue is true.
	 */
	public static Element buildModuleList(PageContext pageContext, CompetencyRecord assignment,
			List<ModuleItem> modules, final boolean addLinks, final boolean showSecondaryValue) {
		Div div = HtmlFactory.createSectionDiv(decodeString(1289, 26007));

		Span pathDiv = new Span();
		String id = AcquireMethod.getMarker();
		pathDiv.setClass(decodeString(1425, 9640));

		// Only the local parameter is replaced, so the caller's reference stays null.
		if (modules == null) {
			modules = Lists.newArrayList();
		}

		int size = modules.size();
		int ctr = 1;
		for (ModuleItem mi : modules) {
			Span modSpan = new Span();
			modSpan.setClass(decodeString(1430, 25638));
			// With addLinks, each name becomes a link built from the base URL, two fixed parts and
			// the module id; a null marker also adds the plain name after the link.
			if (addLinks) {
				A link = new A();
				link.setHref(pageContext.getBaseUrl() + "" + decodeString(1410, 2184) + ""
						+ decodeString(1514, 3240) + "" + mi.getId());

				link.addElement(mi.getName());
				modSpan.addElement(link);
				if (id == null) {
					modSpan.addElement(mi.getName());
				}
			} else {
				modSpan.addElement(mi.getName());
			}
			pathDiv.addElement(modSpan);
			// ctr starts at 1 and is compared with the size before incrementing, so with three
			// modules the checks are 1<=3, 2<=3 and 3<=3, and a separator follows every module,
			// the last included.
			if (ctr++ <= size) {
				pathDiv.addElement(CourseFilter.createSeparator());
			}
			if (id == null) {
				break;
			}
		}

		if (showSecondaryValue) {
			Span valueDiv = new Span();
			String CssClass = decodeString(1477, 7378);
			// The span gets an extra class when either the secondary value or the user id is
			// blank.
			if (Validate.isBlank(assignment.getSecondaryValue())
					|| Validate.isBlank(assignment.getUserId())) {
				CssClass = CssClass + decodeString(1287, 13888);
			}
			valueDiv.setClass(CssClass);
			valueDiv.addElement(assignment.getSecondaryValue());
			pathDiv.addElement(valueDiv);
		}
		div.addElement(pathDiv);
		return div;
	}

	/**
	 * Builds the course table with its headers and one row per course, or a single spanning
	 * message row when there are no courses, and adds a hidden value listing all course ids.
	 */
	private Div buildCourseTable(PageContext pageContext) {
		ResourceBundle bundle = pageContext.getBundle();

		Table table = new Table();
		table.setID(decodeString(1434, 5806));
		String textClass = AcquireMethod.getMarker();

		table.setClass(decodeString(1453, 7331));
		THead tHead = new THead();

		TR row = new TR();
		tHead.addElement(row);
		int colc = 0;
		// colc counts the headers actually added; with six headers and no early break it is 6, so
		// an empty-list message spans all six columns.
		for (TH colName : buildColumnHeaders(pageContext)) {
			row.addElement(colName);
			colc += 1;

			if (textClass == null) {
				break;
			}
		}
		table.addElement(tHead);
		TBody tBody = new TBody();
		table.addElement(tBody);

		// rowCtr is passed unchanged for every course, so each row gets the class for index 0.
		int rowCtr = 0;
		List<String> idList = new ArrayList<>();
		for (LearningAssignment course : this.courses) {
			tBody.addElement(buildCourseRow(pageContext, rowCtr, course));
			idList.add(course.getLearningId());

			if (textClass == null) {
				break;
			}
		}

		// The empty row is added only for an empty course list, using colc so that it spans the
		// rendered header width.
		if (this.courses.isEmpty()) {
			TR emptyRow = new TR();
			emptyRow.setID(decodeString(1488, 19639));
			TD emptyCol = new TD();
			emptyCol.setClass(decodeString(1304, 9819));
			emptyCol.setColSpan(colc);
			emptyCol.addElement(bundle.getString(decodeString(1485, -12891)));
			emptyRow.addElement(emptyCol);
			tBody.addElement(emptyRow);
		}

		Div mainDiv = new Div();
		mainDiv.addElement(table);
		// The learning ids are joined into one value, in course order, and put in a single hidden
		// input.
		mainDiv.addElement(
				InputFactory.createValueInput(decodeString(1436, 177), ListUtil.join(idList)));
		return mainDiv;
	}

	// Looks up an entry of the string table and decrypts it on first use.
	private static String decodeString(int idx, int key) {
		// The argument is XORed with 0x589 and masked to 16 bits to get the table index; for
		// example, an argument of 0x589 gives index 0.
		idx = (idx ^ 0x589) & 0xffff;
		// Entries are decoded lazily and cached, so later calls with the same index return the
		// same interned string without decoding again.
		if (decodedStrings[idx] == null) {
			char[] chars = encodedStrings[idx].toCharArray();
			int seedXor;
			// The low byte of the entry's first character selects one value from a 256-case table;
			// all 256 byte values are covered, the last by the default case.
			switch (chars[0] & 0xff) {
				case 0 :
					seedXor = 100;
					break;
				case 1 :
					seedXor = 180;
					break;
				case 2 :
					seedXor = 72;
					break;
				case 3 :
					seedXor = 182;
					break;
				case 4 :
					seedXor = 29;
					break;
				case 5 :
					seedXor = 0;
					break;
				case 6 :
					seedXor = 23;
					break;
				case 7 :
					seedXor = 24;
					break;
				case 8 :
					seedXor = 155;
					break;
				case 9 :
					seedXor = 185;
					break;
				case 10 :
					seedXor = 140;
					break;
				case 11 :
					seedXor = 150;
					break;
				case 12 :
					seedXor = 16;
					break;
				case 13 :
					seedXor = 92;
					break;
				case 14 :
					seedXor = 204;
					break;
				case 15 :
					seedXor = 190;
					break;
				case 16 :
					seedXor = 210;
					break;
				case 17 :
					seedXor = 96;
					break;
				case 18 :
					seedXor = 179;
					break;
				case 19 :
					seedXor = 8;
					break;
				case 20 :
					seedXor = 64;
					break;
				case 21 :
					seedXor = 68;
					break;
				case 22 :
					seedXor = 3;
					break;
				case 23 :
					seedXor = 1;
					break;
				case 24 :
					seedXor = 235;
					break;
				case 25 :
					seedXor = 194;
					break;
				case 26 :
					seedXor = 67;
					break;
				case 27 :
					seedXor = 114;
					break;
				case 28 :
					seedXor = 52;
					break;
				case 29 :
					seedXor = 160;
					break;
				case 30 :
					seedXor = 128;
					break;
				case 31 :
					seedXor = 147;
					break;
				case 32 :
					seedXor = 220;
					break;
				case 33 :
					seedXor = 187;
					break;
				case 34 :
					seedXor = 212;
					break;
				case 35 :
					seedXor = 153;
					break;
				case 36 :
					seedXor = 211;
					break;
				case 37 :
					seedXor = 230;
					break;
				case 38 :
					seedXor = 162;
					break;
				case 39 :
					seedXor = 117;
					break;
				case 40 :
					seedXor = 107;
					break;
				case 41 :
					seedXor = 183;
					break;
				case 42 :
					seedXor = 227;
					break;
				case 43 :
					seedXor = 226;
					break;
				case 44 :
					seedXor = 53;
					break;
				case 45 :
					seedXor = 238;
					break;
				case 46 :
					seedXor = 99;
					break;
				case 47 :
					seedXor = 74;
					break;
				case 48 :
					seedXor = 197;
					break;
				case 49 :
					seedXor = 65;
					break;
				case 50 :
					seedXor = 34;
					break;
				case 51 :
					seedXor = 11;
					break;
				case 52 :
					seedXor = 201;
					break;
				case 53 :
					seedXor = 124;
					break;
				case 54 :
					seedXor = 232;
					break;
				case 55 :
					seedXor = 6;
					break;
				case 56 :
					seedXor = 7;
					break;
				case 57 :
					seedXor = 164;
					break;
				case 58 :
					seedXor = 123;
					break;
				case 59 :
					seedXor = 81;
					break;
				case 60 :
					seedXor = 129;
					break;
				case 61 :
					seedXor = 159;
					break;
				case 62 :
					seedXor = 80;
					break;
				case 63 :
					seedXor = 186;
					break;
				case 64 :
					seedXor = 245;
					break;
				case 65 :
					seedXor = 203;
					break;
				case 66 :
					seedXor = 255;
					break;
				case 67 :
					seedXor = 154;
					break;
				case 68 :
					seedXor = 165;
					break;
				case 69 :
					seedXor = 233;
					break;
				case 70 :
					seedXor = 48;
					break;
				case 71 :
					seedXor = 91;
					break;
				case 72 :
					seedXor = 152;
					break;
				case 73 :
					seedXor = 25;
					break;
				case 74 :
					seedXor = 39;
					break;
				case 75 :
					seedXor = 45;
					break;
				case 76 :
					seedXor = 121;
					break;
				case 77 :
					seedXor = 106;
					break;
				case 78 :
					seedXor = 242;
					break;
				case 79 :
					seedXor = 14;
					break;
				case 80 :
					seedXor = 181;
					break;
				case 81 :
					seedXor = 149;
					break;
				case 82 :
					seedXor = 184;
					break;
				case 83 :
					seedXor = 130;
					break;
				case 84 :
					seedXor = 156;
					break;
				case 85 :
					seedXor = 26;
					break;
				case 86 :
					seedXor = 57;
					break;
				case 87 :
					seedXor = 167;
					break;
				case 88 :
					seedXor = 207;
					break;
				case 89 :
					seedXor = 188;
					break;
				case 90 :
					seedXor = 110;
					break;
				case 91 :
					seedXor = 103;
					break;
				case 92 :
					seedXor = 60;
					break;
				case 93 :
					seedXor = 189;
					break;
				case 94 :
					seedXor = 108;
					break;
				case 95 :
					seedXor = 2;
					break;
				case 96 :
					seedXor = 176;
					break;
				case 97 :
					seedXor = 168;
					break;
				case 98 :
					seedXor = 126;
					break;
				case 99 :
					seedXor = 132;
					break;
				case 100 :
					seedXor = 133;
					break;
				case 101 :
					seedXor = 158;
					break;
				case 102 :
					seedXor = 5;
					break;
				case 103 :
					seedXor = 19;
					break;
				case 104 :
					seedXor = 213;
					break;
				case 105 :
					seedXor = 85;
					break;
				case 106 :
					seedXor = 84;
					break;
				case 107 :
					seedXor = 234;
					break;
				case 108 :
					seedXor = 225;
					break;
				case 109 :
					seedXor = 42;
					break;
				case 110 :
					seedXor = 240;
					break;
				case 111 :
					seedXor = 27;
					break;
				case 112 :
					seedXor = 122;
					break;
				case 113 :
					seedXor = 58;
					break;
				case 114 :
					seedXor = 241;
					break;
				case 115 :
					seedXor = 30;
					break;
				case 116 :
					seedXor = 146;
					break;
				case 117 :
					seedXor = 161;
					break;
				case 118 :
					seedXor = 9;
					break;
				case 119 :
					seedXor = 12;
					break;
				case 120 :
					seedXor = 219;
					break;
				case 121 :
					seedXor = 137;
					break;
				case 122 :
					seedXor = 249;
					break;
				case 123 :
					seedXor = 120;
					break;
				case 124 :
					seedXor = 248;
					break;
				case 125 :
					seedXor = 177;
					break;
				case 126 :
					seedXor = 75;
					break;
				case 127 :
					seedXor = 62;
					break;
				case 128 :
					seedXor = 88;
					break;
				case 129 :
					seedXor = 101;
					break;
				case 130 :
					seedXor = 40;
					break;
				case 131 :
					seedXor = 222;
					break;
				case 132 :
					seedXor = 54;
					break;
				case 133 :
					seedXor = 44;
					break;
				case 134 :
					seedXor = 135;
					break;
				case 135 :
					seedXor = 231;
					break;
				case 136 :
					seedXor = 15;
					break;
				case 137 :
					seedXor = 224;
					break;
				case 138 :
					seedXor = 195;
					break;
				case 139 :
					seedXor = 59;
					break;
				case 140 :
					seedXor = 236;
					break;
				case 141 :
					seedXor = 76;
					break;
				case 142 :
					seedXor = 198;
					break;
				case 143 :
					seedXor = 228;
					break;
				case 144 :
					seedXor = 10;
					break;
				case 145 :
					seedXor = 138;
					break;
				case 146 :
					seedXor = 109;
					break;
				case 147 :
					seedXor = 193;
					break;
				case 148 :
					seedXor = 151;
					break;
				case 149 :
					seedXor = 175;
					break;
				case 150 :
					seedXor = 71;
					break;
				case 151 :
					seedXor = 79;
					break;
				case 152 :
					seedXor = 78;
					break;
				case 153 :
					seedXor = 157;
					break;
				case 154 :
					seedXor = 93;
					break;
				case 155 :
					seedXor = 70;
					break;
				case 156 :
					seedXor = 18;
					break;
				case 157 :
					seedXor = 139;
					break;
				case 158 :
					seedXor = 73;
					break;
				case 159 :
					seedXor = 63;
					break;
				case 160 :
					seedXor = 87;
					break;
				case 161 :
					seedXor = 77;
					break;
				case 162 :
					seedXor = 83;
					break;
				case 163 :
					seedXor = 31;
					break;
				case 164 :
					seedXor = 173;
					break;
				case 165 :
					seedXor = 217;
					break;
				case 166 :
					seedXor = 200;
					break;
				case 167 :
					seedXor = 95;
					break;
				case 168 :
					seedXor = 131;
					break;
				case 169 :
					seedXor = 214;
					break;
				case 170 :
					seedXor = 218;
					break;
				case 171 :
					seedXor = 89;
					break;
				case 172 :
					seedXor = 209;
					break;
				case 173 :
					seedXor = 216;
					break;
				case 174 :
					seedXor = 191;
					break;
				case 175 :
					seedXor = 22;
					break;
				case 176 :
					seedXor = 127;
					break;
				case 177 :
					seedXor = 199;
					break;
				case 178 :
					seedXor = 169;
					break;
				case 179 :
					seedXor = 97;
					break;
				case 180 :
					seedXor = 113;
					break;
				case 181 :
					seedXor = 47;
					break;
				case 182 :
					seedXor = 50;
					break;
				case 183 :
					seedXor = 252;
					break;
				case 184 :
					seedXor = 118;
					break;
				case 185 :
					seedXor = 174;
					break;
				case 186 :
					seedXor = 17;
					break;
				case 187 :
					seedXor = 104;
					break;
				case 188 :
					seedXor = 4;
					break;
				case 189 :
					seedXor = 56;
					break;
				case 190 :
					seedXor = 105;
					break;
				case 191 :
					seedXor = 32;
					break;
				case 192 :
					seedXor = 253;
					break;
				case 193 :
					seedXor = 223;
					break;
				case 194 :
					seedXor = 229;
					break;
				case 195 :
					seedXor = 215;
					break;
				case 196 :
					seedXor = 237;
					break;
				case 197 :
					seedXor = 111;
					break;
				case 198 :
					seedXor = 205;
					break;
				case 199 :
					seedXor = 163;
					break;
				case 200 :
					seedXor = 94;
					break;
				case 201 :
					seedXor = 36;
					break;
				case 202 :
					seedXor = 145;
					break;
				case 203 :
					seedXor = 206;
					break;
				case 204 :
					seedXor = 49;
					break;
				case 205 :
					seedXor = 119;
					break;
				case 206 :
					seedXor = 178;
					break;
				case 207 :
					seedXor = 13;
					break;
				case 208 :
					seedXor = 115;
					break;
				case 209 :
					seedXor = 250;
					break;
				case 210 :
					seedXor = 98;
					break;
				case 211 :
					seedXor = 43;
					break;
				case 212 :
					seedXor = 239;
					break;
				case 213 :
					seedXor = 20;
					break;
				case 214 :
					seedXor = 243;
					break;
				case 215 :
					seedXor = 134;
					break;
				case 216 :
					seedXor = 247;
					break;
				case 217 :
					seedXor = 144;
					break;
				case 218 :
					seedXor = 142;
					break;
				case 219 :
					seedXor = 66;
					break;
				case 220 :
					seedXor = 28;
					break;
				case 221 :
					seedXor = 90;
					break;
				case 222 :
					seedXor = 254;
					break;
				case 223 :
					seedXor = 202;
					break;
				case 224 :
					seedXor = 141;
					break;
				case 225 :
					seedXor = 208;
					break;
				case 226 :
					seedXor = 172;
					break;
				case 227 :
					seedXor = 125;
					break;
				case 228 :
					seedXor = 221;
					break;
				case 229 :
					seedXor = 143;
					break;
				case 230 :
					seedXor = 86;
					break;
				case 231 :
					seedXor = 166;
					break;
				case 232 :
					seedXor = 69;
					break;
				case 233 :
					seedXor = 136;
					break;
				case 234 :
					seedXor = 51;
					break;
				case 235 :
					seedXor = 33;
					break;
				case 236 :
					seedXor = 46;
					break;
				case 237 :
					seedXor = 196;
					break;
				case 238 :
					seedXor = 116;
					break;
				case 239 :
					seedXor = 41;
					break;
				case 240 :
					seedXor = 35;
					break;
				case 241 :
					seedXor = 192;
					break;
				case 242 :
					seedXor = 61;
					break;
				case 243 :
					seedXor = 82;
					break;
				case 244 :
					seedXor = 244;
					break;
				case 245 :
					seedXor = 55;
					break;
				case 246 :
					seedXor = 37;
					break;
				case 247 :
					seedXor = 171;
					break;
				case 248 :
					seedXor = 112;
					break;
				case 249 :
					seedXor = 246;
					break;
				case 250 :
					seedXor = 102;
					break;
				case 251 :
					seedXor = 21;
					break;
				case 252 :
					seedXor = 38;
					break;
				case 253 :
					seedXor = 251;
					break;
				case 254 :
					seedXor = 148;
					break;
				default :
					seedXor = 170;
			}

			int keyByte = seedXor;

			// Two running keys start from the low and high bytes of key minus the selected value,
			// wrapped into 0 to 255. For example, a low byte of 5 with a selected value of 100
			// gives -95, and adding 256 gives 161.
			int adj1 = (key & 0xff) - keyByte;
			if (adj1 < 0) {
				adj1 += 256;
			}

			int adj2 = ((key & 0xffff) >>> 8) - keyByte;
			if (adj2 < 0) {
				adj2 += 256;
			}

			// Characters at even positions use the first key and those at odd positions the
			// second, so the two byte streams are handled independently.
			for (int ctr = 0; ctr < chars.length; ctr++) {
				if (ctr % 2 != 0) {
					chars[ctr] ^= (char) adj2;
					// After each character its key is rotated right by 3 bits within a byte and
					// then XORed with the character just produced. For example, 161 (10100001)
					// rotates to 52 (00110100).
					adj2 = ((adj2 >>> 3) | (adj2 << 5)) & 0xff;
					adj2 = (adj2 ^ chars[ctr]) & 0xff;
				} else {
					chars[ctr] ^= (char) adj1;
					adj1 = ((adj1 >>> 3) | (adj1 << 5)) & 0xff;
					adj1 = (adj1 ^ chars[ctr]) & 0xff;
				}
			}
			// The result is interned and stored in the cache slot, so repeated lookups return the
			// identical String instance.
			decodedStrings[idx] = new String(chars).intern();
		}
		return decodedStrings[idx];
	}
}
