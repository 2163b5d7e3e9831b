package com.lorlator.custom.form;

import com.lorlator.appl.user.NameEncoder;
import com.lorlator.appl.user.User2;
import com.lorlator.logic.user.settings.FieldSettings;
import com.lorlator.util.HtmlFactory;
import com.lorlator.util.ScriptTags;
import com.lorlator.util.SelectBuilder;
import com.lorlator.util.LocaleRegistry;
import com.lorlator.view.PageContext;
import com.lorlator.view.RuleRegistry;
import com.lorlator.view.widget.FormField;
import com.lorlator.view.widget.InputComponent;
import com.lorlator.view.widget.LabeledSelect;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.joda.time.Instant;
import org.joda.time.LocalDate;

/**
 * Renders the user profile form: an inline script block, the form fields, a submit button and a
 * closing script. Which fields appear depends on `newUser`, on the `FieldSettings` flags and on
 * whether the user has a profile.
 */
public final class FormFields extends RuleRegistry {
    private static final String label;
    private final FieldSettings messages;
    private final String hint;
    private final User2 user;
    private final boolean newUser;
    private final ResourceBundle messages2;
    private static final String[] cipherStrings;

    /**
     * `messages` holds the per-field shown/required flags, and `messages2` supplies the label text
     * and the locale. `hint` may be null, in which case no hint row is rendered.
     */
    public FormFields(FieldSettings messages, User2 user, String hint, boolean newUser, ResourceBundle messages2) {
        this.user = user;
        this.hint = hint;
        this.messages = messages;
        this.newUser = newUser;
        this.messages2 = messages2;
    }

    @Override
    public final void applyStyle(PageContext pageContext) {
        String documentRoot = pageContext.getLayout().getDocumentRoot();
        getBody().setStyle(decryptString(11730, -29468) + documentRoot + decryptString(11384, -12185));
    }

    @Override
    public final void renderHead(PageContext pageContext) {
    }

    @Override
    public final void renderBody(PageContext pageContext) {
        // Everything below is appended to the page's shared buffer in document order. Moving any
        // append changes the generated markup, so opening and closing fragments must stay paired.
        StringBuilder pageBuffer = pageContext.getPageBuffer();
        String string2 = pageContext.getBaseUrl();
        // The script block is written before the form so that the handlers referenced by the later
        // `onBlur` and `onClick` attributes are already defined.
        ScriptTags.openScript(pageBuffer);
        appendTemplate(pageBuffer);
        pageBuffer.append(decryptString(11630, -23646));
        pageBuffer.append(decryptString(11575, 26243));
        pageBuffer.append(decryptString(11505, -3233));
        pageBuffer.append(decryptString(11469, 24376));
        pageBuffer.append(decryptString(11361, 22620));
        pageBuffer.append(decryptString(11534, -26772));
        pageBuffer.append(decryptString(11533, -29626));
        pageBuffer.append(decryptString(11711, 29651));
        pageBuffer.append(decryptString(11373, 10187));
        pageBuffer.append(decryptString(11634, 16968));
        pageBuffer.append(decryptString(11445, 30598));
        pageBuffer.append(decryptString(11501, -6294));
        pageBuffer.append(decryptString(11751, 15335));
        pageBuffer.append(decryptString(11668, 1924));
        pageBuffer.append(decryptString(11507, -19116));
        pageBuffer.append(decryptString(11521, -2481));
        pageBuffer.append(decryptString(11459, -16817));
        pageBuffer.append(decryptString(11614, 26100));
        pageBuffer.append(decryptString(11667, -1103));
        pageBuffer.append(decryptString(11668, 1924));
        pageBuffer.append(decryptString(11410, -12479));
        pageBuffer.append(decryptString(11284, -30845));
        pageBuffer.append(decryptString(11649, -6982));
        pageBuffer.append(decryptString(11335, -30607));
        pageBuffer.append(decryptString(11632, 30917));
        pageBuffer.append(decryptString(11565, -15482));
        pageBuffer.append(decryptString(11721, 1153));
        pageBuffer.append(decryptString(11502, 21398));
        pageBuffer.append(decryptString(11359, -32039));
        // Looked up once here and read at the existing-user branch further down. A null result
        // there causes a logged message and an extra text block.
        String g = StepSwitchMap.lookupValue();
        pageBuffer.append(decryptString(11329, 20853));
        pageBuffer.append(decryptString(11737, -9945));
        pageBuffer.append(decryptString(11412, 12472));
        pageBuffer.append(decryptString(11709, -22086));
        pageBuffer.append(decryptString(11456, -4661));
        pageBuffer.append(decryptString(11486, 26924));
        pageBuffer.append(decryptString(11559, 7623));
        pageBuffer.append(decryptString(11528, 4431));
        pageBuffer.append(decryptString(11654, -26970));
        pageBuffer.append(decryptString(11762, -16620));
        pageBuffer.append(decryptString(11430, 14419));
        pageBuffer.append(decryptString(11358, -8460));
        pageBuffer.append(decryptString(11306, 2679));
        pageBuffer.append(decryptString(11434, 10459));
        pageBuffer.append(decryptString(11444, -3235));
        pageBuffer.append(decryptString(11765, 19573));
        pageBuffer.append(decryptString(11741, -17306));
        pageBuffer.append(decryptString(11510, 22654));
        pageBuffer.append(decryptString(11363, 27680));
        pageBuffer.append(decryptString(11503, 7100));
        pageBuffer.append(decryptString(11535, 22709));
        pageBuffer.append(decryptString(11321, 30071));
        pageBuffer.append(decryptString(11313, 4734));
        pageBuffer.append(decryptString(11635, 28108));
        pageBuffer.append(decryptString(11267, 8534));
        pageBuffer.append(decryptString(11657, -24993));
        pageBuffer.append(decryptString(11493, -24499));
        pageBuffer.append(decryptString(11330, -26576));
        pageBuffer.append(decryptString(11703, 27025));
        pageBuffer.append(decryptString(11510, 22654));
        pageBuffer.append(decryptString(11367, -19081));
        pageBuffer.append(decryptString(11668, 1924));
        ScriptTags.closeScript(pageBuffer);
        pageBuffer.append(decryptString(11617, -17519));
        pageBuffer.append(string2);
        pageBuffer.append(decryptString(11719, 8362));
        // Alias of `g`. Only its null check is used.
        String string3 = g;
        pageBuffer.append(HtmlFactory.hiddenInput(decryptString(11457, -17980), decryptString(11508, 18228)));
        if (this.newUser) {
            pageBuffer.append(HtmlFactory.hiddenInput(decryptString(11644, 22121), "Y"));
            // For new users the id travels as a hidden field. `defaultString` turns a null id into
            // an empty value, and the length is capped at 15, the same as the visible id input.
            pageBuffer.append(HtmlFactory.hiddenInput(decryptString(11583, 21726), StringUtils.defaultString(this.user.getUserId())).setMaxlength(15));
        }
        pageBuffer.append(decryptString(11729, 31995));
        pageBuffer.append(decryptString(11340, -5116));
        pageBuffer.append(decryptString(11631, -15809));
        // The heading resource key depends on whether this is a new user.
        String resourceString = pageContext.getResourceString(this.newUser ? decryptString(11546, -31929) : decryptString(11292, 18919));
        pageBuffer.append(decryptString(11766, 13905)).append(resourceString).append(decryptString(11660, -9003));
        pageBuffer.append(decryptString(11551, 8932));
        pageBuffer.append(decryptString(11726, -1079));
        pageBuffer.append(decryptString(11340, -5116));
        pageBuffer.append(decryptString(11631, -15809));
        // Existing users always get the first text. They also get the second one when the earlier
        // lookup returned null. New users get only the second.
        if (!this.newUser) {
            pageBuffer.append(this.messages2.getString(decryptString(11480, -31009)));
            if (string3 == null) {
                PageContext.logMessage(decryptString(11415, 4221));
                pageBuffer.append(this.messages2.getString(decryptString(11568, 6045)));
            }
        } else {
            pageBuffer.append(this.messages2.getString(decryptString(11568, 6045)));
        }
        pageBuffer.append(decryptString(11553, 21891));
        pageBuffer.append(decryptString(11726, -1079));
        // The hint row is written only when a hint was supplied. Its text is appended as given.
        if (this.hint != null) {
            pageBuffer.append(decryptString(11340, -5116));
            pageBuffer.append(decryptString(11293, 8503));
            pageBuffer.append(decryptString(11515, -9028));
            pageBuffer.append(this.hint);
            pageBuffer.append(decryptString(11770, -18499));
            pageBuffer.append(decryptString(11551, 8932));
            pageBuffer.append(decryptString(11726, -1079));
        }
        pageBuffer.append(decryptString(11572, -22719));
        pageBuffer.append(decryptString(11725, -25066)).append(this.messages2.getString(decryptString(11563, -7027))).append(decryptString(11756, -29446));
        // The locale select appears only for existing users and is always disabled, so it displays
        // the locale without letting the user edit it.
        if (!this.newUser) {
            pageBuffer.append(buildLocaleSelect(this.messages2.getLocale()));
        }
        pageBuffer.append(decryptString(11339, -5046));
        pageBuffer.append(decryptString(11366, -4843)).append(this.messages2.getString(decryptString(11482, 13373))).append(decryptString(11339, -5046));
        FormField firstField = HtmlFactory.textField(decryptString(11308, -25842), "", this.messages2.getString(decryptString(11375, 9502)));
        pageBuffer.append(decryptString(11340, -5116)).append(decryptString(11334, -22939)).append(firstField.getLabel()).append(decryptString(11551, 8932)).append(decryptString(11398, 8957));
        // Capped at 15 characters, matching the user id fields.
        pageBuffer.append(firstField.getInput().setMaxlength(15));
        pageBuffer.append(decryptString(11643, 8282));
        // The id, change-id and paired short inputs are shown only for existing users.
        if (!this.newUser) {
            pageBuffer.append(decryptString(11323, -23712));
            pageBuffer.append(decryptString(11663, 20649)).append(this.messages2.getString(decryptString(11517, 13513))).append(decryptString(11289, 31532)).append(decryptString(11526, 28735));
            // Here `getUserId()` is dereferenced directly, so an existing user must have a
            // non-null id. When the id matches the compared constant, ignoring case, the field is
            // prefilled empty instead.
            FormField secondField = HtmlFactory.textField(decryptString(11583, 21726), StringUtils.defaultString(this.user.getUserId().equalsIgnoreCase(decryptString(11692, -10033)) ? "" : this.user.getUserId()), this.messages2.getString(decryptString(11540, -16165)));
            pageBuffer.append(decryptString(11340, -5116)).append(decryptString(11334, -22939)).append(secondField.getLabel()).append(decryptString(11551, 8932)).append(decryptString(11398, 8957));
            Input input = secondField.getInput().setMaxlength(15);
            // The input's value is checked in the browser when it loses focus. The handler comes
            // from the script block written at the top.
            input.setOnBlur(decryptString(11499, -32588));
            pageBuffer.append(input);
            pageBuffer.append(decryptString(11674, 6992));
            pageBuffer.append(decryptString(11323, -23712));
            pageBuffer.append(decryptString(11663, 20649)).append(this.messages2.getString(decryptString(11280, -19938))).append(decryptString(11289, 31532)).append(decryptString(11526, 28735));
            InputComponent firstInput = HtmlFactory.inputField(decryptString(11447, 27052), "", this.messages2.getString(decryptString(11519, -15902)));
            pageBuffer.append(decryptString(11323, -23712)).append(decryptString(11309, -11839)).append(firstInput.getLabel()).append(decryptString(11307, 16818)).append(decryptString(11348, -1438));
            // Both short inputs are sized 8 characters wide.
            pageBuffer.append(firstInput.getInput().setSize(8));
            pageBuffer.append(decryptString(11339, -5046));
            InputComponent secondInput = HtmlFactory.inputField(decryptString(11417, -26597), "", this.messages2.getString(decryptString(11672, -12007)));
            pageBuffer.append(decryptString(11323, -23712));
            pageBuffer.append(decryptString(11621, -17253)).append(secondInput.getLabel()).append(decryptString(11307, 16818)).append(decryptString(11624, 10016));
            pageBuffer.append(secondInput.getInput().setSize(8));
            pageBuffer.append(decryptString(11307, 16818)).append(decryptString(11538, 31320));
        }
        pageBuffer.append(decryptString(11340, -5116));
        // Name fields are always required. They are 30 characters wide and accept up to 50.
        appendCellPair(pageBuffer, this.messages2.getString(decryptString(11554, -13901)), true, this.user.getFirstName(), decryptString(11677, 32463), 30, 50);
        pageBuffer.append(decryptString(11290, 7108));
        appendCellPair(pageBuffer, this.messages2.getString(decryptString(11407, 1007)), true, this.user.getLastName(), decryptString(11623, 1795), 30, 50);
        pageBuffer.append(decryptString(11526, 28735));
        pageBuffer.append(decryptString(11340, -5116));
        // Email appears only when enabled. Its required flag comes from the settings, and it
        // allows up to 85 characters.
        if (this.messages.isEmailShown()) {
            appendCellPair(pageBuffer, this.messages2.getString(decryptString(11288, -15041)), this.messages.isEmailRequired(), this.user.getEmail(), decryptString(11401, -8884), 30, 85);
        }
        pageBuffer.append(decryptString(11526, 28735));
        pageBuffer.append(decryptString(11550, 22973));
        // Writes into the same page buffer, so its markup lands exactly at this point in the form.
        this.appendProfileFields(pageContext);
        // The return value is discarded. The same key is decoded again for the button label below.
        decryptString(11761, -4037);
        pageBuffer.append(decryptString(11409, -27398));
        pageBuffer.append(decryptString(11537, -16851));
        Input input = HtmlFactory.button(decryptString(11652, -31152), this.messages2.getString(decryptString(11761, -4037)));
        input.setOnClick(decryptString(11421, -6035));
        pageBuffer.append(input);
        pageBuffer.append(decryptString(11339, -5046));
        pageBuffer.append(decryptString(11618, -30114));
        pageBuffer.append(decryptString(11400, 29015));
        pageBuffer.append(decryptString(11545, 9269));
        pageBuffer.append(decryptString(11356, 5136));
        ScriptTags.openScript(pageBuffer);
        // The trailing script runs after the form markup exists in the page.
        pageBuffer.append(decryptString(11324, -2884));
        ScriptTags.closeScript(pageBuffer);
    }

    /**
     * Lists the locales known for the given locale with that locale preselected. The select is
     * disabled, so the browser does not submit its value.
     */
    public static final Select buildLocaleSelect(Locale locale) {
        Select select = SelectBuilder.build(LocaleRegistry.getLocales(locale), locale);
        select.setDisabled(true);
        return select;
    }

    /**
     * Appends the optional profile section. Nothing is written at all, not even the section
     * heading, when the user has no profile.
     */
    private final void appendProfileFields(PageContext pageContext) {
        if (this.user.getProfile() == null) {
            return;
        }
        StringBuilder pageBuffer = pageContext.getPageBuffer();
        // The section heading is shown only if at least one of these profile fields is enabled.
        if (this.messages.isRegionShown() || this.messages.isOrganizationShown() || this.messages.isPositionShown() || this.messages.isChoiceShown() || this.messages.isTypeShown() || this.messages.isIndustryShown() || this.messages.isEducationShown() || this.messages.isExperienceShown()) {
            pageBuffer.append(decryptString(11374, 13562)).append(this.messages2.getString(decryptString(11291, 7091))).append(decryptString(11437, 14629));
        }
        pageBuffer.append(decryptString(11340, -5116));
        if (this.messages.isGenderShown()) {
            // Gender options are blank, then M, then F. A user whose gender matches neither
            // constant sees the blank option, because no option is marked selected.
            List list = new ArrayList();
            list.add(new Option().setValue("").addElement(decryptString(11279, -13753)));
            // Compared with `==`, so this depends on `getGender()` returning the same reference or
            // primitive value as the constants.
            list.add(new Option().setValue("M").setSelected(NameEncoder.MALE == this.user.getGender()).addElement(decryptString(11642, 872)));
            list.add(new Option().setValue("F").setSelected(NameEncoder.FEMALE == this.user.getGender()).addElement(decryptString(11724, 8691)));
            LabeledSelect j = new LabeledSelect(decryptString(11496, -11035), this.messages2.getString(decryptString(11612, 17127)), decryptString(11496, -11035), list, pageContext.getLocale());
            pageBuffer.append(decryptString(11398, 8957));
            if (this.messages.isGenderRequired()) {
                // A leading asterisk marks a field as required. It is added before the label, and
                // only the browser display reflects it.
                pageBuffer.append("*");
            }
            pageBuffer.append(j.getLabel()).append(decryptString(11551, 8932));
            pageBuffer.append(decryptString(11398, 8957));
            pageBuffer.append(j.getSelect());
            pageBuffer.append(decryptString(11466, -20710));
        }
        if (this.messages.isBirthYearShown()) {
            Instant g = this.user.getBirthDate();
            // A missing birth date becomes year 0, which is passed to `buildYearOptions` as the
            // preselected year.
            int n = g == null ? 0 : new LocalDate(g).getYear();
            pageBuffer.append(decryptString(11443, 16442));
            if (this.messages.isBirthYearRequired()) {
                pageBuffer.append("*");
            }
            LabeledSelect j = buildYearOptions(this.messages2.getString(decryptString(11648, 29235)), n, pageContext.getLocale());
            pageBuffer.append(j.getLabel()).append(decryptString(11551, 8932));
            pageBuffer.append(decryptString(11398, 8957));
            pageBuffer.append(j.getSelect());
            pageBuffer.append(decryptString(11466, -20710));
        }
        pageBuffer.append(decryptString(11340, -5116));
        if (this.messages.isTypeShown()) {
            // The type and choice selects are prefilled from the profile's stored values.
            LabeledSelect j = buildTypeSelect(this.messages2, this.user.getProfile().getTypeValue(), this.messages2.getString(decryptString(11336, -6610)));
            pageBuffer.append(decryptString(11624, 10016));
            if (this.messages.isTypeRequired()) {
                pageBuffer.append("*");
            }
            pageBuffer.append(j.getLabel()).append(decryptString(11695, -5111));
            pageBuffer.append(j.getSelect());
            pageBuffer.append(decryptString(11419, -12115));
        }
        if (this.messages.isChoiceShown()) {
            LabeledSelect j = buildChoiceSelect(this.messages2.getString(decryptString(11278, 16385)), this.user.getProfile().getChoiceValue(), decryptString(11389, -29598), pageContext.getLocale());
            pageBuffer.append(decryptString(11399, 6419));
            if (this.messages.isChoiceRequired()) {
                pageBuffer.append("*");
            }
            pageBuffer.append(j.getLabel()).append(decryptString(11695, -5111));
            pageBuffer.append(j.getSelect());
            pageBuffer.append(decryptString(11573, -32669));
        }
        // From here on, the selects are written no matter what the settings flags say.
        pageBuffer.append(decryptString(11405, -16453));
        // `j` is reused for each following select. Every block must finish appending before `j` is
        // reassigned.
        LabeledSelect j = buildEmptySelect(this.messages2.getString(decryptString(11744, -24512)), pageContext.getLocale());
        pageBuffer.append(decryptString(11755, -23907)).append(j.getLabel());
        pageBuffer.append(decryptString(11666, -12405));
        pageBuffer.append(j.getSelect());
        pageBuffer.append(decryptString(11339, -5046));
        List list = new ArrayList();
        // In each list below, the first option carries the shared default value and is
        // preselected, so an untouched select submits that value.
        list.add(new Option().setValue(decryptString(11500, 32566)).setSelected(true).addElement(decryptString(11279, -13753)));
        list.add(new Option().setValue("1").addElement(decryptString(11454, 16955)));
        list.add(new Option().setValue("2").addElement(decryptString(11752, -25418)));
        list.add(new Option().setValue("3").addElement(decryptString(11383, 4773)));
        list.add(new Option().setValue("4").addElement(decryptString(11659, -277)));
        list.add(new Option().setValue("5").addElement(decryptString(11661, 19132)));
        // The field name is used both as the name and as the id of the select.
        j = new LabeledSelect(decryptString(11696, -17819), this.messages2.getString(decryptString(11578, 7710)), decryptString(11696, -17819), list, pageContext.getLocale());
        pageBuffer.append(decryptString(11315, -3490)).append(j.getLabel());
        pageBuffer.append(decryptString(11628, 3625));
        pageBuffer.append(j.getSelect());
        pageBuffer.append(decryptString(11339, -5046));
        list = new ArrayList();
        list.add(new Option().setValue(decryptString(11500, 32566)).setSelected(true).addElement(decryptString(11279, -13753)));
        list.add(new Option().setValue("0").addElement(decryptString(11408, 6819)));
        list.add(new Option().setValue("1").addElement(decryptString(11569, 32502)));
        list.add(new Option().setValue("2").addElement(decryptString(11372, 24881)));
        list.add(new Option().setValue("3").addElement(decryptString(11341, -23001)));
        j = new LabeledSelect(decryptString(11317, 10407), this.messages2.getString(decryptString(11349, 708)), decryptString(11317, 10407), list, pageContext.getLocale());
        pageBuffer.append(decryptString(11315, -3490)).append(j.getLabel());
        pageBuffer.append(decryptString(11628, 3625));
        pageBuffer.append(j.getSelect());
        pageBuffer.append(decryptString(11339, -5046));
        list = new ArrayList();
        list.add(new Option().setValue(decryptString(11500, 32566)).setSelected(true).addElement(decryptString(11279, -13753)));
        // The option values here are not in a contiguous order. The fixed values "0", "1", "2",
        // "5" and "6" are interleaved with values taken from keys. Any server-side parsing has to
        // accept exactly this set.
        list.add(new Option().setValue("0").addElement("0"));
        list.add(new Option().setValue(decryptString(11571, 11939)).addElement(decryptString(11525, 13164)));
        list.add(new Option().setValue("1").addElement("1"));
        list.add(new Option().setValue("2").addElement("2"));
        list.add(new Option().setValue(decryptString(11476, -20903)).addElement(decryptString(11476, -20903)));
        list.add(new Option().setValue("5").addElement(decryptString(11735, -5401)));
        list.add(new Option().setValue("6").addElement(decryptString(11715, -5414)));
        j = new LabeledSelect(decryptString(11722, -11632), this.messages2.getString(decryptString(11754, -1542)), decryptString(11722, -11632), list, pageContext.getLocale());
        pageBuffer.append(decryptString(11315, -3490)).append(j.getLabel());
        pageBuffer.append(decryptString(11628, 3625));
        pageBuffer.append(j.getSelect());
        pageBuffer.append(decryptString(11339, -5046));
        list = new ArrayList();
        list.add(new Option().setValue(decryptString(11500, 32566)).setSelected(true).addElement(decryptString(11279, -13753)));
        list.add(new Option().setValue("0").addElement("0"));
        // These values come from keys and are not fixed literals. The submitted values therefore
        // follow whatever those keys yield.
        list.add(new Option().setValue(decryptString(11671, 20268)).addElement(decryptString(11325, 10830)));
        list.add(new Option().setValue(decryptString(11365, -1657)).addElement(decryptString(11750, 5053)));
        list.add(new Option().setValue(decryptString(11552, -12856)).addElement(decryptString(11390, -8022)));
        list.add(new Option().setValue(decryptString(11331, 22885)).addElement(decryptString(11759, -28147)));
        list.add(new Option().setValue(decryptString(11478, -29916)).addElement(decryptString(11464, 789)));
        j = new LabeledSelect(decryptString(11682, -23313), this.messages2.getString(decryptString(11609, 14046)), decryptString(11682, -23313), list, pageContext.getLocale());
        pageBuffer.append(decryptString(11764, -31574)).append(j.getLabel());
        pageBuffer.append(decryptString(11628, 3625));
        pageBuffer.append(j.getSelect());
        pageBuffer.append(decryptString(11339, -5046));
    }
}
