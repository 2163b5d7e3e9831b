package com.lorlator.view.organization;

import com.google.common.collect.Maps;
import com.lorlator.appl.Permissions;
import com.lorlator.appl.catalog.dynamicattributes.AttributeSet;
import com.lorlator.appl.catalog.entry.EnrollmentPolicy;
import com.lorlator.appl.catalog.listing.CatalogEntry;
import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.SettingEntry;
import com.lorlator.util.SelectBuilder;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.organization.ReviewerOption;
import com.lorlator.appl.payment.TypeEntry;
import com.lorlator.appl.template.TemplateMode;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.appl.widget.WidgetPageTemplate;
import com.lorlator.core.ContextManager;
import com.lorlator.moduleeditor.FlowGuard;
import com.lorlator.custom.client.features.MobileFreelancers;
import com.lorlator.picker.FieldSpec;
import com.lorlator.screen.PickerUrl;
import com.lorlator.tx.user.UserRecord;
import com.lorlator.ui.HtmlWidgets;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.Messages;
import com.lorlator.util.Pair;
import com.lorlator.util.Validate;
import com.lorlator.util.session.SessionField;
import com.lorlator.view.PageContext;
import com.lorlator.view.catalog.ESignatureSettingsView;
import com.lorlator.view.catalog.render.AttributeElementRenderer;
import com.lorlator.view.component.RadioGroup;
import com.lorlator.view.component.action.ActionBar;
import com.lorlator.view.component.detail.DetailTable;
import com.lorlator.view.component.event.EventHandler;
import com.lorlator.view.component.event.EventType;
import com.lorlator.view.component.radio.RadioOption;
import com.lorlator.view.component.section.Section;
import com.lorlator.view.component.user.FieldSize;
import com.lorlator.view.component.user.UserLookup;
import com.lorlator.view.component.user.UserPicker;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.LabeledSelect;
import com.lorlator.view.form.TextAreaModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.H3;
import org.apache.ecs.html.H5;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

public final class OrganizationPageRenderer implements SectionRenderer {

	@Override
	public String renderMainSection(PageContext pageContext, Organization2 organizationData) {
		ResourceBundle bundle = pageContext.getBundle();
		ContextManager contextManager = pageContext.getContextManager();
		Div div = new Div();
		div.addElement(buildFormattedLabel(bundle, organizationData, contextManager));
		div.addElement(buildEditableText(bundle, organizationData));
		div.addElement(buildEmailField(bundle, organizationData));
		return new Section(new H3(bundle.getString(
				decodeString(-30257, 29019))).toString(), div).generate();
	}

	@Override
	public String renderSettingsSection(ResourceBundle bundle, Organization2 organizationData, Organization2 parentOrganizationData) {
		Div div = new Div();
		div.addElement(new Label().addElement(bundle.getString(decodeString(-30307, 32303)))
				.setClass(decodeString(-30248, 13718)));
		Div fields = newRow();
		fields.addElement(buildZipField(bundle, organizationData));
		fields.addElement(buildStateField(bundle, organizationData));
		fields.addElement(buildCityField(bundle, organizationData));
		fields.addElement(buildAddressField(bundle, organizationData));
		div.addElement(fields);
		div.addElement(buildReviewerRadios(bundle, organizationData, parentOrganizationData));
		return new Section(new H3(bundle.getString(
				decodeString(-30239, -277))).toString(), div).generate();
	}

	@Override
	public String renderCatalogSection(ContextManager contextManager, ResourceBundle bundle, 
			Organization2 organizationData, Organization2 parentOrganizationData,
			Map<ESignatureConfig, SettingEntry> eSigSettingByConfigMap) {
		return ESignatureSettingsView.render(
				contextManager, bundle, organizationData, parentOrganizationData, eSigSettingByConfigMap);
	}
	
	@Override
	public String renderEnrollmentPolicy(PageContext pageContext, UserRecord data) {
		ResourceBundle bundle = pageContext.getBundle();
		Organization2 organization = data.getOrganization();
		Div div = new Div();
		if (pageContext.getUserSession().getPermissions()
				.has(Permissions.MenuFunction.ENROLLMENT_POLICY_EDITOR)) {
			div.addElement(buildUrlSection(bundle, pageContext, data.getEnrollmentPolicy()));
		}
		div.addElement(buildCatalogSelect(bundle, organization, data.getCatalogs()));
		if (pageContext.getContextManager().getLicense().allows(Permissions.MenuFunction.RO_ALL_KINDS_OF_PAYMENT)) {
			div.addElement(buildPairSelect(bundle, organization, data.getPaymentMethods()));
			if (!organization.isRoot()) {
				div.addElement(buildTypeSelect(bundle, organization, data.getPaymentTypes()));
			}
		}
		div.addElement(buildFaxField(bundle, organization));
		return new Section(new H3(bundle.getString(decodeString(-30226, -1432))).toString(), div)
			.generate();
	}

	@Override
	public String renderNamesSection(PageContext pageContext, Organization2 organizationData,
			Map<String, UserName> mdiNames) {
		ResourceBundle bundle = pageContext.getBundle();
		Div div = new Div();
		div.addElement(
			HtmlWidgets.createStyledParagraph(bundle.getString(decodeString(-30311, -2325))));
		div.addElement(buildNameField(organizationData, pageContext, mdiNames));
		return new Section(new H3(bundle.getString(decodeString(-30242, -14627))).toString(), div).generate();
	}

	@Override
	public String renderReviewSection(PageContext pageContext, UserRecord data) {
		ResourceBundle bundle = pageContext.getBundle();
		Organization2 organization = data.getOrganization();
		Div div = new Div();
		if (MobileFreelancers.isEnabled(pageContext.getContextManager()))
			div.addElement(buildLinkField(bundle, organization));
			
		div.addElement(buildNameEntry(organization, pageContext, data));
		div.addElement(buildPrimaryContact(organization, pageContext, data));
		div.addElement(buildSecondaryContact(organization, pageContext, data));
		
		if (MobileFreelancers.isEnabled(pageContext.getContextManager())) {
			div.addElement(buildFaxContact(organization, pageContext, data));
			div.addElement(buildEmailContact(organization, pageContext, data));
			div.addElement(buildWebContact(organization, pageContext, data));
			div.addElement(buildMobileContact(organization, pageContext, data));
		}
		div.addElement(buildDescriptionField(bundle, organization));
		div.addElement(buildNotesField(bundle, organization));
		return new Section(new H3(bundle.getString(decodeString(-30261, -11297))).toString(), div).generate();
	}

	@Override
	public String renderPaymentSection(PageContext pageContext, UserRecord data) {
		ResourceBundle bundle = pageContext.getBundle();
		Organization2 organization = data.getOrganization();
		Div div = new Div();
		div.addElement(buildAccountFields(bundle, organization, pageContext));
		div.addElement(buildNumberField(bundle, organization));
		div.addElement(buildTemplateSelect(bundle, organization, data.getPageTemplates()));
		return new Section(new H3(bundle.getString(decodeString(-30280, 25741))).toString(), div).generate();
	}

	@Override
	public String renderDynamicAttributes(PageContext pageContext, ResourceBundle bundle, UserRecord data) {
		Organization2 organization = data.getOrganization();
		AttributeSet attributeSet = data.getAttributeSet();
		AttributeElementRenderer aER = new AttributeElementRenderer<>(
				organization, attributeSet);
		Map attributeValues = data.getAttributeValues();

		Div div = new Div();
		div.addElement(HtmlWidgets
			.createStyledParagraph(bundle.getString(decodeString(-30212, 28950))));

		Element attributesDiv = aER.render(pageContext,
				true, null, attributeValues, false,
				pageContext.getDocumentRoot(),
				pageContext.timeZone(), decodeString(-30275, -1372));
		if (attributesDiv != null) {
			AttributeElementRenderer.appendScript(
					pageContext.getPageBuffer(), decodeString(-30275, -1372), null, attributeSet.getAttributes(), false);
			div.addElement(attributesDiv);
		}
		return new Section(new H3(
			bundle.getString(decodeString(-30209, 1696))).toString(), div).generate();
	}

	@Override
	public String renderOwnerSection(PageContext pageContext, UserRecord data) {
		ResourceBundle bundle = pageContext.getBundle();
		Organization2 organization = data.getOrganization();
		UserName mdiOwnerName = (UserName) data.getUserNames().get(organization.getOwnerId());
		String mdiOwnerAndPidName = pageContext.getContextManager().getNameFormat().formatNameAndPid(mdiOwnerName);
		Div div = new Div();
		DetailTable table = new DetailTable(bundle);
		table.addRow(bundle.getString(decodeString(-30296, -26746)), mdiOwnerAndPidName == null ? ""
				: mdiOwnerAndPidName);
		table.addRow(bundle.getString(decodeString(-30328, 19607)), EKPDate.showDate(
				organization.getCreatedDate(), true, pageContext.getLocale(),
				pageContext.calendarFactory()));
		div.addElement(table.generate());
		return new Section(new H3(bundle.getString(decodeString(-30211, -22320)))
				.toString(), div).generate();
	}

	@Override
	public Element buildButtons(ResourceBundle bundle) {
		Input saveButton = HtmlFactory.buttonInput(decodeString(-30233, 22363),
				bundle.getString(decodeString(-30283, -23670)));
		saveButton.setOnClick(decodeString(-30260, 29446));
		Input cancelButton = HtmlFactory.buttonInput(decodeString(-30289, -6185),
				bundle.getString(decodeString(-30247, 10293)));
		cancelButton.setOnClick(decodeString(-30297, 5526));

		Div div = new Div();
		div.setClass(decodeString(-30322, -19077));
		div.addElement(saveButton);
		div.addElement(cancelButton);
		div.addElement(new ActionBar(bundle).toElement());
		return div;
	}

	private Element buildTemplateSelect(ResourceBundle bundle, Organization2 organization, List<WidgetPageTemplate> pageList) {
		Div div = newRow();
		String[] flags = FlowGuard.flags();
		Select select = new Select();
		select.setName(decodeString(-30264, 10949));
		select.setClass(decodeString(-30295, -8559));
		boolean selected = Validate.isBlank(organization.getPageTemplateId());
		select.addElement(new Option().setSelected(selected)
				.setValue("").setTagText(bundle.getString(decodeString(-30291, 922))));
		for (WidgetPageTemplate entry : pageList) {
			selected = entry.getId().equals(organization.getPageTemplateId());
			select.addElement(new Option().setSelected(selected)
				.setValue(entry.getId()).setTagText(entry.getTemplateName()));
			if (flags == null) {
				break;
			}
		}
		LabeledSelect sel = new LabeledSelect(decodeString(-30264, 10949), bundle.getString(decodeString(-30285, 18301)),
				decodeString(-30264, 10949), select, bundle);
		div.addElement(sel.toElement());
		div.addElement(decodeString(-30310, -13625));
		div.addElement(bundle.getString(decodeString(-30237, 20168)));
		return div;
	}
	
	private Element buildTemplateBlock(ResourceBundle bundle, Organization2 organization, PageContext pageContext, 
			UserRecord data) {
		Div div = newRow();
		div.setID(decodeString(-30316, -2293));
		div.addAttribute(decodeString(-30294, 27669), String.format(decodeString(-30278, 18059), (organization.getTemplateMode()
				.equals(TemplateMode.ApplyTemplate) ? decodeString(-30290, -11125)
				: decodeString(-30335, 1373))));
		div.addElement(buildIdentifierBlock(bundle, organization, pageContext, data).toString());
		Div nameRow = newRow();
		FormField fld = HtmlFactory.textField(decodeString(-30274, -6921),
				organization.getTemplateName(), 200, bundle.getString(decodeString(-30218, 18554)));
		fld.getInput().setReadOnly(false).setClass(decodeString(-30324, -9238));
		nameRow.addElement(fld.toElement());
		div.addElement(nameRow);
		return div;
	}

	@Override
	public String renderTemplateSection(PageContext pageContext, UserRecord data) {
		Organization2 organization = data.getOrganization();
		ResourceBundle bundle = pageContext.getBundle();
		
		Div div = new Div();
		div.addElement(new Label().addElement(bundle.getString(decodeString(-30284, 26501)))
				.setClass(decodeString(-30248, 13718)));
		RadioGroup radios = new RadioGroup();
		if (!organization.isRoot())
			radios.add(new RadioOption(decodeString(-30246, 23271), decodeString(-30231, -30303),
					TemplateMode.Inherit.getValue(), organization.getTemplateMode().equals(
							TemplateMode.Inherit), pageContext.getBundle()
							.getString(decodeString(-30262, -29056))));
		boolean checked = organization.getTemplateMode().equals(TemplateMode.NoTemplate);
		if (organization.isRoot() && organization.getTemplateMode().equals(TemplateMode.Inherit))
			checked = true;
		radios.add(new RadioOption(decodeString(-30255, 2705), decodeString(-30231, -30303),
				TemplateMode.NoTemplate.getValue(), checked, pageContext.getBundle().getString(decodeString(-30327, -9073))));
		radios.add(new RadioOption(decodeString(-30230, -12937), decodeString(-30231, -30303),
				TemplateMode.ApplyTemplate.getValue(), organization
						.getTemplateMode().equals(TemplateMode.ApplyTemplate), pageContext
						.getBundle().getString(decodeString(-30313, 5026))));
		div.addElement(radios.generate());
		div.addElement(buildTemplateBlock(bundle, organization, pageContext, data));
		return new Section(new H3(bundle.getString(decodeString(-30332, -17134))).toString(), div).generate();
	}
	
	private Element buildCatalogSelect(ResourceBundle bundle, Organization2 organization, List<CatalogEntry> pageList) {
		String[] flags = FlowGuard.flags();
		Select select = new Select();
		select.setName(decodeString(-30220, -6632));
		select.setClass(decodeString(-30295, -8559));
		select.addElement(new Option().setValue("").setTagText(bundle.getString(decodeString(-30291, 922))));
		for (CatalogEntry entry : pageList) {
			boolean selected = entry.getId().equals(organization.getCatalogId());
			select.addElement(new Option().setSelected(selected).setValue(entry.getId())
				.setTagText(entry.getName()));
			if (flags == null) {
				break;
			}
		}
		LabeledSelect sel = new LabeledSelect(decodeString(-30220, -6632), bundle.getString(decodeString(-30277, 12965)),
				decodeString(-30220, -6632), select, bundle);
		return newRow().addElement(sel.toElement());
	}

	private Element buildPairSelect(ResourceBundle bundle, Organization2 organization, List<Pair<String, String>> pageList) {
		Select select = SelectBuilder.build(pageList,
				organization.getPaymentMethod(), bundle);
		select.setClass(decodeString(-30295, -8559));
		LabeledSelect sel = new LabeledSelect("", bundle.getString(decodeString(-30219, -26664)), "", select, bundle);
		return newRow().addElement(sel.toElement());
	}

	private Element buildTypeSelect(ResourceBundle bundle, Organization2 organization, List<TypeEntry> pageList) {
		Select select = new Select().setName(decodeString(-30329, -17942));
		select.setClass(decodeString(-30295, -8559));
		String[] flags = FlowGuard.flags();
		select.addElement(new Option().setValue("").addElement(bundle.getString(decodeString(-30259, -18541))));
		for (TypeEntry typeEntry : pageList) {
			select.addElement(new Option()
				.setValue(typeEntry.getId())
				.setSelected(typeEntry.getId().equals(organization.getPaymentTypeId())).addElement(typeEntry.getName()));
			if (flags == null) {
				break;
			}
		}
		LabeledSelect sel = new LabeledSelect("", bundle.getString(decodeString(-30306, -25273)), "", select, bundle);
		return newRow().addElement(sel.toElement());
	}
	
	private Element buildReviewerRadios(ResourceBundle bundle, Organization2 organization, Organization2 parentOrganizationData) {
		boolean includeInheritRadio = (organization != null && !organization.isRoot());

		Div div = newRow();
		
		Label label = new Label();
		label.addElement(bundle.getString(decodeString(-30267, 4846)));
		label.setClass(decodeString(-30248, 13718));
		div.addElement(label);
		
		ReviewerOption currentSetting = organization
				.getReviewerOption();
		RadioGroup radios = new RadioGroup();
		RadioOption inheritRadio = null;
		if (includeInheritRadio) {
			inheritRadio = new RadioOption(ReviewerOption.INHERIT
					.name(), decodeString(-30266, -9243), ReviewerOption.INHERIT
					.getValue(), currentSetting == ReviewerOption.INHERIT, ReviewerOption.INHERIT
					.getLabel(bundle));

			inheritRadio.addDetail(
					ReviewerOption.INHERIT.getDescription(bundle, parentOrganizationData));

			inheritRadio.addDetail(ReviewerOption.INHERIT
					.getNote(bundle, parentOrganizationData));
			radios.add(inheritRadio);
		}
		RadioOption reviewerRadio = new RadioOption(ReviewerOption.REVIEWER
				.name(), decodeString(-30266, -9243), ReviewerOption.REVIEWER
				.getValue(), currentSetting.isReviewer(),
				ReviewerOption.REVIEWER.getLabel(bundle));
		reviewerRadio.addDetail(
				ReviewerOption.REVIEWER.getDescription(bundle, organization));
		reviewerRadio.addEventHandler(new EventHandler(EventType.OPTION_CHANGE,
				decodeString(-30323, 77)));
		if (organization.isRoot()) {
			reviewerRadio.setLocked(true);
		}
		radios.add(reviewerRadio);
		reviewerRadio.addDetail(
				ReviewerOption.REVIEWER.getNote(bundle, organization));
		div.addElement(radios.generate());
		return div;
	}

	private Element buildLinkField(ResourceBundle bundle, Organization2 organization) {
		return buildLink(decodeString(-30279, 8899), organization.isLinked(), bundle.getString(decodeString(-30235, -25193)));
	}

	private Element buildFormattedLabel(ResourceBundle bundle, Organization2 organization, ContextManager contextManager) {
		String timeZone = contextManager.getTimeZoneRegistry().lookup(organization.getTimeZoneId())
				.getDisplayName();
		ElementContainer span = new ElementContainer();
		span.addElement(new H5(Messages.formatMessage(decodeString(-30305, 24580), bundle.getLocale(), timeZone)));
		return span;
	}
	
	private Element buildEditableText(ResourceBundle bundle, Organization2 organization) {
		boolean e_uneditable = organization.getType().equals(decodeString(-30300, 1603))
				|| organization.getType().equals(decodeString(-30315, 27289));
		FormField national = HtmlFactory.labeledTextField(decodeString(-30271, 1365), organization.getIdentifier(), 255, 255,
				bundle.getString(decodeString(-30302, 27281)), bundle.getString(decodeString(-30214, 31924)));
		national.getInput().setReadOnly(e_uneditable).setClass(decodeString(-30324, -9238));
		national.applyBundle(bundle);
		return newRow().addElement(national.toElement());
	}
	
	private Element buildEmailField(ResourceBundle bundle, Organization2 organization) {
		boolean readOnly = organization.getType().equals(decodeString(-30315, 27289));
		FormField email = HtmlFactory.labeledTextField(decodeString(-30251, -16181), organization.getEmail(), 255, 255,
				bundle.getString(decodeString(-30240, -25329)), bundle.getString(decodeString(-30217, 7809)));
		email.getInput().setReadOnly(readOnly).setClass(decodeString(-30324, -9238));
		email.applyBundle(bundle);
		return newRow().addElement(email.toElement());
	}
	
	private Element buildFaxField(ResourceBundle bundle, Organization2 organization) {
		return newRow().addElement(
			buildLink(decodeString(-30245, 15890), organization.isFaxEnabled(), bundle.getString(decodeString(-30222, 27244))));
	}
	
	private Element buildAddressField(ResourceBundle bundle, Organization2 organization) {
		return buildLink(decodeString(-30308, 8617), organization.isAddressEnabled(), bundle.getString(decodeString(-30276, -28257)));
	}

	private Element buildCityField(ResourceBundle bundle, Organization2 organization) {
		return buildLink(decodeString(-30216, -12061), organization.isCityEnabled(), bundle.getString(decodeString(-30234, 12492)));	
	}

	private Element buildStateField(ResourceBundle bundle, Organization2 organization) {
		return buildLink(decodeString(-30268, -27411), organization.isStateEnabled(), bundle.getString(decodeString(-30223, -9589)));
	}

	private Element buildZipField(ResourceBundle bundle, Organization2 organization) {
		return buildLink(decodeString(-30288, -13446), organization.isZipEnabled(), bundle.getString(decodeString(-30272, -15496)));
	}

	private Element buildDescriptionField(ResourceBundle bundle, Organization2 organization) {
		boolean readOnly = organization.getType().equals(decodeString(-30315, 27289));
		FormField desc = HtmlFactory.textField(decodeString(-30330, 19475), organization.getDescription(), 85,
				bundle.getString(decodeString(-30298, 8445)));
		desc.getInput().setReadOnly(readOnly).setClass(decodeString(-30324, -9238));
		return newRow().addElement(desc.toElement());
	}
	
	private Element buildNotesField(ResourceBundle bundle, Organization2 organization) {
		FormField notes = HtmlFactory.textField(decodeString(-30317, -9575), organization.getNotes(), 200,
				bundle.getString(decodeString(-30225, -29478)));
		notes.getInput().setClass(decodeString(-30324, -9238));
		return newRow().addElement(notes.toElement());
	}

	private Div newRow() {
		Div row = new Div();
		row.setClass(decodeString(-30258, -3406));
		return row;
	}
	
	private Element buildLink(String linkFieldName, boolean linkPreference, String checkBoxLabel) {
		return HtmlWidgets.createCheckboxLabel(linkFieldName, linkPreference, checkBoxLabel).toElement();
	}
	
	private Element buildNameField(Organization2 organization, PageContext pageContext,
			Map<String, UserName> mdiName) {
		return buildUserField(pageContext, decodeString(-30281, -25815),
				decodeString(-30319, 15089),
				organization.getContactId(),
				decodeString(-30325, -21871), mdiName);
	}

	private Element buildUserField(PageContext pageContext, String searchButtonId,
			String hiddenFieldId, String initialValue, String labelKey,
			Map<String, UserName> mdiName) {
		FieldSpec m_contactName_fieldSpec = new FieldSpec(
				searchButtonId, decodeString(-30275, -1372),
				hiddenFieldId,
				hiddenFieldId
						+ decodeString(-30228, 20470), null, false, true);
		Map<String, UserName> contactNameDisplayHelper = Maps
				.newHashMap();
		if (!Validate.isBlank(initialValue)) {
			UserName name = mdiName.get(initialValue);
			if (name != null) {
				m_contactName_fieldSpec
						.setSelectedIds(Collections.singletonList(initialValue));
				contactNameDisplayHelper.put(initialValue, name);
			}
		}
		pageContext.getUserSession().putFieldSpec(
				m_contactName_fieldSpec, searchButtonId);
		UserPicker userSearch = new UserPicker(pageContext
				.getContextManager().getUserDirectory(),
				pageContext.getUserSession(), pageContext
						.getBundle(), m_contactName_fieldSpec,
				pageContext.getContextManager().getNameFormat(),
				contactNameDisplayHelper)
				.withSize(FieldSize.MEDIUM);
		userSearch.setLabel(pageContext.getBundle().getString(labelKey));
		return newRow().addElement(userSearch.generate());
	}
	
	private Element buildNameEntry(Organization2 organization, 
		PageContext pageContext, UserRecord data) {
	 	ResourceBundle bundle = pageContext.getBundle();
		Element mdiElement;
		if (pageContext.getContextManager().getConfiguration().getUserSettings()
				.isAutoCompleteEnabled()) {
			FieldSpec fieldSpec = new FieldSpec(
					decodeString(-30256, -22366),
					decodeString(-30275, -1372),
					decodeString(-30224, -270),
					decodeString(-30299, -29029),
					bundle.getString(decodeString(-30253, 5836)), false,
					false);
			pageContext.getUserSession().putFieldSpec(fieldSpec,
					decodeString(-30256, -22366));
			NameFormat format = pageContext.getContextManager().getNameFormat();
			String userName = (data.getUserNames() != null)
					? format.formatNameAndPid((UserName) data.getUserNames().get(organization.getUserId()))
					: "";
			StringBuilder autoCompleteTextField = new StringBuilder();
			HtmlFactory.appendAutoComplete(autoCompleteTextField,
					pageContext.getBaseUrl(), fieldSpec.getFormName(),
					decodeString(-30238, 31227), fieldSpec.getHiddenFieldId(), "",
					fieldSpec.getDisplayFieldId(),
					Validate.isBlank(userName) ? organization.getUserId() : userName, "",
					true, bundle.getString(decodeString(-30253, 5836)), 45, false);
			Element inner = new Label().addElement(bundle
					.getString(decodeString(-30253, 5836)));
			mdiElement = new Div().addElement(inner)
					.addElement(new Div(autoCompleteTextField.toString()));
		} else {
			mdiElement = buildUserField(pageContext, decodeString(-30256, -22366),
				decodeString(-30299, -29029),
				organization.getUserId(),
				decodeString(-30253, 5836), data.getUserNames());
		}
		return mdiElement;
	}

	private Element buildPersonField(PageContext pageContext,
			String labelKey, String fieldName, String userId, UserRecord data) {
		ResourceBundle bundle = pageContext.getBundle();
		Div div = newRow();
		div.addElement(new Label().addElement(bundle.getString(labelKey)));
		div.addElement(new UserLookup(decodeString(-30275, -1372), fieldName,
				userId, Validate.isBlank(userId) ? ""
						: (String) data.getDisplayNames().get(userId), bundle
						.getString(decodeString(-30236, 10177)), pageContext
						.getBaseUrl()).generate());
		return div;
	}
	
	private Element buildSecondaryContact(Organization2 organization, PageContext pageContext, UserRecord data) {
		return buildPersonField(pageContext, decodeString(-30336, -29841),
			decodeString(-30229, -27121), organization.getSecondaryContactId(), data);
	}
	
	private Element buildPrimaryContact(Organization2 organization, PageContext pageContext, UserRecord data) {
		return buildPersonField(pageContext, decodeString(-30287, -7563), 
			decodeString(-30243, -20034), organization.getPrimaryContactId(), data);
	}
	
	private Element buildFaxContact(Organization2 organization, PageContext pageContext, UserRecord data) {
		return buildPersonField(pageContext, decodeString(-30250, 31423), 
			decodeString(-30293, -5494), organization.getFaxContactId(), data);
	}

	private Element buildEmailContact(Organization2 organization, PageContext pageContext, UserRecord data) {
		return buildPersonField(pageContext, decodeString(-30273, -10387), 
			decodeString(-30326, 29204), organization.getEmailContactId(), data);
	}

	private Element buildWebContact(Organization2 organization, PageContext pageContext, UserRecord data) {
		return buildPersonField(pageContext, decodeString(-30249, -14750), 
			decodeString(-30312, -6717), organization.getWebContactId(), data);
	}
	
	private Element buildMobileContact(Organization2 organization, PageContext pageContext, UserRecord data) {
		return buildPersonField(pageContext, decodeString(-30292, -7280), 
			decodeString(-30314, 5039), organization.getMobileContactId(), data);
	}
	
	private Element buildAccountFields(ResourceBundle bundle, Organization2 organization, PageContext pageContext) {
		final String uniqueId = decodeString(-30221, -17203);

		SessionField field = new SessionField(uniqueId);
		field.setFormName(decodeString(-30275, -1372));
		field.setDisplayField(uniqueId);
		field.setMultiSelect(false);
		field.setRequired(true);
		pageContext.getUserSession().putField(uniqueId, field);
		
		Div div = newRow();
		FormField name = HtmlFactory.labeledTextField(uniqueId,
				organization.getAccountName(), 255, 50, bundle 
				.getString(decodeString(-30304, -7852)), bundle
				.getString(decodeString(-30265, -26687)));
		name.getInput().setReadOnly(true);
		div.addElement(name.toElement());
		div.addElement(HtmlFactory.popupButton(
			pageContext.getBaseUrl() + decodeString(-30331, -16631)
					+ uniqueId,
			bundle.getString(decodeString(-30232, 8772)), true, decodeString(-30254, -12754)));
		Button clearBtn = HtmlFactory.clearButton(uniqueId, uniqueId,
				bundle.getString(decodeString(-30210, 5010)), true, decodeString(-30275, -1372));
		clearBtn.setTitle(bundle
				.getString(decodeString(-30263, 9194)));
		div.addElement(clearBtn);
		return div;
	}
	
	private Element buildNumberField(ResourceBundle bundle, Organization2 organization) {
		TextAreaModel number = HtmlFactory.textArea(decodeString(-30333, 1748), organization.getNumber(), 4, 44, 
				bundle.getString(decodeString(-30215, -23724)), bundle.getString(decodeString(-30286, 16541)));
		number.getTextArea().setClass(decodeString(-30244, 13941));
		return newRow().addElement(number.toElement());		
	}

	private Element buildUrlSection(ResourceBundle bundle, PageContext pageContext, EnrollmentPolicy ep) {
		String policyName = ep == null ? null : ep.getName();
		String policyId = ep == null ? null : ep.getCode();
		FormField policyField = HtmlFactory.labeledTextField(decodeString(-30270, -31756), policyName,
				45, 45, bundle
						.getString(decodeString(-30321, -24442)),
				bundle.getString(decodeString(-30269, 17064)));
		policyField.getInput().setReadOnly(true)
				.setClass(decodeString(-30324, -9238));
		String url = PickerUrl.build(pageContext.getBaseUrl(),
				decodeString(-30275, -1372),
				decodeString(-30318, -4406), decodeString(-30270, -31756),
				policyId, decodeString(-30282, -101), null);
		Div div = newRow();
		div.addElement(policyField.toElement());
		div.addElement(HtmlFactory.popupButton(url,
				bundle.getString(decodeString(-30227, -23679)),
				true, decodeString(-30254, -12754)));
		div.addElement(HtmlFactory.clearButton(decodeString(-30318, -4406),
				decodeString(-30270, -31756), bundle
						.getString(decodeString(-30210, 5010)), true,
				decodeString(-30275, -1372)));
		return div;
	}

	private Element buildIdentifierBlock(ResourceBundle bundle, Organization2 organization, PageContext pageContext, UserRecord data) {
		final String uniqueId = decodeString(-30301, 11172);

		SessionField field = new SessionField(uniqueId);
		field.setFormName(decodeString(-30275, -1372));
		field.setValueField(decodeString(-30309, -26049));
		field.setDisplayField(uniqueId);
		field.setMultiSelect(false);
		field.setRequired(true);
		pageContext.getUserSession().putField(uniqueId, field);
		Div div = newRow();
		Input templateIdentifier = HtmlFactory.hiddenInput(decodeString(-30309, -26049),
				organization.getTemplateIdentifier() == null ? ""
						: organization.getTemplateIdentifier());
		templateIdentifier.setID(decodeString(-30309, -26049));
		div.addElement(templateIdentifier);
		FormField name = HtmlFactory.labeledTextField(uniqueId,
				data.getTemplateCreatorName() == null ? "" : data
						.getTemplateCreatorName(), 255, 50, bundle
						.getString(decodeString(-30334, -19337)), (String) null);
		name.getInput().setReadOnly(true);
		div.addElement(name.toElement());
		div.addElement(HtmlFactory.popupButton(pageContext
				.getBaseUrl()
				+ decodeString(-30331, -16631)
				+ uniqueId, bundle
				.getString(decodeString(-30232, 8772)), true,
				decodeString(-30303, 813)));
		Button templateIdentifierClear = HtmlFactory.clearButton(
				uniqueId, uniqueId, bundle
						.getString(decodeString(-30210, 5010)), true, decodeString(-30275, -1372));
		templateIdentifierClear.setTitle(bundle
				.getString(decodeString(-30263, 9194)));
		templateIdentifierClear.setID(decodeString(-30252, 13834));
		div.addElement(templateIdentifierClear);
		return div;
	}

	private static final String PRELOADED_TEXT;
	private static final String TEMPLATE_IDENTIFIER_ID;
	private static final String TEMPLATE_BLOCK_ID;
	private static final String[] encodedStrings;
	private static final String[] decodedStrings;

	// Unpacks the encoded string table; it is stored in two parts, each with its own key
	static {
		String[] strings = new String[128];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int pieceLength = '1';
		int index = -1;
		int key = 156;
		boolean secondPart = false;
		while (true) {
			index++;
			String piece = packed.substring(index, index + pieceLength);
			char[] chars = piece.toCharArray();
			int position = 0;
			do {
				int mask = 0;
				switch (position % 7) {
					case 0 -> mask = 108;
					case 1 -> mask = 167;
					case 2 -> mask = 196;
					case 3 -> mask = 14;
					case 4 -> mask = 137;
					case 5 -> mask = 177;
					default -> mask = 248;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			strings[count++] = new String(chars).intern();
			index += pieceLength;
			if (index < packedLength) {
				pieceLength = packed.charAt(index);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			pieceLength = '\u000f';
			index = -1;
			key = 236;
			secondPart = true;
		}
		encodedStrings = strings;
		decodedStrings = new String[128];
		PRELOADED_TEXT = decodeString(-30320, -23866);
		TEMPLATE_BLOCK_ID = decodeString(-30316, -2293);
		TEMPLATE_IDENTIFIER_ID = decodeString(-30309, -26049);
	}

	// Decodes one entry of the string table on first use and caches it
	private static String decodeString(int idx, int id){
		idx = (idx ^ 0xffff89d6) & 0xffff;

		if( decodedStrings[idx] == null ) {
			char[] p = encodedStrings[idx].toCharArray();
			int t_ = 0;
			switch(p[0] & 0xFF) {
				case 0 -> t_ = 213;
				case 1 -> t_ = 144;
				case 2 -> t_ = 239;
				case 3 -> t_ = 253;
				case 4 -> t_ = 166;
				case 5 -> t_ = 11;
				case 6 -> t_ = 96;
				case 7 -> t_ = 203;
				case 8 -> t_ = 17;
				case 9 -> t_ = 179;
				case 10 -> t_ = 216;
				case 11 -> t_ = 75;
				case 12 -> t_ = 131;
				case 13 -> t_ = 137;
				case 14 -> t_ = 109;
				case 15 -> t_ = 76;
				case 16 -> t_ = 123;
				case 17 -> t_ = 221;
				case 18 -> t_ = 86;
				case 19 -> t_ = 48;
				case 20 -> t_ = 103;
				case 21 -> t_ = 195;
				case 22 -> t_ = 146;
				case 23 -> t_ = 255;
				case 24 -> t_ = 110;
				case 25 -> t_ = 211;
				case 26 -> t_ = 61;
				case 27 -> t_ = 0;
				case 28 -> t_ = 119;
				case 29 -> t_ = 63;
				case 30 -> t_ = 234;
				case 31 -> t_ = 83;
				case 32 -> t_ = 145;
				case 33 -> t_ = 18;
				case 34 -> t_ = 80;
				case 35 -> t_ = 196;
				case 36 -> t_ = 82;
				case 37 -> t_ = 31;
				case 38 -> t_ = 202;
				case 39 -> t_ = 242;
				case 40 -> t_ = 44;
				case 41 -> t_ = 39;
				case 42 -> t_ = 71;
				case 43 -> t_ = 91;
				case 44 -> t_ = 209;
				case 45 -> t_ = 102;
				case 46 -> t_ = 246;
				case 47 -> t_ = 89;
				case 48 -> t_ = 41;
				case 49 -> t_ = 158;
				case 50 -> t_ = 116;
				case 51 -> t_ = 38;
				case 52 -> t_ = 60;
				case 53 -> t_ = 21;
				case 54 -> t_ = 66;
				case 55 -> t_ = 52;
				case 56 -> t_ = 215;
				case 57 -> t_ = 125;
				case 58 -> t_ = 106;
				case 59 -> t_ = 134;
				case 60 -> t_ = 51;
				case 61 -> t_ = 222;
				case 62 -> t_ = 90;
				case 63 -> t_ = 36;
				case 64 -> t_ = 174;
				case 65 -> t_ = 199;
				case 66 -> t_ = 58;
				case 67 -> t_ = 87;
				case 68 -> t_ = 99;
				case 69 -> t_ = 194;
				case 70 -> t_ = 69;
				case 71 -> t_ = 29;
				case 72 -> t_ = 45;
				case 73 -> t_ = 217;
				case 74 -> t_ = 42;
				case 75 -> t_ = 54;
				case 76 -> t_ = 93;
				case 77 -> t_ = 227;
				case 78 -> t_ = 177;
				case 79 -> t_ = 225;
				case 80 -> t_ = 152;
				case 81 -> t_ = 1;
				case 82 -> t_ = 223;
				case 83 -> t_ = 236;
				case 84 -> t_ = 26;
				case 85 -> t_ = 10;
				case 86 -> t_ = 129;
				case 87 -> t_ = 154;
				case 88 -> t_ = 37;
				case 89 -> t_ = 55;
				case 90 -> t_ = 64;
				case 91 -> t_ = 117;
				case 92 -> t_ = 13;
				case 93 -> t_ = 189;
				case 94 -> t_ = 186;
				case 95 -> t_ = 128;
				case 96 -> t_ = 113;
				case 97 -> t_ = 57;
				case 98 -> t_ = 151;
				case 99 -> t_ = 56;
				case 100 -> t_ = 122;
				case 101 -> t_ = 207;
				case 102 -> t_ = 198;
				case 103 -> t_ = 208;
				case 104 -> t_ = 95;
				case 105 -> t_ = 161;
				case 106 -> t_ = 141;
				case 107 -> t_ = 112;
				case 108 -> t_ = 32;
				case 109 -> t_ = 184;
				case 110 -> t_ = 254;
				case 111 -> t_ = 14;
				case 112 -> t_ = 100;
				case 113 -> t_ = 70;
				case 114 -> t_ = 219;
				case 115 -> t_ = 214;
				case 116 -> t_ = 121;
				case 117 -> t_ = 168;
				case 118 -> t_ = 235;
				case 119 -> t_ = 43;
				case 120 -> t_ = 252;
				case 121 -> t_ = 72;
				case 122 -> t_ = 212;
				case 123 -> t_ = 210;
				case 124 -> t_ = 49;
				case 125 -> t_ = 135;
				case 126 -> t_ = 149;
				case 127 -> t_ = 65;
				case 128 -> t_ = 2;
				case 129 -> t_ = 237;
				case 130 -> t_ = 67;
				case 131 -> t_ = 164;
				case 132 -> t_ = 228;
				case 133 -> t_ = 171;
				case 134 -> t_ = 7;
				case 135 -> t_ = 85;
				case 136 -> t_ = 185;
				case 137 -> t_ = 74;
				case 138 -> t_ = 205;
				case 139 -> t_ = 78;
				case 140 -> t_ = 156;
				case 141 -> t_ = 105;
				case 142 -> t_ = 175;
				case 143 -> t_ = 79;
				case 144 -> t_ = 15;
				case 145 -> t_ = 77;
				case 146 -> t_ = 139;
				case 147 -> t_ = 97;
				case 148 -> t_ = 19;
				case 149 -> t_ = 147;
				case 150 -> t_ = 114;
				case 151 -> t_ = 59;
				case 152 -> t_ = 167;
				case 153 -> t_ = 155;
				case 154 -> t_ = 118;
				case 155 -> t_ = 204;
				case 156 -> t_ = 33;
				case 157 -> t_ = 30;
				case 158 -> t_ = 98;
				case 159 -> t_ = 190;
				case 160 -> t_ = 47;
				case 161 -> t_ = 133;
				case 162 -> t_ = 193;
				case 163 -> t_ = 165;
				case 164 -> t_ = 162;
				case 165 -> t_ = 249;
				case 166 -> t_ = 101;
				case 167 -> t_ = 200;
				case 168 -> t_ = 35;
				case 169 -> t_ = 124;
				case 170 -> t_ = 111;
				case 171 -> t_ = 16;
				case 172 -> t_ = 46;
				case 173 -> t_ = 127;
				case 174 -> t_ = 178;
				case 175 -> t_ = 68;
				case 176 -> t_ = 201;
				case 177 -> t_ = 3;
				case 178 -> t_ = 62;
				case 179 -> t_ = 192;
				case 180 -> t_ = 157;
				case 181 -> t_ = 160;
				case 182 -> t_ = 73;
				case 183 -> t_ = 250;
				case 184 -> t_ = 27;
				case 185 -> t_ = 197;
				case 186 -> t_ = 173;
				case 187 -> t_ = 9;
				case 188 -> t_ = 143;
				case 189 -> t_ = 28;
				case 190 -> t_ = 218;
				case 191 -> t_ = 172;
				case 192 -> t_ = 230;
				case 193 -> t_ = 88;
				case 194 -> t_ = 12;
				case 195 -> t_ = 22;
				case 196 -> t_ = 108;
				case 197 -> t_ = 229;
				case 198 -> t_ = 169;
				case 199 -> t_ = 104;
				case 200 -> t_ = 170;
				case 201 -> t_ = 24;
				case 202 -> t_ = 150;
				case 203 -> t_ = 233;
				case 204 -> t_ = 115;
				case 205 -> t_ = 34;
				case 206 -> t_ = 4;
				case 207 -> t_ = 8;
				case 208 -> t_ = 251;
				case 209 -> t_ = 40;
				case 210 -> t_ = 180;
				case 211 -> t_ = 244;
				case 212 -> t_ = 159;
				case 213 -> t_ = 176;
				case 214 -> t_ = 50;
				case 215 -> t_ = 181;
				case 216 -> t_ = 243;
				case 217 -> t_ = 226;
				case 218 -> t_ = 107;
				case 219 -> t_ = 232;
				case 220 -> t_ = 126;
				case 221 -> t_ = 53;
				case 222 -> t_ = 188;
				case 223 -> t_ = 224;
				case 224 -> t_ = 187;
				case 225 -> t_ = 206;
				case 226 -> t_ = 20;
				case 227 -> t_ = 25;
				case 228 -> t_ = 140;
				case 229 -> t_ = 238;
				case 230 -> t_ = 6;
				case 231 -> t_ = 94;
				case 232 -> t_ = 245;
				case 233 -> t_ = 138;
				case 234 -> t_ = 136;
				case 235 -> t_ = 153;
				case 236 -> t_ = 130;
				case 237 -> t_ = 241;
				case 238 -> t_ = 92;
				case 239 -> t_ = 247;
				case 240 -> t_ = 182;
				case 241 -> t_ = 142;
				case 242 -> t_ = 183;
				case 243 -> t_ = 231;
				case 244 -> t_ = 23;
				case 245 -> t_ = 240;
				case 246 -> t_ = 191;
				case 247 -> t_ = 248;
				case 248 -> t_ = 120;
				case 249 -> t_ = 148;
				case 250 -> t_ = 5;
				case 251 -> t_ = 81;
				case 252 -> t_ = 220;
				case 253 -> t_ = 163;
				case 254 -> t_ = 132;
				default -> t_ = 84;
			}
			int j_ = (id & 0xFF) - t_;
			if( j_<0 ) j_ += 256;
			int k_ = ((id & 0xFFFF) >>> 8) - t_;
			if( k_<0 ) k_ += 256;
			for(int l_=0; l_<p.length; l_++) {
				if( l_%2 == 0 ) {
					p[l_] ^= j_;
					j_ = (((j_>>>3) | (j_<< 5)) ^ p[l_]) & 0xFF;
				}
				else {
					p[l_] ^= k_;
					k_ = (((k_>>>3) | (k_ << 5)) ^ p[l_]) & 0xFF;
				}
			}
			decodedStrings[idx] = new String(p).intern();
		}
		return decodedStrings[idx];
	}
}
