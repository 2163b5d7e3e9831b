package com.lorlator.view.certificate;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.escape.Escaper;
import com.google.common.html.HtmlEscapers;
import com.lorlator.settings.SignatureSettings;
import com.lorlator.hierarchy.Clock;
import com.lorlator.appl.assessment.Assessment;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.SignatureButtons;
import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.ESignatureField;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.certification.CertificateBean;
import com.lorlator.appl.certification.CertificateFormatter;
import com.lorlator.appl.certification.CertificateKind;
import com.lorlator.appl.certification.CertificateStatus;
import com.lorlator.appl.certification.CertificateTask;
import com.lorlator.appl.certification.ExpiryMode;
import com.lorlator.appl.certification.RenewalOption;
import com.lorlator.appl.certification.ReminderContext;
import com.lorlator.appl.assessment.AssessmentType;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.signer.SignerInfo;
import com.lorlator.appl.signer.SignerRole;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.localized.LocalizedEntity;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.DateOffset;
import com.lorlator.util.DurationUnit;
import com.lorlator.util.EKPDate;
import com.lorlator.util.ErrorMessage;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.JQuery;
import com.lorlator.util.Validate;
import com.lorlator.util.upload.UploadRequest;
import com.lorlator.view.BasePage;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.LabeledSelect;
import com.lorlator.view.form.RadioElement;
import com.lorlator.view.form.TextAreaModel;
import com.lorlator.view.PageContext;
import com.lorlator.view.language.LanguageBundleUtil;
import com.lorlator.view.language.LanguageTable;
import com.lorlator.view.catalog.CatalogHelper;
import com.lorlator.view.component.ComponentRenderable;
import com.lorlator.view.component.checkbox.CheckboxWidget;
import com.lorlator.view.component.widget.ReferenceWidget;
import com.lorlator.view.component.widget.SignatureSettingsWidget;
import com.lorlator.view.component.widget.SignatureWidget;
import com.lorlator.view.component.alert.AlertComponent;
import com.lorlator.model.ObjectType;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.ecs.Element;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Em;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H4;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.P;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.UL;

public class CertificateForm extends BasePage {

    private static final String RESERVED_TEXT;
    private static final String UPLOAD_ID;
    private final CertificateBean model;
    private final ImmutableMap<String,String> titles;
    private final ImmutableMap<Integer,String> rankNames;
    private final ImmutableMap<Integer,String> typeNames;
    private final SignerInfo signer;
    private final Assessment profile;
    private final Collection<SystemLanguage> languages;
    private final PageContext context;
    private final FormMode mode;
    private final SignerInfo owner;
    private final String referenceCode;
    private String signatureImage;
    private final CertificateTask assignment;

    // Helpers
    private CatalogHelper catalogHelper = new CatalogHelper(null, null, null, null, null, null, null, null);

    private static final String[] ENCODED_STRINGS;
    private static final String[] DECODED_STRINGS;

    // Builds the encoded string table
    static {
        String[] table = new String[160];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\'';
        int offset = -1;
        outer: while (true) {
            int seed = 169;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (currentStage) {
                                case 0:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    ENCODED_STRINGS = table;
                                    DECODED_STRINGS = new String[160];
                                    UPLOAD_ID = decrypt(-6967, -25942);
                                    RESERVED_TEXT = decrypt(-6924, -6497);
                                    break outer;
                                default:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            seed = 18;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mixKey = key;
                    char[] source = buffer;
                    int sourceIndex = position;
                    while (true) {
                        char[] target = source;
                        int targetIndex = sourceIndex;
                        int currentKey = mixKey;
                        char original = source[sourceIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 135;
                                break;
                            case 1:
                                salt = 86;
                                break;
                            case 2:
                                salt = 59;
                                break;
                            case 3:
                                salt = 80;
                                break;
                            case 4:
                                salt = 131;
                                break;
                            case 5:
                                salt = 223;
                                break;
                            default:
                                salt = 212;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (currentKey ^ salt));
                        position++;
                        if (key != 0) {
                            pending = 1;
                            break;
                        }
                        mixKey = key;
                        source = buffer;
                        sourceIndex = key;
                    }
                }
            }
        }
    }


    public CertificateForm(PageContext context,
                           CertificateBean model, FormMode formMode, 
                           ImmutableMap<String,String> titles, 
                           ImmutableMap<Integer, String> typeNames,
                           ImmutableMap<Integer, String> rankNames, 
                           SignerInfo repository,
                           SignerInfo owner,
                           String signatureImage,
                           String referenceCode,
                           Assessment profile,
                           Collection<SystemLanguage> languages,
                           CertificateTask assignment)
    {
        this.context = context;
        this.titles = titles;
        this.model = model;
        this.mode = formMode;
        this.typeNames = typeNames;
        this.rankNames = rankNames;
        this.signer = repository;
        this.owner = owner;
        this.referenceCode = referenceCode;
        this.signatureImage = signatureImage;
        this.profile = profile;
        this.languages = languages;
        this.assignment = assignment;

        // Catalog helper
        if (assignment != null) {
            catalogHelper = new CatalogHelper(
                    assignment.getCatalogType(),
                    assignment.getCatalogId(),
                    assignment.getCatalogGroup(),
                    assignment.getCatalogLabel(),
                    assignment.getCatalogOwner(),
                    assignment.getCatalogState(),
                    null,
                    null);
        }
    }

    @Override
    protected void initPage(JQuery jq, PageContext context)
    {
        jq.ui().justAnotherTooltip()
                .messageBar(context)
                .validation(context)
                .eSign(context)
        ;

        // Catalog selection
        catalogHelper.render(jq, context);
    }

    @Override
    protected void appendJavaScriptFileNames(List<String> fileNames)
    {
        // Catalog display
        catalogHelper.addScripts(fileNames);

        fileNames.add(decrypt(-7032, 13349));
        fileNames.add(decrypt(-7115, 589));
    }

    @Override
    protected boolean allowsCaching()
    {
        return true;
    }

    @Override
    protected void formatHeading(PageContext context)
    {
        context.getPageBuffer().append(getTitle(context));
    }

    @Override
    protected String getTitle(PageContext context)
    {
        if (mode == FormMode.CREATE)
        {
            return context.getResourceString(decrypt(-6946, -12227));
        }
        else
        {
            Escaper e = HtmlEscapers.htmlEscaper();
            ErrorMessage msg = new ErrorMessage(
                decrypt(-7035, -13589), 
                e.escape(model.getName())
            );
            return context.getResourceString(msg);
        }
    }

    @Override
    protected void formatBody(PageContext context)
    {
        ContextManager manager = context.getContextManager();
        StringBuilder pageBuffer = context.getPageBuffer();

        // Construct form
        Form form = context.newFormWithCsrfToken(
            context.getTransactionUrl(decrypt(-7031, -10792))
        );
        form.setName(decrypt(-6920, -1554));
        form.setClass(decrypt(-7120, -30506));

        // Form sections
        form.addElement(buildMainFields());
        form.addElement(buildDocumentSection());
        form.addElement(buildSignerSection());
        form.addElement(buildActionButtons());

        // Result
        pageBuffer.append(form);
    }

    Element buildMainFields()
    {
        FieldSet fieldSet = HtmlFactory.createFieldSet(
            context.getResourceString(decrypt(-7107, 1718))
        );
        fieldSet.addElement(HtmlFactory.createHiddenInput(decrypt(-6955, -31465),""));
        if (mode == FormMode.CREATE)
        {
            fieldSet.addElement(HtmlFactory.createHiddenInput(decrypt(-7006, 14325),decrypt(-7127, 15468)));
        }
        else if (mode == FormMode.EDIT)
        {
            fieldSet.addElement(HtmlFactory.createHiddenInput(decrypt(-7038, 21285),model.getId().toString()));
            fieldSet.addElement(HtmlFactory.createHiddenInput(decrypt(-7006, 14325), decrypt(-6923, 5927)));
            fieldSet.addElement(buildOwnerInfo());
            fieldSet.addElement(buildDateInfo());
        }
        else
        {
            fieldSet.addElement(buildDateInfo());
        }
        fieldSet.addElement(buildTitleField())
                .addElement(buildDescriptionField())
                .addElement(buildStatusSelect())
                .addElement(buildTypeSelect())
                .addElement(buildLanguageSelect())
                .addElement(buildActiveCheckbox())
                .addElement(buildLinkAnchor())
                .addElement(buildNoteField())
                .addElement(buildPreviewBlock())
                .addElement(buildReferenceField())
                .addElement(buildConfirmationBlock());
        return fieldSet;
    }

    private Element buildDocumentSection()
    {
        FieldSet fieldSet = HtmlFactory.createFieldSet(
            context.getResourceString(decrypt(-7124, 5459))
        );
        fieldSet.addElement(buildSignerList())
                .addElement(buildAssignmentSection())
                .addElement(buildLockField());
        return fieldSet;
    }

    private Element buildSignerSection()
    {
        FieldSet fieldSet = HtmlFactory.createFieldSet(
            context.getResourceString(decrypt(-6976, -15829))
        );
        fieldSet.addElement(buildExpirySection())
                .addElement(buildCodeField())
                .addElement(buildContactSection())
                .addElement(buildInfoRow())
                .addElement(buildExpiryInfo());
        return fieldSet;
    }

    private Element buildActionButtons()
    {
        List<Element> actions = new ArrayList<Element>();
        if (mode == FormMode.CREATE) 
        {
            actions.add(buildSignButton(false, decrypt(-7127, 15468),decrypt(-6931, -3212), ""));
        }
        if (mode == FormMode.EDIT)
        {
            actions.add(buildSignButton(true, decrypt(-6923, 5927),decrypt(-7014, 13485), ""));
            actions.add(buildSignButton(true, decrypt(-6987, 2811),decrypt(-6986, 15081), ""));
        }
        return HtmlFactory.createGroup(actions);
    }

    /** @param signable if true the button is wrapped in an electronic signature field */
    private Element buildSignButton(boolean signable, String action,String key, String id)
    {
        Input input = com.lorlator.util.HtmlFactory.createButton(action,context.getResourceString(key));
        if (signable)
        {
            ESignatureField field = new ESignatureField(input);
            field.setConfig(ESignatureConfig.CERTIFICATION_UPDATE_DELETE);
            field.setAssignmentIds(new String[]{ context.assignmentId().orNull() });
            field.setMessages("",context.getResourceString(key));
            field.setButtonId(decrypt(-7004, -26823)+id);
            field.setFormName(decrypt(-6977, -26382), new String[0]);
            return new ElementContainer().addElement(field.toElement());
        }
        else
        {
            input.setOnClick(decrypt(-6980, 16164)+id+decrypt(-7009, 2486));
            return input;
        }
    }

    @SuppressWarnings("deprecation")
    private Element buildConfirmationBlock()
    {
        ElementContainer container = new ElementContainer();
        ContextManager manager = context.getContextManager();

        // Display electronic signature details
        if (!manager.getAccessControl().isAnonymous())
        {
            String userId = "";
            String legacyCode = "";
            if (profile != null) {
                userId = profile.getUid();
                legacyCode = profile.getLegacyCode();
            }
            SignatureSettingsWidget signatures = new SignatureSettingsWidget(
                 decrypt(-6920, -1554),
                 decrypt(-6916, 22407),
                 userId,
                 legacyCode,
                 context.getResourceString(decrypt(-7016, -9754)),
                 context.getBaseUrl(),
                 decrypt(-6998, 21969));

            // Register the signature settings for certification
            SignatureSettings settings = signatures.getSettings();
            settings.setType(AssessmentType.CERTIFICATION);
            settings.setActive(false);
            context.getUserSession().put(settings,settings.getKey());

            // Template parameters
            Map<String,String> localizedMap = new HashMap<String,String>();

            // Render elements
            Div viewElement = HtmlFactory.createDiv();
            viewElement.addElement(HtmlFactory.createHiddenInput(decrypt(-7005, -32129),""));
            viewElement.addElement(new Label().addElement(context.getResourceString(decrypt(-7122, 29649))));
            viewElement.addElement(signatures.generate());

            // Optional user selection
            if (manager.getConfig().getFlags().isEnabled())
            {
                viewElement.addElement(buildUserSelect(userId));
            }

            String agreementText = context.getResourceString(decrypt(-7003, -4810))+
                decrypt(-6948, 25321)+
                context.getResourceString(decrypt(-7008, 17734));
            viewElement.addElement(HtmlFactory.createParagraph(agreementText));

            // Add locale fields
            Map<SystemLanguage, String> map = null;
            if (profile != null) 
            {
                map = LocalizedEntity.toLanguageMap(profile.getLanguageBundles());
            }
            Div languageDiv = HtmlFactory.createDiv();
            languageDiv.setID(decrypt(-6970, 23932));

            // Add alternate language fields
            languageDiv.addElement(new Label().addElement(context.getResourceString(decrypt(-6942, 17486)))
                .addElement(context.processTemplate(decrypt(-7037, 18570),localizedMap)));
            if (map != null && map.size()>=1) 
            {
                languageDiv.addElement(new LanguageTable(context, map, model.getBundles(), decrypt(-6945, -26843), decrypt(-6945, -26843)).toElement());
            }
            else
            {
                languageDiv.setClass(decrypt(-7034, -15368));
                languageDiv.addElement(new Span().setID(decrypt(-6945, -26843)));
            }

            // Add elements
            container.addElement(viewElement).addElement(languageDiv);
        }
        return container;
    }

    private Element buildReferenceField()
    {
        String display = model.getNote();

        SignatureWidget referenceWidget = new SignatureWidget(decrypt(-6920, -1554),decrypt(-6915, 5411),display,(signer!=null)?signer.getDisplayName():"",
            context.getResourceString(decrypt(-7016, -9754)),
            context.getBaseUrl());

        // result
        return HtmlFactory.createDiv()
            .addElement(new Label().addElement(context.getResourceString(decrypt(-7111, -23437)))+ referenceWidget.generate());
    }

    private Element buildNoteField()
    {
        TextAreaModel noteField = HtmlFactory.createTextAreaModel(
            decrypt(-7007, 7061), model.getDescription(),
            4, 20,
            context.getResourceString(decrypt(-6921, 29157))
        );
        noteField.getTextArea().setClass(decrypt(-6935, 3699));
        return noteField.toElement();
    }

    private Element buildPreviewBlock()
    {
        Div previewDiv = new Div();
        previewDiv.addElement(CertificateFormatter.format(
            context.getBundle(), context.getLocale(), model
        ));
        Div containerDiv = new Div();
        containerDiv.addElement(new Label().addElement(context.getResourceString(decrypt(-7024, 2032))));
        containerDiv.addElement(previewDiv);
        return containerDiv;
    }

    private Element buildLinkAnchor()
    {
        FormField linkField = HtmlFactory.createTextArea(
            decrypt(-7130, 25731), model.getShortName(),
            50, 50,
            context.getResourceString(decrypt(-6950, -530))
        );
        linkField.getInput().setClass(decrypt(-6935, 3699));
        return linkField.toElement();
    }
    private Element buildActiveCheckbox()
    {
        return new CheckboxElement(
            decrypt(-6919, 17836), decrypt(-6919, 17836),
            BooleanFormat.format(true),
            CertificateStatus.ACTIVE == model.getStatus(),
            context.getResourceString(decrypt(-7121, 22682)),
            context.getResourceString(decrypt(-7114, -24874))
        ).toElement();
    }

    private Element buildLanguageSelect()
    {
        String lang = model.getLanguage();
        Select select = LanguageBundleUtil.createSelect(
            context.getBundle(),
            languages,
            lang
        );
        return new LabeledSelect(
            decrypt(-6978, 3167), context.getResourceString(decrypt(-6958, 32230)),
            decrypt(-6978, 3167), select,
            context.getBundle()).toElement();
    }

    private Element buildTypeSelect()
    {
        return new LabeledSelect(
            decrypt(-7030, 30967), context.getResourceString(decrypt(-6956, 5099)),
            decrypt(-7030, 30967), 
            toOptions(Integer.valueOf(model.getTypeId()), typeNames)
        ).toElement();
    }

    private Element buildStatusSelect()
    {
        return new LabeledSelect(
            decrypt(-6988, -2554), context.getResourceString(decrypt(-6954, -10101)),
            decrypt(-6988, -2554), 
            toOptions(Integer.valueOf(model.getRankId()), rankNames)
        ).toElement();
    }

    private Option[] toOptions(final Integer selected, ImmutableMap<Integer,String> map)
    {
        return FluentIterable.from(map.entrySet())
            .transform(new Function<Map.Entry<Integer,String>,Option>() {
                @Override
                public Option apply(Map.Entry<Integer, String> entry)
                {
                    Option option = new Option().setValue(entry.getKey().toString())
                        .addElement(context.getResourceString(entry.getValue()))
                    ;
                    option.setSelected(entry.getKey().equals(selected));
                    return option;
                }
            })
            .toArray(Option.class)
        ;
    }

    private Element buildDescriptionField()
    {
        FormField descriptionField = HtmlFactory.createTextArea(
            decrypt(-6983, -6878), model.getName(),
            1000, 50,
            context.getResourceString(decrypt(-6996, -3552))
        );

        descriptionField.setBundle(context.getBundle());
        descriptionField.getInput().setClass(decrypt(-6935, 3699));
        return descriptionField.toElement();
    }

    private Element buildTitleField()
    {
        FormField titleField = HtmlFactory.createTextArea(
            decrypt(-6990, -10164), model.getTitle(),
            85, 50,
            context.getResourceString(decrypt(-6926, 25562))
        );

        titleField.setBundle(context.getBundle());
        titleField.getInput().setClass(decrypt(-6935, 3699));
        return titleField.toElement();
    }

    private Element buildOwnerInfo()
    {
        Div container = HtmlFactory.createDiv();
        String alertKey = PermissionManager.getPermission(
            ObjectType.CERTIFICATION, model.getId() == null ? 0 : model.getId()
        );

        container.addElement(new Label().addElement(context.getResourceString(decrypt(-7040, -23093))));
        container.addElement(SignatureButtons.create(
            context.getBaseUrl(),
            context.getUserSession(),
            ObjectType.CERTIFICATION,
            alertKey,
            model.getName(),
            context.getResourceString(decrypt(-6928, -32114))
        ));
        return container;
    }

    private Element buildDateInfo()
    {
        Div container = HtmlFactory.createDiv();
        container.addElement(new Label().addElement(context.getResourceString(decrypt(-6953, -31103))));
        container.addElement(EKPDate.showDate(
            model.getIssueDate(), true,
            context.getLocale(),
            context.calendarFactory()
        ));
        return container;
    }

    private String buildUserSelect(String userId)
    {
        List<Element> options = new ArrayList<Element>();
        options.add(new Option().setValue(decrypt(-7133, -409)).addElement(context.getResourceString(decrypt(-7021, 30434))));
        decrypt(-6932, 30245);
        for(Map.Entry<String,String> item: titles.entrySet())
        {
            String uid = item.getKey(), name = item.getValue();
            Option option = new Option().setValue(uid);
            if (userId != null) option.setSelected(userId.trim().equals(uid.trim()));
            if (name != null) {
                option.addElement(context.getTitleAndIdFormat().format(
                    new ContactInfo(name, uid)
                ));
            } else {
                option.addElement(context.getResourceString(decrypt(-6973, -19486)));
            }
            options.add(option);
        }
            // Return form element
            LabeledSelect select = new LabeledSelect(
                    decrypt(-7112, 21745), 
                    context.getResourceString(decrypt(-7136, -1098)),
                    decrypt(-7112, 21745), options,
                    context.getLocale()
            );
            select.getSelect().setOnChange(decrypt(-6932, 30245));
            return select.toElement().toString();
    }

    public final String buildIconLink()
    {
        String url = context.getContextManager().getLocation().getPath("");
        String altTag = context.getBundle().getString(decrypt(-7013, -14417));
        A iconAnchor = new A();
        iconAnchor.addElement(new IMG(url + decrypt(-6927, -14808), altTag).setClass(decrypt(-6939, 7740)));
        iconAnchor.setOnClick(decrypt(-6952, 13352)+ url + decrypt(-7135, 1401));
        iconAnchor.setHref(decrypt(-6994, 15930));
        return iconAnchor.toString();
    }


    private final LabeledSelect buildTypeSelectList(ResourceBundle resources, CertificateKind selectedItem)
    {
        List<Option> items = Lists.newLinkedList();

        for(CertificateKind item : CertificateKind.values())
        {
            // Options without a label key show their value
            if (item.getLabelKey().equals(""))
            {
                items.add(createOption(selectedItem == null ? "" : selectedItem.getValue(), item.getValue()));
            }
            else
            {
                items.add(createLabeledOption(selectedItem == null ? "" : selectedItem.getValue(), item.getValue(), context.getResourceString(item.getLabelKey())));
            }
        }
        return new LabeledSelect(decrypt(-6925, -23483), context.getResourceString(decrypt(-6957, 28000)),
                decrypt(-6925, -23483), items, resources.getLocale());
    }

    private final Option createLabeledOption(String selectedValue,final String itemValueString, final String labelString)
    {
        return new Option(itemValueString).addElement(labelString).setSelected(itemValueString.equals(selectedValue));
    }


    private final Option createOption(String selectedValue,final String itemValueString)
    {
        return new Option(itemValueString).addElement(itemValueString).setSelected(itemValueString.equals(selectedValue));
    }

    Element buildExpiryInfo()
    {
        if (context.getContextManager().getFeatures().getCertificates().isEnabled())
        {
            Div div = HtmlFactory.createDiv();
            // Header
            H4 header = new H4();
            header.addElement(context.getResourceString(decrypt(-7017, -15235)));
            div.addElement(header);
            // Description
            P description = new P();
            description.setClass(decrypt(-7012, -31351));
            description.setNeedClosingTag(true);
            description.addElement(context.getResourceString(decrypt(-6963, 26104)));
            div.addElement(description);
            /* Type select list and icon link */
            Element selectList = buildTypeSelectList(context.getBundle(),model.getKind()).toElement();
            Div matrix = HtmlFactory.createDiv();
            matrix.addElement(selectList);
            matrix.addElement(buildIconLink());
            div.addElement(matrix);
            // Expire Days column
            Div expireDays = HtmlFactory.createDiv();
            FormField expireDaysField = HtmlFactory.createTextField(
                decrypt(-6991, 24102), Integer.toString(model.getExpiryDays()),
                context.getResourceString(decrypt(-6962, 28725))
            );
            expireDaysField.getInput().setClass(decrypt(-7125, -4427));
            expireDays.addElement(expireDaysField.toElement());
            div.addElement(expireDays);
            // Expire Months column
            Div expireMonths = HtmlFactory.createDiv();
            FormField expireMonthsField = HtmlFactory.createTextField(
                decrypt(-7028, -20307),Integer.toString(model.getExpiryMonths()),
                context.getResourceString(decrypt(-7116, -13586))
            );
            expireMonthsField.getInput().setClass(decrypt(-7125, -4427));
            expireMonths.addElement(expireMonthsField.toElement());
            div.addElement(expireMonths);
            return div;
        }
        else
        {
            // Return empty container
            return new ElementContainer();
        }
    }

    Element buildInfoRow()
    {
        Div div = HtmlFactory.createDiv();
        Div infoRow = new Div();
        infoRow.setClass(decrypt(-6972, 1757));
        boolean hasReference = !Validate.isBlank(referenceCode);
        infoRow.addElement(buildHintParagraph(hasReference));
        infoRow.addElement(buildCounterField());
        infoRow.addElement(buildIdBlock());
        infoRow.addElement(buildApprovalSection(hasReference));
        div.addElement(infoRow);
        return div;
    }

    private String buildHintParagraph(boolean hasReference)
    {
        CheckboxWidget checkboxWidget = new CheckboxWidget(decrypt(-6993, 21896), decrypt(-6993, 21896), "", hasReference,
            context.getBundle().getString(decrypt(-7039, 5933))
        );
        return checkboxWidget.generate();
    }

    private Element buildCounterField()
    {
        // Container
        Div containerDiv = new Div();
        containerDiv.setClass(decrypt(-7018, -4169));
        String lastName = model.getLastName();
        String firstName = model.getFirstName();
        String name = Validate.isBlank(firstName) ? "" : firstName + "" + lastName;

        ReferenceWidget counterWidget = new ReferenceWidget(
            decrypt(-6920, -1554), decrypt(-7020, -13025),
            name, referenceCode,
            context.getResourceString(decrypt(-7016, -9754)),
            context.getBaseUrl(),
            decrypt(-6918, 11637)
        );

        // Widget settings, stored in the user session
        counterWidget.getSettings().setEditable(false);
        counterWidget.getSettings().setOwner(context.getUserSession().getUserId());
        counterWidget.getSettings().setRequired(true);
        context.getUserSession().put(counterWidget.getSettings(),decrypt(-6918, 11637));

        // Add element
        containerDiv.addElement(counterWidget.generate());
        return containerDiv;
    }

    private Element buildIdBlock()
    {
        P paragraph = new P();
        paragraph.addElement(context.getBundle().getString(decrypt(-7110, 3829)));
        paragraph.setID(decrypt(-6917, -20045));
        paragraph.setClass(decrypt(-6943, 24802));
        return paragraph;
    }

    private Element buildApprovalSection(boolean hasReference)
    {
        Div div = HtmlFactory.createDiv();
        Div indentDiv = new Div();
        indentDiv.setClass(decrypt(-7018, -4169));

        CheckboxWidget checkboxWidget = new CheckboxWidget(decrypt(-7105, 16248), decrypt(-7105, 16248),"",model.isVerified(),
            context.getBundle().getString(decrypt(-7019, -8665))
        );
        checkboxWidget.setDisabled(!hasReference);
        indentDiv.addElement(checkboxWidget.toElement());
        indentDiv.addElement(buildVerifiedCheckbox());
        div.addElement(indentDiv);
        return div;
    }

    private Element buildVerifiedCheckbox()
    {
        Div div = new Div();
        div.setID(decrypt(-7119, -13851));
        div.setClass((Strings.isNullOrEmpty(model.getFirstName()) || !model.isVerified()) ? decrypt(-7034, -15368) : "");
        div.addElement(catalogHelper.toElement(context));
        return div;
    }

    Element buildContactSection()
    {
        Div div = HtmlFactory.createDiv();

        // Title label
        Label titleLabel = new Label();
        titleLabel.addElement(context.getResourceString(decrypt(-6982, 26574)));
        div.addElement(titleLabel);

        SignatureWidget contactWidget = new SignatureWidget(
            decrypt(-6920, -1554), decrypt(-7010, 10798),
            Optional.fromNullable(model.getOwnerReference()).or(decrypt(-7129, -1795)),
            owner != null ? owner.getDisplayName() : "",
            context.getResourceString(decrypt(-7016, -9754)),
            context.getBaseUrl()
        );
        div.addElement(contactWidget.generate());
        return div;
    }

    Element buildCodeField()
    {
        // Container div
        Div containerDiv = HtmlFactory.createDiv();

        // Add input field
        Input inputField = HtmlFactory.createTextField(decrypt(-6965, 8826), Integer.toString(model.getCounter()),"").getInput();
        inputField.setClass(decrypt(-7125, -4427));

        // Add container
        Div inputDiv = new Div();
        inputDiv.setClass(decrypt(-6949, -11792));
        inputDiv.addElement(inputField);

        // Add info field
        Label inputLabel = new Label();
        inputLabel.addElement(inputDiv);
        AlertComponent alert = new AlertComponent(decrypt(-7036, -3019))
            .setMessage(context.getResourceString(decrypt(-7118, -19031)));

        inputLabel.addElement(context.getResourceString(decrypt(-7026, -4223))+alert.generate());
        
        containerDiv.addElement(inputLabel);
        return containerDiv;
    }

    Element buildExpirySection()
    {
        Label label = new Label();
        Div div = HtmlFactory.createDiv();
        label.addElement(context.getResourceString(decrypt(-7000, 22763)));
        div.addElement(label);
        div.addElement(buildNeverExpiresRadio())
                .addElement(buildValidPeriodSection())
                .addElement(buildFixedExpireSection());
        return div;
    }

    Element buildNeverExpiresRadio()
    {
        RadioElement radioElement = new RadioElement(
            decrypt(-7113, -21666),
            decrypt(-6968, -31196),
            ExpiryMode.NEVER.getValue(),
            ExpiryMode.NEVER.equals(model.getExpiryMode()),
            context.getResourceString(ExpiryMode.NEVER.getLabelKey())
        );
        radioElement.getInput().setOnClick(decrypt(-6997, -25581));
        return radioElement.toElement();
    }

    Element buildFixedExpireSection()
    {
        Div fixedDateDiv = new Div();
        fixedDateDiv.setClass(decrypt(-6972, 1757));
        Div divider = new Div();
        divider.setClass(decrypt(-7123, -10379));
        fixedDateDiv.addElement(divider);

        // Prepare date values
        Timestamp expireDate = model.getExpireDate();
        int dateYear = 0, dateMonth = -1, dateDay = -1;
        Calendar calendar = context.getContextManager().getCalendarSource().get();
        int yearCursor = calendar.get(Calendar.YEAR);
        if (expireDate != null)
        {
            calendar.setTime(expireDate);
            dateYear = calendar.get(Calendar.YEAR);
            dateMonth = calendar.get(Calendar.MONTH);
            dateDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        else
        {
            dateYear = yearCursor;
            dateMonth = -1;
            dateDay = -1;            
        }

        // Render date selects
        StringBuilder builder =  new StringBuilder();
        HtmlFactory.appendDateSelects(
                builder,
                context.calendarFactory(),
                context.getBundle(),
                dateMonth,
                dateDay,
                dateYear,
                decrypt(-6992, -21698),
                decrypt(-7022, 13772),
                decrypt(-6984, 27108),

                true, false,

                0, 10,
                true
        );

        // Format text description
        Element formattedDateRange = DateOffset.formatRange(
            new DurationUnit[]{ DurationUnit.DAYS, DurationUnit.YEARS },
            new DateOffset(
                model.getExpiryStart(),
                model.getExpiryEnd()
            ), context.getBundle(),
            decrypt(-7025, 9463),
            decrypt(-6938, 12921),
            null, null,
            decrypt(-7023, 26520)
        );
        
        // Fixed expire date radio button assembly
        String resourceText = context.getResourceString(decrypt(-6974, -10689)) + builder.toString();
        RadioElement radioElement = new RadioElement(
            decrypt(-6975, 1923),
            decrypt(-6968, -31196),
            ExpiryMode.FIXED_EXPIRE_DATE.getValue(), 
            ExpiryMode.FIXED_EXPIRE_DATE.equals(model.getExpiryMode()),
            resourceText
        );
        radioElement.getInput().setOnClick(decrypt(-6997, -25581));
        divider.addElement(radioElement.toElement());
        divider.addElement(HtmlFactory.createYearSelect(decrypt(-6984, 27108), yearCursor));
        divider.addElement(HtmlFactory.createHiddenInput(decrypt(-6971, 1081),""));

        // Fixed date offset
        Div divFixed = new Div();
        divFixed.setClass(decrypt(-7018, -4169));
        fixedDateDiv.addElement(divFixed);
        Div dividerFixed = new Div();
        dividerFixed.setClass(decrypt(-7123, -10379));
        divFixed.addElement(dividerFixed);
        // Expiry offset checkbox
        CheckboxElement expiryCheckboxElement = new CheckboxElement(
            decrypt(-6961, -992),
            decrypt(-6960, 14201),
            "",
            model.isEnabled(),
            MessageFormat.format(
                context.getResourceString(decrypt(-7128, -4166)),
                formattedDateRange
            ) + buildDateHelp().generate()
        );
        expiryCheckboxElement.getInput().setOnClick(decrypt(-7027, -1438));
        dividerFixed.addElement(HtmlFactory.createHiddenInput(decrypt(-6971, 1081),""));
        dividerFixed.addElement(expiryCheckboxElement.toElement());

        // Date content
        return fixedDateDiv;
    }

    Element buildValidPeriodSection()
    {
        Div validPeriodCheckDiv = new Div();
        validPeriodCheckDiv.setClass(decrypt(-6972, 1757));
        Div div = new Div();
        div.setClass(decrypt(-7123, -10379));
        validPeriodCheckDiv.addElement(div);

        // Valid period radio and text
        Element formattedValidRange = DateOffset.formatRange(
            new DurationUnit[]{ DurationUnit.DAYS, DurationUnit.YEARS },
            new DateOffset(
                model.getValidFrom(),
                model.getValidTo()
            ), context.getBundle(),
            decrypt(-7033, 1144),
            decrypt(-7015, -29809),
            null, null,
            decrypt(-7023, 26520)
        );
        RadioElement periodRadioElement = new RadioElement(
            decrypt(-6914, 13638),
            decrypt(-6968, -31196),
            ExpiryMode.VALID_PERIOD.getValue(),
            ExpiryMode.VALID_PERIOD.equals(model.getExpiryMode()),
            MessageFormat.format(
                context.getResourceString(decrypt(-6985, 18757)),
                formattedValidRange
            )
        );
        periodRadioElement.getInput().setOnClick(decrypt(-6997, -25581));
        div.addElement(periodRadioElement.toElement());

        // Valid period renewal select
        Div renewDiv = new Div();
        renewDiv.setClass(decrypt(-7018, -4169));
        validPeriodCheckDiv.addElement(renewDiv);
        Div renewalInnerDiv = new Div();
        renewalInnerDiv.setClass(decrypt(-7123, -10379));
        renewDiv.addElement(renewalInnerDiv);

        List<Option> options = new ArrayList<Option>();
        for(RenewalOption item: RenewalOption.values())
        {
            Option option = new Option().setValue(item.getValue()).setSelected(model.getRenewal() == item)
                .addElement(context.getResourceString(item.getLabelKey()));
            options.add(option);
        }
        // Return form element
        LabeledSelect select = new LabeledSelect(decrypt(-6922, 18028), 
            context.getResourceString(decrypt(-6966, -5473)),
            decrypt(-6922, 18028),
            options,
            context.getLocale()
        );
        renewalInnerDiv.addElement(
            select.getLabel().addElement(select.getSelect())
        );

        // Approval checkbox
        Div validCheckbox = new Div();
        validCheckbox.setClass(decrypt(-7018, -4169));
        validPeriodCheckDiv.addElement(validCheckbox);
        Div div2 = new Div();
        div2.setClass(decrypt(-7123, -10379));
        validCheckbox.addElement(div2);

        // Create approval element
        CheckboxElement approvalElement = new CheckboxElement(
            decrypt(-6951, 30272),
            decrypt(-6951, 30272),
            "",
            model.isApproved(),
            context.getResourceString(decrypt(-7029, 28644))
        );

        // Alert complement
        AlertComponent alertComponent = new AlertComponent(decrypt(-6995, 21825)).setMessage(
                context.getResourceString(decrypt(-7108, 3375))
        );

        // Finish
        div2.addElement(
            approvalElement.toElement().addElementToRegistry(
                alertComponent.generate()
            )
        );
        return validPeriodCheckDiv;
    }

    private ComponentRenderable buildDateHelp()
    {
        AlertComponent alert = new AlertComponent(decrypt(-7126, 29631));
        Element dateRangePre = buildReminderSchedule(
            model.getExpireDate(),
            model.getExpiryStart(),
            model.getExpiryEnd()
       );
        alert.setBody(dateRangePre);
        return alert;
    }

    public Element buildReminderSchedule(Timestamp expireDate, DurationUnit startUnit, int startCount)
    {
        Span dateRangePre = new Span();
        if (startCount == 0 || startUnit == null || expireDate == null)
        {
            dateRangePre.addElement(context.getResourceString(decrypt(-6934, -32243)));
        }
        else
        {
            CertificateBean cert = new CertificateBean();
            cert.setExpiryMode(ExpiryMode.FIXED_EXPIRE_DATE);
            cert.setExpiryEnabled(true);
            cert.setExpireDate(expireDate);
            cert.setExpiryCount(startCount);
            cert.setDurationUnit(startUnit);
            Timestamp currentDate = Clock.now();
            Timestamp nextRenewalDate = cert.computeDate(context.calendarFactory(), currentDate, startUnit, startCount);
            if (expireDate.before(currentDate))
            {
                Div div = new Div();
                div.setClass(decrypt(-6936, 837));
                div.addElement(new H4(context.getResourceString(decrypt(-7106, 21387))));
                UL list = new UL();
                LI item1 = new LI().addElement(formatReminderDate(nextRenewalDate, startUnit, startCount, -1));
                list.addElement(item1);
                div.addElement(list);
                dateRangePre.addElement(div);
            }
            Div div = new Div();
            div.setClass(decrypt(-6929, -14906));
            div.addElement(new H4(context.getResourceString(decrypt(-7109, 31627))));
            UL list = new UL();
            LI item1 = new LI().addElement(formatReminderDate(nextRenewalDate, startUnit, startCount, 0));
            list.addElement(item1);
            LI item2 = new LI().addElement(formatReminderDate(nextRenewalDate, startUnit, startCount, 1));
            list.addElement(item2);
            LI item3 = new LI().addElement(formatReminderDate(nextRenewalDate, startUnit, startCount, 2));
            list.addElement(item3);
            div.addElement(list);
            dateRangePre.addElement(div);
        }
        return dateRangePre;
    }

    private String formatReminderDate(Timestamp expireDate, DurationUnit startUnit, int startCount, int index)
    {
        // Generate date range
        Timestamp rangePre;
        DateOffset duration = new DateOffset(startUnit,startCount * Math.abs(index), false);
        // Rewind the reminder date
        if (index < 0) 
        {
            rangePre = duration.rewind(expireDate);
            return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(rangePre);
        }
        if (index == 0)
        {
            rangePre = expireDate; // No calculation required it is exact
        }
        else
        {
            rangePre = duration.advance(expireDate);
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(rangePre);
    }

    public static Element renderReminder(ReminderContext context, Timestamp expireDate, DurationUnit startUnit, int startCount)
    {
        CertificateForm certificateForm = new CertificateForm(context.getPageContext(),
            null, null,
            null, null,
            null, null,
            null, null,
            null, null,
            null, null
        );
        return certificateForm.buildReminderSchedule(expireDate, startUnit, startCount);
    }

    private Element buildLockField()
    {
        List<SignerRole> optionsList = new ArrayList<SignerRole>();
        ElementContainer container = new ElementContainer();
        // Roles that have a value for the signer
        if (!Validate.isBlank(model.getNote()) && signer != null)
        {
            for(SignerRole item: SignerRole.values())
            {
                if (!"".equals(item.getValueFor(signer)))
                {
                    optionsList.add(item);
                }
            }
        }
        Set<SignerRole> includedRoles = model.getSelectedRoles();
        // Add signature list element
        CheckboxElement lockElement = HtmlFactory.createCheckbox( 
        decrypt(-6940, 6348),"",
        !includedRoles.isEmpty(),
        context.getResourceString(decrypt(-6981, 22638)));
        if(optionsList.isEmpty()) lockElement.getInput().setDisabled(true);
        container.addElement(lockElement.toElement());
        if(optionsList.isEmpty()) container.addElement(
                new Em(context.getResourceString(decrypt(-6999, -24186))));
        for(SignerRole item: optionsList)
        {
            // Add check box
            CheckboxElement checkboxElement = HtmlFactory.createCheckboxField(decrypt(-6964, -28541) + item.getValue(),
            item.getValue(),
            "",
            includedRoles.contains(item),
            item.getDisplayName(context.getBundle()));
            Div roleDiv = new Div();
            roleDiv.setClass(decrypt(-7134, -27776));
            roleDiv.addElement(checkboxElement.toElement());
            container.addElement(roleDiv);
        }
        // Result
        return container;
    }

    private Element buildAssignmentSection()
    {
        CheckboxElement lockElement = HtmlFactory.createCheckbox( 
             decrypt(-6930, -7988), "",
             model.isLocked(),
             context.getResourceString(decrypt(-6979, -8109))
        );
        return lockElement.toElement();
    }

    private Element buildSignerList()
    {
        ElementContainer container = new ElementContainer();

        // Setup upload request
        UploadRequest request = new UploadRequest(decrypt(-6967, -25942));
        request.setName(decrypt(-6920, -1554));
        request.setKey(decrypt(-6937, -21767));
        request.setLabel(decrypt(-6941, 5496));
        request.setRequired(false);
        request.setMultiple(true);

        // Store and render
        context.getUserSession().put(decrypt(-6967, -25942), request);
        container.addElement(HtmlFactory.createHiddenInput(
                decrypt(-6937, -21767),
                model.getSubject() == null ? "" : model.getSubject()
        ));

        // Create read-only field with the upload link
        A fileUpload = buildAnchor();
        FormField recommended = HtmlFactory.createTextArea(
            decrypt(-6941, 5496), signatureImage,
            48, 48,
            context.getResourceString(decrypt(-6947, 13428)) + fileUpload.toString()
        );
        recommended.getInput().setReadOnly(true);
        container.addElement(recommended.toElement());

        // Create upload block
        String uploadUrl = context.getBaseUrl() + decrypt(-6913, 22756) + decrypt(-6967, -25942);
        String urlOptions = decrypt(-6989, 18695)+uploadUrl + decrypt(-6933, -25880);
        decrypt(-7002, 19420);
        container.addElement(HtmlFactory.createLayoutBlock(context.getLayout(),
            context.getBundle(),
            true,
            urlOptions,
            decrypt(-7002, 19420)));

        return container;
    }

    private A buildAnchor()
    {
        String href = context.getTransactionUrl(decrypt(-7001, -29502)) + decrypt(-7011, -909);
        A anchor = new A(href, context.getResourceString(decrypt(-6944, 7419)));
        anchor.setTarget(decrypt(-7132, 17767));
        decrypt(-7131, -2975);
        anchor.setHref(href);
        anchor.setOnClick(decrypt(-7117, 2114));
        anchor.setClass(decrypt(-7134, -27776));
        return anchor;
    }

    // Decodes the table entry selected by the id and caches the result
    private static String decrypt(int id, int seed) {
        int index = (id ^ 0xffffe4b7) & 0xffff;
        if (DECODED_STRINGS[index] == null) {
            char[] chars = ENCODED_STRINGS[index].toCharArray();
            int key;
            switch (chars[0] & 0xff) {
                case 0: key = 249; break;
                case 1: key = 26; break;
                case 2: key = 34; break;
                case 3: key = 115; break;
                case 4: key = 194; break;
                case 5: key = 130; break;
                case 6: key = 117; break;
                case 7: key = 128; break;
                case 8: key = 219; break;
                case 9: key = 49; break;
                case 10: key = 23; break;
                case 11: key = 35; break;
                case 12: key = 139; break;
                case 13: key = 165; break;
                case 14: key = 202; break;
                case 15: key = 107; break;
                case 16: key = 56; break;
                case 17: key = 246; break;
                case 18: key = 114; break;
                case 19: key = 212; break;
                case 20: key = 171; break;
                case 21: key = 91; break;
                case 22: key = 118; break;
                case 23: key = 188; break;
                case 24: key = 86; break;
                case 25: key = 29; break;
                case 26: key = 191; break;
                case 27: key = 242; break;
                case 28: key = 93; break;
                case 29: key = 175; break;
                case 30: key = 200; break;
                case 31: key = 70; break;
                case 32: key = 21; break;
                case 33: key = 105; break;
                case 34: key = 68; break;
                case 35: key = 8; break;
                case 36: key = 146; break;
                case 37: key = 222; break;
                case 38: key = 59; break;
                case 39: key = 54; break;
                case 40: key = 48; break;
                case 41: key = 178; break;
                case 42: key = 168; break;
                case 43: key = 224; break;
                case 44: key = 65; break;
                case 45: key = 89; break;
                case 46: key = 140; break;
                case 47: key = 62; break;
                case 48: key = 218; break;
                case 49: key = 74; break;
                case 50: key = 196; break;
                case 51: key = 106; break;
                case 52: key = 227; break;
                case 53: key = 220; break;
                case 54: key = 123; break;
                case 55: key = 180; break;
                case 56: key = 147; break;
                case 57: key = 18; break;
                case 58: key = 45; break;
                case 59: key = 112; break;
                case 60: key = 6; break;
                case 61: key = 205; break;
                case 62: key = 207; break;
                case 63: key = 230; break;
                case 64: key = 19; break;
                case 65: key = 209; break;
                case 66: key = 244; break;
                case 67: key = 94; break;
                case 68: key = 170; break;
                case 69: key = 25; break;
                case 70: key = 144; break;
                case 71: key = 234; break;
                case 72: key = 232; break;
                case 73: key = 150; break;
                case 74: key = 41; break;
                case 75: key = 251; break;
                case 76: key = 197; break;
                case 77: key = 164; break;
                case 78: key = 119; break;
                case 79: key = 195; break;
                case 80: key = 157; break;
                case 81: key = 17; break;
                case 82: key = 109; break;
                case 83: key = 172; break;
                case 84: key = 237; break;
                case 85: key = 154; break;
                case 86: key = 101; break;
                case 87: key = 60; break;
                case 88: key = 233; break;
                case 89: key = 255; break;
                case 90: key = 20; break;
                case 91: key = 84; break;
                case 92: key = 111; break;
                case 93: key = 33; break;
                case 94: key = 110; break;
                case 95: key = 127; break;
                case 96: key = 231; break;
                case 97: key = 173; break;
                case 98: key = 47; break;
                case 99: key = 102; break;
                case 100: key = 39; break;
                case 101: key = 138; break;
                case 102: key = 163; break;
                case 103: key = 3; break;
                case 104: key = 152; break;
                case 105: key = 126; break;
                case 106: key = 40; break;
                case 107: key = 46; break;
                case 108: key = 133; break;
                case 109: key = 51; break;
                case 110: key = 53; break;
                case 111: key = 239; break;
                case 112: key = 50; break;
                case 113: key = 76; break;
                case 114: key = 13; break;
                case 115: key = 37; break;
                case 116: key = 143; break;
                case 117: key = 85; break;
                case 118: key = 134; break;
                case 119: key = 137; break;
                case 120: key = 95; break;
                case 121: key = 243; break;
                case 122: key = 63; break;
                case 123: key = 88; break;
                case 124: key = 116; break;
                case 125: key = 248; break;
                case 126: key = 210; break;
                case 127: key = 124; break;
                case 128: key = 167; break;
                case 129: key = 87; break;
                case 130: key = 98; break;
                case 131: key = 12; break;
                case 132: key = 83; break;
                case 133: key = 61; break;
                case 134: key = 100; break;
                case 135: key = 142; break;
                case 136: key = 169; break;
                case 137: key = 245; break;
                case 138: key = 229; break;
                case 139: key = 193; break;
                case 140: key = 131; break;
                case 141: key = 238; break;
                case 142: key = 176; break;
                case 143: key = 247; break;
                case 144: key = 14; break;
                case 145: key = 92; break;
                case 146: key = 99; break;
                case 147: key = 228; break;
                case 148: key = 211; break;
                case 149: key = 15; break;
                case 150: key = 149; break;
                case 151: key = 30; break;
                case 152: key = 103; break;
                case 153: key = 28; break;
                case 154: key = 189; break;
                case 155: key = 79; break;
                case 156: key = 4; break;
                case 157: key = 122; break;
                case 158: key = 11; break;
                case 159: key = 44; break;
                case 160: key = 235; break;
                case 161: key = 96; break;
                case 162: key = 42; break;
                case 163: key = 0; break;
                case 164: key = 162; break;
                case 165: key = 184; break;
                case 166: key = 24; break;
                case 167: key = 192; break;
                case 168: key = 31; break;
                case 169: key = 136; break;
                case 170: key = 5; break;
                case 171: key = 38; break;
                case 172: key = 148; break;
                case 173: key = 7; break;
                case 174: key = 156; break;
                case 175: key = 241; break;
                case 176: key = 250; break;
                case 177: key = 145; break;
                case 178: key = 16; break;
                case 179: key = 73; break;
                case 180: key = 186; break;
                case 181: key = 125; break;
                case 182: key = 75; break;
                case 183: key = 10; break;
                case 184: key = 113; break;
                case 185: key = 213; break;
                case 186: key = 208; break;
                case 187: key = 135; break;
                case 188: key = 151; break;
                case 189: key = 77; break;
                case 190: key = 104; break;
                case 191: key = 121; break;
                case 192: key = 132; break;
                case 193: key = 80; break;
                case 194: key = 160; break;
                case 195: key = 174; break;
                case 196: key = 161; break;
                case 197: key = 159; break;
                case 198: key = 221; break;
                case 199: key = 52; break;
                case 200: key = 166; break;
                case 201: key = 206; break;
                case 202: key = 36; break;
                case 203: key = 216; break;
                case 204: key = 223; break;
                case 205: key = 158; break;
                case 206: key = 204; break;
                case 207: key = 198; break;
                case 208: key = 141; break;
                case 209: key = 203; break;
                case 210: key = 108; break;
                case 211: key = 9; break;
                case 212: key = 187; break;
                case 213: key = 252; break;
                case 214: key = 69; break;
                case 215: key = 66; break;
                case 216: key = 199; break;
                case 217: key = 2; break;
                case 218: key = 27; break;
                case 219: key = 1; break;
                case 220: key = 179; break;
                case 221: key = 190; break;
                case 222: key = 253; break;
                case 223: key = 181; break;
                case 224: key = 57; break;
                case 225: key = 240; break;
                case 226: key = 67; break;
                case 227: key = 64; break;
                case 228: key = 254; break;
                case 229: key = 78; break;
                case 230: key = 90; break;
                case 231: key = 71; break;
                case 232: key = 215; break;
                case 233: key = 120; break;
                case 234: key = 183; break;
                case 235: key = 185; break;
                case 236: key = 72; break;
                case 237: key = 32; break;
                case 238: key = 129; break;
                case 239: key = 58; break;
                case 240: key = 226; break;
                case 241: key = 55; break;
                case 242: key = 214; break;
                case 243: key = 177; break;
                case 244: key = 153; break;
                case 245: key = 182; break;
                case 246: key = 97; break;
                case 247: key = 82; break;
                case 248: key = 155; break;
                case 249: key = 81; break;
                case 250: key = 217; break;
                case 251: key = 201; break;
                case 252: key = 236; break;
                case 253: key = 43; break;
                case 254: key = 225; break;
                default: key = 22; break;
            }
            int keyValue = key;
            int evenKey = (seed & 0xff) - keyValue;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - keyValue;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int pos = 0; pos < chars.length; pos++) {
                int parity = pos % 2;
                int at = pos;
                char ch = chars[at];
                if (parity == 0) {
                    chars[at] = (char) (ch ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
                } else {
                    chars[at] = (char) (ch ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
                }
            }
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }

}
