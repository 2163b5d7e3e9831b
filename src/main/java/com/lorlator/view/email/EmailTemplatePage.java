/*
 * Builds the HTML page for viewing and editing one email template of a SignerInfo, either as a
 * full per-role form or as a reduced global form chosen by isGlobal. FormPage drives the rendering
 * through the overridden hooks (header, heading, body, entries, action buttons, scripts, end), and
 * each hook appends to the PageContext's page buffer. writeBody lays out one table whose rows come
 * from the private build helpers, and appendScripts emits script text that reuses the same decoded
 * names as those form fields. Every literal string comes from decode, which reads a static table
 * built in the static initializer and caches each entry. A static current key is shared by all
 * instances and is null after class initialization; when it is set, several loops stop after their
 * first item and some alternative branches also run.
 */
package com.lorlator.view.email;

import com.lorlator.moduleeditor.LocaleSetting;
import com.lorlator.picker.UserPickerConfig;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.mail.locale.TemplateLocale;
import com.lorlator.appl.mail.LocaleEntry;
import com.lorlator.appl.mail.MailingEntry;
import com.lorlator.appl.mail.TemplateFields;
import com.lorlator.appl.mail.MailTemplate;
import com.lorlator.appl.mail.RecipientRole;
import com.lorlator.appl.mail.SignerInfo;
import com.lorlator.appl.permission.AttributePermission;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.user.name.UserName;
import com.lorlator.core.SystemConfig;
import com.lorlator.core.UserSession;
import com.lorlator.context.app.AppContext;
import com.lorlator.html.HtmlBuilder;
import com.lorlator.screen.TemplateRenderer;
import com.lorlator.util.TemplateBodyRenderer;
import com.lorlator.util.TemplateBody;
import com.lorlator.util.BooleanFormat;
import com.lorlator.util.HtmlUtil;
import com.lorlator.html.HtmlFactory;
import com.lorlator.util.SelectBuilder;
import com.lorlator.util.ChangeTracker;
import com.lorlator.util.HtmlText;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.log.ActionLog;
import com.lorlator.util.handler.SelectionHandler;
import com.lorlator.util.handler.SessionHandler;
import com.lorlator.util.render.PageRenderer;
import com.lorlator.view.PageContext;
import com.lorlator.view.FormPage;
import com.lorlator.view.PageContext2;
import com.lorlator.view.form.CheckboxElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.ecs.Element;
import org.apache.ecs.html.A;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.TextArea;

public final class EmailTemplatePage extends FormPage
{
    static final boolean enabled = true;
    
    /**
     * Recipient roles for buildRecipientRow, which adds one row per role in this array's order;
     * the static initializer fills it with ten roles.
     */
    private static final RecipientRole[] ROLE_TYPES;
    
    /**
     * Display modes for the constructor. clampMode keeps 1 and 2 and maps every other value to
     * MODE_DEFAULT, so the stored mode is always one of these three.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;
    public static final int MODE_DEFAULT = 3;
    
    /**
     * The object holding this email template.
     */
    private final SignerInfo target;
    
    /**
     * Optional body. buildBodyRow is called only when this is non-null and the page is not global.
     */
    private final TemplateBody body;
    
    /**
     * Per-locale entries listed by writeEntries. When the list is null, isEmpty reports true.
     * writeActionButtons and writeEntries read its first element and compare that element's locale
     * with selectedId and with the default locale.
     */
    private final List<LocaleEntry> entries;
    
    /**
     * True for a template not yet saved. writeBody then picks a different action, the domain shown
     * comes from the session's logical domain rather than from the template, and both the redo and
     * cancel buttons are disabled.
     */
    private final boolean isNew;
    
    /**
     * Global templates get the reduced form. writeBody shows only the template row and skips the
     * name, recipient, lock, mailing, links, context and body rows. writeActionButtons leaves out
     * the role-template button and the second link button.
     */
    private final boolean isGlobal;
    
    /**
     * When true, buildTemplateRow builds a fresh template through target.createTemplate() instead
     * of loading a stored one and shows the full style selector. It also disables the redo and
     * cancel buttons.
     */
    private final boolean forced;
    
    /**
     * Locale id being edited. It is passed to target.getTemplate, chooses the MessageBundle
     * locale, is set on freshly created templates, and is compared with the default locale and
     * with the first entry. The value 0 means no locale was chosen.
     */
    private final int selectedId;
    
    /**
     * Derived in the constructor. When true, an extra input carries the style id and the redo
     * button is restricted for system templates.
     */
    private final boolean isDefaultRole;
    
    /**
     * Locale descriptors for the locale select built by addOptionRow; buildLocaleOptions skips the
     * hidden ones.
     */
    private final List<TemplateLocale> localizers;
    
    private static final String BASE_KEY;

    private static final String CONTEXT_KEY;

    /**
     * Holds the same cached string that buildTemplateLinks uses as the session handler name for
     * the ActionLog, because both come from identical decode arguments.
     */
    private static final String PREVIEW_KEY;

    private static final String DEFAULT_KEY;
    
    /**
     * Used to sort locale names
     */
    private static final Comparator<Option> OPTION_ORDER;
    
    /**
     * Static, so every instance and every thread sees one value. The static initializer sets it to
     * null before anything else. Most methods copy it into a local at their start, so their later
     * branches all see that one snapshot.
     */
    private static String currentKey;
    
    /**
     * When true, writeBody emits buildScriptTag's block before the form header.
     */
    private final boolean showBanner;
    
    /**
     * Resource key of the label text
     */
    private final String labelKey;
    
    /**
     * Permissions for this template
     */
    private final AttributePermission permissions;
    
    /**
     * Clamped display mode; writeBody sends it back with the form in its own input.
     */
    private final int mode;
    
    /**
     * Builds a standalone script block. HtmlUtil opens it, five decoded fragments are appended
     * (one fragment appears twice), and HtmlUtil closes it. Being static, it needs no page
     * instance. writeBody uses it when showBanner is set.
     */
    public static final String buildScriptTag()
    {
        StringBuilder scripts = new StringBuilder();
        HtmlUtil.openScript(scripts);
        scripts.append(decode(-18270, 21629));
        scripts.append(decode(-18179, -4402))
            .append( decode(-18200, 18551))
            .append( decode(-18271, -16654))
            .append( decode(-18200, 18551))
            .append( decode(-18308, -13416));
        HtmlUtil.closeScript(scripts);
        return scripts.toString();
    }

    public EmailTemplatePage(SignerInfo signer, AttributePermission permission, boolean isNew, boolean showBanner, 
        String linkKey, int mode, TemplateBody body, List<LocaleEntry> entries, boolean isGlobal, boolean forced, int selectedId, 
        List<TemplateLocale> localizers)
    {
        // FormPage's first argument is empty for global pages and a decoded string otherwise; the
        // other two arguments are fixed.
        super((isGlobal ? "" : decode(-18405, 11535)), decode(-18323, -31695), decode(-18307, 23765));
        this.target = signer;
        this.permissions = permission;
        this.isNew = isNew;
        this.showBanner = showBanner;
        this.labelKey = linkKey;
        // Normalizes the mode: 2 stays 2, while 0 or 7 both become MODE_DEFAULT, which is 3.
        this.mode = clampMode(mode);
        this.body = body;
        this.entries = entries;
        this.isGlobal = isGlobal;
        this.forced = forced;
        this.selectedId = selectedId;
        this.localizers = localizers;
        // Example: isGlobal false with selectedId equal to LocaleSetting.DEFAULT's id gives true.
        // A global page always gives false, whatever selectedId is.
        this.isDefaultRole = (!this.isGlobal && selectedId == LocaleSetting.DEFAULT.getId());
    }
    
    /** Orders options by their label, ignoring case. */
    private static final class REPORTS implements Comparator<Option>
    {
        /**
         * String.valueOf turns a null attribute into the text "null", so an option without a label
         * is still compared instead of throwing. The case-insensitive order puts "english" before
         * "French".
         */
        @Override
        public int compare(Option a, Option b)
        {
            return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getAttribute("label")), String.valueOf(b.getAttribute("label")));
        }
    }

    /**
     * Used only by the constructor. Fall-through lets both accepted modes share one return; every
     * other value becomes MODE_DEFAULT.
     */
    private final static int clampMode(int mode)
    {
        switch (mode)
        {
            case MODE_SINGLE:
            case MODE_MULTI:
                return mode;
            default:
                return MODE_DEFAULT;
        }
    }
    
    /**
     * Calls the base header first, so its output precedes the dialog scripts, the included script
     * and the optional change-tracking header.
     */
    @Override
    protected void formatHTMLHeader(PageContext ctx)
    {
        super.formatHTMLHeader(ctx);
        StringBuilder html = ctx.getPageBuffer();
        html.append(getFactory().dialog().getScriptsElement(ctx));
        includeScript(ctx, decode(-18337, -29039));
        // Same test as useTranslation in writeBody. The application context id must differ from
        // one fixed value and the inherited defaultValue must be non-null; only then is the
        // ChangeTracker header written.
        if (!ctx.getContextManager().getAppContext().getId().equals(decode(-18332, 9397)) && defaultValue != null)
        {
            html.append(ChangeTracker.buildHeader(ctx.getDocumentRoot(), ctx.getLayout(), ctx.getLocale(), 
                false, false, false, null, true, false));
        }
    }
    
    @Override
    protected final void writeBody(PageContext ctx)
    {
        // Snapshot of the static key. targetHandlerKey keeps this value for the domain branch
        // below, even after PageContext's own key is set there.
        String errorHandlerKey = getCurrentKey();
        ResourceBundle b = ctx.getBundle();
        StringBuilder html = ctx.getPageBuffer();
        
        String targetHandlerKey = errorHandlerKey;
        // Passed to buildTemplateRow, where it picks the onchange script of the field-insert
        // select and is forwarded to buildLocaleField.
        boolean useTranslation = !ctx.getContextManager().getAppContext().getId().equals(decode(-18332, 9397)) && defaultValue != null;
        if (showBanner)
        {
            html.append(buildScriptTag());
        }
        
        boolean checkFocus = true;
        // Chooses the action sent with the form. New templates get one value, existing forced or
        // global templates a second, and other existing templates a third. The second value is the
        // same cached string that appendScripts embeds in its script text.
        String action;
        if (isNew)
        {
            action = decode(-18318, 32246);
        }
        else
        {
            if (forced || isGlobal)
            {
                action = decode(-18223, -1068);
            }
            else
            {
                action = decode(-18193, -4658);
            }
        }
        
        // The cast needs ctx to be a PageContext2 at runtime; otherwise a ClassCastException is
        // thrown before any input is written.
        html.append(HtmlFactory.buildFormHeader((PageContext2) ctx));

        html.append(new Input()
            .setType(decode(-18381, 1600))
            .setName(decode(-18390, -4325))
            .setValue(action)
        );
        html.append(new Input().setType(decode(-18381, 1600))
            .setName(decode(-18315, -27484))
            .setValue(this.mode)
        );
        Input h = new Input()
            .setName(decode(-18221, -4969))
            .setType(decode(-18381, 1600));
        // The id input is always written but gets a value only when the template has an id.
        // Without one, the field goes back empty.
        String oid = target.getId();
        if (oid != null)
        {
            h.setValue(oid);
        }
        html.append(h.toString());
        html.append(new Input().setName(decode(-18364, -16384)).setType(decode(-18381, 1600)).toString());

        html.append(new Input().setName(decode(-18209, -23453)).setType(decode(-18381, 1600)).toString());
        
        // All rows below use one shared width string. Each helper fills separate label and field
        // cells, and the caller wraps each cell in its own TR, so every label sits on the row
        // above its field.
        Table t = new Table()
            .setBorder(0)
            .setWidth(decode(-18207, 12492))
            .setCellPadding(0)
            .setCellSpacing(0);
        
        t.setClass(decode(-18378, -6444));
        // Non-global pages start with four groups: the name, the picker fed by target's cc user
        // ids, the lock checkbox, and the per-role recipient grid.
        if (!isGlobal)
        {
            TR mainName = new TR();
            TR nameLabel = new TR();
            TR nameField = new TR();
            TD nameLabelCell = new TD().setWidth(decode(-18207, 12492));
            TD nameFieldCell = new TD().setWidth(decode(-18207, 12492));
            TD nameLabelField = new TD().setWidth(decode(-18207, 12492));
            // buildNameRow receives the cells in this order. Its first cell lands in mainName, its
            // second in nameLabel, and its third, holding the name input, in nameField.
            buildNameRow(nameLabelField, nameLabelCell, nameFieldCell, b);
            nameLabel.addElement(nameLabelCell);
            nameField.addElement(nameFieldCell);
            mainName.addElement(nameLabelField);
            t.addElement(mainName).addElement(nameLabel).addElement(nameField);
        
            TR recipientLabel = new TR();
            TR recipientField = new TR();
            TD recipientLabelCell = new TD().setWidth(decode(-18207, 12492));
            TD recipientFieldCell = new TD().setWidth(decode(-18207, 12492));
            buildUserRow(recipientLabelCell, recipientFieldCell, b, ctx);
            recipientLabel.addElement(recipientLabelCell);
            recipientField.addElement(recipientFieldCell);
            t.addElement(recipientLabel).addElement(recipientField);
            
            TR roleLabel = new TR();
            TR roleField = new TR();
            TD roleLabelCell = new TD().setWidth(decode(-18207, 12492));
            TD roleFieldCell = new TD().setWidth(decode(-18207, 12492));
            buildRoleRow(roleLabelCell, roleFieldCell, b);
            roleLabel.addElement(roleLabelCell);
            roleField.addElement(roleFieldCell);
            t.addElement(roleLabel).addElement(roleField);

            TR specificLabel = new TR();
            TR specificField = new TR();
            TD specificLabelCell = new TD().setWidth(decode(-18207, 12492));
            TD specificFieldCell = new TD().setWidth(decode(-18207, 12492));
            buildRecipientRow(specificLabelCell, specificFieldCell, b, ctx);
            specificLabel.addElement(specificLabelCell);
            specificField.addElement(specificFieldCell);
            // addElement returns the table itself, so this setBorder(0) applies to t again.
            t.addElement(specificLabel).addElement(specificField).setBorder(0);
        }
        
        TR labelTemplate = new TR();
        TR fieldTemplate = new TR();
        TD labelCell = new TD().setWidth(decode(-18207, 12492));
        TD fieldTemplateCell = new TD().setWidth(decode(-18207, 12492));
        // checkFocus is never changed after it is set to true, so buildTemplateRow always builds
        // its style-and-locale row from this call.
        buildTemplateRow(labelCell, fieldTemplateCell, ctx.getContextManager().getAppContext(), b, checkFocus, useTranslation, ctx.getLocale());
        labelTemplate.addElement(labelCell);
        fieldTemplate.addElement(fieldTemplateCell);
        t.addElement(labelTemplate).addElement(fieldTemplate);

        if (!isGlobal)
        {
            TR labelReplace = new TR();
            TR fieldReplace = new TR().setVAlign(decode(-18385, 3495));
            TD replaceLabelCell = new TD().setWidth(decode(-18207, 12492));
            TD replaceFieldCell = new TD().setWidth(decode(-18207, 12492));
            buildMailingRow(replaceLabelCell, replaceFieldCell, b, ctx);
            labelReplace.addElement(replaceLabelCell);
            fieldReplace.addElement(replaceFieldCell);
            t.addElement(labelReplace).addElement(fieldReplace);
            
            TR labelLinks = new TR();
            TR fieldLinks = new TR().setVAlign(decode(-18385, 3495));
            TD linkKeyLabelCell = new TD().setWidth(decode(-18207, 12492));
            TD linkKeyFieldCell = new TD().setWidth(decode(-18207, 12492));
            // buildTemplateLinks runs here because it registers session handlers as a side effect.
            // Its two rows are added to t only after the context table below is finished.
            buildTemplateLinks(linkKeyLabelCell, linkKeyFieldCell, b, ctx);
            labelLinks.addElement(linkKeyLabelCell);
            fieldLinks.addElement(linkKeyFieldCell);

            TR templateField = new TR();
            TD templateFieldCell = new TD().setWidth(decode(-18207, 12492));
            Table contextTable = new Table();
            TR contextRow = new TR();
            TD contextKey = new TD();
            contextKey.addElement(b.getString(decode(-18310, -21575)) + decode(-18348, -30490));
            contextRow.addElement(contextKey);
            TD contextValue = new TD();
            // A new template shows the session's logical domain; an existing one shows the domain
            // stored on target.
            String orgOid = (isNew 
                ? ctx.getLogicalDomain().getId()
                : target.getDomainId());
            // The cast assumes that a present assignment is a User2. With no assignment, or a user
            // who is not domain restricted, the result is false.
            boolean domainRestricted = ctx.assignment().isPresent()
                && ((User2) ctx.assignment().get()).isDomainRestricted();
            // Restricted users see the domain rendered by the domain manager, with false as its
            // second argument. When the static key is also set, PageContext's own key is set too,
            // and writeActionButtons reads that key.
            if (domainRestricted)
            {
                contextValue.addElement(ctx.getContextManager().getDomainManager().renderDomain(orgOid, false));
                if (targetHandlerKey != null)
                {
                    PageContext.setCurrentKey(decode(-18319, 31207));
                }
            }
            // Unrestricted users get the domain's display name plus an input carrying orgOid. With
            // the static key set, a restricted user gets both this and the rendered domain.
            if (!domainRestricted || targetHandlerKey != null)
            {
                contextValue.addElement(ctx.getContextManager().getDomainManager().getDomain(orgOid).getDisplayName());
                contextValue.addElement(new Input().setType(decode(-18204, 24638))
                    .setName(decode(-18368, -20186))
                    .setValue(orgOid)
                );
            }
            contextRow.addElement(contextValue);
            contextTable.addElement(contextRow);
            templateFieldCell.addElement(contextTable);
            templateField.addElement(templateFieldCell);
            
            // The links rows and the context row join the table only here, after the context cell
            // is complete, so they follow the mailing rows.
            t.addElement(labelLinks).addElement(fieldLinks).addElement(templateField);
            
            if (body != null)
            {
                TR labelBody = new TR();
                TR fieldBody = new TR().setVAlign(decode(-18385, 3495));
                TD bodyLabelCell = new TD().setWidth(decode(-18207, 12492));
                TD bodyFieldCell = new TD().setWidth(decode(-18207, 12492));
                buildBodyRow(bodyLabelCell, bodyFieldCell, b);
                labelBody.addElement(bodyLabelCell);
                fieldBody.addElement(bodyFieldCell);
                t.addElement(labelBody).addElement(fieldBody);
            }
        }

        html.append(t);
        // The footer div is appended directly after the table.
        html.append(buildFooter(b));
    }
    
    /**
     * Returns a div with a fixed id and style; its title and paragraph text come from the bundle.
     * ResourceBundle.getString throws MissingResourceException if either key is absent.
     */
    private Div buildFooter(ResourceBundle b)
    {
        Div footer = new Div();
        footer.setID(decode(-18400, -13189));
        footer.setStyle(decode(-18178, -11046));
        footer.setTitle(b.getString(decode(-18427, 24316)));
        footer.addElement(HtmlBuilder.createTextParagraph(b.getString(decode(-18325, -28656))));
        return footer;
    }

    @Override
    protected final void formatHeading(PageContext ctx)
    {
        // The heading is the same resource text that getTitle returns.
        ctx.getPageBuffer().append(getTitle(ctx));
    }

    @Override
    protected String getTitle(PageContext ctx)
    {
        return ctx.getResourceString(decode(-18343, -14878));
    }
    
    @Override
    protected boolean isEmpty()
    {
        // Only a null list counts as empty; an empty but non-null list does not.
        return (entries == null);
    }
    
    @Override
    protected final void writeActionButtons(PageContext ctx)
    {
        // Snapshot of the static key. nextHandlerKey decides below whether cancel is shown
        // together with redo.
        String afterHandlerKey = getCurrentKey();
        ResourceBundle b = ctx.getBundle();
        String nextHandlerKey = afterHandlerKey;
        AccessRights ar = ctx.getUserSession().getAccessRights();
        // Each right needs both the menu function's right and the template permission. Example:
        // menu write access with permissions.canEdit() false gives writeAccess false. That flag is
        // passed as addButton's last argument.
        boolean writeAccess = (ar.canWrite(MenuFunction.EMAIL_TEMPLATE_EDITOR) && permissions.canEdit());
        boolean readAccess = (ar.canRead(MenuFunction.EMAIL_TEMPLATE_EDITOR) && permissions.canView());
        Table tList = new Table()
            .setWidth(decode(-18207, 12492))
            .setBorder(0)
            .setCellPadding(0)
            .setCellSpacing(0);
        TR tRow = new TR();
        addButton(tRow, decode(-18401, 24803), decode(-18344, -17190), b.getString(decode(-18407, -32702)), decode(-18226, -1873), writeAccess);
        if (!isGlobal)
        {
            // The role-template button gets true with write access. With only read access, it gets
            // true when the system mail settings report role templates as editable.
            boolean canEditRoleTemplate = (writeAccess || (readAccess && SystemConfig.getInstance().getMailSettings().isRoleTemplateEditable()));
            addButton(tRow, decode(-18401, 24803), decode(-18415, 22250), b.getString(decode(-18272, 23685)), decode(-18226, -1873), canEditRoleTemplate);
        }
        // This button's script is assembled around the context's base URL, and only readAccess is
        // passed as its flag.
        addButton(tRow, decode(-18268, -12674), decode(-18365, -32530), b.getString(decode(-18428, 4555)), decode(-18189, 6516) 
            + ctx.getBaseUrl() + decode(-18238, -32305) + decode(-18237, -27926) + decode(-18353, -1451), readAccess);
        if (!isGlobal)
        {
            // Shown only on non-global pages. The script text includes target.getId(), so each
            // request carries this template's id.
            addButton(tRow, decode(-18268, -12674), decode(-18177, 3635), b.getString(decode(-18313, -21459)), decode(-18376, 22207)
                + ctx.getBaseUrl()
                + decode(-18238, -32305)
                + decode(-18309, -17773)
                + ""
                + decode(-18221, -4969)
                + ""
                + target.getId()
                + decode(-18353, -1451)
                , readAccess);
        }
        TD rightCell = new TD().setAlign(decode(-18417, 11879)).setWidth(decode(-18331, -26758));
        // showRedo needs a non-default-role page or a system template. It also needs a global
        // page, or a first entry whose locale differs from selectedId. Example: non-global,
        // isDefaultRole false, first localeId 4 and selectedId 2 give true. A matching locale, or
        // a null entries list on a non-global page, gives false.
        boolean showRedo = (!isDefaultRole || target.isSystem())
            && (isGlobal || (entries != null && entries.get(0).localeId != selectedId));
        if (showRedo)
        {
            Input redoButton = new Input()
                .setName(decode(-18322, -19769))
                .setType(decode(-18268, -12674))
                .setValue(b.getString(decode(-18371, -15933)));
            redoButton.setOnClick(decode(-18228, -2482));
            redoButton.setClass(decode(-18268, -12674));
            // Redo stays visible but disabled for new or forced templates, for users without write
            // access, and for a system template on its default role.
            redoButton.setDisabled(isNew || forced || !writeAccess || (target.isSystem() && isDefaultRole));
            rightCell.addElement(redoButton);
        }
        // Cancel appears when redo does not, or together with redo when the static key is set.
        // Unlike redo, it is disabled for every system template.
        if (!showRedo || nextHandlerKey != null)
        {
            Input cancelButton = new Input()
                .setName(decode(-18418, -2777))
                .setType(decode(-18268, -12674))
                .setValue(b.getString(decode(-18411, -13115)));
            cancelButton.setOnClick(decode(-18396, -14968));
            cancelButton.setClass(decode(-18268, -12674));
            cancelButton.setDisabled(isNew || forced || !writeAccess || target.isSystem());
            rightCell.addElement(cancelButton);
        }
        tRow.addElement(rightCell);
        tList.addElement(tRow);
        ctx.getPageBuffer().append(tList);
        // Reads PageContext's key, which writeBody sets in its restricted-domain branch. When that
        // key is present, this class's static key is set to a fixed value, and every later
        // getCurrentKey call on any instance sees it.
        String oid = PageContext.getCurrentKey();
        if (oid != null)
        {
            setCurrentKey(decode(-18239, 15769));
        }
    }

    /**
     * Puts a checkbox reflecting target.getLocked() in the field cell, with an onchange script.
     * getLocked() must not return null, because booleanValue() is called on it. The same flag
     * disables the middle input of each row built by addRecipientRow.
     */
    private final void buildRoleRow(TD cell1, TD cell2, ResourceBundle b)
    {
        cell1.addElement(b.getString(decode(-18423, -4409)))
            .setWidth(decode(-18207, 12492))
            .setClass(decode(-18388, -11961));
        CheckboxElement fc = HtmlFactory.createCheckbox(decode(-18188, -8157), 
            BooleanFormat.format(true), target.getLocked().booleanValue(), b.getString(decode(-18214, -9986)));
        fc.getInput().setOnChange(decode(-18320, -14731));

        cell2.addElement(fc.getElement());
    }
    
    /**
     * Builds the cc user picker. A UserPickerConfig is registered in the user session under the
     * same name as the config's first argument. HtmlFactory then renders the picker into a buffer,
     * using target's cc ids as the selected keys, its cc labels as display text, and a tooltip
     * formatted from its cc user names.
     */
    private final void buildUserRow(TD cell1, TD cell2, ResourceBundle b, PageContext ctx)
    {
        cell1.addElement(b.getString(decode(-18408, 5128)))
            .setWidth(decode(-18207, 12492))
            .setClass(decode(-18388, -11961));
        
        cell2.addElement(b.getString(decode(-18316, -19029)));
        cell2.addElement(new BR());
        Table usersTable = new Table();
        usersTable.setBorder(0);
        usersTable.setWidth(decode(-18207, 12492));
        TR usersRow = new TR().setVAlign(decode(-18385, 3495));
        usersTable.addElement(usersRow);
        // One cell spanning five columns holds the whole picker.
        TD usersCell = new TD().setColSpan(5).setVAlign(decode(-18385, 3495));
        usersRow.addElement(usersCell);

        String def = target.getCcUserLabels();
        String key = target.getCcUserIds();
        UserName userName = target.getCcUserNames();
        UserPickerConfig info = new UserPickerConfig(decode(-18269, -3060), 
            decode(-18225, 605), decode(-18267, -14529), decode(-18345, -21190), b.getString(decode(-18197, 19762)), false, true);
        ctx.getUserSession().registerUserPicker(info, decode(-18269, -3060));
        StringBuilder userBuffer = new StringBuilder();
        
        HtmlFactory.appendUserPicker(userBuffer, b, "", info, 
            decode(-18397, -1382), key, def, key, true, decode(-18417, 11879), ctx, null, decode(-18398, 18156), 
            ctx.getContextManager().getNameFormatter().formatForTooltip(userName, b));
        
        usersCell.addElement(userBuffer.toString());
        cell2.addElement(usersTable);
    }
    
    /**
     * Lays out a five-column grid. A header row has an empty caption, three column headings and a
     * zero-width cell. Then come one row per recipient role, a specific-users row with its picker,
     * and an external-emails row with a text input. Each addRecipientRow call adds five cells,
     * matching the header and the colSpan(5) rows.
     */
    private final void buildRecipientRow(TD cell1, TD cell2, ResourceBundle b, PageContext ctx)
    {
        cell1.addElement(b.getString(decode(-18355, -24692)))
            .setWidth(decode(-18207, 12492))
            .setClass(decode(-18388, -11961));
        
        String errorHandlerKey = getCurrentKey();
        cell2.addElement(b.getString(decode(-18336, -12697)));
        String beforeHandlerKey = errorHandlerKey;
        cell2.addElement(new BR());
        Table t = new Table();
        t.setBorder(0);
        t.setWidth(decode(-18207, 12492));
        TR roleRow = new TR();
        TD caption = new TD();
        caption.setWidth(decode(-18362, -8628)).setAlign(decode(-18183, 31336));
        TD cell3 = new TD();
        cell3.setWidth(decode(-18314, -27210)).addElement(b.getString(decode(-18185, 18271))).setAlign(decode(-18183, 31336));
        TD cell4 = new TD();
        cell4.setWidth(decode(-18314, -27210)).addElement(b.getString(decode(-18340, -25088))).setAlign(decode(-18183, 31336));
        TD cell5 = new TD();
        cell5.setWidth(decode(-18314, -27210)).addElement(b.getString(decode(-18202, -32687))).setAlign(decode(-18183, 31336));
        TD verticalBuffer = new TD();
        verticalBuffer.setWidth(0);
        roleRow.addElement(caption);
        roleRow.addElement(cell3);
        roleRow.addElement(cell4);
        roleRow.addElement(cell5);
        roleRow.addElement(verticalBuffer);
        t.addElement(roleRow);
        
        // With the static key null, all ten roles get a row in ROLE_TYPES order. When it is set,
        // only APPROVER's row is added before the loop stops.
        for (RecipientRole role : ROLE_TYPES)
        {
            addRecipientRow(t, role.getLabel(b), 
                role.getFieldName(), 
                role.getValue(target), null);
            if (beforeHandlerKey != null)
            {
                break;
            }
        }

        String userLabel = b.getString(decode(-18233, 28140));
        // The inputs of this row are named by RecipientRole.SPECIFIC_USER's field name, which
        // appendScripts also writes into its script text.
        addRecipientRow(t, userLabel,
            RecipientRole.SPECIFIC_USER.getFieldName(), 
            target.getSpecificUserMode(), null);
        TR usersRow = new TR().setVAlign(decode(-18385, 3495));
        t.addElement(usersRow);
        TD usersCell = new TD().setColSpan(5).setVAlign(decode(-18385, 3495));
        usersRow.addElement(usersCell);

        String def = target.getSpecificUserLabels();
        String key = target.getSpecificUserIds();
        UserName userName = target.getSpecificUserNames();
        // Follows buildUserRow's registration pattern under a different name, so the two pickers
        // are registered separately in the session. The third argument is the same cached string
        // that appendScripts uses next to the specific-user field name.
        UserPickerConfig info = new UserPickerConfig(decode(-18394, -20388), 
            decode(-18225, 605), decode(-18227, 30675), decode(-18231, -15570), b.getString(decode(-18197, 19762)), false, true);
        ctx.getUserSession().registerUserPicker(info, decode(-18394, -20388));

        StringBuilder userBuffer = new StringBuilder();
        
        HtmlFactory.appendUserPicker(userBuffer, b, "", info, 
            decode(-18327, -28511), key, def, key, true, decode(-18417, 11879), ctx, null, decode(-18374, -20140), 
            ctx.getContextManager().getNameFormatter().formatForTooltip(userName, b));
        
        usersCell.addElement((new Table()).addElement(userBuffer.toString()));
        
        addRecipientRow(t, b.getString(decode(-18422, -6286)),
            RecipientRole.EXTERNAL_EMAILS.getFieldName(), 
            target.getExternalEmailsMode(), null);

        TR emailsRow = new TR();
        TD emailsCell = new TD().setColSpan(5);
        emailsRow.addElement(emailsCell);
        Input emailsInput = new Input();
        // Accepts up to 85 characters in a box 70 characters wide. Its name is the same cached
        // string that appendScripts uses three times for the external-email part.
        emailsInput.setType(decode(-18195, -7216)).setName(decode(-18347, 26970)).setSize(70).setMaxlength(85);
        // escapeHtml4 returns null for null input, so no value is set when target has no external
        // emails.
        String emailsDef = StringEscapeUtils.escapeHtml4(target.getExternalEmails());
        if (emailsDef != null)
        {
            emailsInput.setValue(emailsDef);
        }
        emailsCell.addElement(b.getString(decode(-18430, -5002)));
        emailsCell.addElement(new BR());
        emailsCell.addElement(emailsInput);

        t.addElement(emailsRow);
        
        cell2.addElement(t);
    }
    
    /**
     * Adds one five-cell row: the label in a cell that does not wrap, three inputs sharing the
     * field name, and a cell for content. All three inputs use the same checked test on
     * fieldValue. Only the middle input depends on target's lock state, which disables it.
     */
    private final void addRecipientRow(Table table, String label, String field, 
        String fieldValue, Element content)
    {
        TR tanRow = new TR();
        TD tanLabelCell = new TD().setNoWrap(true);
        tanLabelCell.addElement(label);
        TD spacer1 = new TD();
        spacer1.addElement(new Input().setType(decode(-18235, 8319)).setName(field)
            .setValue("").setChecked("".equals(fieldValue))).setAlign(decode(-18183, 31336));
        TD spacer2 = new TD();
        spacer2.addElement(new Input().setType(decode(-18235, 8319)).setName(field)
            .setValue("").setChecked("".equals(fieldValue))
            .setDisabled(target.getLocked().booleanValue())).setAlign(decode(-18183, 31336));
        TD selectorCell = new TD();
        selectorCell.addElement(new Input().setType(decode(-18235, 8319)).setName(field)
            .setValue("").setChecked("".equals(fieldValue))).setAlign(decode(-18183, 31336));
        TD cell = new TD();
        cell.addElement(content);
        tanRow.addElement(tanLabelCell);
        tanRow.addElement(spacer1);
        tanRow.addElement(spacer2);
        tanRow.addElement(selectorCell);
        tanRow.addElement(cell);
        table.addElement(tanRow);
    }
    
    /**
     * Fills three cells. The first gets the bundle text for labelKey (a null element when labelKey
     * is null) and a fixed text. The second gets the same fixed text and the label class. The
     * third gets a nested table holding the name input.
     */
    private final void buildNameRow(TD cell1, TD cell2, TD cell3, ResourceBundle b)
    {
        cell1.addElement(labelKey == null ? null : b.getString(labelKey)).addElement(decode(-18363, -2314));
        cell1.setClass(decode(-18317, 22773));
        
        cell2.addElement(decode(-18363, -2314)).setClass(decode(-18388, -11961));

        // Cell 3 holds the name field
        Table tblName = new Table();
        TR nameLabels = new TR();
        TD labelName = new TD().addElement(b.getString(decode(-18321, -297)));
        TD fieldName = new TD().setAlign(decode(-18417, 11879));
        Input emailName = new Input().setType(decode(-18195, -7216)).setName(decode(-18402, 14165)).setMaxlength(100).setSize(50);
        // System templates get a read-only name; the input takes up to 100 characters and shows
        // target's name HTML-escaped.
        emailName.setReadOnly(target.isSystem());
        String nameDef = StringEscapeUtils.escapeHtml4(target.getName());
        if (nameDef != null)
        {
            emailName.setValue(nameDef);
        }
        fieldName.addElement(emailName);
        fieldName.addElement(new BR());
        nameLabels.addElement(labelName);
        nameLabels.addElement(fieldName);
        tblName.addElement(nameLabels);
        cell3.addElement(tblName);
    }
    
    /**
     * Chooses the template to show, then builds its style, field-insert, subject, body and locale
     * controls in one nested table in cell2. Each selection path below ends with baseTemplate
     * taken from getTemplate, from the first element of getTemplates, or from createTemplate.
     */
    private final void buildTemplateRow(TD cell1, TD cell2, AppContext ctx, ResourceBundle b, 
        boolean checkFocus, boolean useTranslation, Locale locale)
    {
        String errorHandlerKey = getCurrentKey();
        MailTemplate baseTemplate = null;
        
        String beforeHandlerKey = errorHandlerKey;
        // Forced: always a fresh template from target. When a locale is chosen, the template gets
        // that locale id, and defaults are loaded only when the static key is set. With selectedId
        // 0, defaults are always loaded.
        if (forced)
        {
            baseTemplate = target.createTemplate();
            if (selectedId != 0)
            {
                baseTemplate.setLocaleId(selectedId);
                if (beforeHandlerKey != null)
                {
                    baseTemplate.initDefaults();
                }
            }
            else
            {
                baseTemplate.initDefaults();
            }
        }
        else
        {
            // Not forced: first try the stored template for selectedId. If there is none, or
            // selectedId is 0, fall back to the first template of target. That fallback is
            // replaced by a fresh default template when the static key is set. When target has no
            // templates, a fresh default template is used.
            if (selectedId != 0)
            {
                baseTemplate = target.getTemplate(selectedId);
            }
            if (baseTemplate == null)
            {
                Collection infos = target.getTemplates();
                if (infos != null && !infos.isEmpty())
                {
                    // The collection is raw, so its first element is cast; an element that is not
                    // a MailTemplate throws ClassCastException.
                    baseTemplate = (MailTemplate) infos.iterator().next();
                    if (beforeHandlerKey != null)
                    {
                        baseTemplate = target.createTemplate();
                        baseTemplate.initDefaults();
                    }
                }
                else
                {
                    baseTemplate = target.createTemplate();
                    baseTemplate.initDefaults();
                }
            }
        }
        
        cell1.addElement(b.getString(decode(-18386, 9411))).setClass(decode(-18388, -11961));
        cell2.addElement(b.getString(decode(-18265, -9419)));
        cell2.addElement(new BR());
        
        Table t = new Table().setWidth(decode(-18207, 12492)).setBorder(0);
        // The locale field's messages use the locale being edited rather than the viewer's locale.
        MessageBundle mb = new MessageBundle(LocaleSetting.fromId(selectedId).getLocale(), null);
        
        if (checkFocus)
        {
            TR trUniqueReportName = new TR();
            TD tdFake = new TD().addElement(b.getString(decode(-18199, 26794)));
            // On global, non-forced pages the style id goes into an input added straight to the
            // row. Default-role pages put the same named input into cell2. The two conditions
            // cannot both hold, because isDefaultRole needs a non-global page.
            if (!forced && isGlobal)
            {
                trUniqueReportName.addElement(new Input().setType(decode(-18381, 1600)).setName(decode(-18330, 18052))
                    .setValue(baseTemplate.getStyleId()));
            }
            
            if (isDefaultRole)
            {
                cell2.addElement(new Input().setType(decode(-18381, 1600)).setName(decode(-18330, 18052))
                    .setValue(baseTemplate.getStyleId()));
            }
            
            TD cell4 = new TD().setAlign(decode(-18417, 11879)).addElement(buildLocaleField(mb, useTranslation));

            // Forced pages get the full selector built from the current style and target's styles.
            // Otherwise, or also when the static key is set, a simple selector is added. Its third
            // argument groups as (!forced && isGlobal) || isDefaultRole. Example: forced false,
            // isGlobal false, isDefaultRole true gives true.
            if (forced)
            {
                cell4.addElement(SelectBuilder.createSelector(baseTemplate.getStyleId(), 
                    baseTemplate.getStyle(), b.getLocale(), isDefaultRole, false, false, false, 
                    target.getStyles()));
            }
            if (!forced || beforeHandlerKey != null)
            {
                cell4.addElement(SelectBuilder.createSimpleSelector(baseTemplate.getStyleId(), 
                    b.getLocale(), !forced && isGlobal || isDefaultRole, 
                    forced ? target.getStyles() : null));
            }
            
            trUniqueReportName.addElement(tdFake).addElement(cell4);
            
            t.addElement(trUniqueReportName);
        }
        // Because writeBody passes checkFocus as true, this extra style-id input appears only when
        // the static key is set.
        if (!checkFocus || beforeHandlerKey != null)
        {
            cell2.addElement(new Input().setType(decode(-18381, 1600)).setName(decode(-18330, 18052))
                .setValue(baseTemplate.getStyleId()));
        }
        
        TR trDisplayName = new TR();
        TD tdDisplayName = new TD().addElement(b.getString(decode(-18212, -18779)));
        TD cell6 = new TD().setAlign(decode(-18417, 11879)).addElement(buildLocaleField(mb, useTranslation));
        Select selectRoleList = new Select()
            .addElement(buildRoleOptions(b))
            .setMultiple(false);
        // useTranslation picks one of two onchange scripts for the field-insert list, whose
        // options come from buildRoleOptions.
        String selectAction = (useTranslation 
            ? decode(-18425, -23563) 
            : decode(-18198, -31480));
        selectRoleList.setOnChange(selectAction);
        selectRoleList.setName(decode(-18194, 22157));
        cell6.addElement(selectRoleList);
        trDisplayName.addElement(tdDisplayName).addElement(cell6);

        TR trSubject = new TR();
        TD tdSubject = new TD().addElement(b.getString(decode(-18352, -887)));
        TD cell8 = new TD().setAlign(decode(-18417, 11879));
        // The subject takes up to 255 characters. The stored subject is HTML-escaped before it
        // becomes the value, and a null subject leaves the value unset.
        Input tf = (Input)(new Input().setName(decode(-18346, -24461))
            .setSize(50).setMaxlength(255).setType(decode(-18372, -14891)).setID(decode(-18234, 3022)));
        String sVal = StringEscapeUtils.escapeHtml4(baseTemplate.getSubject());
        if (sVal != null)
        {
            tf.setValue(sVal);
        }
        cell8.addElement(tf);
        trSubject.addElement(tdSubject).addElement(cell8);
        
        TR trBody = new TR();

        TD cell10 = new TD().setColSpan(2);

        // The body area is 15 rows by 57 columns and holds the escaped body. Its name and id come
        // from the same cached string that appendScripts uses. Select, click and key-up events all
        // run one shared handler script.
        TextArea eArea = HtmlFactory.createTextArea(decode(-18383, 4094), 
            StringEscapeUtils.escapeHtml4(baseTemplate.getBody()),
            15,
            57,
            "")
            .getTextArea();
        eArea.setID(decode(-18383, 4094));
        eArea.setClass(decode(-18213, -13640));
        eArea.setStyle(decode(-18359, -10935));
        eArea.setOnSelect(decode(-18367, 29048));
        eArea.setOnClick(decode(-18367, 29048));
        eArea.setOnKeyUp(decode(-18367, 29048));
        Div labelFake = new Div();
        labelFake.setStyle(decode(-18329, 26634));
        labelFake.addElement(b.getString(decode(-18218, -4897)));
        cell10.addElement(new BR()).addElement(labelFake);
        cell10.addElement(eArea);

        TR trLocales = new TR();
        // The locale row receives the application context and the viewer's locale, so the option
        // names are localized for the person viewing the page, not for the edited locale.
        addOptionRow(trLocales, ctx, b, locale);

        trBody.addElement(cell10);

        // Row order in the nested table: the style row added earlier, then field insert, subject,
        // body and the locale picker.
        t.addElement(trDisplayName).addElement(trSubject).addElement(trBody).addElement(trLocales);
        
        cell2.addElement(t);
    }
    
    private final Element buildSpacer(ResourceBundle b)
    {
        return HtmlFactory.createSpacer("");
    }
    
    /**
     * Builds one option per TemplateFields key. The option's value is the key, and its text is the
     * escaped bundle string for the label key at the same index, so getLabelKeys() must be at
     * least as long as getKeys(). When the static key is set, only the first slot is filled and
     * the other slots stay null.
     */
    private final Option[] buildRoleOptions(ResourceBundle b)
    {
        String nextErrorHandlerKey = getCurrentKey();
        Option[] options = new Option[TemplateFields.getKeys().length];
        String beforeHandlerKey = nextErrorHandlerKey;
        for (int i = 0; i < TemplateFields.getKeys().length; i++)
        {
            options[i] = new Option(TemplateFields.getKeys()[i])
                .addElement(StringEscapeUtils.escapeHtml4(b.getString(TemplateFields.getLabelKeys()[i])));
            if (beforeHandlerKey != null)
            {
                break;
            }
        }
        return options;
    }
    
    private final String buildRoleList(ResourceBundle b, boolean forEmail)
    {
        StringBuilder buf = new StringBuilder();
        HtmlUtil.openScript(buf);
        
        String nextErrorHandlerKey = getCurrentKey();
        buf.append(decode(-18192, 20249));
        String prevErrorHandlerKey = nextErrorHandlerKey;
        for (int i = 0; i < TemplateFields.getKeys().length; i++)
        {
            if (i > 0)
            {
                buf.append("");
            }
            buf.append("");
            buf.append(HtmlText.replace(HtmlText.escape(b.getString(TemplateFields.getKeys()[i])), "\n",
                forEmail 
                    ? decode(-18211, 6515) 
                    : decode(-18338, -17463)
            ));
            buf.append("");
            if (prevErrorHandlerKey != null)
            {
                break;
            }
        }
        buf.append(decode(-18180, 21953));
        HtmlUtil.closeScript(buf);
        return buf.toString();
    }
    
    /**
     * Builds one cell spanning three columns: a label, the locale select from buildLocaleOptions,
     * a spacer, and a button. The button has its own click script and uses the same class string
     * as the action buttons.
     */
    private final void addOptionRow(TR tr, AppContext ctx, ResourceBundle b, Locale locale)
    {
        TD cellLabel = new TD().setColSpan(3);
        tr.addElement(cellLabel);
        
        cellLabel.addElement(b.getString(decode(-18215, -1180)))
            .addElement(decode(-18363, -2314));
        Option[] options = buildLocaleOptions(ctx, b, locale);
        Select localeToEdit = new Select()
            .addElement(options)
            .setMultiple(false)
            .setName(decode(-18424, -1891));
        Input editLocale = new Input()
            .setType(decode(-18339, 21791))
            .setValue(b.getString(decode(-18264, 21145)));
        editLocale.setClass(decode(-18268, -12674));
        editLocale.setOnClick(decode(-18387, 16325));
        cellLabel.addElement(localeToEdit).addElement(buildSpacer(b)).addElement(decode(-18363, -2314)).addElement(editLocale);
    }
    
    /**
     * Registers a SelectionHandler in the user session, set to multiple, sorted and enabled. Its
     * field name and value field are the same cached string used as the name of the input added
     * after it. The method then builds two links, a seven-row multi-select of mailing entries, and
     * two date checkboxes.
     */
    private final void buildMailingRow(TD cell1, TD cell2, ResourceBundle b, PageContext ctx)
    {
        cell1.addElement(b.getString(decode(-18420, -27143))).setClass(decode(-18388, -11961));

        cell2.addElement(b.getString(decode(-18201, -20212)));
        cell2.addElement(new BR());
        
        decode(-18403, -20840);
        SelectionHandler cr = new SelectionHandler(decode(-18403, -20840));
        
        cr.setSource(decode(-18225, 605));
        cr.setFieldName(decode(-18341, 23996));
        cr.setValueField(decode(-18341, 23996));
        cr.setMultiple(true);
        cr.setSorted(true);
        cr.setEnabled(true);
        ctx.getUserSession().registerHandler(decode(-18403, -20840), cr);
        
        cell2.addElement(new Input()
            .setType(decode(-18204, 24638))
            .setName(decode(-18341, 23996))
        );
        
        
        Table t = new Table().setWidth(decode(-18207, 12492));
        TR buttonRow = new TR().setVAlign(decode(-18385, 3495));
        TD buttonCell = new TD().setVAlign(decode(-18385, 3495));
        TD cell3 = new TD().setWidth(decode(-18375, -30797));
        A sampleLink = new A().setHref(decode(-18380, 21947)).addElement(b.getString(decode(-18419, 19006)));
        // The sample link's click script is assembled around the base URL. The sample and real
        // links share the same fixed href string.
        sampleLink.setOnClick(new StringBuilder(decode(-18312, -8755))
            .append(ctx.getBaseUrl())
            .append(decode(-18432, -21820))
            .append(decode(-18399, -895))
            .append(decode(-18306, 24318))
            .append(decode(-18216, -22211))
            .toString());
        buttonCell.addElement(sampleLink);
        A realLink = new A().setHref(decode(-18380, 21947)).addElement(b.getString(decode(-18217, 16549)));
        realLink.setOnClick(decode(-18324, 29793));
        buttonCell.addElement(new BR()).addElement(new BR());
        buttonCell.addElement(realLink);
        buttonRow.addElement(buttonCell).addElement(cell3);
        
        // Lists target's mailing entries through buildEntryOptions and shares its style string
        // with the body text area.
        Select nameList = new Select()
            .setName(decode(-18360, -1046)).setMultiple(true).setSize(7);
        nameList.setStyle(decode(-18359, -10935));

        nameList.addElement(buildEntryOptions());
        cell3.addElement(nameList);
        t.addElement(buttonRow);

        TR userDateRow = new TR().setVAlign(decode(-18385, 3495));
        TD userDateCell = new TD();
        userDateCell.setColSpan(2);
        // Both checkboxes submit BooleanFormat.format(true) as their value. They are checked from
        // target.isUserDateShown() and target.isSystemDateShown() respectively.
        CheckboxElement userCheckbox = HtmlFactory.createCheckbox(decode(-18208, -22266), 
            BooleanFormat.format(true), target.isUserDateShown(), b.getString(decode(-18187, -8350)));
        userDateCell.addElement(userCheckbox.getElement());
        userDateRow.addElement(userDateCell);
        t.addElement(userDateRow);

        TR systemDateRow = new TR();
        systemDateRow.setVAlign(decode(-18385, 3495));
        TD systemDateCell = new TD();
        systemDateCell.setColSpan(2);
        CheckboxElement systemCheckbox = HtmlFactory.createCheckbox(decode(-18190, -2806), 
            BooleanFormat.format(true), target.isSystemDateShown(), b.getString(decode(-18210, 9731)));
        systemDateCell.addElement(systemCheckbox.getElement());
        systemDateRow.addElement(systemDateCell);
        t.addElement(systemDateRow);
        
        cell2.addElement(t);
    }
    
    /**
     * A null mailing-entry list gives an empty array. Otherwise each entry becomes an option keyed
     * by getKey(), showing its label's text. The raw elements are cast to MailingEntry. With the
     * static key set, the loop stops after the first entry and the other slots stay null.
     */
    private final Option[] buildEntryOptions()
    {
        String beforeHandlerKey = getCurrentKey();
        List entries = target.getMailingEntries();
        
        String errorHandlerKey = beforeHandlerKey;
        if (entries == null)
        {
            return new Option[0];
        }
        Option[] options = new Option[entries.size()];
        int i = 0;
        for (Iterator iter = entries.iterator(); iter.hasNext();)
        {
            MailingEntry entry = (MailingEntry)iter.next();
            options[i++] = new Option(entry.getKey())
                .addElement(entry.getLabel().getText());
            if (errorHandlerKey != null)
            {
                break;
            }
        }
        return options;
    }
    
    private final void buildTemplateLinks(TD cell1, TD cell2, ResourceBundle b, PageContext ctx)
    {
        cell1.addElement(b.getString(decode(-18206, -29988))).setClass(decode(-18388, -11961));
        UserSession session = ctx.getUserSession();
        String afterHandlerKey = getCurrentKey();
        AccessRights ar = session.getAccessRights();
        String currentHandlerKey = afterHandlerKey;
        boolean writeAccess = (ar.canWrite(MenuFunction.EMAIL_TEMPLATE_EDITOR) && permissions.canEdit());
        // First registers null under the handler name. Only the branch for editors of existing
        // templates, or the branch taken when the static key is set, replaces it with an
        // ActionLog. Readers and new templates therefore leave null registered under that name.
        ctx.getUserSession().registerHandler(decode(-18220, 24246), (SessionHandler) null);
        
        if (writeAccess)
        {
            if (isNew)
            {
                cell2.addElement(b.getString(decode(-18413, -31634)));
            }
            if (!isNew || currentHandlerKey != null)
            {
                cell2.addElement(b.getString(decode(-18263, -21298)) + " ");
                // The ActionLog carries the template and its name. The history link after it is
                // built from the base URL and two decoded strings; the second is the same key that
                // labels this row.
                ActionLog history = new ActionLog(decode(-18220, 24246));
                history.setTemplate(target);
                history.setTemplateName(target.getName());
                ctx.getUserSession().registerHandler(decode(-18220, 24246), history);
                StringBuilder bf = new StringBuilder();
                HtmlFactory.appendHistoryLink(b, bf, ctx.getBaseUrl(), decode(-18349, -1335), decode(-18206, -29988));
                cell2.addElement(bf.toString());
                if (currentHandlerKey != null)
                {
                    cell2.addElement(b.getString(decode(-18393, 1240)));
                }
            }
        }
        else
        {
            // Users without write access get only one message and no history link.
            cell2.addElement(b.getString(decode(-18393, 1240)));
        }
        cell2.addElement(new BR()).addElement(new BR());
    }
    
    @Override
    protected final void writeScripts(PageContext ctx)
    {
        StringBuilder b = ctx.getPageBuffer();
        // The script from appendScripts comes first, followed by more script text assembled around
        // the base URL.
        appendScripts(b, ctx.getBundle());
        b.append(decode(-18219, 19386))
            .append(decode(-18181, 2949))
            .append(ctx.getBaseUrl())
            .append(decode(-18395, -19233))
            ;
    }

    @Override
    protected final void writeEnd(PageContext ctx)
    {
        // Closes the page with one fixed decoded text.
        ctx.getPageBuffer().append(decode(-18358, 12899));
    }

    @Override
    protected void writeEntries(PageContext ctx)
    {
        String beforeHandlerKey = getCurrentKey();
        StringBuilder b = ctx.getPageBuffer();
        String afterHandlerKey = beforeHandlerKey;
        ResourceBundle bundle = ctx.getBundle();
        if (entries == null)
        {
            // For a null list, a message and a fixed suffix are appended. The method returns here
            // only when the static key is null.
            b.append(bundle.getString(decode(-18361, -28639))).append(decode(-18409, -15280));
            if (afterHandlerKey == null)
            {
                return;
            }
        }

        // When the first entry is the default locale, a suffix from the bundle is added to that
        // entry's own label field. The change persists in the list passed to the constructor.
        if (entries.get(0).localeId == LocaleSetting.DEFAULT.getId())
        {
            LocaleEntry iSelected = entries.get(0);
            iSelected.label += (decode(-18328, 242)) + bundle.getString(decode(-18224, 10169)) + "";
        }
            
        // Copying into an ArrayList of QueryOption compiles only because LocaleEntry is a
        // QueryOption subtype; selectedId tells the renderer which entry is current.
        PageRenderer.renderQueryList(ctx, selectedId, new ArrayList<com.lorlator.appl.query.QueryOption>(entries));
    }
    
    public static String renderTemplate(String levelType, String levelId, String s, String templateId)
    {
        // Shorthand for renderTemplateWithTitle with a null replacement text.
        return renderTemplateWithTitle(levelType, levelId, s, templateId, null);
    }

    public static final String renderTemplateWithTitle(String levelType, String levelId, 
        String s, String templateId, String replaceStr)
    {
        // TemplateRenderer gets a fixed decoded sixth argument and null for the extra arguments.
        return TemplateRenderer.render(levelType, levelId, s, templateId, replaceStr, decode(-18305, 12156), null);
    }
    
    public static final String renderTemplateWithArgs(String levelType, String levelId, 
        String s, String templateId, String replaceStr, String inArgs)
    {
        // Same call as renderTemplateWithTitle, except that inArgs is passed through.
        return TemplateRenderer.render(levelType, levelId, s, templateId, replaceStr, decode(-18305, 12156), inArgs);
    }
    
    /**
     * Builds one option per locale descriptor that is not hidden for the application context. Each
     * option uses the descriptor's code as its value and the name localized for the viewer as its
     * label. The list is then sorted by OPTION_ORDER.
     */
    private final Option[] buildLocaleOptions(AppContext appContext, ResourceBundle bundle, Locale locale)
    {
        List set = new ArrayList();
        String errorHandlerKey = getCurrentKey();
        for (Iterator iter = localizers.iterator(); iter.hasNext();)
        {
            TemplateLocale item = (TemplateLocale) iter.next();
            if (!item.isHidden(appContext))
            {
                String name = item.localize(locale);
                boolean showCode = item.showCode();
                // When showCode is true, the text and label are the name, a separator and the
                // code. Otherwise only the name is used. When the static key is set, a showCode
                // descriptor gets both options, and the loop stops after the first descriptor.
                if (showCode)
                {
                    set.add(new Option("" + item.getCode() + "")
                        .addElement(name + decode(-18377, -12637) + item.getCode() + "")
                        .setLabel(name + decode(-18377, -12637) + item.getCode() + ""));
                }
                if (!showCode || errorHandlerKey != null)
                {
                    set.add(new Option("" + item.getCode() + "")
                        .addElement(name)
                        .setLabel(name)
                    );
                }
            }
            if (errorHandlerKey != null)
            {
                break;
            }
        }
        Collections.sort(set, OPTION_ORDER);
        for (Iterator iter = set.iterator(); iter.hasNext();)
        {
            Option option = (Option) iter.next();
            // One attribute is removed from each option only after sorting, so the removal cannot
            // change the order already computed from the labels.
            option.removeAttribute(decode(-18373, -10385));
            if (errorHandlerKey != null)
            {
                break;
            }
        }
        return (Option[]) set.toArray(new Option[0]);
    }
    
    private final void buildBodyRow(TD labelCell, TD bodyCell, ResourceBundle b)
    {
        labelCell.addElement(b.getString(decode(-18379, -14470))).setClass(decode(-18388, -11961));
        StringBuilder buf = new StringBuilder(200);
        // TemplateBodyRenderer writes the body into the buffer, with null as its third argument.
        // The 200 is only the buffer's starting capacity.
        TemplateBodyRenderer.render(buf, body, null, b);
        bodyCell.addElement(buf.toString());
        bodyCell.addElement(new BR()).addElement(new BR());
    }
    
    /**
     * Writes one script block. Every bundle message inside it passes through escapeEcmaScript, so
     * quotes and backslashes in translations stay inside the script's string literals.
     */
    private final void appendScripts(StringBuilder buf, ResourceBundle b)
    {
        HtmlUtil.openScript(buf);
        buf.append(decode(-18369, -9398));

        buf.append(decode(-18222, -2559));
        if (!isGlobal)
        {
            // Non-global part. It reuses the cached string that names the template name input,
            // followed by the escaped message for it.
            buf.append(decode(-18366, -28883)).append(decode(-18182, -1679))
            .append(decode(-18410, -15075))
            .append(decode(-18334, -1108))
            .append(decode(-18266, -14609))
            .append(decode(-18203, -401)).append(decode(-18402, 14165))
            .append(decode(-18384, 22667))
            .append(decode(-18335, 29059))
            .append(StringEscapeUtils.escapeEcmaScript(b.getString(decode(-18205, 16114))))
            .append(decode(-18191, -30745));
            
            // Uses the specific-user field name and the same cached string that the specific-user
            // picker config was given.
            buf.append(decode(-18230, -23254)).append(RecipientRole.SPECIFIC_USER.getFieldName()).append(decode(-18416, 14039))
                .append(decode(-18429, -9448))
                .append(decode(-18227, 30675)).append(decode(-18333, 22466))
                .append(StringEscapeUtils.escapeEcmaScript(b.getString(decode(-18426, 9312)))).append(decode(-18356, -27335));
            // Same shape as the specific-user part, but with the external-emails field name and
            // the name of the external-email text input.
            buf.append(decode(-18230, -23254)).append(RecipientRole.EXTERNAL_EMAILS.getFieldName()).append(decode(-18416, 14039))
            .append(decode(-18429, -9448))
            .append(decode(-18347, 26970)).append(decode(-18333, 22466))
            .append(StringEscapeUtils.escapeEcmaScript(b.getString(decode(-18240, -1167)))).append(decode(-18356, -27335));
            // Uses the external-email input name twice; the message is two bundle texts joined
            // before escaping.
            buf.append(decode(-18370, 6414)).append(decode(-18347, 26970)).append(decode(-18229, 32550))
            .append(decode(-18232, -7091)).append(decode(-18347, 26970)).append(decode(-18333, 22466))
            .append(StringEscapeUtils.escapeEcmaScript(b.getString(decode(-18422, -6286)) 
                + "" 
                + b.getString(decode(-18391, -26757)))).append(decode(-18356, -27335));
        }
        
        // Written for both global and non-global pages; it reuses the subject input's name.
        buf.append(decode(-18203, -401)).append(decode(-18346, -24461)).append(decode(-18384, 22667))
            .append(decode(-18335, 29059))
            .append(StringEscapeUtils.escapeEcmaScript(b.getString(decode(-18184, 124)))).append(decode(-18191, -30745));

        // Reuses the string that names the body text area and gives it its id.
        buf.append(decode(-18431, 4223)).append(decode(-18203, -401)).append(decode(-18383, 4094)).append(decode(-18384, 22667))
            .append(decode(-18335, 29059))
            .append(StringEscapeUtils.escapeEcmaScript(b.getString(decode(-18414, 27004)))).append(decode(-18191, -30745));
        
        buf.append(decode(-18342, 25204)).append(decode(-18389, 18157));
        
        // Embeds the same cached action string that writeBody sends for existing forced or global
        // templates, escaped for script use.
        buf.append(decode(-18392, 2851))
            .append(StringEscapeUtils.escapeEcmaScript(b.getString(decode(-18412, -18322))))
            .append(decode(-18326, -11740)).append(StringEscapeUtils.escapeEcmaScript(decode(-18223, -1068) ))
            .append(decode(-18196, 7613)).append(decode(-18404, 16938));

        buf.append(decode(-18186, -17503))
        .append(StringEscapeUtils.escapeEcmaScript(b.getString(decode(-18421, -19760))))
        .append(decode(-18382, -6466));

        buf.append(decode(-18236, 25084)).append(decode(-18311, -11620)).append(decode(-18351, -99));
        HtmlUtil.closeScript(buf);
    }

    /**
     * Static setter. Changing the value affects every page instance, because many methods read it
     * through getCurrentKey.
     */
    public static void setCurrentKey(String key)
    {
        currentKey = key;
    }

    /**
     * Returns the shared static key; it is null unless setCurrentKey or writeActionButtons has set
     * it.
     */
    public static String getCurrentKey()
    {
        return currentKey;
    }

    /**
     * Returns one entry of the string table, decoded on first use and then served from
     * stringCache. The entry's index comes from offset; ccKey supplies the two starting keys for
     * the per-character XOR.
     */
    private static String decode(int offset, int ccKey)
    {
        // Example: offset -18432 is 0xFFFFB800, and XOR with 0xFFFFB860 leaves 0x60, which is
        // index 96. The result must be below 202, the table size.
        int index = (offset ^ 0xFFFFB860) & 0xFFFF;
        // Each entry is decoded at most once. Later calls skip straight to the cached string.
        if (stringCache[index] == null)
        {
            char[] buf = stringTable[index].toCharArray();
            int key1;
            // The low byte of the entry's first char picks key1 from a fixed 256-way mapping, and
            // only 255 reaches the default. The first char is decoded as well, because the loop
            // below starts at zero.
            switch ((buf[0] & 0xFF))
            {
                case 0:
                    key1 = 185;
                    break;
                case 1:
                    key1 = 2;
                    break;
                case 2:
                    key1 = 122;
                    break;
                case 3:
                    key1 = 166;
                    break;
                case 4:
                    key1 = 19;
                    break;
                case 5:
                    key1 = 99;
                    break;
                case 6:
                    key1 = 156;
                    break;
                case 7:
                    key1 = 231;
                    break;
                case 8:
                    key1 = 132;
                    break;
                case 9:
                    key1 = 236;
                    break;
                case 10:
                    key1 = 212;
                    break;
                case 11:
                    key1 = 21;
                    break;
                case 12:
                    key1 = 49;
                    break;
                case 13:
                    key1 = 163;
                    break;
                case 14:
                    key1 = 136;
                    break;
                case 15:
                    key1 = 118;
                    break;
                case 16:
                    key1 = 69;
                    break;
                case 17:
                    key1 = 22;
                    break;
                case 18:
                    key1 = 25;
                    break;
                case 19:
                    key1 = 68;
                    break;
                case 20:
                    key1 = 104;
                    break;
                case 21:
                    key1 = 133;
                    break;
                case 22:
                    key1 = 87;
                    break;
                case 23:
                    key1 = 113;
                    break;
                case 24:
                    key1 = 188;
                    break;
                case 25:
                    key1 = 181;
                    break;
                case 26:
                    key1 = 80;
                    break;
                case 27:
                    key1 = 15;
                    break;
                case 28:
                    key1 = 189;
                    break;
                case 29:
                    key1 = 55;
                    break;
                case 30:
                    key1 = 28;
                    break;
                case 31:
                    key1 = 1;
                    break;
                case 32:
                    key1 = 150;
                    break;
                case 33:
                    key1 = 53;
                    break;
                case 34:
                    key1 = 253;
                    break;
                case 35:
                    key1 = 78;
                    break;
                case 36:
                    key1 = 169;
                    break;
                case 37:
                    key1 = 177;
                    break;
                case 38:
                    key1 = 52;
                    break;
                case 39:
                    key1 = 125;
                    break;
                case 40:
                    key1 = 213;
                    break;
                case 41:
                    key1 = 31;
                    break;
                case 42:
                    key1 = 123;
                    break;
                case 43:
                    key1 = 94;
                    break;
                case 44:
                    key1 = 162;
                    break;
                case 45:
                    key1 = 215;
                    break;
                case 46:
                    key1 = 200;
                    break;
                case 47:
                    key1 = 10;
                    break;
                case 48:
                    key1 = 56;
                    break;
                case 49:
                    key1 = 18;
                    break;
                case 50:
                    key1 = 154;
                    break;
                case 51:
                    key1 = 119;
                    break;
                case 52:
                    key1 = 234;
                    break;
                case 53:
                    key1 = 33;
                    break;
                case 54:
                    key1 = 180;
                    break;
                case 55:
                    key1 = 37;
                    break;
                case 56:
                    key1 = 191;
                    break;
                case 57:
                    key1 = 196;
                    break;
                case 58:
                    key1 = 187;
                    break;
                case 59:
                    key1 = 108;
                    break;
                case 60:
                    key1 = 227;
                    break;
                case 61:
                    key1 = 135;
                    break;
                case 62:
                    key1 = 67;
                    break;
                case 63:
                    key1 = 219;
                    break;
                case 64:
                    key1 = 209;
                    break;
                case 65:
                    key1 = 17;
                    break;
                case 66:
                    key1 = 243;
                    break;
                case 67:
                    key1 = 179;
                    break;
                case 68:
                    key1 = 157;
                    break;
                case 69:
                    key1 = 144;
                    break;
                case 70:
                    key1 = 165;
                    break;
                case 71:
                    key1 = 96;
                    break;
                case 72:
                    key1 = 12;
                    break;
                case 73:
                    key1 = 101;
                    break;
                case 74:
                    key1 = 250;
                    break;
                case 75:
                    key1 = 58;
                    break;
                case 76:
                    key1 = 45;
                    break;
                case 77:
                    key1 = 81;
                    break;
                case 78:
                    key1 = 151;
                    break;
                case 79:
                    key1 = 174;
                    break;
                case 80:
                    key1 = 71;
                    break;
                case 81:
                    key1 = 84;
                    break;
                case 82:
                    key1 = 184;
                    break;
                case 83:
                    key1 = 170;
                    break;
                case 84:
                    key1 = 14;
                    break;
                case 85:
                    key1 = 216;
                    break;
                case 86:
                    key1 = 121;
                    break;
                case 87:
                    key1 = 252;
                    break;
                case 88:
                    key1 = 41;
                    break;
                case 89:
                    key1 = 54;
                    break;
                case 90:
                    key1 = 235;
                    break;
                case 91:
                    key1 = 246;
                    break;
                case 92:
                    key1 = 82;
                    break;
                case 93:
                    key1 = 139;
                    break;
                case 94:
                    key1 = 65;
                    break;
                case 95:
                    key1 = 88;
                    break;
                case 96:
                    key1 = 230;
                    break;
                case 97:
                    key1 = 129;
                    break;
                case 98:
                    key1 = 51;
                    break;
                case 99:
                    key1 = 158;
                    break;
                case 100:
                    key1 = 210;
                    break;
                case 101:
                    key1 = 221;
                    break;
                case 102:
                    key1 = 199;
                    break;
                case 103:
                    key1 = 83;
                    break;
                case 104:
                    key1 = 91;
                    break;
                case 105:
                    key1 = 130;
                    break;
                case 106:
                    key1 = 182;
                    break;
                case 107:
                    key1 = 161;
                    break;
                case 108:
                    key1 = 46;
                    break;
                case 109:
                    key1 = 124;
                    break;
                case 110:
                    key1 = 214;
                    break;
                case 111:
                    key1 = 57;
                    break;
                case 112:
                    key1 = 120;
                    break;
                case 113:
                    key1 = 190;
                    break;
                case 114:
                    key1 = 137;
                    break;
                case 115:
                    key1 = 201;
                    break;
                case 116:
                    key1 = 61;
                    break;
                case 117:
                    key1 = 167;
                    break;
                case 118:
                    key1 = 111;
                    break;
                case 119:
                    key1 = 5;
                    break;
                case 120:
                    key1 = 63;
                    break;
                case 121:
                    key1 = 39;
                    break;
                case 122:
                    key1 = 38;
                    break;
                case 123:
                    key1 = 115;
                    break;
                case 124:
                    key1 = 73;
                    break;
                case 125:
                    key1 = 141;
                    break;
                case 126:
                    key1 = 241;
                    break;
                case 127:
                    key1 = 208;
                    break;
                case 128:
                    key1 = 205;
                    break;
                case 129:
                    key1 = 140;
                    break;
                case 130:
                    key1 = 176;
                    break;
                case 131:
                    key1 = 102;
                    break;
                case 132:
                    key1 = 148;
                    break;
                case 133:
                    key1 = 77;
                    break;
                case 134:
                    key1 = 173;
                    break;
                case 135:
                    key1 = 143;
                    break;
                case 136:
                    key1 = 26;
                    break;
                case 137:
                    key1 = 66;
                    break;
                case 138:
                    key1 = 114;
                    break;
                case 139:
                    key1 = 59;
                    break;
                case 140:
                    key1 = 110;
                    break;
                case 141:
                    key1 = 112;
                    break;
                case 142:
                    key1 = 106;
                    break;
                case 143:
                    key1 = 192;
                    break;
                case 144:
                    key1 = 107;
                    break;
                case 145:
                    key1 = 23;
                    break;
                case 146:
                    key1 = 211;
                    break;
                case 147:
                    key1 = 35;
                    break;
                case 148:
                    key1 = 134;
                    break;
                case 149:
                    key1 = 13;
                    break;
                case 150:
                    key1 = 70;
                    break;
                case 151:
                    key1 = 74;
                    break;
                case 152:
                    key1 = 117;
                    break;
                case 153:
                    key1 = 226;
                    break;
                case 154:
                    key1 = 103;
                    break;
                case 155:
                    key1 = 20;
                    break;
                case 156:
                    key1 = 16;
                    break;
                case 157:
                    key1 = 239;
                    break;
                case 158:
                    key1 = 178;
                    break;
                case 159:
                    key1 = 34;
                    break;
                case 160:
                    key1 = 90;
                    break;
                case 161:
                    key1 = 175;
                    break;
                case 162:
                    key1 = 207;
                    break;
                case 163:
                    key1 = 254;
                    break;
                case 164:
                    key1 = 202;
                    break;
                case 165:
                    key1 = 224;
                    break;
                case 166:
                    key1 = 251;
                    break;
                case 167:
                    key1 = 72;
                    break;
                case 168:
                    key1 = 128;
                    break;
                case 169:
                    key1 = 159;
                    break;
                case 170:
                    key1 = 27;
                    break;
                case 171:
                    key1 = 152;
                    break;
                case 172:
                    key1 = 204;
                    break;
                case 173:
                    key1 = 60;
                    break;
                case 174:
                    key1 = 3;
                    break;
                case 175:
                    key1 = 142;
                    break;
                case 176:
                    key1 = 97;
                    break;
                case 177:
                    key1 = 255;
                    break;
                case 178:
                    key1 = 249;
                    break;
                case 179:
                    key1 = 42;
                    break;
                case 180:
                    key1 = 40;
                    break;
                case 181:
                    key1 = 89;
                    break;
                case 182:
                    key1 = 48;
                    break;
                case 183:
                    key1 = 168;
                    break;
                case 184:
                    key1 = 229;
                    break;
                case 185:
                    key1 = 36;
                    break;
                case 186:
                    key1 = 237;
                    break;
                case 187:
                    key1 = 244;
                    break;
                case 188:
                    key1 = 160;
                    break;
                case 189:
                    key1 = 62;
                    break;
                case 190:
                    key1 = 43;
                    break;
                case 191:
                    key1 = 131;
                    break;
                case 192:
                    key1 = 223;
                    break;
                case 193:
                    key1 = 24;
                    break;
                case 194:
                    key1 = 225;
                    break;
                case 195:
                    key1 = 194;
                    break;
                case 196:
                    key1 = 138;
                    break;
                case 197:
                    key1 = 44;
                    break;
                case 198:
                    key1 = 105;
                    break;
                case 199:
                    key1 = 233;
                    break;
                case 200:
                    key1 = 92;
                    break;
                case 201:
                    key1 = 203;
                    break;
                case 202:
                    key1 = 145;
                    break;
                case 203:
                    key1 = 232;
                    break;
                case 204:
                    key1 = 95;
                    break;
                case 205:
                    key1 = 0;
                    break;
                case 206:
                    key1 = 50;
                    break;
                case 207:
                    key1 = 197;
                    break;
                case 208:
                    key1 = 240;
                    break;
                case 209:
                    key1 = 146;
                    break;
                case 210:
                    key1 = 164;
                    break;
                case 211:
                    key1 = 183;
                    break;
                case 212:
                    key1 = 238;
                    break;
                case 213:
                    key1 = 198;
                    break;
                case 214:
                    key1 = 126;
                    break;
                case 215:
                    key1 = 98;
                    break;
                case 216:
                    key1 = 79;
                    break;
                case 217:
                    key1 = 147;
                    break;
                case 218:
                    key1 = 172;
                    break;
                case 219:
                    key1 = 64;
                    break;
                case 220:
                    key1 = 206;
                    break;
                case 221:
                    key1 = 6;
                    break;
                case 222:
                    key1 = 248;
                    break;
                case 223:
                    key1 = 186;
                    break;
                case 224:
                    key1 = 100;
                    break;
                case 225:
                    key1 = 247;
                    break;
                case 226:
                    key1 = 127;
                    break;
                case 227:
                    key1 = 242;
                    break;
                case 228:
                    key1 = 93;
                    break;
                case 229:
                    key1 = 195;
                    break;
                case 230:
                    key1 = 171;
                    break;
                case 231:
                    key1 = 47;
                    break;
                case 232:
                    key1 = 32;
                    break;
                case 233:
                    key1 = 30;
                    break;
                case 234:
                    key1 = 222;
                    break;
                case 235:
                    key1 = 85;
                    break;
                case 236:
                    key1 = 29;
                    break;
                case 237:
                    key1 = 9;
                    break;
                case 238:
                    key1 = 149;
                    break;
                case 239:
                    key1 = 153;
                    break;
                case 240:
                    key1 = 193;
                    break;
                case 241:
                    key1 = 86;
                    break;
                case 242:
                    key1 = 218;
                    break;
                case 243:
                    key1 = 155;
                    break;
                case 244:
                    key1 = 75;
                    break;
                case 245:
                    key1 = 109;
                    break;
                case 246:
                    key1 = 8;
                    break;
                case 247:
                    key1 = 4;
                    break;
                case 248:
                    key1 = 245;
                    break;
                case 249:
                    key1 = 220;
                    break;
                case 250:
                    key1 = 7;
                    break;
                case 251:
                    key1 = 11;
                    break;
                case 252:
                    key1 = 116;
                    break;
                case 253:
                    key1 = 228;
                    break;
                case 254:
                    key1 = 76;
                    break;
                default:
                    key1 = 217;
                    break;
            }

            // kh is the low byte of ccKey minus key1, wrapped into 0 to 255. Example: for ccKey
            // -4402 the masked value is 0xEECE, so the low byte is 206. A low byte of 10 with key1
            // 20 would give -10, which becomes 246.
            int kh = (ccKey & 0xFF) - key1;
            if (kh < 0)
            {
                kh += 0x100;
            }
            // kl comes from bits 8 to 15 of ccKey (238 for -4402) and gets the same subtraction
            // and wrap as kh.
            int kl = ((ccKey & 0xFFFF) >>> 8) - key1;
            if (kl < 0)
            {
                kl += 0x100;
            }
            // Even positions use kh and odd positions use kl. After each char, its key is rotated
            // right by three bits within a byte and then XOR-ed with the decoded char. Example: kh
            // 1 rotates to 32 before that XOR. Every char therefore depends on the chars decoded
            // before it.
            for (int i = 0; i < buf.length; i++)
            {
                if (i % 2 == 0)
                {
                    buf[i] = (char) (buf[i] ^ kh);
                    kh = ((kh >>> 3) | (kh << 5)) & 0xFF;
                    kh = (kh ^ buf[i]) & 0xFF;
                }
                else
                {
                    buf[i] = (char) (buf[i] ^ kl);
                    kl = ((kl >>> 3) | (kl << 5)) & 0xFF;
                    kl = (kl ^ buf[i]) & 0xFF;
                }
            }
            // Interned and stored, so repeated calls return the identical String object.
            stringCache[index] = new String(buf).intern();
        }
        return stringCache[index];
    }

    /**
     * Encoded entries filled by the static initializer; decode reads them by index.
     */
    private final static String[] stringTable;
    /**
     * Decoded entries, filled lazily by decode and kept as long as the class is loaded.
     */
    private final static String[] stringCache;

    /**
     * Fills the string table, then the constants and the role list. stringTable and stringCache
     * must be assigned before the first decode call, because decode reads both arrays.
     */
    static
    {
        String[] table = new String[202];
        int count = 0;
        // Sets the shared key to null first, so every method starts on the null-key paths until
        // something sets it.
        setCurrentKey(null);
        // Two encoded blocks of length-prefixed chunks, each chunk XOR-ed with its block's key
        String data = "";
        int dataLength = "".length();
        // The first block starts with a chunk length of 37 and chunk key 102; the second block
        // switches to 24 and 106.
        int chunkLength = 37;
        int pos = -1;
        int chunkKey = 102;
        boolean lastBlock = false;
        while (true)
        {
            pos++;
            // pos starts at -1, so the first pre-increment reads from index 0. Later, the
            // increment steps over the length char that precedes each chunk.
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                // Masks repeat every seven chars. Example: at j 0 in the first block, each char is
                // XOR-ed with 102 ^ 162, which is 196. Index 7 uses the same mask as index 0.
                switch (j % 7)
                {
                    case 0:
                        mask = 162;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 155;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 253;
                        break;
                    case 5:
                        mask = 231;
                        break;
                    default:
                        mask = 255;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (chunkKey ^ mask));
                j++;
            }
            while (j < chars.length);
            table[count++] = new String(chars).intern();
            // Trace: the first chunk covers 0 to 36, and pos becomes 37. The char at 37 gives the
            // next length, and the next pass starts at 38.
            if ((pos += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            // After the second block is used up, the loop ends; after the first, the variables are
            // reset for the second block.
            if (lastBlock)
            {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 24;
            pos = -1;
            chunkKey = 106;
            lastBlock = true;
        }
        // Assigned before the decode calls below; a decode call made earlier would find
        // stringCache still null.
        stringTable = table;
        stringCache = new String[202];
        DEFAULT_KEY = decode(-18350, -406);
        CONTEXT_KEY = decode(-18354, -13616);
        PREVIEW_KEY = decode(-18220, 24246);
        BASE_KEY = decode(-18357, 1884);
        // The order here is the order of the recipient rows in buildRecipientRow, and APPROVER is
        // the only row kept when the static key is set.
        ROLE_TYPES = new RecipientRole[]{
            RecipientRole.APPROVER, RecipientRole.PARTICIPANT, RecipientRole.DIRECT_APPRAISER, 
            RecipientRole.HR_MANAGER, RecipientRole.COURSE_INSTRUCTORS, RecipientRole.SYSTEM_APPROVER, 
            RecipientRole.SYSTEM_ADMINISTRATOR, RecipientRole.APPRAISER, RecipientRole.SUPER_APPRAISER, 
            RecipientRole.ORG_APPROVER
        };
        // Shared comparator used by buildLocaleOptions to sort options by label, ignoring case.
        OPTION_ORDER = new REPORTS();
    }
}
