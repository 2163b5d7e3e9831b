package com.lorlator.tx.transcript;

import com.lorlator.util.Validate;
import com.google.common.collect.Lists;
import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.ESignatureField;
import com.lorlator.appl.o.LocaleOptionList;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.transcript.ApprovalOptions;
import com.lorlator.appl.transcript.TranscriptEntry;
import com.lorlator.appl.transcript.TranscriptType;
import com.lorlator.context.app.AppContext;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.event.PageEvent;
import com.lorlator.html.TrainingHistStat;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.CalendarField;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.JQuery;
import com.lorlator.util.SelectBuilder;
import com.lorlator.util.render.PageRenderer;
import com.lorlator.view.FormPageBase;
import com.lorlator.view.PageContext;
import com.lorlator.appl.catalog.access.AccessChecker;
import com.lorlator.view.fields.ButtonModel;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.LabeledSelect;
import com.lorlator.view.form.TextAreaModel;
import com.lorlator.view.content.render.ApprovalPageRenderer;
import com.lorlator.view.content.render.ContentRequest;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.B;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.I;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.TextArea;

/**
 * A page that renders a transcript record for item approval/locking.
 */
@SuppressWarnings({"unused", "unchecked"})
public final class TranscriptApprovalView extends FormPageBase implements ApprovalPageRenderer {
	final boolean canEdit;
	final AccessChecker accessChecker;
	final boolean approvalEnabled;
	final TranscriptEntry alias;
	private final MenuFunction esignRole;
	private final String formKey;
	private final boolean openForEditing;
	private final String sourceId;
	private final boolean allowNavigation;
	private final boolean autoSubmit;
	private final boolean locked;
	private final Set<String> excludedIds;
	private final String formId = decrypt(-14456, 26126);
	public static final String IDENTIFIER;
	private static final String[] ENCRYPTED;
	private static final String[] DECRYPTED;

	// Loads the encrypted string table in two passes; entries are decrypted lazily by decrypt(int, int).
	static {
		final String[] strings = new String[177];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int segmentLength = '\u0004';
		int position = -1;
		int key = 106;
		boolean secondPass = false;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask = 160;
						break;
					case 1:
						mask = 117;
						break;
					case 2:
						mask = 247;
						break;
					case 3:
						mask = 249;
						break;
					case 4:
						mask = 150;
						break;
					case 5:
						mask = 70;
						break;
					default:
						mask = 109;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (secondPass) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = 'H';
			position = -1;
			key = 58;
			secondPass = true;
		}
		ENCRYPTED = strings;
		DECRYPTED = new String[177];
		IDENTIFIER = decrypt(-14353, -21934);
	}

	/**
	 * Instantiates a new transcript approval view.
	 *
	 * @param accessChecker the access checker
	 * @param canEdit the can edit
	 * @param approvalEnabled the approval enabled
	 * @param alias the alias
	 * @param openForEditing the open for editing
	 * @param esignRole the esign role
	 * @param formKey the form key
	 * @param sourceId the source id
	 * @param allowNavigation the allow navigation
	 * @param autoSubmit the auto submit
	 * @param locked the locked
	 * @param excludedIds the excluded ids
	 */
	public TranscriptApprovalView(final AccessChecker accessChecker, final boolean canEdit,
								  final boolean approvalEnabled, final TranscriptEntry alias,
								  final boolean openForEditing,
								  final MenuFunction esignRole, final String formKey, final String sourceId,
								  final boolean allowNavigation, final boolean autoSubmit, final boolean locked,
								  final Set<String> excludedIds) {
		this.canEdit = canEdit;
		this.accessChecker = accessChecker;
		this.approvalEnabled = approvalEnabled;
		this.alias = alias;
		this.openForEditing = openForEditing;
		this.esignRole = esignRole;
		this.formKey = formKey;
		this.sourceId = sourceId;
		this.allowNavigation = allowNavigation;
		this.autoSubmit = autoSubmit;
		this.locked = locked;
		this.excludedIds = excludedIds;
	}

	@Override
	public void appendCssFileNames(final List<String> cssList) {}

	@Override
	public void appendJavaScriptFileNames(final List<String> scriptList) {
		scriptList.add(decrypt(-14369, 12743));
	}

	@Override
	public void configure(final PageEvent event) {}

	@Override
	public String getHelpPage() {
		return null;
	}

	@Override
	public void initScripts(final JQuery query, final PageContext pageContext) {
		query.jMessage(pageContext);
		query.ui().sortable().keyboardSortable().messageBar(pageContext).eSign(pageContext).datePicker();
	}

	@Override
	protected boolean isWritable() {
		return this.openForEditing || !this.canEdit;
	}

	/**
	 * Gets the style sheet.
	 *
	 * @return the style sheet
	 */
	@Override
	protected String getStyleSheet() {
		if (!this.isWritable()) {
			return decrypt(-14400, -25927);
		}
		else {
			return super.getStyleSheet();
		}
	}

	@Override
	public Element renderContent(final ContentRequest ctx) {
		final ContextManager context = ctx.getContextManager();
		final String statusTag = ApprovalStatus.tag();
		final AppContext appContext = context.getAppContext();
		final UserContext user = context.getUserContext();
		final ResourceBundle bundle = ctx.getBundle();
		final boolean isLdapConfigured = !appContext.getConfiguration().isRestricted();
		final StringBuilder pageBuffer = new StringBuilder();

		if (this.alias != null) {
			HtmlUtil.open(pageBuffer);
			appendScripts(pageBuffer, bundle, this.alias.getTemplate() == ApprovalStatus.APPROVED,
							isLdapConfigured, user);
			HtmlUtil.close(pageBuffer);

			final String id = this.alias.getCourseName();
			final Form frm = ctx.createForm(this.formKey);
			frm.setEncType(decrypt(-14411, 4964));
			frm.setMethod(decrypt(-14410, -24655));
			frm.setName(decrypt(-14452, 19908));
			frm.setID(decrypt(-14456, 26126));

			frm.addElement(HtmlFactory.hiddenInput(decrypt(-14374, -28026),
					BooleanFormat.format(this.openForEditing)));
			frm.addElement(HtmlFactory.hiddenInput(decrypt(-14355, 20637), ""));
			frm.addElement(HtmlFactory.hiddenInput(decrypt(-14351, -28441), ""));

			frm.addElement(HtmlFactory.hiddenInput(decrypt(-14387, -9220), id));
			frm.addElement(HtmlFactory.hiddenInput(decrypt(-14460, 6745), BooleanFormat.format(this.canEdit)));

			frm.addElement(HtmlFactory.hiddenField(decrypt(-14393, -30479), ctx.tokenFor(id)));

			frm.addElement(HtmlFactory.hiddenInput(decrypt(-14422, 10881), this.sourceId));
			frm.addElement(HtmlFactory.hiddenInput(decrypt(-14435, 10658), BooleanFormat.format(this.allowNavigation)));
			frm.addElement(HtmlFactory.hiddenInput(decrypt(-14472, 19525), BooleanFormat.format(this.autoSubmit)));
			if (this.approvalEnabled) {
				frm.addElement(HtmlFactory.hiddenInput(decrypt(-14459, 11073), decrypt(-14436, -25736)));
				if (statusTag != null) {
					frm.addElement(HtmlFactory.hiddenInput(decrypt(-14474, -32029), ctx.encode(this.alias.getCourseCode())));
					frm.addElement(HtmlFactory.hiddenInput(decrypt(-14459, 11073), decrypt(-14523, 16893)));
				}
			} else {
				frm.addElement(HtmlFactory.hiddenInput(decrypt(-14474, -32029), ctx.encode(this.alias.getCourseCode())));
				frm.addElement(HtmlFactory.hiddenInput(decrypt(-14459, 11073), decrypt(-14523, 16893)));
			}

			final Table table = new Table();
			table.addElement(new TR(new TD(bundle.getString(decrypt(-14505, 22862))).setColSpan(3)));
			table.addElement(new TR(new TD(new BR())));

			final FormField yearField = HtmlFactory.textField( //
					false, this.alias.getYear(), 80, 50, decrypt(-14477, -21134), decrypt(-14477, -21134),
					bundle.getString(decrypt(-14461, -1499)));
			table.addElement(new TR().addElement(new TD(new B(yearField.getLabel() + decrypt(-14443, 7493)))).addElement( //
					new TD(yearField.getInput().setReadOnly(this.locked)).setColSpan(2)));

			if (isLdapConfigured) {
				// Level Code
				final List<String> levelCodes = Lists.newLinkedList();
				final List<String> labels = Lists.newLinkedList();
				levelCodes.add(decrypt(-14446, 18128));
				labels.add(bundle.getString(decrypt(-14514, -1001)));
				for (TranscriptType levelCode : TranscriptType.typesFor(appContext)) {
					levelCodes.add(levelCode.getName());
					labels.add(levelCode.getLabel(bundle.getLocale()));
					if (statusTag != null) {
						break;
					}
				}
				final List options = HtmlFactory.options( //
						levelCodes.toArray(new String[0]), labels.toArray(new String[0]), this.alias.getLevelCode());
				final LabeledSelect levelSelect = new LabeledSelect(decrypt(-14373, -9363),
						bundle.getString(decrypt(-14402, -3779)),
						decrypt(-14373, -9363), options, bundle);
				table.addElement(new TR().addElement(new TD(new B(levelSelect.getLabel() + "")))
						.addElement(new TD(levelSelect.getSelect().setDisabled(this.locked)).setColSpan(2)));

				if (this.locked) {
					table.addElement(HtmlFactory.hiddenInput(decrypt(-14373, -9363), this.alias.getLevelCode()));
				}

				// Mark Code
				final List markOpts = com.lorlator.html.HtmlFactory.createFilteredOptions(
								context.getSession().getUser().getId(),
								this.alias.getMark(), ctx.getBundle(), this.excludedIds);
				final LabeledSelect markSelect = new LabeledSelect(decrypt(-14469, 2165),
						bundle.getString(decrypt(-14398, 12962)),
						decrypt(-14469, 2165), markOpts, bundle);
				table.addElement(new TR().addElement(new TD(new B(markSelect.getLabel() + "")))
						.addElement(new TD(markSelect.getSelect().setDisabled(this.locked)).setColSpan(2)));

				if (this.locked) {
					table.addElement(HtmlFactory.hiddenInput(decrypt(-14469, 2165), this.alias.getMark()));
				}
			}

			// Start and end dates
			final Timestamp startDate = this.alias.getStartDate();
			table.addElement(new TR()
					.addElement(new TD(new B(
							new Label().addElement(bundle.getString(decrypt(-14516, -16313))).setID(decrypt(-14381, -19503))
									+ decrypt(-14443, 7493))))
													.addElement( //
															new TD(EKPDate.dateSelectorAllowClear(bundle, decrypt(-14438, -14985),
																	decrypt(-14452, 19908), 12, startDate,
																	context.getSettings().getLanguage(),
																	ctx.getContextManager().getCalendar(), !this.locked,
																	ctx.getDateFormat()))
																			.setColSpan(2)));
			if (this.locked) {
				// This is only needed to display the field in readonly mode.
				final Calendar calendar = ctx.getContextManager().getCalendar().get();
				table.addElement(buildDateFields(decrypt(-14438, -14985), startDate, calendar));
			}

			final Input clear = HtmlFactory.button("", bundle.getString(decrypt(-14372, 16008)));
			clear.setOnClick(decrypt(-14426, 1013));
			clear.setDisabled(this.locked).addAttribute(decrypt(-14463, -25656), bundle.getString(decrypt(-14383, 25825)));
			final Timestamp endDate = this.alias.getEndDate();
			table.addElement(new TR()
					.addElement(
							new TD(new B(new Label().addElement(bundle.getString(decrypt(-14392, -13910)))
									.setID(decrypt(-14478, 29883))
									+ decrypt(-14443, 7493))))
													.addElement( //
															new TD(EKPDate.dateSelectorAllowClear(bundle, decrypt(-14362, -13010),
																	decrypt(-14452, 19908), 12, endDate,
																	context.getSettings().getLanguage(),
																	ctx.getContextManager().getCalendar(), !this.locked,
																	ctx.getDateFormat())
																	+ decrypt(-14439, 5128) + clear)
																			.setColSpan(2)));
			if (this.locked) {
				final Calendar calendar = ctx.getContextManager().getCalendar().get();
				table.addElement(buildDateFields(decrypt(-14362, -13010), endDate, calendar));
			}
			if (isLdapConfigured) {
				// Comment
				final FormField commentField = HtmlFactory.textField( //
						false, this.alias.getComment(), 80, 50, decrypt(-14365, -27481), decrypt(-14365, -27481),
						bundle.getString(decrypt(-14379, 21413)));
				table.addElement(new TR().addElement(new TD(new B(commentField.getLabel() + "")))
						.addElement(new TD(commentField.getInput().setReadOnly(this.locked)).setColSpan(2)));

				// Hours
				final Element hoursInput = SelectBuilder.build(this.alias.getHours(), bundle.getLocale(), this.locked,
						false, true, false);
				table.addElement(new TR()
						.addElement(new TD(new B(new Label(decrypt(-14509, -23789))
								.addElement(bundle.getString(decrypt(-14429, -29432))) + "")))
																		.addElement(new TD(hoursInput)
																				.setColSpan(2)));

				if (this.locked) {
					table.addElement(HtmlFactory.hiddenField(decrypt(-14509, -23789), this.alias.getHours()));
				}
			}

			// Score
			final FormField scoreField = HtmlFactory.textField( //
					false, Float.toString(this.alias.getScore()), 10, 10, decrypt(-14360, -22590),
					decrypt(-14360, -22590), bundle.getString(decrypt(-14359, -21917)));
			final List units = HtmlFactory.options( //
					ApprovalOptions.codes(), ApprovalOptions.labels(bundle), this.alias.getUnitCode());
			final LabeledSelect unitsSelect = new LabeledSelect(decrypt(-14345, 5452), "", decrypt(-14345, 5452), units,
					bundle);
			table.addElement(new TR().addElement(new TD(new B(scoreField.getLabel() + ""))).addElement(
					new TD().addElement(scoreField.getInput().setReadOnly(this.locked)).addElement(decrypt(-14439, 5128))
							.addElement( //
							unitsSelect.getSelect().setDisabled(this.locked))
							.setColSpan(2)));
			if (this.locked) {
				table.addElement(HtmlFactory.hiddenInput(decrypt(-14345, 5452), this.alias.getUnitCode()));
			}

			// Weight
			final FormField weightField = HtmlFactory.textField( //
					false, Float.toString(this.alias.getWeight()), 10, 10, decrypt(-14423, 7463),
					decrypt(-14423, 7463), bundle.getString(decrypt(-14349, -19203)));
			List locales = LocaleOptionList.optionsFor(bundle.getLocale(),
					new LocaleOptionList(StringUtils.defaultIfBlank(this.alias.getNote(),
							user.getProfile().getLocaleId())));
			LabeledSelect weightLocaleSelect = new LabeledSelect(decrypt(-14339, 13560), "", decrypt(-14339, 13560),
					locales, bundle);
			table.addElement(new TR().addElement(new TD(new B(weightField.getLabel() + ""))).addElement( //
					new TD().addElement(weightField.getInput().setReadOnly(this.locked)).addElement(decrypt(-14439, 5128))
							.addElement(weightLocaleSelect.getSelect().setDisabled(this.locked)).setColSpan(2)));
			if (this.locked) {
				table.addElement(HtmlFactory.hiddenInput(decrypt(-14339, 13560), this.alias.getNote()));
			}

			// Instructor
			final FormField instructorField = HtmlFactory.textField( //
					false, this.alias.getInstructor(), 30, 30, decrypt(-14506, -29864), decrypt(-14506, -29864),
					bundle.getString(decrypt(-14515, 20695)));
			table.addElement(new TR().addElement(new TD(new B(instructorField.getLabel() + "")))
					.addElement(new TD(instructorField.getInput().setReadOnly(this.locked)).setColSpan(2)));

			// Department
			final FormField departmentField = HtmlFactory.textField( //
					false, this.alias.getDepartment(),
					30, 30, decrypt(-14382, -22868), decrypt(-14382, -22868),
					bundle.getString(decrypt(-14375, -3378)));
			table.addElement(new TR().addElement(new TD(new B(departmentField.getLabel() + "")))
					.addElement(new TD(departmentField.getInput().setReadOnly(this.locked)).setColSpan(2)));

			// Status
			final TextAreaModel statusField = HtmlFactory.textArea( //
					decrypt(-14520, -32597), this.alias.getStatus(), 4, 50,
					bundle.getString(decrypt(-14513, 10894)));
			final TextArea statusText = statusField.getTextArea();
			statusText.setWrap(decrypt(-14394, -17848));
			statusText.setReadOnly(this.locked);
			table.addElement(new TR().addElement(new TD(new B(statusField.getLabel() + "" + decrypt(-14439, 5128))))
					.addElement(new TD(statusText).setColSpan(2)));

			// Semester
			final TextAreaModel semesterField = HtmlFactory.textArea( //
					decrypt(-14479, 17215), this.alias.getSemester(), 4, 50,
					bundle.getString(decrypt(-14468, -10905)));
			final TextArea semesterText = semesterField.getTextArea();
			semesterText.setWrap(decrypt(-14394, -17848));
			semesterText.setReadOnly(this.locked);
			table.addElement(new TR().addElement(new TD(new B(semesterField.getLabel() + "")))
					.addElement(new TD(semesterText).setColSpan(2)));

			// Description
			final ButtonModel descField = HtmlFactory.buttonField(decrypt(-14412, -4088),
					bundle.getString(decrypt(-14419, -19827)));
			final boolean hasIssuer = !Validate.isBlank(this.alias.getIssuer());
			if (hasIssuer) {
				final A link = com.lorlator.html.HtmlFactory.createLink(
						decrypt(-14440, 9596) + this.alias.getCourseCode()
								+ decrypt(-14518, -24181),
						decrypt(-14475, -25983), //
						this.alias.getTitle());

				final Button insert = new Button();
				insert.setClass(decrypt(-14341, -23750));
				insert.addElement(decrypt(-14445, 3970));
				insert.setDisabled(this.locked);

				final TD td = new TD();
				td.setColSpan(2);
				td.addElement(new I("" + bundle.getString(decrypt(-14337, -13815)) + " "
						+ link + decrypt(-14391, 26983)).addElement(insert).setID(decrypt(-14413, -11080)))
								.addElement(new BR()) //
								.addElement( //
										descField.getInput().setDisabled(this.locked));
				td.addElement(HtmlFactory.textInput(decrypt(-14420, -19310),
						decrypt(-14420, -19310), ""));
				table.addElement(new TR().addElement(new TD(new B(descField.getLabel()))).addElement(td));
			}
			if (!hasIssuer || statusTag != null) {
				table.addElement(new TR().addElement(new TD(new B(descField.getLabel() + "")))
						.addElement(new TD(descField.getInput().setDisabled(this.locked)).setColSpan(2)));
			}

			if (isLdapConfigured) {
				final LabeledSelect templateSelect = ApprovalSelectFactory.create(bundle,
						this.alias.getTemplate(), this.canEdit || ctx.getPrincipal().isPrivileged(),
						this.approvalEnabled, user);

				templateSelect.getSelect()
						.setOnChange(decrypt(-14511, -17486) + ApprovalStatus.PENDING_APPROVAL.ordinal()
								+ decrypt(-14441, 514)
								+ StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(-14447, -17036)))
								+ decrypt(-14518, -24181));

				final TD templates = new TD();
				templates.addElement(templateSelect.getSelect());
				templates.setColSpan(2).setWidth(decrypt(-14366, 19083));
				templates.addElement(TrainingHistStat.EXT_TRAINING_HIST_STAT_HELP.createHelp(ctx.getContextPath(),
						context.getSettings().getLanguage(), decrypt(-14498, -17031)));

				table.addElement(new TR().addElement(new TD(new B(templateSelect.getLabel() + "")))
						.addElement(templates));

				if (statusTag != null) {
					final ApprovalStatus status = this.alias.getTemplate() == null
							? ApprovalStatus.OPEN_FOR_EDITING : this.alias.getTemplate();
					table.addElement(HtmlFactory.hiddenField(decrypt(-14370, -13370), status.ordinal()));
				}
			}
			else {
				final ApprovalStatus status = this.alias.getTemplate() == null
						? ApprovalStatus.OPEN_FOR_EDITING : this.alias.getTemplate();
				table.addElement(HtmlFactory.hiddenField(decrypt(-14370, -13370), status.ordinal()));
			}

			// Spacing
			table.addElement(new TR(new TD(new BR())));

			// Require marked fields message
			table.addElement(
					new TR(new TD(bundle.getString(decrypt(-14342, -22231))).setColSpan(1)));
			frm.addElement(table);

			frm.addElement(HtmlFactory.hiddenInput(decrypt(-14351, -28441), ""));
			pageBuffer.append(new BR());
			pageBuffer.append(frm);
			pageBuffer.append(new BR());

			pageBuffer.append(decrypt(-14502, -5566));
			if (ctx.getPermissions().hasFunction(this.esignRole)) {
				if (this.approvalEnabled) {
					final Input esignatureInput = HtmlFactory.button(decrypt(-14436, -25736),
							bundle.getString(decrypt(-14526, 2085)));
					final String field = decrypt(-14352, -9853);

					final ESignatureField esignatureField = new ESignatureField(esignatureInput);
					esignatureField.setRecordIds(new String[]{id});
					esignatureField.setConfig(ESignatureConfig.EXTERNAL_TRAINING_RECORD);
					esignatureField.setMessage(null, bundle.getString(decrypt(-14457, 30758)));
					esignatureField.setFormId(decrypt(-14456, 26126));
					esignatureField.setAction(field, new String[0]);
					esignatureInput.setAttributeQuoteChar('\''); // Ensures output with apostrophe
					pageBuffer.append(new TD(esignatureField.render()));
				}
				if (!this.approvalEnabled || statusTag != null) {
					final Input esignatureInput = HtmlFactory.button(decrypt(-14523, 16893),
							bundle.getString(decrypt(-14480, 4837)));
					final String nextStatus = decrypt(-14517, 27108);
					final ESignatureField esignatureField = new ESignatureField(esignatureInput);
					esignatureField.setRecordIds(new String[]{id});
					esignatureField.setConfig(ESignatureConfig.EXTERNAL_TRAINING_RECORD);
					esignatureField.setAction(nextStatus, new String[0]);
					esignatureField.setMessage(null, bundle.getString(decrypt(-14346, -17963)));
					esignatureField.setFormId(decrypt(-14456, 26126));
					esignatureInput.setAttributeQuoteChar('\''); // Ensures output with apostrophe
					esignatureInput.setDisabled(this.locked
							&& this.alias.getTemplate() == ApprovalStatus.PENDING_APPROVAL);
					pageBuffer.append(new TD(esignatureField.render()));
					if (ctx.getPrincipal().isPrivileged()) {
						final Input esignatureInput1 = HtmlFactory.button(decrypt(-14453, 2771),
								bundle.getString(decrypt(-14368, -10103)));
						esignatureInput1.setDisabled(this.locked
								&& this.alias.getTemplate() == ApprovalStatus.PENDING_APPROVAL);
						final ESignatureField esignatureField1 = new ESignatureField(esignatureInput1);
						esignatureField1.setConfig(ESignatureConfig.EXTERNAL_TRAINING_RECORD);
						esignatureField1.setMode(decrypt(-14488, 17494));
						esignatureField1.setRecordIds(new String[]{this.alias.getCourseName()});
						esignatureField1.setAction(decrypt(-14508, 8489), new String[0]);
						esignatureField1.setFormId(decrypt(-14456, 26126));
						pageBuffer.append(new TD(esignatureField1.render()));
					}
				}
			}

			pageBuffer.append(decrypt(-14430, 4193));
			pageBuffer.append(decrypt(-14363, -17451));

			final Form hForm = new Form(ctx.getContextPath() + decrypt(-14404, 3964));
			hForm.setName(decrypt(-14444, 14619));
			hForm.addElement(HtmlFactory.textInput(decrypt(-14458, -4843), decrypt(-14458, -4843), ""));
			pageBuffer.append(hForm);

			// Define all scripts
			pageBuffer.append(createScript(bundle));
		}
		if (this.alias == null || statusTag != null) {
			// No access to alias
			pageBuffer.append(new BR());
			pageBuffer.append(ctx.getBundle().getString(decrypt(-14432, 8469)));
			pageBuffer.append(new BR());
			final Table noAccessTable = new Table();
			noAccessTable.setClass(decrypt(-14521, 32420));

			final TR noAccessRow = new TR();
			noAccessTable.addElement(noAccessRow);

			final TD noAccessCol = new TD();
			noAccessRow.addElement(noAccessCol);

			noAccessCol.addElement(HtmlFactory.backLink(bundle.getString(decrypt(-14358, 15209))));
			pageBuffer.append(noAccessTable);
		}

		return new ElementContainer().addElement(pageBuffer.toString());
	}

	/**
	 * Builds the hidden year, month and day fields of a date selector.
	 *
	 * @param id the date field name
	 * @param damDate the date, or null for empty fields
	 * @param calendar the calendar used to split the date
	 */
	private ElementContainer buildDateFields(final String id, final Timestamp damDate, final Calendar calendar) {
		final ElementContainer input = new ElementContainer();
		final String statusTag = ApprovalStatus.tag();
		if (damDate != null) {
			calendar.setTimeInMillis(damDate.getTime());
			final int year = calendar.get(Calendar.YEAR);
			final int month = calendar.get(Calendar.MONTH);
			final int day = calendar.get(Calendar.DAY_OF_MONTH);
			input.addElement(HtmlFactory.hiddenField(id + decrypt(-14376, -29738), year));
			input.addElement(HtmlFactory.hiddenField(id + decrypt(-14356, -11393), month));
			input.addElement(HtmlFactory.hiddenField(id + decrypt(-14421, -21442), day));
			if (statusTag == null) {
				return input;
			}
		}

		input.addElement(HtmlFactory.hiddenField(id + decrypt(-14376, -29738), CalendarField.EMPTY));
		input.addElement(HtmlFactory.hiddenField(id + decrypt(-14356, -11393), CalendarField.EMPTY));
		input.addElement(HtmlFactory.hiddenField(id + decrypt(-14421, -21442), CalendarField.EMPTY));
		return input;
	}

	@Override
	protected final void renderPage(final PageContext pageContext) {
		pageContext.getPageBuffer().append(this.renderContent(new ContentRequest(pageContext)));
	}

	/**
	 * Append scripts.
	 *
	 * @param pageBuffer the page buffer
	 * @param bundle the bundle
	 * @param approvalStatus the approval status
	 * @param isLdapConfigured the is ldap configured
	 * @param user the user
	 */
	private static final void appendScripts(final StringBuilder pageBuffer, final ResourceBundle bundle,
											final boolean approvalStatus,
											final boolean isLdapConfigured, final UserContext user) {
		final String titleLimitMessage = MessageFormat.format(bundle.getString(decrypt(-14470, -8946)),
				bundle.getString(decrypt(-14417, 30451)), Integer.valueOf(1024));
		final String statusLimitMessage = MessageFormat.format(bundle.getString(decrypt(-14470, -8946)),
				bundle.getString(decrypt(-14513, 10894)), Integer.valueOf(255));

		pageBuffer.append(decrypt(-14500, -28822)).append(decrypt(-14390, -891)).append(decrypt(-14338, -22674))
				.append(decrypt(-14428, 2747)).append(decrypt(-14377, -1585)).append(decrypt(-14405, 16498))
				.append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(-14450, -12676))))
				.append(decrypt(-14378, -14885)).append(decrypt(-14409, -12054)).append(decrypt(-14437, -5127))
				.append(decrypt(-14455, 27529));
		pageBuffer.append(decrypt(-14389, -27926)).append(decrypt(-14416, -470))
				.append(decrypt(-14433, 19977) + StringEscapeUtils.escapeEcmaScript(titleLimitMessage)
						+ decrypt(-14518, -24181))
				.append(decrypt(-14434, 5872)).append(decrypt(-14442, 2220));
		pageBuffer.append(decrypt(-14371, 23490)).append(decrypt(-14395, 48))
				.append(decrypt(-14385, 32188) + StringEscapeUtils.escapeEcmaScript(statusLimitMessage)
						+ decrypt(-14518, -24181))
				.append(decrypt(-14401, -14902)).append(decrypt(-14442, 2220));
		pageBuffer.append(decrypt(-14418, -10857)).append(decrypt(-14395, 48))
				.append(decrypt(-14385, 32188)
						+ StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(-14348, -24098)))
						+ decrypt(-14518, -24181))
				.append(decrypt(-14401, -14902)).append(decrypt(-14442, 2220));
		pageBuffer.append(decrypt(-14507, -31461)).append(decrypt(-14395, 48))
				.append(decrypt(-14385, 32188)
						+ StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(-14503, 29948)))
						+ decrypt(-14518, -24181))
				.append(decrypt(-14401, -14902)).append(decrypt(-14442, 2220));

		if (isLdapConfigured) {
			pageBuffer.append(decrypt(-14519, 26200)).append(999).append(decrypt(-14471, -18811))
					.append(decrypt(-14385, 32188))
					.append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(-14527, -22387))))
					.append(decrypt(-14431, -27796)).append(decrypt(-14437, -5127)).append(decrypt(-14455, 27529));
		}

		pageBuffer.append(decrypt(-14408, 27402)).append(decrypt(-14361, -5014))
				.append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(-14516, -16313))))
				.append(" " + StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(-14350, 18782))))
				.append(decrypt(-14431, -27796)).append(decrypt(-14501, 13120)).append(decrypt(-14454, 4928));
		pageBuffer.append(decrypt(-14528, 18778)).append(decrypt(-14361, -5014))
				.append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(-14392, -13910))))
				.append(" " + StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(-14350, 18782))))
				.append(decrypt(-14431, -27796)).append(decrypt(-14501, 13120)).append(decrypt(-14454, 4928));
		pageBuffer.append(decrypt(-14415, 29059)).append(decrypt(-14385, 32188))
				.append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(-14467, -4046))))
				.append(decrypt(-14431, -27796)).append(decrypt(-14437, -5127)).append(decrypt(-14455, 27529))
				.append(decrypt(-14414, 24445))
				.append(decrypt(-14385, 32188))
				.append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(-14380, -30327))))
				.append(decrypt(-14431, -27796)).append(decrypt(-14437, -5127)).append(decrypt(-14455, 27529))
				.append(decrypt(-14451, 27370))
				.append(decrypt(-14347, -7230)).append(decrypt(-14357, -19271)).append(decrypt(-14385, 32188))
				.append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(-14476, 2082))))
				.append(decrypt(-14462, 7391))
				.append(decrypt(-14367, -13040) + ApprovalStatus.COMPLETED.ordinal() + decrypt(-14397, -29752))
				.append(decrypt(-14464, -30044)
						+ StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(-14344, -31146)))
						+ decrypt(-14431, -27796))
				.append(decrypt(-14425, 7601)).append(decrypt(-14465, -15275));

		if (approvalStatus && isLdapConfigured) {
			pageBuffer.append(decrypt(-14473, 14266) + ApprovalStatus.APPROVED.ordinal() + decrypt(-14399, -6842));
		}

		pageBuffer.append(decrypt(-14364, -12787))
				.append(ApprovalStatus.PENDING_APPROVAL.ordinal() + decrypt(-14340, 17132))
				.append(decrypt(-14448, -5368)
						+ StringEscapeUtils.escapeEcmaScript(bundle.getString(decrypt(-14497, -26760))))
				.append(decrypt(-14427, 28992)).append(decrypt(-14424, -15433)).append(decrypt(-14524, 4465));
		pageBuffer.append(decrypt(-14343, -30668));
		pageBuffer.append(decrypt(-14396, -21110));
		pageBuffer.append(decrypt(-14442, 2220));
	}

	/**
	 * Creates the script.
	 *
	 * @param bundle the bundle
	 * @return the script
	 */
	private static Script createScript(final ResourceBundle bundle) {
		final StringBuilder initScript = new StringBuilder();
		initScript.append(decrypt(-14499, 31821)).append(decrypt(-14386, -11552)).append(decrypt(-14403, 8801))
				.append(decrypt(-14406, -30321)).append(decrypt(-14525, -28900)).append(decrypt(-14449, -4242))
				.append(decrypt(-14384, 28587)).append(decrypt(-14388, 6726)).append(decrypt(-14512, -28537))
				.append(decrypt(-14407, 12786));
		initScript.append(decrypt(-14354, 20903)).append(decrypt(-14504, -26726)).append(decrypt(-14466, 15978))
				.append(decrypt(-14510, 10998));
		return new Script(initScript.toString());
	}

	@Override
	protected boolean checkAccess(final PageContext ctx, final String permission) {
		boolean access = false;
		final boolean checkPrivilege = false;
		final boolean hasSupervisorRole = false;
		if (this.canEdit) {
			access = PageRenderer.checkAccess(ctx, permission, checkPrivilege, hasSupervisorRole);
		} else {
			access = this.accessChecker.hasAccess(ctx, permission);
		}
		return access;
	}

	@Override
	protected boolean isNavigable(final PageContext ctx) {
		if (this.alias != null && (!ctx.getLayout().getNavigations(ctx.getContextManager()).isConfiguredMenuExist()
				|| this.canEdit)) {
			if (!this.allowNavigation) {
				return false;
			}
			return super.isNavigable(ctx);
		}

		return false;
	}

	@Override
	protected String getPageTitle(final PageContext ctx) {
		if (this.alias == null) {
			return null;
		} else {
			return ctx.getResourceString(decrypt(-14522, -20875));
		}
	}

	/**
	 * Decrypts and caches an entry of the string table.
	 */
	private static String decrypt(final int id, final int seed) {
		final int index = (id ^ 0xffffc7d8) & 0xffff;
		if (DECRYPTED[index] == null) {
			final char[] chars = ENCRYPTED[index].toCharArray();
			final int offset;
			switch (chars[0] & 0xff) {
				case 0: offset = 176; break;
				case 1: offset = 19; break;
				case 2: offset = 5; break;
				case 3: offset = 196; break;
				case 4: offset = 141; break;
				case 5: offset = 33; break;
				case 6: offset = 202; break;
				case 7: offset = 4; break;
				case 8: offset = 195; break;
				case 9: offset = 251; break;
				case 10: offset = 120; break;
				case 11: offset = 126; break;
				case 12: offset = 200; break;
				case 13: offset = 45; break;
				case 14: offset = 64; break;
				case 15: offset = 90; break;
				case 16: offset = 189; break;
				case 17: offset = 1; break;
				case 18: offset = 215; break;
				case 19: offset = 91; break;
				case 20: offset = 109; break;
				case 21: offset = 129; break;
				case 22: offset = 70; break;
				case 23: offset = 239; break;
				case 24: offset = 37; break;
				case 25: offset = 214; break;
				case 26: offset = 117; break;
				case 27: offset = 56; break;
				case 28: offset = 10; break;
				case 29: offset = 84; break;
				case 30: offset = 159; break;
				case 31: offset = 184; break;
				case 32: offset = 201; break;
				case 33: offset = 15; break;
				case 34: offset = 191; break;
				case 35: offset = 187; break;
				case 36: offset = 219; break;
				case 37: offset = 43; break;
				case 38: offset = 124; break;
				case 39: offset = 152; break;
				case 40: offset = 118; break;
				case 41: offset = 55; break;
				case 42: offset = 114; break;
				case 43: offset = 160; break;
				case 44: offset = 212; break;
				case 45: offset = 6; break;
				case 46: offset = 8; break;
				case 47: offset = 133; break;
				case 48: offset = 12; break;
				case 49: offset = 80; break;
				case 50: offset = 87; break;
				case 51: offset = 60; break;
				case 52: offset = 254; break;
				case 53: offset = 244; break;
				case 54: offset = 127; break;
				case 55: offset = 162; break;
				case 56: offset = 73; break;
				case 57: offset = 237; break;
				case 58: offset = 121; break;
				case 59: offset = 116; break;
				case 60: offset = 147; break;
				case 61: offset = 225; break;
				case 62: offset = 96; break;
				case 63: offset = 65; break;
				case 64: offset = 163; break;
				case 65: offset = 229; break;
				case 66: offset = 174; break;
				case 67: offset = 193; break;
				case 68: offset = 98; break;
				case 69: offset = 166; break;
				case 70: offset = 36; break;
				case 71: offset = 92; break;
				case 72: offset = 122; break;
				case 73: offset = 23; break;
				case 74: offset = 205; break;
				case 75: offset = 209; break;
				case 76: offset = 247; break;
				case 77: offset = 38; break;
				case 78: offset = 61; break;
				case 79: offset = 179; break;
				case 80: offset = 167; break;
				case 81: offset = 106; break;
				case 82: offset = 173; break;
				case 83: offset = 231; break;
				case 84: offset = 81; break;
				case 85: offset = 115; break;
				case 86: offset = 171; break;
				case 87: offset = 79; break;
				case 88: offset = 216; break;
				case 89: offset = 13; break;
				case 90: offset = 204; break;
				case 91: offset = 66; break;
				case 92: offset = 111; break;
				case 93: offset = 68; break;
				case 94: offset = 206; break;
				case 95: offset = 47; break;
				case 96: offset = 113; break;
				case 97: offset = 67; break;
				case 98: offset = 89; break;
				case 99: offset = 125; break;
				case 100: offset = 78; break;
				case 101: offset = 52; break;
				case 102: offset = 158; break;
				case 103: offset = 86; break;
				case 104: offset = 218; break;
				case 105: offset = 248; break;
				case 106: offset = 188; break;
				case 107: offset = 249; break;
				case 108: offset = 252; break;
				case 109: offset = 105; break;
				case 110: offset = 112; break;
				case 111: offset = 85; break;
				case 112: offset = 21; break;
				case 113: offset = 210; break;
				case 114: offset = 2; break;
				case 115: offset = 142; break;
				case 116: offset = 149; break;
				case 117: offset = 7; break;
				case 118: offset = 42; break;
				case 119: offset = 240; break;
				case 120: offset = 48; break;
				case 121: offset = 181; break;
				case 122: offset = 71; break;
				case 123: offset = 255; break;
				case 124: offset = 217; break;
				case 125: offset = 34; break;
				case 126: offset = 170; break;
				case 127: offset = 140; break;
				case 128: offset = 32; break;
				case 129: offset = 14; break;
				case 130: offset = 177; break;
				case 131: offset = 155; break;
				case 132: offset = 49; break;
				case 133: offset = 100; break;
				case 134: offset = 192; break;
				case 135: offset = 83; break;
				case 136: offset = 183; break;
				case 137: offset = 59; break;
				case 138: offset = 27; break;
				case 139: offset = 146; break;
				case 140: offset = 131; break;
				case 141: offset = 168; break;
				case 142: offset = 143; break;
				case 143: offset = 138; break;
				case 144: offset = 35; break;
				case 145: offset = 25; break;
				case 146: offset = 144; break;
				case 147: offset = 0; break;
				case 148: offset = 211; break;
				case 149: offset = 24; break;
				case 150: offset = 148; break;
				case 151: offset = 136; break;
				case 152: offset = 172; break;
				case 153: offset = 69; break;
				case 154: offset = 223; break;
				case 155: offset = 137; break;
				case 156: offset = 199; break;
				case 157: offset = 224; break;
				case 158: offset = 180; break;
				case 159: offset = 95; break;
				case 160: offset = 26; break;
				case 161: offset = 28; break;
				case 162: offset = 22; break;
				case 163: offset = 135; break;
				case 164: offset = 165; break;
				case 165: offset = 132; break;
				case 166: offset = 243; break;
				case 167: offset = 234; break;
				case 168: offset = 175; break;
				case 169: offset = 29; break;
				case 170: offset = 236; break;
				case 171: offset = 3; break;
				case 172: offset = 203; break;
				case 173: offset = 11; break;
				case 174: offset = 40; break;
				case 175: offset = 76; break;
				case 176: offset = 169; break;
				case 177: offset = 134; break;
				case 178: offset = 99; break;
				case 179: offset = 50; break;
				case 180: offset = 157; break;
				case 181: offset = 77; break;
				case 182: offset = 39; break;
				case 183: offset = 74; break;
				case 184: offset = 17; break;
				case 185: offset = 16; break;
				case 186: offset = 221; break;
				case 187: offset = 190; break;
				case 188: offset = 103; break;
				case 189: offset = 82; break;
				case 190: offset = 107; break;
				case 191: offset = 130; break;
				case 192: offset = 238; break;
				case 193: offset = 108; break;
				case 194: offset = 30; break;
				case 195: offset = 102; break;
				case 196: offset = 226; break;
				case 197: offset = 51; break;
				case 198: offset = 186; break;
				case 199: offset = 228; break;
				case 200: offset = 250; break;
				case 201: offset = 145; break;
				case 202: offset = 119; break;
				case 203: offset = 97; break;
				case 204: offset = 18; break;
				case 205: offset = 182; break;
				case 206: offset = 110; break;
				case 207: offset = 151; break;
				case 208: offset = 233; break;
				case 209: offset = 128; break;
				case 210: offset = 185; break;
				case 211: offset = 213; break;
				case 212: offset = 164; break;
				case 213: offset = 150; break;
				case 214: offset = 235; break;
				case 215: offset = 44; break;
				case 216: offset = 54; break;
				case 217: offset = 241; break;
				case 218: offset = 63; break;
				case 219: offset = 41; break;
				case 220: offset = 246; break;
				case 221: offset = 88; break;
				case 222: offset = 227; break;
				case 223: offset = 93; break;
				case 224: offset = 46; break;
				case 225: offset = 242; break;
				case 226: offset = 20; break;
				case 227: offset = 208; break;
				case 228: offset = 245; break;
				case 229: offset = 62; break;
				case 230: offset = 104; break;
				case 231: offset = 75; break;
				case 232: offset = 9; break;
				case 233: offset = 232; break;
				case 234: offset = 220; break;
				case 235: offset = 222; break;
				case 236: offset = 161; break;
				case 237: offset = 194; break;
				case 238: offset = 156; break;
				case 239: offset = 72; break;
				case 240: offset = 197; break;
				case 241: offset = 58; break;
				case 242: offset = 94; break;
				case 243: offset = 154; break;
				case 244: offset = 198; break;
				case 245: offset = 53; break;
				case 246: offset = 31; break;
				case 247: offset = 139; break;
				case 248: offset = 178; break;
				case 249: offset = 153; break;
				case 250: offset = 123; break;
				case 251: offset = 207; break;
				case 252: offset = 101; break;
				case 253: offset = 253; break;
				case 254: offset = 57; break;
				default: offset = 230; break;
			}
			int evenKey = (seed & 0xff) - offset;
			if (evenKey < 0) {
				evenKey += 256;
			}
			int oddKey = ((seed & 0xffff) >>> 8) - offset;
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
			DECRYPTED[index] = new String(chars).intern();
		}
		return DECRYPTED[index];
	}

};
