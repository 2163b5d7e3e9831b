package com.lorlator.custom.selfreg;

import com.lorlator.appl.organization.OrganizationLabels;
import com.lorlator.appl.user.User2;
import com.lorlator.context.app.AppContext;
import com.lorlator.context.user.UserContext;
import com.lorlator.context.user.fields.FieldPermissions;
import com.lorlator.custom.pages.hooks.CustomPageHelper;
import com.lorlator.custom.selfreg.PageOptions;
import com.lorlator.util.CalendarFactory;
import com.lorlator.util.CalendarField;
import com.lorlator.util.EKPDate;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.JQuery;
import com.lorlator.util.LocaleRegistry;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.SelectBuilder;
import com.lorlator.util.Validate;
import com.lorlator.view.BasePage;
import com.lorlator.view.PageContext;
import com.lorlator.view.PageType;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.LabeledSelect;
import com.lorlator.view.form.PasswordField;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Em;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;

public final class SelfRegistrationPage extends BasePage
{

    /* instance data */
    private final UserContext appConfig;

    private final FieldPermissions permissions;

    private final User2 user;

    private final String notice;

    private final MessageBundle messages;

    private final boolean creating;

    private final List<Map<String, String>> fieldRows;

    private final String hint;

    private final String pattern;

    final String defaultValue;

    final List<String> options;

    public SelfRegistrationPage(UserContext config, List<Map<String, String>> fieldRows, User2 userData, String notice, boolean creating, String pattern, MessageBundle messages,
            String hint, String defaultValue, List<String> options)
    {
        super(null, null, decryptString(-9441, -32736));
        this.fieldRows = fieldRows;
        this.user = userData;
        this.notice = notice;
        this.appConfig = config;
        this.permissions = config.getFieldPermissions();
        this.creating = creating;
        this.pattern = pattern;
        this.messages = messages;
        this.hint = hint;
        this.defaultValue = defaultValue;
        this.options = options;
    }

    @Override
    public final void formatMainContent(PageContext pageContext)
    {
        StringBuilder buffer = pageContext.getPageBuffer();

        buffer.append(decryptString(-9394, -16345));
        formatTopBanner(pageContext);
        formatHeading(pageContext);
        buffer.append(decryptString(-9384, 29494));
        formatBody(pageContext);
        buffer.append(decryptString(-9451, -20377));

    }

    @Override
    protected void initDatePicker(JQuery q, PageContext context)
    {
        q.datePicker();

        super.initDatePicker(q, context);
    }

    @Override
    protected final void formatTopBanner(PageContext pageContext)
    {
    	String[] rn = getStringTable();
        AppContext config = pageContext.getContextManager().getAppContext();
        if (config.getSettings().isCustomLayout())
        {
            Div div = new Div();
            div.setID(decryptString(-9403, -21908));
            div.addElement(new Div().setClass(decryptString(-9226, -10918)));
            div.addElement(new Div().setClass(decryptString(-9224, -11592)));

            pageContext.getPageBuffer().append(div);
            if (rn == null)
            {
                return;
            }
        }

        pageContext.getPageBuffer().append(new Div().setClass(decryptString(-9222, 11570)));

    }

    @Override
    protected final void formatHeading(PageContext pageContext)
    {
        StringBuilder buffer = pageContext.getPageBuffer();
        buffer.append(decryptString(-9397, -18074));

        buffer.append(decryptString(-9399, -21680));
        buffer.append(formatProgress(pageContext));
        buffer.append(formatCounter());
        buffer.append(formatLegend());
        buffer.append(decryptString(-9316, -8367));
        buffer.append(decryptString(-9258, 26118));

        buffer.append(decryptString(-9348, -20862));
        buffer.append(decryptString(-9356, 14259));
        buffer.append(decryptString(-9342, -7462));

        buffer.append(decryptString(-9348, -20862));
        buffer.append(decryptString(-9281, 2568));
        buffer.append(decryptString(-9353, 362));

        buffer.append(decryptString(-9348, -20862));
        buffer.append(decryptString(-9443, -29172) + StringEscapeUtils.escapeEcmaScript(pageContext.getBundle().getString(decryptString(-9242, 17222))) + decryptString(-9264, 8335));

        buffer.append(decryptString(-9348, -20862));
        buffer.append(decryptString(-9235, 807) + StringEscapeUtils.escapeEcmaScript(pageContext.getBundle().getString(decryptString(-9365, -26998))) + decryptString(-9264, 8335));

        buffer.append(decryptString(-9348, -20862));
        buffer.append(decryptString(-9220, 21662));
        buffer.append("");


        buffer.append(decryptString(-9260, -8230));
    }

    @Override
    protected String getTitle(PageContext pageContext)
    {
        return messages.getString(creating ? decryptString(-9456, -18551) : decryptString(-9383, -5514));
    }

    protected final String formatCounter()
    {
        int count = appConfig.getStepCount();
        return decryptString(-9405, 13622) + count + decryptString(-9376, 1585) + MessageFormat.format(messages.getRawString(decryptString(-9315, 8383)), "" + count) + decryptString(-9448, 32005);
    }

    protected final String formatLegend()
    {
        return decryptString(-9219, 22440) + MessageFormat.format(messages.getRawString(decryptString(-9455, 22774)), messages.getString(decryptString(-9392, -6106)))
                + decryptString(-9237, -23539) + MessageFormat.format(messages.getString(decryptString(-9455, 22774)), messages.getRawString(decryptString(-9265, 10988)))
                + decryptString(-9396, 30021);
    }

    protected final String formatProgress(PageContext pageContext)
    {
        int totalSteps = (pageContext.getContextManager().getAppContext().getSettings().isExtendedRegistration()) ? 9 : 1;

        StringBuilder buffer = new StringBuilder();
        buffer.append(MessageFormat.format(messages.getRawString(decryptString(-9455, 22774)), messages.getString(decryptString(-9303, -26774))));
        buffer.append(decryptString(-9471, 5012) + MessageFormat.format(messages.getRawString(decryptString(-9312, 22247)), Integer.valueOf(totalSteps)) + "");
        return decryptString(-9293, -27452) + totalSteps + decryptString(-9401, -27987) + buffer + decryptString(-9448, 32005);
    }

    @Override
    protected final void formatBody(PageContext pageContext)
    {
    	String[] rn = getStringTable();
        StringBuilder buffer = pageContext.getPageBuffer();
        final String baseUrl = pageContext.getBaseUrl();
        AppContext config = pageContext.getContextManager().getAppContext();
        final boolean choosingLanguage = pageContext.getContextManager().getAppContext().isChoosingLanguage();

        final String formTitle = messages.getString(creating ? decryptString(-9456, -18551) : decryptString(-9383, -5514));

        buffer.append(new H2(formTitle));

        buffer.append(decryptString(-9333, -32367));
        buffer.append(baseUrl);
        buffer.append(decryptString(-9278, -14754));

        buffer.append(HtmlFactory.createHidden(decryptString(-9218, -11198), decryptString(-9362, 17650)));
        buffer.append(HtmlFactory.createHidden(decryptString(-9217, -16810), decryptString(-9352, 19485)));

        if (!Validate.isBlank(hint))
        {
            buffer.append(HtmlFactory.createHidden(decryptString(-9390, -8593), hint));
        }

        if (creating)
        {
            buffer.append(HtmlFactory.createHidden(decryptString(-9279, -4775), ""));
            buffer.append(HtmlFactory.createHidden(decryptString(-9274, -20922), StringUtils.defaultString(user.getUserId())).setMaxlength(15));
        }

        buffer.append(decryptString(-9325, -16424));
        buffer.append(decryptString(-9253, 31054));
        buffer.append(decryptString(-9254, -23050));
        buffer.append(messages.getString(creating ? decryptString(-9381, -31413) : decryptString(-9326, 7501)));

        buffer.append(new BR());
        buffer.append(new BR());
        buffer.append(decryptString(-9221, -2827));
        buffer.append(decryptString(-9345, 24026));

        if (notice != null)
        {
            buffer.append(decryptString(-9253, 31054));
            buffer.append(decryptString(-9268, -1356));
            buffer.append(decryptString(-9236, 30929));
            buffer.append(notice);
            buffer.append(decryptString(-9377, -28638));
            buffer.append(decryptString(-9221, -2827));
            buffer.append(decryptString(-9345, 24026));
        }

        buffer.append(decryptString(-9253, 31054));
        buffer.append(decryptString(-9391, -9110)).append(messages.getString(decryptString(-9446, -3674))).append(decryptString(-9328, 5123));

        if (!creating && !config.getSettings().isCustomLayout())
        {
            buffer.append(decryptString(-9289, -27286));
            Select select = SelectBuilder.createSelect(LocaleRegistry.getLocaleOptions(messages.getLocale()), decryptString(-9352, 19485), decryptString(-9295, -16076));
            select.setClass(decryptString(-9373, 20990));
            buffer.append(select);
            buffer.append(decryptString(-9287, 29279));
        }
        
        buffer.append(decryptString(-9343, 8035)).append(decryptString(-9292, -19809)).append(decryptString(-9331, 9962)).append(messages.getString(decryptString(-9290, 6074))).append(decryptString(-9287, 29279));

        if (!creating)
        {
            String username = StringUtils.defaultString(user.getUserId());
            if (username.equals(appConfig.getFieldPermissions().getDefaultUserId()) || username.equalsIgnoreCase(decryptString(-9314, 31398)))
            {
                username = "";
            }

            FormField input = HtmlFactory.createTextField(decryptString(-9274, -20922), username, 255, 30, messages.getString(decryptString(-9259, -20242)));
            buffer.append(decryptString(-9253, 31054)).append(decryptString(-9275, -30193)).append(input.getLabel()).append(decryptString(-9221, -2827)).append(decryptString(-9243, 25688));
            Input item = input.getInput();
            item.setID(decryptString(-9274, -20922));
            item.setOnBlur(decryptString(-9372, 652));
            item.setAlt(messages.getString(decryptString(-9303, -26774)));
            buffer.append(item);
            buffer.append(decryptString(-9221, -2827));
            buffer.append(spacerCell());

            buffer.append(decryptString(-9361, -1960))
                    .append(choosingLanguage ? messages.getString(decryptString(-9311, -22044)) : messages.getString(decryptString(-9302, -98)))
                    .append(decryptString(-9261, -24040))
                    .append(decryptString(-9298, 1942));

            String rangeText = decryptString(-9449, 29301)
                    + MessageFormat.format(messages.getString(decryptString(-9371, 16448)),
                            Integer.valueOf(pageContext.getContextManager().getPasswordPolicy().getMinLength()));

            PasswordField newPwd = HtmlFactory.createPasswordField(decryptString(-9351, -5516), "", messages.getString(decryptString(-9297, 3349)));
            buffer.append(decryptString(-9336, -31141)).append(decryptString(-9374, -8091))
                    .append(newPwd.getLabel())
                    .append(decryptString(-9328, 5123))
                    .append(decryptString(-9300, 9755));
            buffer.append(newPwd.getInput().setMaxlength(85).setSize(30).setAlt(messages.getString(decryptString(-9317, 23136))).setID(decryptString(-9351, -5516)));
            buffer.append(decryptString(-9328, 5123));
            buffer.append(spacerCell());

            PasswordField verPwd = HtmlFactory.createPasswordField(decryptString(-9339, 13318), "", messages.getString(decryptString(-9257, -24661)));
            buffer.append(decryptString(-9357, -14050))
                    .append(verPwd.getLabel())
                    .append(decryptString(-9328, 5123))
                    .append(decryptString(-9241, 12615));

            buffer.append(verPwd.getInput().setMaxlength(85).setSize(30).setAlt(messages.getString(decryptString(-9257, -24661))).setID(decryptString(-9339, 13318)));
            buffer.append(decryptString(-9328, 5123))
                    .append(decryptString(-9291, -17815));

            buffer.append(decryptString(-9393, -15218))
                    .append(rangeText)
                    .append(decryptString(-9328, 5123))
                    .append(spacerCell())
                    .append(decryptString(-9277, 11546))
                    .append(rangeText)
                    .append(decryptString(-9287, 29279));
        }

        buffer.append(decryptString(-9253, 31054));
        appendFieldRow(buffer,
                messages.getString(decryptString(-9392, -6106)),
                true, user.getFirstName(),
                decryptString(-9452, -14242), 30, 50);
        buffer.append(spacerCell());
        appendFieldRow(buffer,
                messages.getString(decryptString(-9265, 10988)),
                true, user.getLastName(),
                decryptString(-9358, -27658), 30, 50);

        buffer.append(decryptString(-9298, 1942));
        buffer.append(decryptString(-9253, 31054));

        if (permissions.isInitialsShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9349, 24211)),
                    permissions.isInitialsRequired(), user.getInitials(),
                    decryptString(-9335, -24907), 4, 4);
            buffer.append(spacerCell());
        }

        if (permissions.isAliasShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9262, 19240)),
                    permissions.isAliasRequired(), user.getAlias().orNull(),
                    decryptString(-9256, -14755), 30, 50);
        }

        buffer.append(decryptString(-9298, 1942));
        buffer.append(decryptString(-9253, 31054));

        if (permissions.isGenderShown())
        {
            buffer.append(decryptString(-9225, -14867));

            if (permissions.isGenderRequired())
            {
                buffer.append("");
            }

            buffer.append(decryptString(-9296, -26680));

            buffer.append(messages.getString(decryptString(-9245, -982))).append(decryptString(-9288, -15160)).append(decryptString(-9221, -2827));
            buffer.append(decryptString(-9243, 25688));
            buffer.append(HtmlFactory.createChoiceField(messages, decryptString(-9453, -19912), user.getGender(), false, messages.getString(decryptString(-9245, -982))));
            buffer.append(decryptString(-9221, -2827));
            buffer.append(spacerCell());
        }

        if (permissions.isBirthDateShown())
        {
            buffer.append(decryptString(-9225, -14867));

            if (permissions.isBirthDateRequired())
            {
                buffer.append("");
            }

            buffer.append(decryptString(-9364, 29042));
            buffer.append(messages.getString(decryptString(-9242, 17222))).append(decryptString(-9288, -15160)).append(decryptString(-9221, -2827));
            buffer.append(decryptString(-9243, 25688));
            buffer.append(createDateField(messages, decryptString(-9295, -16076), decryptString(-9447, -2101), pattern, 12, EKPDate.toTimestamp(user.getBirthDate()), true, pageContext.calendarFactory(), true, false, null, null, null, null, pageContext.timeZone()));
            buffer.append(decryptString(-9221, -2827));
        }

        buffer.append(decryptString(-9298, 1942));
        buffer.append(decryptString(-9253, 31054));

        if (permissions.isEmailShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9284, -771)),
                    permissions.isEmailRequired(), user.getEmail(),
                    decryptString(-9247, 30818), 30, 85);
            buffer.append(spacerCell());
        }

        if (permissions.isPhoneShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9313, 1885)),
                    permissions.isPhoneRequired(), user.getPhone(),
                    decryptString(-9363, -26578), 15, 15);
        }

        buffer.append(decryptString(-9298, 1942));
        buffer.append(decryptString(-9253, 31054));

        if (permissions.isJobTitleShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9255, -29791)),
                    permissions.isJobTitleRequired(), user.getJobTitle(),
                    decryptString(-9369, 25583), 30, 85);
        }

        buffer.append(decryptString(-9298, 1942));

        formatAddressFields(pageContext);
        appendDateFields(buffer, pageContext.calendarFactory(), pageContext.timeZone());

        StringBuilder extraSubmitLogic = new StringBuilder();

        extraFields:
        {
            if (pageContext.getContextManager().getAppContext().getSettings().isExtendedRegistration())
            {
            	CustomPageHelper.render(pageContext);
                extraSubmitLogic.append(decryptString(-9354, -15498));
                
                if (rn == null)
                {
                    break extraFields;
                }
                PageContext.register(decryptString(-9454, 6746));
            }

            buffer.append(decryptString(-9406, -18986));
            appendExtraFields(buffer, config);
            buffer.append(decryptString(-9322, 10591));

            extraSubmitLogic.append(decryptString(-9388, 4884));
        }

        buffer.append(decryptString(-9276, 10431));
        buffer.append(decryptString(-9361, -1960)).append(messages.getString(decryptString(-9360, -23238))).append(decryptString(-9328, 5123));
        buffer.append(decryptString(-9400, 30179))
                .append(decryptString(-9320, 15900)).append(messages.getString(decryptString(-9233, 30720))).append(decryptString(-9309, 641))
                .append(decryptString(-9350, -333)).append(messages.getString(decryptString(-9229, -17005))).append(decryptString(-9309, 641))
                .append(decryptString(-9252, 26299))
                .append(decryptString(-9298, 1942));


        final String bundleKey = permissions.usesAlternateSubmitLabel() ?
                decryptString(-9370, -14226) : decryptString(-9301, -1597);
        
        buffer.append(decryptString(-9287, 29279));
        buffer.append(decryptString(-9304, -28076));

        Input submit = com.lorlator.util.HtmlFactory.createButton(decryptString(-9270, 26055), messages.getString(bundleKey));
        submit.setOnClick(extraSubmitLogic.toString() + decryptString(-9283, 909));
        submit.setType(decryptString(-9366, -8913));
        buffer.append(submit);

        buffer.append(decryptString(-9287, 29279));
        buffer.append(decryptString(-9359, 13223));
        buffer.append(decryptString(-9282, -27059));
        buffer.append(decryptString(-9324, 11915));
    }

    private final void formatAddressFields(PageContext pageContext)
    {
        if (user.getAddress() == null)
        {
            return;
        }

        StringBuilder buffer = pageContext.getPageBuffer();

        if (permissions.isAddressLine1Shown()
                || permissions.isAddressLine2Shown()
                || permissions.isCityShown()
                || permissions.isRegionShown()
                || permissions.isStateShown()
                || permissions.isPostalCodeShown()
                || permissions.isAddressPhoneShown()
                || permissions.isFaxShown())
        {
            buffer.append(decryptString(-9344, 5852)).append(decryptString(-9292, -19809)).append(decryptString(-9331, 9962)).append(messages.getString(decryptString(-9230, -23508))).append(decryptString(-9322, 10591));
        }

        if (permissions.isAddressLine1Shown())
        {
            buffer.append(decryptString(-9253, 31054));

            appendWideFieldRow(buffer,
                    messages.getString(decryptString(-9341, 3543)),
                    permissions.isAddressLine1Required(), user.getAddress().getLine1(),
                    decryptString(-9307, -9143), 30, 50);

            buffer.append(spacerCell());
            buffer.append(decryptString(-9345, 24026));
        }

        if (permissions.isAddressLine2Shown())
        {
            buffer.append(decryptString(-9253, 31054));
            appendWideFieldRow(
                    buffer,
                    messages.getString(decryptString(-9240, -6814)), permissions.isAddressLine2Required(), user.getAddress().getLine2(), decryptString(-9340, 21394), 30, 50);

            buffer.append(decryptString(-9345, 24026));
        }

        buffer.append(decryptString(-9253, 31054));

        if (permissions.isCityShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9380, -32149)),
                    permissions.isCityRequired(), user.getAddress().getCity(),
                    decryptString(-9367, 9318), 30, 50);
            buffer.append(spacerCell());
        }

        if (permissions.isRegionShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9398, -20182)),
                    permissions.isRegionRequired(), user.getAddress().getRegion(),
                    decryptString(-9319, 31281), 30, 50);
        }

        buffer.append(decryptString(-9345, 24026));
        buffer.append(decryptString(-9253, 31054));

        if (permissions.isStateShown())
        {
            buffer.append(decryptString(-9266, 28));

            if (permissions.isStateRequired())
            {
                buffer.append("");
            }

            LabeledSelect states = new LabeledSelect(
                    decryptString(-9389, 26098),
                    messages.getString(decryptString(-9239, -24067)),
                                decryptString(-9389, 26098),
                    PageOptions.getStateOptions(pageContext.getLocale(), user.getAddress().getState(), messages),
                    pageContext.getLocale());

            buffer.append(states.getLabel()).append(decryptString(-9332, 8685));
            buffer.append(states.getSelect().setID(decryptString(-9389, 26098)));

            buffer.append(decryptString(-9328, 5123));
            buffer.append(spacerCell());
        }

        if (permissions.isPostalCodeShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9408, 13289)),
                    permissions.isPostalCodeRequired(), user.getAddress().getPostalCode(),
                    decryptString(-9379, 18984), 10, 10);
        }

        buffer.append(decryptString(-9345, 24026));
        buffer.append(decryptString(-9253, 31054));

        if (permissions.isAddressPhoneShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9407, -22743)),
                    permissions.isAddressPhoneRequired(), user.getAddress().getPhone(),
                    decryptString(-9263, 26895), 15, 15);
            buffer.append(spacerCell());
        }

        if (permissions.isFaxShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9402, 22072)),
                    permissions.isFaxRequired(), user.getAddress().getFax(),
                    decryptString(-9375, -5742), 15, 15);
        }

        buffer.append(decryptString(-9345, 24026));
        buffer.append(decryptString(-9253, 31054));

        if (permissions.isMobileShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9231, -3701)),
                    permissions.isMobileRequired(), user.getAddress().getMobile(),
                    decryptString(-9310, 22550), 15, 15);
        }

        buffer.append(decryptString(-9345, 24026));
    }

    private static final void appendFieldRow(StringBuilder buffer, final String label, boolean required, final String value, final String key, int size, int maxlength)
    {
        TD newTd = new TD().setAlign(decryptString(-9286, 5620));

        if (required)
        {
            newTd.addElement("");
        }

        FormField input = HtmlFactory.createTextField(key, value, maxlength, size, label);
        newTd.addElement(input.getLabel());
        TD spaceTd = new TD().setAlign(decryptString(-9286, 5620));
        spaceTd.setWidth(decryptString(-9472, 18783));
        Input item = input.getInput();
        item.setID(key);
        item.setAlt(label);
        spaceTd.addElement(item);

        buffer.append(newTd);
        buffer.append(spaceTd);
    }

    private static final void appendWideFieldRow(StringBuilder buffer, final String label, boolean required, final String value, final String key, int size, int maxlength)
    {
        TD nameTd = new TD().setAlign(decryptString(-9286, 5620));
        nameTd.setWidth(decryptString(-9227, 29790));
        if (required)
        {
            nameTd.addElement("");
        }
        FormField input = HtmlFactory.createTextField(key, value, maxlength, size, label);
        nameTd.addElement(input.getLabel());

        TD inputTd = new TD().setAlign(decryptString(-9286, 5620));
        inputTd.setColSpan(4);
        inputTd.setWidth(decryptString(-9472, 18783));
        Input item = input.getInput();
        item.setID(key);
        item.setAlt(label);
        inputTd.addElement(item);

        buffer.append(nameTd);
        buffer.append(inputTd);

    }

    private final void appendDateFields(StringBuilder buffer, CalendarFactory calendarFactory, TimeZone zone)
    {
        buffer.append(decryptString(-9343, 8035)).append(decryptString(-9292, -19809)).append(decryptString(-9331, 9962)).append(messages.getString(decryptString(-9444, 25755))).append(decryptString(-9287, 29279));
        buffer.append(decryptString(-9253, 31054));

        appendFieldRow(buffer,
                messages.getString(decryptString(-9294, -29429)),
                true, defaultValue == null ? "" : defaultValue,
                decryptString(-9249, 10056), 30, 50);
        buffer.append(spacerCell());
        buffer.append(decryptString(-9246, -7354)).append(messages.getString(decryptString(-9308, 1734))).append(decryptString(-9287, 29279));

        buffer.append(decryptString(-9253, 31054));

        if (permissions.isCompanyShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9267, -26651)),
                    permissions.isCompanyRequired(), user.getAddress().getCompany(),
                    decryptString(-9271, -7464), 30, 50);
            buffer.append(spacerCell());
        }

        if (permissions.isWorkPhoneShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9386, 20913)),
                    permissions.isWorkPhoneRequired(), user.getWorkPhone(),
                    decryptString(-9269, -21879), 15, 15);
        }

        buffer.append(decryptString(-9345, 24026));
        buffer.append(decryptString(-9253, 31054));

        if (permissions.isSalutationShown())
        {
            appendSelectRow(buffer,
                    messages.getString(decryptString(-9223, 21680)),
                    permissions.isSalutationRequired(), user.getSalutation(),
                    decryptString(-9330, 9915), messages, options);
            buffer.append(spacerCell());
        }

        if (permissions.isDepartmentShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9450, 13286)),
                    permissions.isDepartmentRequired(), user.getDepartment(),
                    decryptString(-9378, -30089), 30, 85);
        }

        buffer.append(decryptString(-9298, 1942));
        buffer.append(decryptString(-9253, 31054));

        if (permissions.isManagerShown())
        {
            appendFieldRow(buffer, messages.getString(decryptString(-9355, -10735)), permissions.isManagerRequired(), user.getManager(), decryptString(-9285, -21739), 30, 85);
            buffer.append(spacerCell());
        }

        if (permissions.isManagerEmailShown())
        {
            appendFieldRow(buffer, messages.getString(decryptString(-9299, -7525)), permissions.isManagerEmailRequired(), user.getManagerEmail(), decryptString(-9238, -16354), 30, 85);
        }

        buffer.append(decryptString(-9298, 1942));
        buffer.append(decryptString(-9253, 31054));

        if (permissions.isCostCenterShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9280, 23823)),
                    permissions.isCostCenterRequired(), user.getCostCenter(),
                    decryptString(-9334, 12064), 30, 85);
            buffer.append(spacerCell());
        }

        if (permissions.isEmployeeIdShown())
        {
            appendFieldRow(buffer,
                    messages.getString(decryptString(-9346, 17200)),
                    permissions.isEmployeeIdRequired(), user.getEmployeeId(),
                    decryptString(-9232, -5161), 30, 85);
        }

        buffer.append(decryptString(-9298, 1942));
        buffer.append(decryptString(-9253, 31054));

        if (permissions.isHireDateShown())
        {
            buffer.append(decryptString(-9225, -14867));

            if (permissions.isHireDateRequired())
            {
                buffer.append("");
            }

            buffer.append(decryptString(-9272, 13094));

            buffer.append(messages.getString(decryptString(-9365, -26998))).append(decryptString(-9288, -15160)).append(decryptString(-9221, -2827));
            buffer.append(decryptString(-9338, 3080));
            buffer.append(createDateField(messages, decryptString(-9295, -16076), decryptString(-9347, -6050), pattern, 12, user.getHireDate(), true, calendarFactory, true, false, null, null, null, null, zone));
            buffer.append(decryptString(-9221, -2827));
            buffer.append(spacerCell());
        }
    }

    private final void appendExtraFields(StringBuilder buffer, AppContext config)
    {
    	String[] rn = getStringTable();
        if (permissions.isOrg1Shown() || permissions.isOrg2Shown() || permissions.isOrg3Shown() || permissions.isOrg4Shown() || (config.getSettings().isCustomLayout() && permissions.isOrg8Shown()))
        {
            buffer.append(decryptString(-9343, 8035)).append(decryptString(-9292, -19809)).append(decryptString(-9331, 9962)).append(messages.getString(decryptString(-9306, 22378))).append(decryptString(-9287, 29279));

            final String lbl = messages.getString(decryptString(-9273, -11109));

            if (!Validate.isBlank(lbl) && !lbl.equals(decryptString(-9273, -11109)))
            {
            	buffer.append(decryptString(-9234, 27420)).append(new Em(lbl)).append(decryptString(-9287, 29279));
            }
        }

        // true while the current field is the second one of its row
        boolean evenRow = false;
        for (int ii = 0; ii < fieldRows.size(); ii++)
        {
            if (isFieldEnabled(ii))
            {
                if (evenRow)
                {
                    buffer.append(spacerCell());
                    buffer.append(decryptString(-9368, -20197)).append(decryptString(-9227, 29790)).append(decryptString(-9331, 9962));
                }
                else
                {
                    buffer.append(decryptString(-9321, 3804)).append(decryptString(-9227, 29790)).append(decryptString(-9331, 9962));
                    if (rn != null)
                    {
                        buffer.append(spacerCell());
                        buffer.append(decryptString(-9368, -20197)).append(decryptString(-9227, 29790)).append(decryptString(-9331, 9962));
                    }
                }

                buffer.append(decryptString(-9327, 3679)).append((ii == 4 ? 8 : ii + 1)).append(decryptString(-9331, 9962));

                String inputLabel = null;
                switch (ii)
                {
                    case 0:
                    {
                        if (permissions.isOrg1Required())
                        {
                            buffer.append("");
                        }

                        inputLabel = OrganizationLabels.getLabel(messages.getLocale(), 101);
                        buffer.append(OrganizationLabels.getLabel(messages.getLocale(), 101));
                        break;
                    }
                    case 1:
                    {
                        if (permissions.isOrg2Required())
                        {
                            buffer.append("");
                        }

                        inputLabel = OrganizationLabels.getLabel(messages.getLocale(), 102);
                        buffer.append(OrganizationLabels.getLabel(messages.getLocale(), 102));
                        break;
                    }
                    case 2:
                    {
                        if (permissions.isOrg3Required())
                        {
                            buffer.append("");
                        }

                        inputLabel = OrganizationLabels.getLabel(messages.getLocale(), 103);

                        buffer.append(OrganizationLabels.getLabel(messages.getLocale(), 103));
                        break;
                    }
                    case 3:
                    {
                        if (permissions.isOrg4Required())
                        {
                            buffer.append("");
                        }

                        inputLabel = OrganizationLabels.getLabel(messages.getLocale(), 104);

                        buffer.append(OrganizationLabels.getLabel(messages.getLocale(), 104));
                        break;
                    }
                    case 4:
                    {
                        if (permissions.isOrg8Required())
                        {
                            buffer.append("");
                        }

                        inputLabel = OrganizationLabels.getLabel(messages.getLocale(), 108);

                        buffer.append(OrganizationLabels.getLabel(messages.getLocale(), 108));
                        break;
                    }
                }

                buffer.append(decryptString(-9288, -15160));
                buffer.append(decryptString(-9244, 7480)).append(decryptString(-9472, 18783)).append(decryptString(-9331, 9962));

                boolean allowInput = true;
                String value = "";

                switch(ii)
                {
                	case 0 :
                	{
                		allowInput = appConfig.org1Setting.isEnabled();
                		value = user.getOrganization(1);
                		if (rn == null)
                			break;
                	}
                	case 1 :
                	{
                		allowInput = appConfig.org2Setting.isEnabled();
                		value = user.getOrganization(2);
                		if (rn == null)
                			break;
                	}
                	case 2 :
                	{
                		allowInput = appConfig.org3Setting.isEnabled();
                		value = user.getOrganization(3);
                		if (rn == null)
                			break;
                	}
                	case 3 :
                	{
                		allowInput = appConfig.org4Setting.isEnabled();
                		value = user.getOrganization(4);
                		if (rn == null)
                			break;
                	}
                	case 4 :
                	{
                		allowInput = appConfig.org8Setting.isEnabled();
                		value = user.getOrganization(8);
                		break;
                	}
                }
                
                if (allowInput)
                {
                    buffer.append(decryptString(-9382, -14943)).append(((ii == 4) ? 8 : (ii + 1))).append(decryptString(-9250, 28934)).append(((ii == 4) ? 8 : (ii + 1))).append(" ");

                    if (inputLabel != null)
                    {
                        buffer.append(decryptString(-9248, 16895)).append(inputLabel).append("");
                    }

                    buffer.append("");

                    for (Map.Entry<String, String> option : this.fieldRows.get(ii).entrySet())
                    {
                        final String optionCode = option.getKey();
                        final String description = option.getValue();

                        if (value == null && optionCode.equals(""))
                        {
                            buffer.append(decryptString(-9395, -13017)).append(optionCode).append(decryptString(-9385, 25375)).append(description);
                            if (rn == null)
                                continue;
                        }

                        if (optionCode.equals(value))
                        {
                            buffer.append(decryptString(-9395, -13017)).append(optionCode).append(decryptString(-9385, 25375)).append(description);
                            if (rn != null)
                            buffer.append(decryptString(-9395, -13017)).append(optionCode).append(decryptString(-9331, 9962)).append(description);
                        }
                        else
                        {
                            buffer.append(decryptString(-9395, -13017)).append(optionCode).append(decryptString(-9331, 9962)).append(description);
                        }

                        if (rn != null)
                            break;
                    }

                    buffer.append(decryptString(-9337, -10729));
                }

                if (!allowInput || rn != null)
                {
                    FormField input = HtmlFactory.createInputField(decryptString(-9387, 9200) + (ii == 4 ? 8 : ii + 1), value, "");
                    buffer.append(input.getInput().setMaxlength(1000).setAlt(inputLabel == null ? "" : inputLabel).setID(decryptString(-9387, 9200) + (ii == 4 ? 8 : ii + 1)));
                }

                if (!evenRow)
                {
                    buffer.append(decryptString(-9328, 5123));
                    if (rn != null)
                    {
                        buffer.append(decryptString(-9287, 29279));
                    }
                }
                else
                {
                    buffer.append(decryptString(-9287, 29279));
                }

                evenRow = !evenRow;
            }

            if (rn != null)
                break;
        }
    }

    private final boolean isFieldEnabled(int fieldNumber)
    {
        switch (fieldNumber)
        {
            case (0):
                return permissions.isOrg1Shown();
            case (1):
                return permissions.isOrg2Shown();
            case (2):
                return permissions.isOrg3Shown();
            case (3):
                return permissions.isOrg4Shown();
            case (4):
                return permissions.isOrg8Shown();
            default:
                return false;
        }
    }

    private static final TD spacerCell()
    {
        return new TD().setWidth(decryptString(-9305, 17839));
    }

    private static Element createDateField(final ResourceBundle resourceBundle, final String label, final String name, final String pattern, int size, Timestamp selectedDate, boolean showButton, CalendarFactory cf, boolean readonly, boolean disabled, String onBlur, String onFocus, String onChange, String tabindex, TimeZone zone)
    {
        CalendarField db = new CalendarField(name);
        db.setSize(size);
        db.setSelectedDate(selectedDate);
        db.setShowButton(showButton);
        db.setOnFocus(onFocus);
        db.setOnChange(onChange);
        db.setTabIndex(tabindex);
        return db.build(cf, resourceBundle.getLocale(), readonly, disabled, null);
    }

    @Override
    protected PageType getPageType()
    {
        return PageType.SELF_REG;
    }

    private static final void appendSelectRow(StringBuilder buffer, String label, boolean isRequired, String selected, String id, ResourceBundle messages, List<String> options)
    {
    	String[] rn = getStringTable();
        buffer.append(decryptString(-9300, 9755));
        buffer.append(label).append(isRequired ? "" : "");
        buffer.append(decryptString(-9300, 9755));

        buffer.append(decryptString(-9228, 11289) + id + "");
        buffer.append(decryptString(-9404, 8953) + messages.getString(decryptString(-9318, -5882)) + decryptString(-9309, 641));

        for (String option : options)
        {
            final String text = messages.getString(option);
            buffer.append(decryptString(-9329, 12058) + text + decryptString(-9445, 29749));
            if (text.equals(selected))
            {
                buffer.append(decryptString(-9323, 29154));
            }

            buffer.append("" + text + decryptString(-9309, 641));
            if (rn != null)
                break;
        }

        buffer.append(decryptString(-9337, -10729));
        buffer.append(decryptString(-9328, 5123));
    }

    private static final String SPARE_TEXT;

    private static final String CELL_WIDTH;

    private static final int ORG_FIELD_COUNT = 5;

    private static String[] stringTable;

    private static final String[] ENCRYPTED_STRINGS;

    private static final String[] DECRYPTED_STRINGS;

    // Decodes the string table read by decryptString.
    static
    {
        String[] table = new String[210];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        setStringTable((String[]) null);
        int xorKey = 36;
        boolean secondBlob = false;
        while (true)
        {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 174;
                        break;
                    case 4:
                        mask = 131;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            }
            while (index < chars.length);

            table[count++] = new String(chars).intern();
            if ((position += chunkLength) < blobLength)
            {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob)
            {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            xorKey = 191;
            secondBlob = true;
        }
        ENCRYPTED_STRINGS = table;
        DECRYPTED_STRINGS = new String[210];
        CELL_WIDTH = decryptString(-9472, 18783);
        SPARE_TEXT = decryptString(-9251, 26906);
    }

    public static void setStringTable(String[] table)
    {
        stringTable = table;
    }

    public static String[] getStringTable()
    {
        return stringTable;
    }

    private static String decryptString(int id, int seed)
    {
        int slot = (id ^ 0xFFFFDBD1) & 0xFFFF;
        if (DECRYPTED_STRINGS[slot] == null)
        {
            char[] chars = ENCRYPTED_STRINGS[slot].toCharArray();
            int tableKey;
            switch (chars[0] & 0xFF)
            {
                case 0: tableKey = 150; break;
                case 1: tableKey = 6; break;
                case 2: tableKey = 2; break;
                case 3: tableKey = 40; break;
                case 4: tableKey = 73; break;
                case 5: tableKey = 66; break;
                case 6: tableKey = 247; break;
                case 7: tableKey = 34; break;
                case 8: tableKey = 42; break;
                case 9: tableKey = 204; break;
                case 10: tableKey = 206; break;
                case 11: tableKey = 36; break;
                case 12: tableKey = 152; break;
                case 13: tableKey = 189; break;
                case 14: tableKey = 199; break;
                case 15: tableKey = 89; break;
                case 16: tableKey = 202; break;
                case 17: tableKey = 53; break;
                case 18: tableKey = 88; break;
                case 19: tableKey = 233; break;
                case 20: tableKey = 236; break;
                case 21: tableKey = 94; break;
                case 22: tableKey = 132; break;
                case 23: tableKey = 125; break;
                case 24: tableKey = 174; break;
                case 25: tableKey = 249; break;
                case 26: tableKey = 38; break;
                case 27: tableKey = 45; break;
                case 28: tableKey = 156; break;
                case 29: tableKey = 187; break;
                case 30: tableKey = 95; break;
                case 31: tableKey = 87; break;
                case 32: tableKey = 159; break;
                case 33: tableKey = 183; break;
                case 34: tableKey = 172; break;
                case 35: tableKey = 170; break;
                case 36: tableKey = 10; break;
                case 37: tableKey = 239; break;
                case 38: tableKey = 105; break;
                case 39: tableKey = 63; break;
                case 40: tableKey = 135; break;
                case 41: tableKey = 54; break;
                case 42: tableKey = 157; break;
                case 43: tableKey = 5; break;
                case 44: tableKey = 55; break;
                case 45: tableKey = 84; break;
                case 46: tableKey = 111; break;
                case 47: tableKey = 237; break;
                case 48: tableKey = 255; break;
                case 49: tableKey = 75; break;
                case 50: tableKey = 109; break;
                case 51: tableKey = 147; break;
                case 52: tableKey = 21; break;
                case 53: tableKey = 106; break;
                case 54: tableKey = 74; break;
                case 55: tableKey = 0; break;
                case 56: tableKey = 77; break;
                case 57: tableKey = 39; break;
                case 58: tableKey = 112; break;
                case 59: tableKey = 134; break;
                case 60: tableKey = 50; break;
                case 61: tableKey = 188; break;
                case 62: tableKey = 146; break;
                case 63: tableKey = 56; break;
                case 64: tableKey = 115; break;
                case 65: tableKey = 48; break;
                case 66: tableKey = 198; break;
                case 67: tableKey = 226; break;
                case 68: tableKey = 19; break;
                case 69: tableKey = 149; break;
                case 70: tableKey = 175; break;
                case 71: tableKey = 163; break;
                case 72: tableKey = 13; break;
                case 73: tableKey = 227; break;
                case 74: tableKey = 51; break;
                case 75: tableKey = 210; break;
                case 76: tableKey = 60; break;
                case 77: tableKey = 195; break;
                case 78: tableKey = 102; break;
                case 79: tableKey = 27; break;
                case 80: tableKey = 171; break;
                case 81: tableKey = 82; break;
                case 82: tableKey = 101; break;
                case 83: tableKey = 96; break;
                case 84: tableKey = 71; break;
                case 85: tableKey = 167; break;
                case 86: tableKey = 97; break;
                case 87: tableKey = 251; break;
                case 88: tableKey = 145; break;
                case 89: tableKey = 225; break;
                case 90: tableKey = 181; break;
                case 91: tableKey = 107; break;
                case 92: tableKey = 104; break;
                case 93: tableKey = 121; break;
                case 94: tableKey = 98; break;
                case 95: tableKey = 7; break;
                case 96: tableKey = 154; break;
                case 97: tableKey = 234; break;
                case 98: tableKey = 162; break;
                case 99: tableKey = 213; break;
                case 100: tableKey = 68; break;
                case 101: tableKey = 193; break;
                case 102: tableKey = 43; break;
                case 103: tableKey = 103; break;
                case 104: tableKey = 18; break;
                case 105: tableKey = 37; break;
                case 106: tableKey = 64; break;
                case 107: tableKey = 186; break;
                case 108: tableKey = 222; break;
                case 109: tableKey = 133; break;
                case 110: tableKey = 243; break;
                case 111: tableKey = 221; break;
                case 112: tableKey = 1; break;
                case 113: tableKey = 140; break;
                case 114: tableKey = 232; break;
                case 115: tableKey = 90; break;
                case 116: tableKey = 212; break;
                case 117: tableKey = 161; break;
                case 118: tableKey = 110; break;
                case 119: tableKey = 61; break;
                case 120: tableKey = 70; break;
                case 121: tableKey = 180; break;
                case 122: tableKey = 245; break;
                case 123: tableKey = 16; break;
                case 124: tableKey = 11; break;
                case 125: tableKey = 229; break;
                case 126: tableKey = 197; break;
                case 127: tableKey = 12; break;
                case 128: tableKey = 252; break;
                case 129: tableKey = 178; break;
                case 130: tableKey = 165; break;
                case 131: tableKey = 30; break;
                case 132: tableKey = 25; break;
                case 133: tableKey = 29; break;
                case 134: tableKey = 148; break;
                case 135: tableKey = 130; break;
                case 136: tableKey = 253; break;
                case 137: tableKey = 177; break;
                case 138: tableKey = 100; break;
                case 139: tableKey = 24; break;
                case 140: tableKey = 108; break;
                case 141: tableKey = 158; break;
                case 142: tableKey = 142; break;
                case 143: tableKey = 23; break;
                case 144: tableKey = 92; break;
                case 145: tableKey = 208; break;
                case 146: tableKey = 244; break;
                case 147: tableKey = 123; break;
                case 148: tableKey = 91; break;
                case 149: tableKey = 143; break;
                case 150: tableKey = 215; break;
                case 151: tableKey = 122; break;
                case 152: tableKey = 241; break;
                case 153: tableKey = 47; break;
                case 154: tableKey = 235; break;
                case 155: tableKey = 35; break;
                case 156: tableKey = 191; break;
                case 157: tableKey = 155; break;
                case 158: tableKey = 128; break;
                case 159: tableKey = 81; break;
                case 160: tableKey = 116; break;
                case 161: tableKey = 129; break;
                case 162: tableKey = 15; break;
                case 163: tableKey = 211; break;
                case 164: tableKey = 219; break;
                case 165: tableKey = 131; break;
                case 166: tableKey = 201; break;
                case 167: tableKey = 49; break;
                case 168: tableKey = 176; break;
                case 169: tableKey = 65; break;
                case 170: tableKey = 33; break;
                case 171: tableKey = 120; break;
                case 172: tableKey = 67; break;
                case 173: tableKey = 217; break;
                case 174: tableKey = 230; break;
                case 175: tableKey = 83; break;
                case 176: tableKey = 46; break;
                case 177: tableKey = 139; break;
                case 178: tableKey = 69; break;
                case 179: tableKey = 200; break;
                case 180: tableKey = 118; break;
                case 181: tableKey = 117; break;
                case 182: tableKey = 78; break;
                case 183: tableKey = 228; break;
                case 184: tableKey = 86; break;
                case 185: tableKey = 22; break;
                case 186: tableKey = 59; break;
                case 187: tableKey = 254; break;
                case 188: tableKey = 216; break;
                case 189: tableKey = 113; break;
                case 190: tableKey = 20; break;
                case 191: tableKey = 137; break;
                case 192: tableKey = 127; break;
                case 193: tableKey = 41; break;
                case 194: tableKey = 124; break;
                case 195: tableKey = 160; break;
                case 196: tableKey = 62; break;
                case 197: tableKey = 184; break;
                case 198: tableKey = 173; break;
                case 199: tableKey = 203; break;
                case 200: tableKey = 179; break;
                case 201: tableKey = 28; break;
                case 202: tableKey = 85; break;
                case 203: tableKey = 218; break;
                case 204: tableKey = 240; break;
                case 205: tableKey = 26; break;
                case 206: tableKey = 194; break;
                case 207: tableKey = 126; break;
                case 208: tableKey = 220; break;
                case 209: tableKey = 246; break;
                case 210: tableKey = 168; break;
                case 211: tableKey = 93; break;
                case 212: tableKey = 119; break;
                case 213: tableKey = 164; break;
                case 214: tableKey = 144; break;
                case 215: tableKey = 207; break;
                case 216: tableKey = 14; break;
                case 217: tableKey = 3; break;
                case 218: tableKey = 8; break;
                case 219: tableKey = 214; break;
                case 220: tableKey = 141; break;
                case 221: tableKey = 196; break;
                case 222: tableKey = 136; break;
                case 223: tableKey = 190; break;
                case 224: tableKey = 17; break;
                case 225: tableKey = 250; break;
                case 226: tableKey = 151; break;
                case 227: tableKey = 44; break;
                case 228: tableKey = 169; break;
                case 229: tableKey = 58; break;
                case 230: tableKey = 52; break;
                case 231: tableKey = 114; break;
                case 232: tableKey = 224; break;
                case 233: tableKey = 138; break;
                case 234: tableKey = 238; break;
                case 235: tableKey = 80; break;
                case 236: tableKey = 99; break;
                case 237: tableKey = 242; break;
                case 238: tableKey = 31; break;
                case 239: tableKey = 4; break;
                case 240: tableKey = 9; break;
                case 241: tableKey = 76; break;
                case 242: tableKey = 223; break;
                case 243: tableKey = 209; break;
                case 244: tableKey = 32; break;
                case 245: tableKey = 205; break;
                case 246: tableKey = 248; break;
                case 247: tableKey = 182; break;
                case 248: tableKey = 192; break;
                case 249: tableKey = 79; break;
                case 250: tableKey = 57; break;
                case 251: tableKey = 185; break;
                case 252: tableKey = 153; break;
                case 253: tableKey = 231; break;
                case 254: tableKey = 72; break;
                default: tableKey = 166; break;
            }
            int evenKey = seed & 0xFF;
            evenKey -= tableKey;
            if (evenKey < 0)
            {
                evenKey += 256;
            }
            int oddKey = (seed & 0xFFFF) >>> 8;
            oddKey -= tableKey;
            if (oddKey < 0)
            {
                oddKey += 256;
            }
            for (int ii = 0; ii < chars.length; ++ii)
            {
                int parity = ii % 2;
                chars[ii] = (char) (chars[ii] ^ (parity == 0 ? evenKey : oddKey));
                if (parity == 0)
                {
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[ii]) & 0xFF;
                    continue;
                }
                oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[ii]) & 0xFF;
            }
            DECRYPTED_STRINGS[slot] = new String(chars).intern();
        }
        return DECRYPTED_STRINGS[slot];
    }
}
