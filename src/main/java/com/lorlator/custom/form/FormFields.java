/*
 * Builds a user form page by appending text, in call order, to the buffer that a PageContext
 * holds. renderBody writes a script block, hidden inputs, a heading, messages, identity fields and
 * name and email cells, then hands over to appendProfileFields, and ends with a button and a
 * second script. Nearly every literal comes from decryptString, which decodes one entry of a
 * static table on first use and caches it. The newUser flag decides which layout is used,
 * FieldSettings decides which optional fields appear and which carry a star, and the
 * ResourceBundle supplies the labels.
 */
package com.lorlator.custom.form;

import com.lorlator.appl.user.NameEncoder;
import com.lorlator.appl.user.User2;
import com.lorlator.lib.bundle.api.Resources;
import com.lorlator.logic.user.settings.FieldSettings;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.ScriptTags;
import com.lorlator.util.SelectBuilder;
import com.lorlator.util.LocaleRegistry;
import com.lorlator.view.PageContext;
import com.lorlator.view.RuleRegistry;
import com.lorlator.view.ViewContext;
import com.lorlator.view.form.FormField;
import com.lorlator.view.form.InputComponent;
import com.lorlator.view.form.LabeledSelect;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;
import org.joda.time.Instant;
import org.joda.time.LocalDate;

/**
 * Renders through the hooks that RuleRegistry defines. applyStyle touches only the body style,
 * renderHead writes nothing, and renderBody produces the whole form. Instances hold per-request
 * data given to the constructor. The decode tables are static and shared by all instances.
 */
public final class FormFields extends RuleRegistry {
    private static String label;
    /**
     * Visibility and required switches for the optional fields. Each isXShown result gates one
     * block of output, and each isXRequired result adds a leading "*" to that block's label.
     */
    private final FieldSettings messages;
    /**
     * Extra text for an optional row. When it is non-null, renderBody appends it verbatim between
     * fixed pieces. An empty string still produces the row, because only null is tested.
     */
    private final String hint;
    /**
     * Source of the id, names, email, gender, birth date and profile values shown in the form. A
     * null profile makes appendProfileFields return before writing anything.
     */
    private final User2 user;
    /**
     * Chooses between two layouts. When true, the form gets two extra hidden inputs and a
     * different heading key, and it omits the locale select, the prefilled id field and the two
     * small inputs.
     */
    private final boolean newUser;
    /**
     * Bundle that resolves label keys through getString, which throws MissingResourceException for
     * an absent key. Its locale also feeds buildLocaleSelect and the LabeledSelect built by
     * buildTypeSelect.
     */
    private final ResourceBundle messages2;
    private static String[] cipherStrings;

    /**
     * Stores the five references as given, without checks or copies. Nothing is rendered until the
     * page framework calls the overridden hooks.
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
        // The document root from the page layout is placed between two fixed pieces to form the
        // body style string. A null root would appear as the text "null", because string
        // concatenation does that.
        String documentRoot = pageContext.getLayout().getDocumentRoot();
        getBody().setStyle(decryptString(11730, -29468) + documentRoot + decryptString(11384, -12185));
    }

    @Override
    public final void renderHead(PageContext pageContext) {
    }

    /**
     * Emits the form in one fixed sequence. Each append lands directly after the previous one, so
     * any reordering here reorders the page.
     */
    @Override
    public final void renderBody(PageContext pageContext) {
        // The same StringBuilder is fetched again inside appendProfileFields. Both methods
        // therefore write into one stream, with no intermediate copy.
        StringBuilder pageBuffer = pageContext.getPageBuffer();
        String string2 = pageContext.getBaseUrl();
        // Opens a script section, which stays open through the template and the pieces that
        // follow. Every piece appended before closeScript lands inside that section, so new markup
        // must go after it.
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
        // Captured before the rest of the form is built and kept as string3. Its only use is the
        // null test in the existing-user message branch.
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
        // The base URL is inserted between two fixed pieces directly after the script closes. A
        // null URL would be appended as the text "null", because StringBuilder does that.
        pageBuffer.append(decryptString(11617, -17519));
        pageBuffer.append(string2);
        pageBuffer.append(decryptString(11719, 8362));
        String string3 = g;
        // This hidden input is written in both layouts. The new-user inputs that follow are added
        // only when newUser is true.
        pageBuffer.append(HtmlFactory.hiddenInput(decryptString(11457, -17980), decryptString(11508, 18228)));
        if (this.newUser) {
            pageBuffer.append(HtmlFactory.hiddenInput(decryptString(11644, 22121), "Y"));
            // StringUtils.defaultString turns a null user id into "", so the hidden input never
            // carries null. setMaxlength caps its length at 15 characters.
            pageBuffer.append(HtmlFactory.hiddenInput(decryptString(11583, 21726), StringUtils.defaultString(this.user.getUserId())).setMaxlength(15));
        }
        pageBuffer.append(decryptString(11729, 31995));
        pageBuffer.append(decryptString(11340, -5116));
        pageBuffer.append(decryptString(11631, -15809));
        // The heading text is looked up through the PageContext, not through messages2. Each
        // layout has its own key, and the result sits between two fixed pieces.
        String resourceString = pageContext.getResourceString(this.newUser ? decryptString(11546, -31929) : decryptString(11292, 18919));
        pageBuffer.append(decryptString(11766, 13905)).append(resourceString).append(decryptString(11660, -9003));
        pageBuffer.append(decryptString(11551, 8932));
        pageBuffer.append(decryptString(11726, -1079));
        pageBuffer.append(decryptString(11340, -5116));
        pageBuffer.append(decryptString(11631, -15809));
        // Existing users get one message, plus a second one and a log entry when string3 is null.
        // New users get only that second message. For example, with newUser false and a non-null
        // lookup value, exactly one message is appended.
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
        // The hint row needs its own opening and closing pieces so that the surrounding table
        // structure stays balanced when the row is skipped.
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
        // The label for the locale row is written in both layouts, but the select itself is added
        // only for existing users.
        pageBuffer.append(decryptString(11725, -25066)).append(this.messages2.getString(decryptString(11563, -7027))).append(decryptString(11756, -29446));
        if (!this.newUser) {
            pageBuffer.append(buildLocaleSelect(this.messages2.getLocale()));
        }
        pageBuffer.append(decryptString(11339, -5046));
        pageBuffer.append(decryptString(11366, -4843)).append(this.messages2.getString(decryptString(11482, 13373))).append(decryptString(11339, -5046));
        // The first text field starts empty, and its label comes from the bundle. The input is
        // capped at 15 characters, the same limit as the hidden id input.
        FormField firstField = HtmlFactory.textField(decryptString(11308, -25842), "", this.messages2.getString(decryptString(11375, 9502)));
        pageBuffer.append(decryptString(11340, -5116)).append(decryptString(11334, -22939)).append(firstField.getLabel()).append(decryptString(11551, 8932)).append(decryptString(11398, 8957));
        pageBuffer.append(firstField.getInput().setMaxlength(15));
        pageBuffer.append(decryptString(11643, 8282));
        // Block used only for existing users: a prefilled id field with a blur handler, then two
        // bundle-labelled inputs sized 8. The rows are joined by fixed pieces that must stay
        // paired with the ones after the block.
        if (!this.newUser) {
            pageBuffer.append(decryptString(11323, -23712));
            pageBuffer.append(decryptString(11663, 20649)).append(this.messages2.getString(decryptString(11517, 13513))).append(decryptString(11289, 31532)).append(decryptString(11526, 28735));
            // The field shows the user's id unless it equals one fixed value, compared ignoring
            // case, in which case the field starts empty. defaultString applies to the result of
            // that choice.
            FormField secondField = HtmlFactory.textField(decryptString(11583, 21726), StringUtils.defaultString(this.user.getUserId().equalsIgnoreCase(decryptString(11692, -10033)) ? "" : this.user.getUserId()), this.messages2.getString(decryptString(11540, -16165)));
            pageBuffer.append(decryptString(11340, -5116)).append(decryptString(11334, -22939)).append(secondField.getLabel()).append(decryptString(11551, 8932)).append(decryptString(11398, 8957));
            Input input = secondField.getInput().setMaxlength(15);
            // A fixed script runs when focus leaves the id field. The handler is attached to the
            // Input returned by setMaxlength, which is the same one appended next.
            input.setOnBlur(decryptString(11499, -32588));
            pageBuffer.append(input);
            pageBuffer.append(decryptString(11674, 6992));
            pageBuffer.append(decryptString(11323, -23712));
            pageBuffer.append(decryptString(11663, 20649)).append(this.messages2.getString(decryptString(11280, -19938))).append(decryptString(11289, 31532)).append(decryptString(11526, 28735));
            InputComponent firstInput = HtmlFactory.inputField(decryptString(11447, 27052), "", this.messages2.getString(decryptString(11519, -15902)));
            pageBuffer.append(decryptString(11323, -23712)).append(decryptString(11309, -11839)).append(firstInput.getLabel()).append(decryptString(11307, 16818)).append(decryptString(11348, -1438));
            pageBuffer.append(firstInput.getInput().setSize(8));
            pageBuffer.append(decryptString(11339, -5046));
            InputComponent secondInput = HtmlFactory.inputField(decryptString(11417, -26597), "", this.messages2.getString(decryptString(11672, -12007)));
            pageBuffer.append(decryptString(11323, -23712));
            pageBuffer.append(decryptString(11621, -17253)).append(secondInput.getLabel()).append(decryptString(11307, 16818)).append(decryptString(11624, 10016));
            pageBuffer.append(secondInput.getInput().setSize(8));
            pageBuffer.append(decryptString(11307, 16818)).append(decryptString(11538, 31320));
        }
        pageBuffer.append(decryptString(11340, -5116));
        // First and last name are always marked required. The arguments 30 and 50 fill the rows
        // and cols parameters of appendCellPair, in that order.
        appendCellPair(pageBuffer, this.messages2.getString(decryptString(11554, -13901)), true, this.user.getFirstName(), decryptString(11677, 32463), 30, 50);
        pageBuffer.append(decryptString(11290, 7108));
        appendCellPair(pageBuffer, this.messages2.getString(decryptString(11407, 1007)), true, this.user.getLastName(), decryptString(11623, 1795), 30, 50);
        pageBuffer.append(decryptString(11526, 28735));
        pageBuffer.append(decryptString(11340, -5116));
        // The email cell appears only when the settings show it, and the required star follows
        // isEmailRequired. The 85 passed as cols makes this input wider than the name inputs,
        // which get 50.
        if (this.messages.isEmailShown()) {
            appendCellPair(pageBuffer, this.messages2.getString(decryptString(11288, -15041)), this.messages.isEmailRequired(), this.user.getEmail(), decryptString(11401, -8884), 30, 85);
        }
        pageBuffer.append(decryptString(11526, 28735));
        pageBuffer.append(decryptString(11550, 22973));
        // Profile selects are written here, inside the surrounding pieces, so that their rows fall
        // within the same structure. When the profile is null nothing appears between these
        // appends.
        this.appendProfileFields(pageContext);
        decryptString(11761, -4037);
        pageBuffer.append(decryptString(11409, -27398));
        pageBuffer.append(decryptString(11537, -16851));
        // The button's caption comes from the bundle, and a fixed script is attached as its click
        // handler before it is appended.
        Input input = HtmlFactory.button(decryptString(11652, -31152), this.messages2.getString(decryptString(11761, -4037)));
        input.setOnClick(decryptString(11421, -6035));
        pageBuffer.append(input);
        pageBuffer.append(decryptString(11339, -5046));
        pageBuffer.append(decryptString(11618, -30114));
        pageBuffer.append(decryptString(11400, 29015));
        pageBuffer.append(decryptString(11545, 9269));
        pageBuffer.append(decryptString(11356, 5136));
        // A second, separate script section closes the page. Its single piece is appended after
        // all form elements.
        ScriptTags.openScript(pageBuffer);
        pageBuffer.append(decryptString(11324, -2884));
        ScriptTags.closeScript(pageBuffer);
    }

    /**
     * Builds the select from the registry's locales for the given locale, then disables it.
     * Browsers show a disabled select but do not submit its value with the form.
     */
    public static final Select buildLocaleSelect(Locale locale) {
        Select select = SelectBuilder.build(LocaleRegistry.getLocales(locale), locale);
        select.setDisabled(true);
        return select;
    }

    /**
     * Writes the profile section into the page buffer. It returns at once when the user has no
     * profile. Gender, birth year, type and choice rows depend on the settings. Four further
     * selects are written in every case, each with a leading blank entry.
     */
    private final void appendProfileFields(PageContext pageContext) {
        if (this.user.getProfile() == null) {
            return;
        }
        StringBuilder pageBuffer = pageContext.getPageBuffer();
        // The section heading appears if any one of these eight flags is set. Gender and birth
        // year are not among them, so those rows can appear without the heading.
        if (this.messages.isRegionShown() || this.messages.isOrganizationShown() || this.messages.isPositionShown() || this.messages.isChoiceShown() || this.messages.isTypeShown() || this.messages.isIndustryShown() || this.messages.isEducationShown() || this.messages.isExperienceShown()) {
            pageBuffer.append(decryptString(11374, 13562)).append(this.messages2.getString(decryptString(11291, 7091))).append(decryptString(11437, 14629));
        }
        pageBuffer.append(decryptString(11340, -5116));
        if (this.messages.isGenderShown()) {
            List list = new ArrayList();
            list.add(new Option().setValue("").addElement(decryptString(11279, -13753)));
            // Each option is selected only when NameEncoder.fromCode of the stored gender equals
            // the matching constant. If neither matches, no option is selected, and a browser then
            // shows the first, blank option.
            list.add(new Option().setValue("M").setSelected(NameEncoder.MALE == NameEncoder.fromCode(this.user.getGender())).addElement(decryptString(11642, 872)));
            list.add(new Option().setValue("F").setSelected(NameEncoder.FEMALE == NameEncoder.fromCode(this.user.getGender())).addElement(decryptString(11724, 8691)));
            // The same decoded text is passed as both the first and the third constructor
            // argument, and the label comes from the bundle.
            LabeledSelect j = new LabeledSelect(decryptString(11496, -11035), this.messages2.getString(decryptString(11612, 17127)), decryptString(11496, -11035), list, pageContext.getLocale());
            pageBuffer.append(decryptString(11398, 8957));
            if (this.messages.isGenderRequired()) {
                pageBuffer.append("*");
            }
            pageBuffer.append(j.getLabel()).append(decryptString(11551, 8932));
            pageBuffer.append(decryptString(11398, 8957));
            pageBuffer.append(j.getSelect());
            pageBuffer.append(decryptString(11466, -20710));
        }
        if (this.messages.isBirthYearShown()) {
            // Converts the stored Date to a year through an Instant and a LocalDate. A null date
            // gives 0, which matches the value of the leading entry in buildYearOptions but does
            // not select it. A date in 1985 gives 1985, which preselects that year.
            java.util.Date birthDate = this.user.getBirthDate();
            Instant g = birthDate == null ? null : new Instant(birthDate);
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
            // The type select is built from the profile's type value, which decides the
            // preselected option. The change handler is set inside buildTypeSelect.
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
            // The stored choice value decides which option is preselected. A fixed script is
            // passed as the change handler, so the null check in buildChoiceSelect always finds a
            // handler here.
            LabeledSelect j = buildChoiceSelect(this.messages2.getString(decryptString(11278, 16385)), this.user.getProfile().getChoiceValue(), decryptString(11389, -29598), pageContext.getLocale());
            pageBuffer.append(decryptString(11399, 6419));
            if (this.messages.isChoiceRequired()) {
                pageBuffer.append("*");
            }
            pageBuffer.append(j.getLabel()).append(decryptString(11695, -5111));
            pageBuffer.append(j.getSelect());
            pageBuffer.append(decryptString(11573, -32669));
        }
        pageBuffer.append(decryptString(11405, -16453));
        // A select holding only the blank option, with its id set explicitly by buildEmptySelect.
        // Its label comes from the bundle.
        LabeledSelect j = buildEmptySelect(this.messages2.getString(decryptString(11744, -24512)), pageContext.getLocale());
        pageBuffer.append(decryptString(11755, -23907)).append(j.getLabel());
        pageBuffer.append(decryptString(11666, -12405));
        pageBuffer.append(j.getSelect());
        pageBuffer.append(decryptString(11339, -5046));
        // The variables list and j are reused for four selects in a row. Each select is appended
        // before the next reassignment, so moving an append below a reassignment would output the
        // wrong select.
        List list = new ArrayList();
        // The first entry of each of these lists is preselected, so a fresh form submits its fixed
        // value unless the user picks another one.
        list.add(new Option().setValue(decryptString(11500, 32566)).setSelected(true).addElement(decryptString(11279, -13753)));
        // Values "1" to "5", each shown with its own decoded caption.
        list.add(new Option().setValue("1").addElement(decryptString(11454, 16955)));
        list.add(new Option().setValue("2").addElement(decryptString(11752, -25418)));
        list.add(new Option().setValue("3").addElement(decryptString(11383, 4773)));
        list.add(new Option().setValue("4").addElement(decryptString(11659, -277)));
        list.add(new Option().setValue("5").addElement(decryptString(11661, 19132)));
        j = new LabeledSelect(decryptString(11696, -17819), this.messages2.getString(decryptString(11578, 7710)), decryptString(11696, -17819), list, pageContext.getLocale());
        pageBuffer.append(decryptString(11315, -3490)).append(j.getLabel());
        pageBuffer.append(decryptString(11628, 3625));
        pageBuffer.append(j.getSelect());
        pageBuffer.append(decryptString(11339, -5046));
        list = new ArrayList();
        list.add(new Option().setValue(decryptString(11500, 32566)).setSelected(true).addElement(decryptString(11279, -13753)));
        // Values "0" to "3" follow the preselected leading entry.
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
        // The values mix plain literals, shown as they are, with decoded values and captions.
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
        // After the plain "0" entry, each of the remaining values and captions comes from its own
        // decoded pair.
        list.add(new Option().setValue("0").addElement("0"));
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


	private ViewContext context;

	/**
	 * Writes a label cell and an input cell with identical alignment and width. createField takes
	 * cols before rows, so this method passes them in that swapped order. A null value becomes ""
	 * before the field is built.
	 */
	private final void appendCellPair(final StringBuilder buf, final String label, final boolean required, final String value, final String id, final int rows, final int cols)
	{
		final FormField field = HtmlFactory.createField(id, StringUtils.defaultString(value), cols, rows, label);
		final TD labelCell = new TD().setAlign(FormFields.decryptString(11487, -12821));
		labelCell.setWidth(FormFields.decryptString(11555, 5503));
		if (required)
		{
			// The star goes before the label element inside the same cell, matching the "*" prefix
			// that appendProfileFields uses for required selects.
			labelCell.addElement("*");
		}
		labelCell.addElement(field.getLabel());
		final TD dataCell = new TD().setAlign(FormFields.decryptString(11487, -12821));
		dataCell.setWidth(FormFields.decryptString(11555, 5503));
		dataCell.addElement(field.getInput());
		buf.append(labelCell);
		buf.append(dataCell);
	}

	/**
	 * Builds a blank option followed by five options with decoded values and bundle captions. An
	 * option is preselected only when its value equals sourceType, so a null or unknown type
	 * preselects none. At its call site the third parameter receives a resolved bundle string.
	 */
	private static final LabeledSelect buildTypeSelect(final ResourceBundle resources, final String sourceType, final String fieldId)
	{
		final List<Option> oList = new ArrayList<>();
		oList.add(new Option().setValue("").addElement(FormFields.decryptString(11279, -13753)));
		oList.add(new Option().setValue(FormFields.decryptString(11438, -374)).setSelected(FormFields.decryptString(11438, -374).equals(sourceType))
				.addElement(resources.getString(FormFields.decryptString(11523, 20928))));
		oList.add(new Option().setValue(FormFields.decryptString(11769, -24504)).setSelected(FormFields.decryptString(11769, -24504).equals(sourceType))
				.addElement(resources.getString(FormFields.decryptString(11403, -15701))));
		oList.add(new Option().setValue(FormFields.decryptString(11332, 3150)).setSelected(FormFields.decryptString(11332, 3150).equals(sourceType))
				.addElement(resources.getString(FormFields.decryptString(11281, -27902))));
		oList.add(new Option().setValue(FormFields.decryptString(11380, 10207)).setSelected(FormFields.decryptString(11380, 10207).equals(sourceType))
				.addElement(resources.getString(FormFields.decryptString(11567, -9600))));
		oList.add(new Option().setValue(FormFields.decryptString(11636, -17317)).setSelected(FormFields.decryptString(11636, -17317).equals(sourceType))
				.addElement(resources.getString(FormFields.decryptString(11474, -11642))));
		// One decoded string serves as both the first and the third argument. The bundle's locale
		// is passed along.
		final LabeledSelect fieldSelect = new LabeledSelect(
				FormFields.decryptString(11702, -11271), fieldId, FormFields.decryptString(11702, -11271), oList, resources.getLocale());
		// A fixed change handler is set on every select this method builds, unlike
		// buildChoiceSelect, which sets one only when given.
		fieldSelect.getSelect().setOnChange(FormFields.decryptString(11520, 9307));
		return fieldSelect;
	}

	/**
	 * Returns a select holding only the blank option. The id is set by setID with the same decoded
	 * value used in the constructor.
	 */
	private static LabeledSelect buildEmptySelect(final String selectID, final Locale curLocale)
	{
		final List<Option> emptyList = new ArrayList<>();
		emptyList.add(new Option().setValue("").addElement(FormFields.decryptString(11279, -13753)));
		final LabeledSelect select = new LabeledSelect(FormFields.decryptString(11477, -9856), selectID, FormFields.decryptString(11477, -9856), emptyList, curLocale);
		select.getSelect().setID(FormFields.decryptString(11477, -9856));
		return select;
	}

	// Appends a fixed sequence of encoded fragments to the buffer.
	private static final void appendTemplate(final StringBuilder tmplSB)
	{
		// There is no branching, so every call appends the same text. The pair 11668, 1924 recurs
		// throughout, and since decryptString caches by index, each recurrence returns the one
		// interned string.
		tmplSB.append(FormFields.decryptString(11732, 20977));
		tmplSB.append(FormFields.decryptString(11564, -8159));
		tmplSB.append(FormFields.decryptString(11276, -28528));
		tmplSB.append(FormFields.decryptString(11406, 29413));
		tmplSB.append(FormFields.decryptString(11723, -25396));
		tmplSB.append(FormFields.decryptString(11544, 24857));
		tmplSB.append(FormFields.decryptString(11345, -18523));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11310, -13558));
		tmplSB.append(FormFields.decryptString(11302, -5089));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11686, -13408));
		tmplSB.append(FormFields.decryptString(11414, 2129));
		tmplSB.append(FormFields.decryptString(11351, -12733));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11360, 21870));
		tmplSB.append(FormFields.decryptString(11712, 15003));
		tmplSB.append(FormFields.decryptString(11426, -29118));
		tmplSB.append(FormFields.decryptString(11274, 5269));
		tmplSB.append(FormFields.decryptString(11452, -31504));
		tmplSB.append(FormFields.decryptString(11678, -28395));
		tmplSB.append(FormFields.decryptString(11402, 29301));
		tmplSB.append(FormFields.decryptString(11448, 24615));
		tmplSB.append(FormFields.decryptString(11435, -29219));
		tmplSB.append(FormFields.decryptString(11717, 867));
		tmplSB.append(FormFields.decryptString(11350, -1783));
		tmplSB.append(FormFields.decryptString(11286, 23680));
		tmplSB.append(FormFields.decryptString(11718, -18856));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11736, -21694));
		tmplSB.append(FormFields.decryptString(11712, 15003));
		tmplSB.append(FormFields.decryptString(11426, -29118));
		tmplSB.append(FormFields.decryptString(11733, 32174));
		tmplSB.append(FormFields.decryptString(11622, -5427));
		tmplSB.append(FormFields.decryptString(11753, -13815));
		tmplSB.append(FormFields.decryptString(11774, 26544));
		tmplSB.append(FormFields.decryptString(11626, 27132));
		tmplSB.append(FormFields.decryptString(11527, -9464));
		tmplSB.append(FormFields.decryptString(11640, 22727));
		tmplSB.append(FormFields.decryptString(11731, -11839));
		tmplSB.append(FormFields.decryptString(11342, -21236));
		tmplSB.append(FormFields.decryptString(11347, -11345));
		tmplSB.append(FormFields.decryptString(11511, -9271));
		tmplSB.append(FormFields.decryptString(11475, -26751));
		tmplSB.append(FormFields.decryptString(11683, -11075));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11773, -10299));
		tmplSB.append(FormFields.decryptString(11712, 15003));
		tmplSB.append(FormFields.decryptString(11426, -29118));
		tmplSB.append(FormFields.decryptString(11619, 16553));
		tmplSB.append(FormFields.decryptString(11658, -30742));
		tmplSB.append(FormFields.decryptString(11269, 31044));
		tmplSB.append(FormFields.decryptString(11470, -2331));
		tmplSB.append(FormFields.decryptString(11532, -4412));
		tmplSB.append(FormFields.decryptString(11680, 21534));
		tmplSB.append(FormFields.decryptString(11299, -26662));
		tmplSB.append(FormFields.decryptString(11650, 27221));
		tmplSB.append(FormFields.decryptString(11742, -19263));
		tmplSB.append(FormFields.decryptString(11265, -3408));
		tmplSB.append(FormFields.decryptString(11296, -4303));
		tmplSB.append(FormFields.decryptString(11455, -3490));
		tmplSB.append(FormFields.decryptString(11301, 1133));
		tmplSB.append(FormFields.decryptString(11561, 24306));
		tmplSB.append(FormFields.decryptString(11440, 11427));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11394, -29186));
		tmplSB.append(FormFields.decryptString(11712, 15003));
		tmplSB.append(FormFields.decryptString(11426, -29118));
		tmplSB.append(FormFields.decryptString(11305, 20420));
		tmplSB.append(FormFields.decryptString(11688, 217));
		tmplSB.append(FormFields.decryptString(11638, 8339));
		tmplSB.append(FormFields.decryptString(11698, -24802));
		tmplSB.append(FormFields.decryptString(11432, 6518));
		tmplSB.append(FormFields.decryptString(11625, 19740));
		tmplSB.append(FormFields.decryptString(11362, 2526));
		tmplSB.append(FormFields.decryptString(11285, 6572));
		tmplSB.append(FormFields.decryptString(11420, -22656));
		tmplSB.append(FormFields.decryptString(11620, -11244));
		tmplSB.append(FormFields.decryptString(11393, 21147));
		tmplSB.append(FormFields.decryptString(11675, -15684));
		tmplSB.append(FormFields.decryptString(11431, 1516));
		tmplSB.append(FormFields.decryptString(11647, -26711));
		tmplSB.append(FormFields.decryptString(11516, 18947));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11272, 16923));
		tmplSB.append(FormFields.decryptString(11557, 7163));
		tmplSB.append(FormFields.decryptString(11716, 8921));
		tmplSB.append(FormFields.decryptString(11712, 15003));
		tmplSB.append(FormFields.decryptString(11708, -16511));
		tmplSB.append(FormFields.decryptString(11300, -31997));
		tmplSB.append(FormFields.decryptString(11639, -2307));
		tmplSB.append(FormFields.decryptString(11275, 12195));
		tmplSB.append(FormFields.decryptString(11543, -29730));
		tmplSB.append(FormFields.decryptString(11287, -2389));
		tmplSB.append(FormFields.decryptString(11665, 21368));
		tmplSB.append(FormFields.decryptString(11386, -11611));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11485, 3075));
		tmplSB.append(FormFields.decryptString(11376, 10575));
		tmplSB.append(FormFields.decryptString(11357, -20057));
		tmplSB.append(FormFields.decryptString(11458, 14693));
		tmplSB.append(FormFields.decryptString(11704, 14625));
		tmplSB.append(FormFields.decryptString(11326, -28927));
		tmplSB.append(FormFields.decryptString(11425, 18772));
		tmplSB.append(FormFields.decryptString(11562, -13008));
		tmplSB.append(FormFields.decryptString(11705, 7622));
		tmplSB.append(FormFields.decryptString(11387, 22216));
		tmplSB.append(FormFields.decryptString(11548, -26805));
		tmplSB.append(FormFields.decryptString(11676, -14769));
		tmplSB.append(FormFields.decryptString(11472, 8922));
		tmplSB.append(FormFields.decryptString(11531, -19354));
		tmplSB.append(FormFields.decryptString(11580, -20577));
		tmplSB.append(FormFields.decryptString(11629, -10247));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11397, -29031));
		tmplSB.append(FormFields.decryptString(11462, -1731));
		tmplSB.append(FormFields.decryptString(11404, 30904));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11747, -4970));
		tmplSB.append(FormFields.decryptString(11498, -20387));
		tmplSB.append(FormFields.decryptString(11760, 32137));
		tmplSB.append(FormFields.decryptString(11424, 11201));
		tmplSB.append(FormFields.decryptString(11395, -2856));
		tmplSB.append(FormFields.decryptString(11767, -3343));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11283, 10737));
		tmplSB.append(FormFields.decryptString(11655, 26305));
		tmplSB.append(FormFields.decryptString(11465, -7205));
		tmplSB.append(FormFields.decryptString(11268, 13941));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11266, 23448));
		tmplSB.append(FormFields.decryptString(11522, 3748));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11364, 27043));
		tmplSB.append(FormFields.decryptString(11368, 3372));
		tmplSB.append(FormFields.decryptString(11570, -17409));
		tmplSB.append(FormFields.decryptString(11579, -14842));
		tmplSB.append(FormFields.decryptString(11333, 6043));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11542, -7575));
		tmplSB.append(FormFields.decryptString(11529, -2513));
		tmplSB.append(FormFields.decryptString(11314, -21625));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11497, -2396));
		tmplSB.append(FormFields.decryptString(11509, -5906));
		tmplSB.append(FormFields.decryptString(11645, -9707));
		tmplSB.append(FormFields.decryptString(11558, -27258));
		tmplSB.append(FormFields.decryptString(11627, -23145));
		tmplSB.append(FormFields.decryptString(11757, -1589));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11763, -10689));
		tmplSB.append(FormFields.decryptString(11714, -25763));
		tmplSB.append(FormFields.decryptString(11471, 20531));
		tmplSB.append(FormFields.decryptString(11694, 17297));
		tmplSB.append(FormFields.decryptString(11664, 2553));
		tmplSB.append(FormFields.decryptString(11613, -9274));
		tmplSB.append(FormFields.decryptString(11547, 5709));
		tmplSB.append(FormFields.decryptString(11492, -13935));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11343, 8334));
		tmplSB.append(FormFields.decryptString(11441, -21887));
		tmplSB.append(FormFields.decryptString(11758, 30484));
		tmplSB.append(FormFields.decryptString(11311, 31769));
		tmplSB.append(FormFields.decryptString(11467, -7332));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11615, 1553));
		tmplSB.append(FormFields.decryptString(11318, 2711));
		tmplSB.append(FormFields.decryptString(11746, -11064));
		tmplSB.append(FormFields.decryptString(11669, 21702));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11608, -14400));
		tmplSB.append(FormFields.decryptString(11745, 16603));
		tmplSB.append(FormFields.decryptString(11728, -18267));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11727, 14650));
		tmplSB.append(FormFields.decryptString(11453, -11215));
		tmplSB.append(FormFields.decryptString(11282, -21933));
		tmplSB.append(FormFields.decryptString(11436, -7535));
		tmplSB.append(FormFields.decryptString(11369, -9889));
		tmplSB.append(FormFields.decryptString(11772, 2957));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11653, 30368));
		tmplSB.append(FormFields.decryptString(11371, -591));
		tmplSB.append(FormFields.decryptString(11641, 14932));
		tmplSB.append(FormFields.decryptString(11513, 23572));
		tmplSB.append(FormFields.decryptString(11488, -5934));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11277, 16047));
		tmplSB.append(FormFields.decryptString(11473, -23091));
		tmplSB.append(FormFields.decryptString(11304, -28710));
		tmplSB.append(FormFields.decryptString(11355, 1252));
		tmplSB.append(FormFields.decryptString(11439, 24801));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11381, 30076));
		tmplSB.append(FormFields.decryptString(11616, -142));
		tmplSB.append(FormFields.decryptString(11699, 16192));
		tmplSB.append(FormFields.decryptString(11378, 11254));
		tmplSB.append(FormFields.decryptString(11382, 19381));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11396, -3196));
		tmplSB.append(FormFields.decryptString(11322, 28499));
		tmplSB.append(FormFields.decryptString(11338, 30257));
		tmplSB.append(FormFields.decryptString(11489, 31448));
		tmplSB.append(FormFields.decryptString(11481, -18953));
		tmplSB.append(FormFields.decryptString(11566, 30819));
		tmplSB.append(FormFields.decryptString(11450, -32057));
		tmplSB.append(FormFields.decryptString(11687, -17730));
		tmplSB.append(FormFields.decryptString(11734, 4230));
		tmplSB.append(FormFields.decryptString(11379, -20232));
		tmplSB.append(FormFields.decryptString(11427, 13149));
		tmplSB.append(FormFields.decryptString(11442, -12267));
		tmplSB.append(FormFields.decryptString(11506, 218));
		tmplSB.append(FormFields.decryptString(11504, -8086));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11370, 30883));
		tmplSB.append(FormFields.decryptString(11463, 1341));
		tmplSB.append(FormFields.decryptString(11413, -3630));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11748, -18010));
		tmplSB.append(FormFields.decryptString(11328, -18246));
		tmplSB.append(FormFields.decryptString(11739, -12387));
		tmplSB.append(FormFields.decryptString(11297, 228));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11295, 21208));
		tmplSB.append(FormFields.decryptString(11354, 20933));
		tmplSB.append(FormFields.decryptString(11428, -16506));
		tmplSB.append(FormFields.decryptString(11693, 14820));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11270, -6242));
		tmplSB.append(FormFields.decryptString(11346, -230));
		tmplSB.append(FormFields.decryptString(11271, -19923));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11707, 17981));
		tmplSB.append(FormFields.decryptString(11574, 27417));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11449, -5915));
		tmplSB.append(FormFields.decryptString(11524, 20848));
		tmplSB.append(FormFields.decryptString(11651, -20858));
		tmplSB.append(FormFields.decryptString(11710, 20917));
		tmplSB.append(FormFields.decryptString(11298, -12120));
		tmplSB.append(FormFields.decryptString(11679, -14517));
		tmplSB.append(FormFields.decryptString(11418, 17940));
		tmplSB.append(FormFields.decryptString(11530, -16421));
		tmplSB.append(FormFields.decryptString(11673, -5793));
		tmplSB.append(FormFields.decryptString(11303, 16927));
		tmplSB.append(FormFields.decryptString(11494, 15223));
		tmplSB.append(FormFields.decryptString(11320, 15350));
		tmplSB.append(FormFields.decryptString(11771, -16955));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11684, 25350));
		tmplSB.append(FormFields.decryptString(11656, -32590));
		tmplSB.append(FormFields.decryptString(11681, -8506));
		tmplSB.append(FormFields.decryptString(11385, -3721));
		tmplSB.append(FormFields.decryptString(11690, -13005));
		tmplSB.append(FormFields.decryptString(11582, -18720));
		tmplSB.append(FormFields.decryptString(11490, 25930));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11377, 10718));
		tmplSB.append(FormFields.decryptString(11460, -15430));
		tmplSB.append(FormFields.decryptString(11388, -15935));
		tmplSB.append(FormFields.decryptString(11319, 15066));
		tmplSB.append(FormFields.decryptString(11685, 11002));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11633, -6449));
		tmplSB.append(FormFields.decryptString(11461, -24241));
		tmplSB.append(FormFields.decryptString(11662, 4889));
		tmplSB.append(FormFields.decryptString(11668, 1924));
		tmplSB.append(FormFields.decryptString(11668, 1924));
	}

	/**
	 * Builds a blank option followed by 27 decoded value and caption pairs. An option is
	 * preselected only when its value equals sourceChoice. The captions are decoded directly, not
	 * looked up in a bundle.
	 */
	private static final LabeledSelect buildChoiceSelect(final String fieldId, final String sourceChoice, final String onChangeScript,
			final Locale curLocale)
	{
		final List<Option> oList = new ArrayList<>();
		oList.add(new Option().setValue("").addElement(FormFields.decryptString(11279, -13753)));
		oList.add(new Option().setValue(FormFields.decryptString(11344, -26213)).setSelected(FormFields.decryptString(11344, -26213).equals(sourceChoice))
				.addElement(FormFields.decryptString(11706, 31064)));
		oList.add(new Option().setValue(FormFields.decryptString(11701, 3416)).setSelected(FormFields.decryptString(11701, 3416).equals(sourceChoice))
				.addElement(FormFields.decryptString(11576, -27797)));
		oList.add(new Option().setValue(FormFields.decryptString(11391, 21280)).setSelected(FormFields.decryptString(11391, 21280).equals(sourceChoice))
				.addElement(FormFields.decryptString(11749, -30805)));
		oList.add(new Option().setValue(FormFields.decryptString(11775, -964)).setSelected(FormFields.decryptString(11775, -964).equals(sourceChoice))
				.addElement(FormFields.decryptString(11518, -8003)));
		oList.add(new Option().setValue(FormFields.decryptString(11423, 8626)).setSelected(FormFields.decryptString(11423, 8626).equals(sourceChoice))
				.addElement(FormFields.decryptString(11560, -21606)));
		oList.add(new Option().setValue(FormFields.decryptString(11479, -24962)).setSelected(FormFields.decryptString(11479, -24962).equals(sourceChoice))
				.addElement(FormFields.decryptString(11446, -22727)));
		oList.add(new Option().setValue(FormFields.decryptString(11483, 29058)).setSelected(FormFields.decryptString(11483, 29058).equals(sourceChoice))
				.addElement(FormFields.decryptString(11429, -1089)));
		oList.add(new Option().setValue(FormFields.decryptString(11549, 15264)).setSelected(FormFields.decryptString(11549, 15264).equals(sourceChoice))
				.addElement(FormFields.decryptString(11353, -26260)));
		oList.add(new Option().setValue(FormFields.decryptString(11637, 8522)).setSelected(FormFields.decryptString(11637, 8522).equals(sourceChoice))
				.addElement(FormFields.decryptString(11273, -23427)));
		oList.add(new Option().setValue(FormFields.decryptString(11743, -2936)).setSelected(FormFields.decryptString(11743, -2936).equals(sourceChoice))
				.addElement(FormFields.decryptString(11352, -2712)));
		oList.add(new Option().setValue(FormFields.decryptString(11700, 17499)).setSelected(FormFields.decryptString(11700, 17499).equals(sourceChoice))
				.addElement(FormFields.decryptString(11556, 16172)));
		oList.add(new Option().setValue(FormFields.decryptString(11611, -32664)).setSelected(FormFields.decryptString(11611, -32664).equals(sourceChoice))
				.addElement(FormFields.decryptString(11646, 3464)));
		oList.add(new Option().setValue(FormFields.decryptString(11327, 21600)).setSelected(FormFields.decryptString(11327, 21600).equals(sourceChoice))
				.addElement(FormFields.decryptString(11316, -20383)));
		oList.add(new Option().setValue(FormFields.decryptString(11416, -14776)).setSelected(FormFields.decryptString(11416, -14776).equals(sourceChoice))
				.addElement(FormFields.decryptString(11264, -6314)));
		oList.add(new Option().setValue(FormFields.decryptString(11541, -32141)).setSelected(FormFields.decryptString(11541, -32141).equals(sourceChoice))
				.addElement(FormFields.decryptString(11720, 32712)));
		oList.add(new Option().setValue(FormFields.decryptString(11514, -9595)).setSelected(FormFields.decryptString(11514, -9595).equals(sourceChoice))
				.addElement(FormFields.decryptString(11411, 21504)));
		oList.add(new Option().setValue(FormFields.decryptString(11670, -8781)).setSelected(FormFields.decryptString(11670, -8781).equals(sourceChoice))
				.addElement(FormFields.decryptString(11422, 7222)));
		oList.add(new Option().setValue(FormFields.decryptString(11433, 5004)).setSelected(FormFields.decryptString(11433, 5004).equals(sourceChoice))
				.addElement(FormFields.decryptString(11740, -8044)));
		oList.add(new Option().setValue(FormFields.decryptString(11294, 13437)).setSelected(FormFields.decryptString(11294, 13437).equals(sourceChoice))
				.addElement(FormFields.decryptString(11713, 22197)));
		oList.add(new Option().setValue(FormFields.decryptString(11468, 5274)).setSelected(FormFields.decryptString(11468, 5274).equals(sourceChoice))
				.addElement(FormFields.decryptString(11768, 23486)));
		oList.add(new Option().setValue(FormFields.decryptString(11392, -15285)).setSelected(FormFields.decryptString(11392, -15285).equals(sourceChoice))
				.addElement(FormFields.decryptString(11491, -28183)));
		// This value uses the same key pair as the hidden input name written near the start of
		// renderBody, so both resolve to the same cached string.
		oList.add(new Option().setValue(FormFields.decryptString(11457, -17980)).setSelected(FormFields.decryptString(11457, -17980).equals(sourceChoice))
				.addElement(FormFields.decryptString(11495, 12621)));
		oList.add(new Option().setValue(FormFields.decryptString(11512, -4959)).setSelected(FormFields.decryptString(11512, -4959).equals(sourceChoice))
				.addElement(FormFields.decryptString(11312, 6175)));
		oList.add(new Option().setValue(FormFields.decryptString(11691, -11863)).setSelected(FormFields.decryptString(11691, -11863).equals(sourceChoice))
				.addElement(FormFields.decryptString(11536, 15177)));
		oList.add(new Option().setValue(FormFields.decryptString(11539, -31000)).setSelected(FormFields.decryptString(11539, -31000).equals(sourceChoice))
				.addElement(FormFields.decryptString(11451, -7328)));
		oList.add(new Option().setValue(FormFields.decryptString(11337, 27924)).setSelected(FormFields.decryptString(11337, 27924).equals(sourceChoice))
				.addElement(FormFields.decryptString(11738, 4083)));
		oList.add(new Option().setValue(FormFields.decryptString(11581, -28438)).setSelected(FormFields.decryptString(11581, -28438).equals(sourceChoice))
				.addElement(FormFields.decryptString(11484, -17052)));
		final LabeledSelect fieldSelect = new LabeledSelect(
				FormFields.decryptString(11697, -9292), fieldId, FormFields.decryptString(11697, -9292), oList, curLocale);
		// With a null script the select gets no change handler. The caller in appendProfileFields
		// passes a fixed script.
		if (onChangeScript != null)
		{
			fieldSelect.getSelect().setOnChange(onChangeScript);
		}
		return fieldSelect;
	}


  private Resources resource;

  /**
   * Builds a year select whose preselected option is the one equal to value. The leading entry
   * with value 0 is never marked selected, so a value of 0 preselects nothing. For value 1985 the
   * selected option sits at position 86: one leading entry plus 1985 minus 1900.
   */
  private static final LabeledSelect buildYearOptions(final String valuesName,int value,final Locale locale) {

    // Year choices from 1900 to 2004, after a leading entry with value 0
    final List<Option> options = new ArrayList<Option>();

    String tmp = StepSwitchMap.currentStep();

    // The leading entry uses Option's int setValue overload, like the year entries in the loop, so
    // all values here are numeric.
    options.add(new Option().setValue(0).addElement(decryptString(11279,-13753)));

    // The end bound is exclusive, so a full run adds 105 years. Together with the leading entry
    // that makes 106 options.
    for(int yearStart = 1900, endYear = 2005; yearStart < endYear; yearStart++) {
      options.add(new Option().setValue(yearStart).setSelected(yearStart == value).addElement(Integer.toString(yearStart)));
      if (tmp==null) break;
    }


    return new LabeledSelect(decryptString(11577,-30145),valuesName,decryptString(11577,-30145),options,locale);

  }

/**
 * Encoded source text, indexed by the transformed key computed in decryptString.
 */
private static String[] encodedStrings;
/**
 * Cache parallel to encodedStrings. A null slot means that index has not been decoded yet.
 */
private static String[] decodedStrings;

/**
 * Decodes the encoded string constant at the given key and caches the result.
 */
private static String decryptString(int i, int l) {
// XOR with 11453, masked to 16 bits, turns the caller's key into an array index. 11453 maps to 0
// and 11455 maps to 2, and every key passed in this file lies between 11264 and 11775, giving
// indexes 0 to 511.
i=(i ^ 11453) & 65535;
  // The cache is keyed on the index alone. The second argument only affects the first decode of
  // each index, and later calls return the stored string whatever their second argument is.
  if (decodedStrings[i]==null) {
// toCharArray gives a fresh array, so decoding in place leaves the source String intact.
char c[]=encodedStrings[i].toCharArray();

int k1=0;
// The low byte of the still-encoded first character selects a starting value k1 from this table.
// Since the switch value is masked to 0 through 255 and cases cover 0 to 254, only 255 reaches the
// default.
switch (c[0] & 0xff) {
case 0: k1=165;break;
case 1: k1=60;break;
case 2: k1=191;break;
case 3: k1=49;break;
case 4: k1=46;break;
case 5: k1=214;break;
case 6: k1=126;break;
case 7: k1=243;break;
case 8: k1=45;break;
case 9: k1=247;break;
case 10: k1=70;break;
case 11: k1=1;break;
case 12: k1=39;break;
case 13: k1=158;break;
case 14: k1=29;break;
case 15: k1=121;break;
case 16: k1=102;break;
case 17: k1=77;break;
case 18: k1=80;break;
case 19: k1=23;break;
case 20: k1=43;break;
case 21: k1=21;break;
case 22: k1=111;break;
case 23: k1=207;break;
case 24: k1=79;break;
case 25: k1=171;break;
case 26: k1=218;break;
case 27: k1=75;break;
case 28: k1=81;break;
case 29: k1=61;break;
case 30: k1=181;break;
case 31: k1=22;break;
case 32: k1=52;break;
case 33: k1=156;break;
case 34: k1=105;break;
case 35: k1=246;break;
case 36: k1=131;break;
case 37: k1=206;break;
case 38: k1=238;break;
case 39: k1=97;break;
case 40: k1=240;break;
case 41: k1=41;break;
case 42: k1=123;break;
case 43: k1=148;break;
case 44: k1=212;break;
case 45: k1=99;break;
case 46: k1=115;break;
case 47: k1=141;break;
case 48: k1=86;break;
case 49: k1=63;break;
case 50: k1=201;break;
case 51: k1=236;break;
case 52: k1=125;break;
case 53: k1=18;break;
case 54: k1=64;break;
case 55: k1=90;break;
case 56: k1=174;break;
case 57: k1=2;break;
case 58: k1=193;break;
case 59: k1=66;break;
case 60: k1=20;break;
case 61: k1=223;break;
case 62: k1=196;break;
case 63: k1=187;break;
case 64: k1=116;break;
case 65: k1=74;break;
case 66: k1=149;break;
case 67: k1=101;break;
case 68: k1=235;break;
case 69: k1=219;break;
case 70: k1=59;break;
case 71: k1=78;break;
case 72: k1=0;break;
case 73: k1=184;break;
case 74: k1=30;break;
case 75: k1=132;break;
case 76: k1=26;break;
case 77: k1=127;break;
case 78: k1=34;break;
case 79: k1=189;break;
case 80: k1=157;break;
case 81: k1=151;break;
case 82: k1=136;break;
case 83: k1=188;break;
case 84: k1=83;break;
case 85: k1=216;break;
case 86: k1=213;break;
case 87: k1=100;break;
case 88: k1=98;break;
case 89: k1=112;break;
case 90: k1=58;break;
case 91: k1=82;break;
case 92: k1=183;break;
case 93: k1=182;break;
case 94: k1=186;break;
case 95: k1=57;break;
case 96: k1=53;break;
case 97: k1=211;break;
case 98: k1=14;break;
case 99: k1=27;break;
case 100: k1=170;break;
case 101: k1=28;break;
case 102: k1=162;break;
case 103: k1=150;break;
case 104: k1=230;break;
case 105: k1=168;break;
case 106: k1=47;break;
case 107: k1=142;break;
case 108: k1=173;break;
case 109: k1=200;break;
case 110: k1=227;break;
case 111: k1=106;break;
case 112: k1=202;break;
case 113: k1=36;break;
case 114: k1=138;break;
case 115: k1=72;break;
case 116: k1=8;break;
case 117: k1=92;break;
case 118: k1=32;break;
case 119: k1=33;break;
case 120: k1=31;break;
case 121: k1=117;break;
case 122: k1=87;break;
case 123: k1=15;break;
case 124: k1=37;break;
case 125: k1=222;break;
case 126: k1=40;break;
case 127: k1=6;break;
case 128: k1=176;break;
case 129: k1=203;break;
case 130: k1=91;break;
case 131: k1=251;break;
case 132: k1=255;break;
case 133: k1=163;break;
case 134: k1=166;break;
case 135: k1=42;break;
case 136: k1=35;break;
case 137: k1=209;break;
case 138: k1=145;break;
case 139: k1=205;break;
case 140: k1=17;break;
case 141: k1=25;break;
case 142: k1=248;break;
case 143: k1=71;break;
case 144: k1=159;break;
case 145: k1=120;break;
case 146: k1=221;break;
case 147: k1=228;break;
case 148: k1=175;break;
case 149: k1=119;break;
case 150: k1=4;break;
case 151: k1=69;break;
case 152: k1=137;break;
case 153: k1=190;break;
case 154: k1=242;break;
case 155: k1=134;break;
case 156: k1=147;break;
case 157: k1=153;break;
case 158: k1=229;break;
case 159: k1=85;break;
case 160: k1=249;break;
case 161: k1=208;break;
case 162: k1=245;break;
case 163: k1=16;break;
case 164: k1=172;break;
case 165: k1=197;break;
case 166: k1=3;break;
case 167: k1=95;break;
case 168: k1=179;break;
case 169: k1=133;break;
case 170: k1=122;break;
case 171: k1=167;break;
case 172: k1=44;break;
case 173: k1=192;break;
case 174: k1=129;break;
case 175: k1=54;break;
case 176: k1=198;break;
case 177: k1=48;break;
case 178: k1=232;break;
case 179: k1=154;break;
case 180: k1=19;break;
case 181: k1=140;break;
case 182: k1=50;break;
case 183: k1=143;break;
case 184: k1=38;break;
case 185: k1=73;break;
case 186: k1=56;break;
case 187: k1=185;break;
case 188: k1=250;break;
case 189: k1=103;break;
case 190: k1=241;break;
case 191: k1=215;break;
case 192: k1=177;break;
case 193: k1=135;break;
case 194: k1=234;break;
case 195: k1=89;break;
case 196: k1=220;break;
case 197: k1=128;break;
case 198: k1=139;break;
case 199: k1=24;break;
case 200: k1=108;break;
case 201: k1=254;break;
case 202: k1=231;break;
case 203: k1=152;break;
case 204: k1=244;break;
case 205: k1=96;break;
case 206: k1=51;break;
case 207: k1=68;break;
case 208: k1=130;break;
case 209: k1=124;break;
case 210: k1=233;break;
case 211: k1=199;break;
case 212: k1=169;break;
case 213: k1=104;break;
case 214: k1=217;break;
case 215: k1=10;break;
case 216: k1=160;break;
case 217: k1=195;break;
case 218: k1=237;break;
case 219: k1=107;break;
case 220: k1=109;break;
case 221: k1=225;break;
case 222: k1=62;break;
case 223: k1=84;break;
case 224: k1=13;break;
case 225: k1=146;break;
case 226: k1=161;break;
case 227: k1=144;break;
case 228: k1=9;break;
case 229: k1=114;break;
case 230: k1=164;break;
case 231: k1=88;break;
case 232: k1=7;break;
case 233: k1=55;break;
case 234: k1=252;break;
case 235: k1=210;break;
case 236: k1=180;break;
case 237: k1=178;break;
case 238: k1=118;break;
case 239: k1=12;break;
case 240: k1=226;break;
case 241: k1=155;break;
case 242: k1=224;break;
case 243: k1=204;break;
case 244: k1=65;break;
case 245: k1=194;break;
case 246: k1=67;break;
case 247: k1=11;break;
case 248: k1=110;break;
case 249: k1=5;break;
case 250: k1=239;break;
case 251: k1=253;break;
case 252: k1=113;break;
case 253: k1=76;break;
case 254: k1=93;break;
default: k1=94;break;
      }

      int key1=k1;
      // Two byte keys come from the second argument, each reduced by k1 and wrapped into 0 to 255
      // by adding 256 when negative. For example, -29468 masked to 16 bits is 36068, whose low
      // byte is 228 and high byte is 140. These become key2 and key1 before k1 is subtracted.
      int key2=(l & 255)-key1;
      if (key2<0) key2+=256;
      key1=((l & 65535)>>>8)-key1;
      if (key1<0) key1+=256;
      // The parameter l is reused as the loop index. It must be consumed by the two key
      // derivations above before this loop resets it.
      for (l=0;l<c.length;l++) {
        switch (l % 2) {
          case 0:
            // Characters at even positions are XORed with key2, and those at odd positions with
            // key1, so the two keys advance independently.
            c[l]=(char)(c[l]^key2);
            // The key is rotated right by 3 within 8 bits, then XORed with the character just
            // decoded. Each output character therefore changes the key for the next character at
            // the same parity.
            key2=(((key2 >>> 3) | (key2 << 5)) ^ (int)c[l]) & 255;
            break;
          case 1:
            c[l]=(char)(c[l]^key1);
            key1=(((key1 >>> 3) | (key1 << 5)) ^ (int)c[l]) & 255;
            break;
          }
        }
        // The decoded string is interned and stored, so later calls for this index skip the table
        // and the loop. Equal texts stored at different indexes share one instance.
        decodedStrings[i]=(new String(c)).intern();

        }
        // Returns the cached entry, which is filled on this call if it was not before.
        return decodedStrings[i];
}
}
