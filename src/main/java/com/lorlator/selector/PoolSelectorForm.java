package com.lorlator.selector;

import com.lorlator.entity.EntityType;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.appl.user.User2;
import com.lorlator.core.PageLayout;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Validate;
import com.lorlator.util.HtmlUtil;
import com.lorlator.util.LayoutWriter;
import com.lorlator.util.ScriptUtil;
import com.lorlator.util.MessageUtil;
import com.lorlator.util.DbUtil;
import com.lorlator.util.permission.PermissionProperties;
import com.lorlator.view.ViewContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;

/**
 * Provides a drop-down selector form for viewing, editing and deleting a
 * number of catalog/pool entities such as test pools
 */
public final class PoolSelectorForm {

    /**
     * Use this one if no view permissions box is required. No permissions for
     * the new button are set and no permissions can be set for any of the
     * entities.
     */
    public static final int SHOW_NO_PERMISSIONS_BUTTON = 0;

    /**
     * Use this one for test pool definitions
     */
    public static final int SHOW_TESTPOOL_PERMISSIONS = 1;

    /**
     * Use this one for question pool definitions
     */
    public static final int SHOW_QUESTPOOL_PERMISSIONS = 2;

    /**
     * Use this one for possible certification renewal definitions
     */
    public static final int SHOW_CERT_POOL_PERMISSIONS = 3;

    /**
     * Use this one for job profile definitions
     */
    public static final int SHOW_JOBPROFILE_POOL_PERMISSIONS = 4;

    /**
     * Use this one for competencies definitions
     */
    public static final int SHOW_COMPETENCY_POOL_PERMISSIONS = 5;

    /**
     * Use this one for news category as new permission type
     */
    public static final int SHOW_NEWS_CATEGORY_POOL_PERMISSIONS = 6;

    /**
     * Name of the parameter that carries the feature ID
     **/
    public static final String PARAM_EKPF;

    // Validation codes
    public static final int VALIDATE_0001_SUCCESSFUL = 0;
    public static final int VALIDATE_0002_DUPLICATE = 1;
    public static final int VALIDATE_0003_IN_USE = 2;
    public static final int VALIDATE_0004_RESERVED = 3;
    public static final int VALIDATE_0005_BLANK = 4;
    public static final int VALIDATE_0006_INVALID_ID = 6;
    public static final int VALIDATE_0007_NOT_SUCCESSFUL = 7;
    public static final int VALIDATE_0008_NO_KEY_UPDATE = 8;
    public static final int VALIDATE_0009_DUPLICATE_ID = 9;
    public static final int VALIDATE_0010_INVALID_ATTRIBUTE = 10;
    public static final int VALIDATE_0011_FIELD_TOO_LARGE = 11;
    public static final int VALIDATE_0012_NO_UPDATE = 12;
    public static final int VALIDATE_0013_BLANK_ID = 13;
    public static final int VALIDATE_0014_BLANK_FILE = 14;

    // Object types
    public static final int TEST_STYLE = 5;
    public static final int TEST_POOL = 6;
    public static final int QUESTION_POOL = 7;
    public static final int BULLETIN_BOARD = 12;
    public static final int NEWS_CATEGORY = 26;
    public static final int CERTIFICATION_PROGRAM = 31;
    public static final int COMPETENCY_LEVEL = 34;
    public static final int CERTIFICATION_POOL = 50;
    public static final int CERTIFICATION_TYPE = 53;

    // Defines if the user can add/edit/delete items or not.
    public boolean canEdit = true;

    /** Maximum number of input fields */
    private static final int MAX_FIELDS = 10;

    /** Number of input fields */
    private int nFields = 0;

    /** Field labels */
    private final String[] fieldLabel = new String[MAX_FIELDS];

    /** HTML Input fields */
    private final String[] fieldInput = new String[MAX_FIELDS];

    /** Number of hidden fields */
    private int nHidden = 0;

    /** Hidden form fields */
    private final String[] hidden = new String[MAX_FIELDS];

    /** Show an item field (defaults to false) */
    private boolean showField1 = false;

    /**
     * Optional - set to true if the item name is to be included as an
     * attribute of each option element
     */

    private boolean includeDescAttr = false;

    /** Permissions type */
    private int permissionType = 0;

    /** Page title */
    private String title = null;

    /** Whether the selector is rendered as a drop-down (default: true) */
    private boolean dropDown = true;

    /** Page description */
    private String description = null;

    /** SQL statement that returns the items to be listed */
    private String dbStatement = null;

    /** Edit transaction */
    private final String editTx;

    /** Return transaction; changes how the option labels are rendered */
    private String returnTransaction = null;

    /** Submit URL for the form (required) */
    private String actionUrl = null;

    /** Transaction for handling submits of the form */
    private String actionTransaction = null;

    /** Name of form */
    private String formName = null;

    /** Selector list label */
    private String listLabel = null;

    /** Selected key */
    private String selectedKey = null;

    /** Selected name */
    private String selectedName = null;

    /** Feature ID */
    private final int feature;

    /** Clone Feature. */
    private boolean clone = false;


    /**
     * Sets the title of this pool-based form.
     *
     * @param title
     *          the new title.
     */
    public final void setTitle(String title) {
        this.title = title;
    }


    /**
     ** Returns the title of this form.
     *
     * @return the title of this pool-based form.
     */
    public final String getTitle() {
        return this.title;
    }


    /**
     * Sets the type of permissions button shown on this form.
     *
     * @param type
     *          the permission type.
     */
    public final void setPermissionType(int type) {
        this.permissionType = type;
    }


    /**
     * Sets the description for this form.
     *
     * @param desc
     *          the description of this pool-based form.
     */
    public final void setDescription(String desc) {
        this.description = desc;
    }


    /**
     * Sets the SQL statement that loads the items of the selector.
     *
     * @param statement
     *          the SQL statement used for selecting data.
     */
    public final void setDbStatement(String statement) {
        dbStatement = statement;
    }


    /**
     * Sets the return transaction of this form.
     *
     * @param txn
     *          the return transaction.
     */
    public final void setReturnTransaction(String txn) {
        returnTransaction = txn;
    }


    /**
     * Sets the URL for submitting the form.
     *
     * @param url
     *          the URL for this catalog/pool entity.
     */
    public final void setActionUrl(String url) {
        actionUrl = url;
    }


    /**
     * Sets the transaction for handling submits of form changes.
     *
     * @param txn
     *          the transaction to process entity changes.
     */
    public final void setActionTransaction(String txn) {
        actionTransaction = txn;
    }


    /**
     * Sets the form's name.
     *
     * @param name
     *          the name of this pool-based form.
     */
    public final void setFormName(String name) {
        formName = name;
    }


    /**
     ** Sets the flag to include or not include a description in each option
     * tag.
     *
     * @param flag
     *          true to include a description, or false to not include a
     *          description.
     */
    public void setIncludeDescAttr(boolean flag) {
        includeDescAttr = flag;
    }


    /**
     ** Returns the feature ID for this form.
     *
     * @return the feature ID for the form.
     */
    public final int getFeatureId() {
        return feature;
    }


    /**
     * Sets the selector list label of this form.
     *
     * @param smLabel
     *          the selector list label.
     */
    public final void setListLabel(String smLabel) {
        listLabel = smLabel;
    }


    /**
     * Sets the selected key of this form.
     *
     * @param key
     *          the key of the selected item.
     */
    public final void setSelectedKey(String key) {
        selectedKey = key;
    }


    /**
     * Sets the clone feature.
     *
     * @param flag
     *          set to true if the clone feature is to be enabled.
     */
    public final void setClone(boolean flag) {
        this.clone = flag;
    }


    /**
     * Checks if the selector is rendered as a drop-down.
     *
     * @return true if the selector is rendered as a drop-down.
     */
    public boolean isDropDown() {
        return dropDown;
    }


    /**
     * Sets the flag to indicate whether the selector is rendered as a
     * drop-down. The edit buttons are only rendered for a drop-down.
     *
     * @param dropDown
     *          true for a drop-down.
     */
    public void setDropDown(boolean dropDown) {
        this.dropDown = dropDown;
    }


    /**
     * Build Pool Selector form. This is a reusable form that is used to
     * add/remove/edit Test Style/Pool/Certification Renewal items - it
     * encapsulates the form rendering code
     *
     * @param cntx
     *          the transaction context.
     * @param out
     *          the string results.
     * @param con
     *          the connection to the database.
     * @param locale
     *          the current locale.
     * @param saveButton
     *          the button optionally displayed.
     * @param onChange
     *          the script run when the selection changes.
     * @param onClick
     *          the script run when the last edit button is clicked.
     */
    public final void buildForm(TransactionContext cntx, StringBuilder out, Connection con, Locale locale, Input saveButton,
                                String onChange, String onClick) {
        // Validate properties
        if (actionUrl == null) {
            throw new NullPointerException(decodeString(-21605, 6694));
        }
        ResourceBundle bundle = MessageUtil.loadMessages(locale, cntx.getContextManager());
        // Edit form
        // Add hidden fields
        Form form = new Form();
        out.append(form.setName(decodeString(-21548, 17801))
                .setMethod(decodeString(-21559, -11956)).setAction(cntx.getBaseUrl())
                .addElement(HtmlUtil.hiddenField(decodeString(-21556, -5830), editTx)
                        .addElement(HtmlUtil.hiddenField(decodeString(-21545, 25281), Integer.toString(feature)))
                        .addElement(HtmlUtil.hiddenField(decodeString(-21574, 19779), selectedKey)))
                .addElement(HtmlUtil.hiddenField(decodeString(-21624, 269), selectedName)));
        selectedKey = cntx.getStringParameter(decodeString(-21574, 19779), "");
        selectedName = cntx.getStringParameter(decodeString(-21624, 269), "");
        // Build title (if defined)
        if (title != null) {
            out.append(cntx.getLayout().getPageTitleElement(title));
        }
        // Build description (if defined)
        if (description != null) {
            out.append(new BR() + description);
        }
        // Build form
        if (formName == null) {
            formName = ""; // set the form name
        }
        if (dropDown) {
            out.append(decodeString(-21570, 18677));
        }
        out.append(decodeString(-21551, 19785));

        out.append(decodeString(-21592, 22940)).append(decodeString(-21567, -4003)).append(decodeString(-21619, -12997)).append(formName)
                .append(decodeString(-21575, -18851)).append(decodeString(-21608, 9186));
        out.append(decodeString(-21580, 9673)).append(actionUrl);
        out.append(decodeString(-21543, 31220));
        out.append(HtmlUtil.sessionFields((ViewContext) cntx));
        out.append(HtmlUtil.hiddenField(decodeString(-21556, -5830), actionTransaction));
        out.append(HtmlUtil.hiddenField(decodeString(-21545, 25281), Integer.toString(feature)));
        out.append(HtmlUtil.hiddenField(decodeString(-21555, 6677), editTx));

        // Add other hidden form fields
        for (int i = 0; i < nHidden; i++) {
            out.append(hidden[i]);
        }

        // Only attempt to build selector if transaction is specified
        if (dbStatement != null) {
            out.append(decodeString(-21557, 5247)).append(listLabel).append(decodeString(-21583, 32622));

        } else {
            out.append(decodeString(-21588, 1010)).append(bundle.getString(decodeString(-21632, 24224))).append(decodeString(-21563, -30030));
        }

        // Build map that contains all entity IDs to which the user will have
        // access. If the user is an administrator, then no map is built.
        UserSession us = cntx.getUserSession();
        boolean isAdmin = cntx.assignment().isPresent() && ((User2) cntx.assignment().get()).isAdmin();
        EntityType permissionsType;
        Map<String, String> permittedTo;
        if (isAdmin) {
            permissionsType = EntityType.UNKNOWN;
            permittedTo = null;
        } else {
            PermissionManager permissions = us.getPermissionManager();
            switch (permissionType) {
                case SHOW_TESTPOOL_PERMISSIONS:
                    permissionsType = EntityType.TEST_POOL;
                    break;
                case SHOW_QUESTPOOL_PERMISSIONS:
                    permissionsType = EntityType.QUESTION_POOL;
                    break;
                case SHOW_CERT_POOL_PERMISSIONS:
                    permissionsType = EntityType.CERTIFICATION_POOL;
                    break;
                case SHOW_JOBPROFILE_POOL_PERMISSIONS:
                    permissionsType = EntityType.JOB_PROFILE_CATALOG;
                    break;
                case SHOW_COMPETENCY_POOL_PERMISSIONS:
                    permissionsType = EntityType.COMPETENCY_CATALOG;
                    break;
                case SHOW_NEWS_CATEGORY_POOL_PERMISSIONS:
                    permissionsType = EntityType.NEWS_CATEGORY;
                    break;
                default:
                    permissionsType = EntityType.UNKNOWN;
                    break;
            }
            // No permission map for forms without a permission type
            permittedTo = permissionsType == EntityType.UNKNOWN ? null
                    : permissions.toAliasMap((Collection) null, (Collection) permissions.getPermittedEntities(con, permissionsType, 2));
        }

        // load up lookup values, and build selector
        if (Validate.isBlank(onChange)) {
            ScriptUtil.openScript(out);
            out.append(decodeString(-21623, -13412)).append(decodeString(-21547, -12617)).append(decodeString(-21573, -17049))
                    .append(decodeString(-21612, -26962)).append(decodeString(-21610, -25581));
            ScriptUtil.closeScript(out);
            onChange = decodeString(-21579, 9328);
        }
        // Only build form if data table specified
        if (dbStatement != null) {
            out.append(buildSelector(con, permittedTo, permissionsType, bundle, onChange));
            out.append(decodeString(-21603, -15938));
        }
        out.append(decodeString(-21603, -15938));
        // Add view permissions link, if defined
        switch (permissionType) {
            case SHOW_NO_PERMISSIONS_BUTTON:
                break;
            case SHOW_TESTPOOL_PERMISSIONS: {
                PermissionProperties props = new PermissionProperties(decodeString(-21550, -11777));
                props.setAlias(EntityType.TEST_POOL.getPrefix() + selectedKey);
                props.setName(selectedName);
                props.setEntityType(EntityType.TEST_POOL);
                cntx.getUserSession().setAttribute(decodeString(-21550, -11777), props);
                out.append(decodeString(-21615, 31110));
                Input button = HtmlUtil.button(decodeString(-21621, 12513), bundle.getString(decodeString(-21607, 26726)));
                button.setOnClick(decodeString(-21554, -31168) + cntx.getBaseUrl() + decodeString(-21544, 5480)
                        + decodeString(-21550, -11777) + decodeString(-21566, 9495));
                out.append(button);
                out.append(decodeString(-21563, -30030));
                break;
            }
            case SHOW_QUESTPOOL_PERMISSIONS: {
                PermissionProperties props = new PermissionProperties(decodeString(-21630, 1779));
                props.setAlias(EntityType.QUESTION_POOL.getPrefix() + selectedKey);
                props.setName(selectedName);
                props.setEntityType(EntityType.QUESTION_POOL);
                cntx.getUserSession().setAttribute(decodeString(-21630, 1779), props);
                out.append(decodeString(-21615, 31110));
                Input button = HtmlUtil.button(decodeString(-21596, -16724), bundle.getString(decodeString(-21607, 26726)));
                button.setOnClick(decodeString(-21554, -31168) + cntx.getBaseUrl() + decodeString(-21544, 5480)
                        + decodeString(-21630, 1779) + decodeString(-21566, 9495));
                out.append(button);
                out.append(decodeString(-21563, -30030));
                break;
            }
            case SHOW_CERT_POOL_PERMISSIONS:
                if (canEdit) {
                    showPermissionsLink(out, cntx, decodeString(-21581, 19536), EntityType.CERTIFICATION_POOL);
                }
                break;
            case SHOW_JOBPROFILE_POOL_PERMISSIONS:
                showPermissionsLink(out, cntx, decodeString(-21628, -30389), EntityType.JOB_PROFILE_CATALOG);
                break;
            case SHOW_COMPETENCY_POOL_PERMISSIONS:
                showPermissionsLink(out, cntx, decodeString(-21568, -10260), EntityType.COMPETENCY_CATALOG);
                break;
            case SHOW_NEWS_CATEGORY_POOL_PERMISSIONS:
                showPermissionsLink(out, cntx, decodeString(-21571, -31153), EntityType.NEWS_CATEGORY);
        }
        out.append(decodeString(-21584, 31085));
        // Add inputs
        for (int i = 0; i < nFields; i++) {
            out.append(decodeString(-21602, -15306)).append(fieldLabel[i]).append(decodeString(-21539, 2688));
            out.append(fieldInput[i]);
            // Put in breaks except for last line
            if (i != nFields - 1) {
                out.append(decodeString(-21575, -18851));
            } else {
                out.append(decodeString(-21563, -30030));
            }
        }
        out.append(decodeString(-21584, 31085));
        out.append(decodeString(-21616, -2852));
        out.append(decodeString(-21595, 28253));
        if (dropDown && canEdit) {
            out.append(decodeString(-21552, -17681));
            out.append(HtmlUtil.submitButton(decodeString(-21629, -28882), bundle.getString(decodeString(-21617, 22526))));
            out.append(decodeString(-21563, -30030));
            out.append(decodeString(-21552, -17681));
            out.append(HtmlUtil.submitButton(decodeString(-21622, 17782), bundle.getString(decodeString(-21541, 26449))));
            out.append(decodeString(-21563, -30030));
            if (clone) {
                out.append(decodeString(-21552, -17681));
                out.append(HtmlUtil.submitButton(decodeString(-21594, 32188), bundle.getString(decodeString(-21604, 21029))));
                out.append(decodeString(-21563, -30030));
            }
            // Use the default onClick handler if none is given
            if (Validate.isBlank(onClick)) {
                onClick = decodeString(-21620, -13782);
            }
            out.append(decodeString(-21552, -17681));
            Input button = HtmlUtil.submitButton(decodeString(-21537, -13748), bundle.getString(decodeString(-21597, 15006)));
            button.setOnClick(onClick);
            out.append(button);
            out.append(decodeString(-21563, -30030));
        }
        if (saveButton != null && canEdit) {
            TD td = new TD();
            td.setVAlign(decodeString(-21614, 30846));
            td.addElement(saveButton);
            out.append(td);
        }
        out.append(decodeString(-21538, 24208));
        out.append(decodeString(-21593, 32472));
    }


    /**
     * Builds the selector -- it's an internal routine to extract the common
     * behavior of the selector element creation (Test Style, etc.)
     *
     * @param con
     *          the database connection.
     * @param aliasMap
     *          the alias map, or null if every item may be listed.
     * @param assignableEntitiesType
     *          the entity type whose prefix forms the alias keys.
     * @param bundle
     *          the language resource bundle.
     * @param onChange
     *          the script run when the selection changes.
     * @return the HTML of the selector.
     */
    private final String buildSelector(Connection con, Map<String, String> aliasMap, EntityType assignableEntitiesType, ResourceBundle bundle, String onChange) {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = con.prepareStatement(dbStatement);
            rs = pstmt.executeQuery();
            // Only build a selector if we have data
            if (rs.next()) {
                // Create selector
                Select select = new Select(decodeString(-21613, -23398));
                select.setStyle(decodeString(-21546, -1621));
                select.setOnChange(onChange);
                do {
                    // Get ID and name
                    String id = rs.getString(1).trim();
                    String nameKey = StringUtils.defaultString(rs.getString(2)).trim();
                    // Check permission on this catalog/pool entity.
                    String aliasEntity = assignableEntitiesType.getPrefix() + id;
                    if (aliasMap != null && aliasMap.get(aliasEntity) == null) {
                        continue;
                    }
                    // Set current key if empty
                    if (selectedKey.equals("")) {
                        selectedKey = id;
                    }
                    // Select this entry (if key matches)
                    Option option = new Option(id).setSelected(id.equals(selectedKey));
                    if (decodeString(-21586, -5644).equals(returnTransaction)) {
                        option.addElement(bundle.getString(nameKey)).addElement(decodeString(-21591, -303))
                                .addElement(bundle.getString(decodeString(-21569, -16495))).addElement(decodeString(-21542, -32649))
                                .addElement(id).addElement("");
                    } else {
                        option.addElement(bundle.getString(nameKey));
                    }
                    if (showField1) {
                        option.addElement(decodeString(-21591, -303)).addElement(id).addElement("");
                    }
                    // Optionally include the description attribute.
                    if (includeDescAttr) {
                        option.addAttribute(decodeString(-21598, 26834), nameKey);
                    }
                    select.addElement(option);
                } while (rs.next());
                return select.toString();
            } else {
                return bundle.getString(decodeString(-21599, 4741));
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            DbUtil.closeResultSet(rs);
            DbUtil.closeStatement(pstmt);
        }
    }


    /**
     * Creates a selector form.
     *
     * @param feature
     *          the feature ID for event priority
     * @param editTx
     *          the transaction for editing the form.
     * @param canEdit
     *          true if this pool allows deleting, adding, editing an item or
     *          false if this is a read only pool.
     */
    public PoolSelectorForm(int feature, String editTx, boolean canEdit) {
        super();
        this.feature = feature;
        this.editTx = editTx;
        this.canEdit = canEdit;
    }


    /**
     * Creates an editable selector form.
     *
     * @param feature
     *          the feature ID for event priority
     * @param editTx
     *          the transaction for editing.
     */
    public PoolSelectorForm(int feature, String editTx) {
        super();
        this.feature = feature;
        this.editTx = editTx;
    }


    /**
     * Adds an input field to this pool form.
     *
     * @param label
     *          the label for this field.
     * @param input
     *          the input HTML element.
     */
    public final void addInputField(String label, String input) {
        if (nFields < MAX_FIELDS) {
            fieldLabel[nFields] = label;
            fieldInput[nFields] = input;
            nFields++;
        }
    }


    /**
     * Provides feedback from user actions
     *
     * @param out
     *          the string results.
     * @param us
     *          the user session attributes.
     * @param code
     *          the feedback code to return to user.
     * @param txn
     *          the name of transaction.
     * @param fallback
     *          the fallback transaction.
     * @param params
     *          the hidden parameters.
     * @param entityId
     *          optional content appended before the message.
     * @param layout
     *          the optional layout object.
     * @param context
     *          the transaction context for message box.
     * @param windowUpdate
     *          set to true if the window is to be updated.
     */
    public static final void buildResponse(StringBuilder out, UserSession us, int code, String txn, String fallback, Map<String, String> params, String entityId, PageLayout layout,
                                           TransactionContext context, boolean windowUpdate) {
        // Build resource bundle
        ResourceBundle bundle = us.getResourceBundle();
        // Build back link (if defined)
        String backLink = null;
        if (txn != null) {
            StringBuilder backBuffer = new StringBuilder(100); // Start with an
            // initial capacity
            // of
            // 100 characters
            backBuffer.append(decodeString(-21564, -6788)).append(txn).append("");
            backBuffer.append(HtmlUtil.hiddenField(decodeString(-21556, -5830), fallback));
            backBuffer.append(HtmlUtil.submitButton(decodeString(-21587, -19645), bundle.getString(fallback.equals(decodeString(-21611, 6659)) ? decodeString(-21627, -20800) : decodeString(-21625, -1118))));
            // Set hidden attributes
            HtmlUtil.appendHiddenFields(backBuffer, params);
            backBuffer.append(decodeString(-21593, 32472));
            backLink = backBuffer.toString();
        }
        // Build layout (if defined)
        if (windowUpdate) {
            LayoutWriter.write(out, layout, context);
        }
        // Build entity ID (if defined)
        if (entityId != null) {
            out.append(entityId);
        }
        // Build response message box
        out.append(new BR());
        out.append(new BR());
        switch (code) {
            case VALIDATE_0001_SUCCESSFUL:
                HtmlUtil.appendMessageBox(out, bundle.getString(decodeString(-21601, 2919)), false, backLink, false, us);
                break;
            case VALIDATE_0002_DUPLICATE:
                HtmlUtil.appendMessageBox(out, bundle.getString(decodeString(-21558, 19623)), false, backLink, true, us);
                break;
            case VALIDATE_0003_IN_USE:
                HtmlUtil.appendMessageBox(out, bundle.getString(decodeString(-21565, -24296)), false, backLink, true, us);
                break;
            case VALIDATE_0004_RESERVED:
                HtmlUtil.appendMessageBox(out, bundle.getString(decodeString(-21560, 11078)), false, backLink, true, us);
                break;
            case VALIDATE_0005_BLANK:
                ScriptUtil.openScript(out);
                out.append(decodeString(-21540, -5752));
                out.append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(-21631, 3336))));
                out.append(decodeString(-21572, -19032));
                out.append(decodeString(-21600, 32298));
                ScriptUtil.closeScript(out);
                break;
            case VALIDATE_0006_INVALID_ID:
                HtmlUtil.appendMessageBox(out, bundle.getString(decodeString(-21576, 12180)), false, backLink, true, us);
                break;
            case VALIDATE_0007_NOT_SUCCESSFUL:
                HtmlUtil.appendMessageBox(out, bundle.getString(decodeString(-21589, 31838)), false, backLink, true, us);
                break;
            case VALIDATE_0008_NO_KEY_UPDATE:
                HtmlUtil.appendMessageBox(out, bundle.getString(decodeString(-21626, -3537)), false, backLink, true, us);
                break;
            case VALIDATE_0009_DUPLICATE_ID:
                HtmlUtil.appendMessageBox(out, bundle.getString(decodeString(-21618, -21947)), false, backLink, true, us);
                break;
            case VALIDATE_0010_INVALID_ATTRIBUTE:
                HtmlUtil.appendMessageBox(out, bundle.getString(decodeString(-21606, 9575)), false, backLink, true, us);
                break;
            case VALIDATE_0011_FIELD_TOO_LARGE:
                HtmlUtil.appendMessageBox(out, bundle.getString(decodeString(-21590, 4185)), false, backLink, true, us);
                break;
            case VALIDATE_0012_NO_UPDATE:
                HtmlUtil.appendMessageBox(out, bundle.getString(decodeString(-21577, -16873)), false, backLink, true, us);
                break;
            case VALIDATE_0013_BLANK_ID:
                HtmlUtil.appendMessageBox(out, bundle.getString(decodeString(-21585, 31062)), false, backLink, true, us);
                break;
            case VALIDATE_0014_BLANK_FILE:
                ScriptUtil.openScript(out);
                out.append(decodeString(-21540, -5752));
                out.append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(-21609, 12823))));
                out.append(decodeString(-21572, -19032));
                out.append(decodeString(-21600, 32298));
                ScriptUtil.closeScript(out);
                break;
            default:
                HtmlUtil.appendMessageBox(out, bundle.getString(decodeString(-21553, 20540)), false, backLink, true, us);
        }
    }


    /**
     * Provides feedback from user actions - window is updated
     *
     * @param out
     *          the string results.
     * @param us
     *          the user session attributes.
     * @param code
     *          the feedback code to return to user.
     * @param txn
     *          the name of transaction.
     * @param fallback
     *          the fallback transaction.
     * @param params
     *          the hidden parameters.
     * @param entityId
     *          optional content appended before the message.
     * @param layout
     *          the optional layout object.
     * @param context
     *          the transaction context for message box.
     */
    public static final void buildResponse(StringBuilder out, UserSession us, int code, String txn, String fallback, Map<String, String> params, String entityId, PageLayout layout,
                                           TransactionContext context) {
        buildResponse(out, us, code, txn, fallback, params, entityId, layout, context, true);
    }


    /**
     * Adds a hidden field to this pool selector. This param contains the HTML
     * of the hidden field.
     *
     * @param name
     *          the hidden field to be added.
     */
    public final void addHiddenField(String name) {
        if (nHidden < MAX_FIELDS) {
            hidden[nHidden] = name;
            nHidden++;
        }
    }


    /**
     * Sets if each option also shows the item ID (default = false)
     *
     * @param flag
     *          {@code true} if the item ID is to be shown.
     */
    public final void setShowField1(boolean flag) {
        showField1 = flag;
    }


    /**
     * Shows the permissions button for the given catalog/pool entity type.
     *
     * @param out
     *          the string results.
     * @param cntx
     *          the transaction context.
     * @param txn
     *          the key under which the permission properties are stored.
     * @param type
     *          the permissions type.
     */
    public final void showPermissionsLink(StringBuilder out, TransactionContext cntx, String txn, EntityType type) {
        PermissionProperties props = new PermissionProperties(txn);
        props.setAlias(type.getPrefix() + selectedKey);
        props.setName(selectedName);
        props.setEntityType(type);
        cntx.getUserSession().setAttribute(txn, props);
        out.append(decodeString(-21615, 31110));
        Input button = HtmlUtil.button(decodeString(-21582, -31762), cntx.getBundle().getString(decodeString(-21607, 26726)));
        button.setOnClick(decodeString(-21554, -31168) + cntx.getBaseUrl() + decodeString(-21544, 5480) + txn + decodeString(-21566, 9495));
        out.append(button);
        out.append(decodeString(-21563, -30030));
    }


    private static String decodeString(int id, int seed) {
        int slot = (id ^ 0xffffab99) & 0xffff;
        if (decodedStrings[slot] == null) {
            char[] chars = encodedStrings[slot].toCharArray();
            int mask;
            switch (chars[0] & 0xff) {
                case 0:
                    mask = 56;
                    break;

                case 1:
                    mask = 32;
                    break;

                case 2:
                    mask = 34;
                    break;

                case 3:
                    mask = 71;
                    break;

                case 4:
                    mask = 204;
                    break;

                case 5:
                    mask = 205;
                    break;

                case 6:
                    mask = 246;
                    break;

                case 7:
                    mask = 192;
                    break;

                case 8:
                    mask = 63;
                    break;

                case 9:
                    mask = 243;
                    break;

                case 10:
                    mask = 11;
                    break;

                case 11:
                    mask = 115;
                    break;

                case 12:
                    mask = 219;
                    break;

                case 13:
                    mask = 183;
                    break;

                case 14:
                    mask = 83;
                    break;

                case 15:
                    mask = 14;
                    break;

                case 16:
                    mask = 62;
                    break;

                case 17:
                    mask = 203;
                    break;

                case 18:
                    mask = 237;
                    break;

                case 19:
                    mask = 207;
                    break;

                case 20:
                    mask = 49;
                    break;

                case 21:
                    mask = 212;
                    break;

                case 22:
                    mask = 84;
                    break;

                case 23:
                    mask = 252;
                    break;

                case 24:
                    mask = 131;
                    break;

                case 25:
                    mask = 13;
                    break;

                case 26:
                    mask = 4;
                    break;

                case 27:
                    mask = 7;
                    break;

                case 28:
                    mask = 30;
                    break;

                case 29:
                    mask = 94;
                    break;

                case 30:
                    mask = 233;
                    break;

                case 31:
                    mask = 36;
                    break;

                case 32:
                    mask = 199;
                    break;

                case 33:
                    mask = 52;
                    break;

                case 34:
                    mask = 156;
                    break;

                case 35:
                    mask = 206;
                    break;

                case 36:
                    mask = 100;
                    break;

                case 37:
                    mask = 12;
                    break;

                case 38:
                    mask = 37;
                    break;

                case 39:
                    mask = 91;
                    break;

                case 40:
                    mask = 51;
                    break;

                case 41:
                    mask = 222;
                    break;

                case 42:
                    mask = 120;
                    break;

                case 43:
                    mask = 180;
                    break;

                case 44:
                    mask = 197;
                    break;

                case 45:
                    mask = 58;
                    break;

                case 46:
                    mask = 79;
                    break;

                case 47:
                    mask = 110;
                    break;

                case 48:
                    mask = 39;
                    break;

                case 49:
                    mask = 108;
                    break;

                case 50:
                    mask = 234;
                    break;

                case 51:
                    mask = 213;
                    break;

                case 52:
                    mask = 136;
                    break;

                case 53:
                    mask = 22;
                    break;

                case 54:
                    mask = 190;
                    break;

                case 55:
                    mask = 68;
                    break;

                case 56:
                    mask = 102;
                    break;

                case 57:
                    mask = 244;
                    break;

                case 58:
                    mask = 218;
                    break;

                case 59:
                    mask = 35;
                    break;

                case 60:
                    mask = 95;
                    break;

                case 61:
                    mask = 111;
                    break;

                case 62:
                    mask = 41;
                    break;

                case 63:
                    mask = 173;
                    break;

                case 64:
                    mask = 67;
                    break;

                case 65:
                    mask = 1;
                    break;

                case 66:
                    mask = 144;
                    break;

                case 67:
                    mask = 135;
                    break;

                case 68:
                    mask = 157;
                    break;

                case 69:
                    mask = 70;
                    break;

                case 70:
                    mask = 221;
                    break;

                case 71:
                    mask = 6;
                    break;

                case 72:
                    mask = 86;
                    break;

                case 73:
                    mask = 38;
                    break;

                case 74:
                    mask = 16;
                    break;

                case 75:
                    mask = 119;
                    break;

                case 76:
                    mask = 116;
                    break;

                case 77:
                    mask = 169;
                    break;

                case 78:
                    mask = 122;
                    break;

                case 79:
                    mask = 195;
                    break;

                case 80:
                    mask = 217;
                    break;

                case 81:
                    mask = 107;
                    break;

                case 82:
                    mask = 57;
                    break;

                case 83:
                    mask = 0;
                    break;

                case 84:
                    mask = 241;
                    break;

                case 85:
                    mask = 132;
                    break;

                case 86:
                    mask = 254;
                    break;

                case 87:
                    mask = 3;
                    break;

                case 88:
                    mask = 238;
                    break;

                case 89:
                    mask = 133;
                    break;

                case 90:
                    mask = 127;
                    break;

                case 91:
                    mask = 103;
                    break;

                case 92:
                    mask = 82;
                    break;

                case 93:
                    mask = 46;
                    break;

                case 94:
                    mask = 228;
                    break;

                case 95:
                    mask = 214;
                    break;

                case 96:
                    mask = 124;
                    break;

                case 97:
                    mask = 250;
                    break;

                case 98:
                    mask = 8;
                    break;

                case 99:
                    mask = 147;
                    break;

                case 100:
                    mask = 129;
                    break;

                case 101:
                    mask = 215;
                    break;

                case 102:
                    mask = 149;
                    break;

                case 103:
                    mask = 123;
                    break;

                case 104:
                    mask = 23;
                    break;

                case 105:
                    mask = 72;
                    break;

                case 106:
                    mask = 248;
                    break;

                case 107:
                    mask = 104;
                    break;

                case 108:
                    mask = 29;
                    break;

                case 109:
                    mask = 200;
                    break;

                case 110:
                    mask = 89;
                    break;

                case 111:
                    mask = 61;
                    break;

                case 112:
                    mask = 242;
                    break;

                case 113:
                    mask = 93;
                    break;

                case 114:
                    mask = 64;
                    break;

                case 115:
                    mask = 53;
                    break;

                case 116:
                    mask = 114;
                    break;

                case 117:
                    mask = 253;
                    break;

                case 118:
                    mask = 202;
                    break;

                case 119:
                    mask = 141;
                    break;

                case 120:
                    mask = 216;
                    break;

                case 121:
                    mask = 240;
                    break;

                case 122:
                    mask = 150;
                    break;

                case 123:
                    mask = 54;
                    break;

                case 124:
                    mask = 245;
                    break;

                case 125:
                    mask = 44;
                    break;

                case 126:
                    mask = 24;
                    break;

                case 127:
                    mask = 201;
                    break;

                case 128:
                    mask = 251;
                    break;

                case 129:
                    mask = 208;
                    break;

                case 130:
                    mask = 45;
                    break;

                case 131:
                    mask = 81;
                    break;

                case 132:
                    mask = 69;
                    break;

                case 133:
                    mask = 66;
                    break;

                case 134:
                    mask = 163;
                    break;

                case 135:
                    mask = 164;
                    break;

                case 136:
                    mask = 125;
                    break;

                case 137:
                    mask = 117;
                    break;

                case 138:
                    mask = 146;
                    break;

                case 139:
                    mask = 179;
                    break;

                case 140:
                    mask = 55;
                    break;

                case 141:
                    mask = 112;
                    break;

                case 142:
                    mask = 139;
                    break;

                case 143:
                    mask = 249;
                    break;

                case 144:
                    mask = 236;
                    break;

                case 145:
                    mask = 153;
                    break;

                case 146:
                    mask = 209;
                    break;

                case 147:
                    mask = 229;
                    break;

                case 148:
                    mask = 231;
                    break;

                case 149:
                    mask = 196;
                    break;

                case 150:
                    mask = 191;
                    break;

                case 151:
                    mask = 210;
                    break;

                case 152:
                    mask = 26;
                    break;

                case 153:
                    mask = 47;
                    break;

                case 154:
                    mask = 33;
                    break;

                case 155:
                    mask = 227;
                    break;

                case 156:
                    mask = 80;
                    break;

                case 157:
                    mask = 88;
                    break;

                case 158:
                    mask = 177;
                    break;

                case 159:
                    mask = 189;
                    break;

                case 160:
                    mask = 255;
                    break;

                case 161:
                    mask = 121;
                    break;

                case 162:
                    mask = 98;
                    break;

                case 163:
                    mask = 175;
                    break;

                case 164:
                    mask = 59;
                    break;

                case 165:
                    mask = 27;
                    break;

                case 166:
                    mask = 181;
                    break;

                case 167:
                    mask = 232;
                    break;

                case 168:
                    mask = 211;
                    break;

                case 169:
                    mask = 188;
                    break;

                case 170:
                    mask = 65;
                    break;

                case 171:
                    mask = 171;
                    break;

                case 172:
                    mask = 185;
                    break;

                case 173:
                    mask = 168;
                    break;

                case 174:
                    mask = 17;
                    break;

                case 175:
                    mask = 77;
                    break;

                case 176:
                    mask = 25;
                    break;

                case 177:
                    mask = 158;
                    break;

                case 178:
                    mask = 105;
                    break;

                case 179:
                    mask = 128;
                    break;

                case 180:
                    mask = 78;
                    break;

                case 181:
                    mask = 76;
                    break;

                case 182:
                    mask = 50;
                    break;

                case 183:
                    mask = 155;
                    break;

                case 184:
                    mask = 172;
                    break;

                case 185:
                    mask = 21;
                    break;

                case 186:
                    mask = 148;
                    break;

                case 187:
                    mask = 75;
                    break;

                case 188:
                    mask = 160;
                    break;

                case 189:
                    mask = 143;
                    break;

                case 190:
                    mask = 174;
                    break;

                case 191:
                    mask = 40;
                    break;

                case 192:
                    mask = 167;
                    break;

                case 193:
                    mask = 130;
                    break;

                case 194:
                    mask = 170;
                    break;

                case 195:
                    mask = 5;
                    break;

                case 196:
                    mask = 142;
                    break;

                case 197:
                    mask = 198;
                    break;

                case 198:
                    mask = 194;
                    break;

                case 199:
                    mask = 161;
                    break;

                case 200:
                    mask = 159;
                    break;

                case 201:
                    mask = 74;
                    break;

                case 202:
                    mask = 223;
                    break;

                case 203:
                    mask = 85;
                    break;

                case 204:
                    mask = 235;
                    break;

                case 205:
                    mask = 87;
                    break;

                case 206:
                    mask = 96;
                    break;

                case 207:
                    mask = 60;
                    break;

                case 208:
                    mask = 145;
                    break;

                case 209:
                    mask = 220;
                    break;

                case 210:
                    mask = 73;
                    break;

                case 211:
                    mask = 226;
                    break;

                case 212:
                    mask = 126;
                    break;

                case 213:
                    mask = 176;
                    break;

                case 214:
                    mask = 42;
                    break;

                case 215:
                    mask = 48;
                    break;

                case 216:
                    mask = 101;
                    break;

                case 217:
                    mask = 19;
                    break;

                case 218:
                    mask = 109;
                    break;

                case 219:
                    mask = 140;
                    break;

                case 220:
                    mask = 152;
                    break;

                case 221:
                    mask = 178;
                    break;

                case 222:
                    mask = 2;
                    break;

                case 223:
                    mask = 193;
                    break;

                case 224:
                    mask = 90;
                    break;

                case 225:
                    mask = 184;
                    break;

                case 226:
                    mask = 106;
                    break;

                case 227:
                    mask = 31;
                    break;

                case 228:
                    mask = 186;
                    break;

                case 229:
                    mask = 230;
                    break;

                case 230:
                    mask = 97;
                    break;

                case 231:
                    mask = 10;
                    break;

                case 232:
                    mask = 187;
                    break;

                case 233:
                    mask = 137;
                    break;

                case 234:
                    mask = 239;
                    break;

                case 235:
                    mask = 224;
                    break;

                case 236:
                    mask = 18;
                    break;

                case 237:
                    mask = 138;
                    break;

                case 238:
                    mask = 151;
                    break;

                case 239:
                    mask = 113;
                    break;

                case 240:
                    mask = 162;
                    break;

                case 241:
                    mask = 99;
                    break;

                case 242:
                    mask = 154;
                    break;

                case 243:
                    mask = 166;
                    break;

                case 244:
                    mask = 118;
                    break;

                case 245:
                    mask = 9;
                    break;

                case 246:
                    mask = 43;
                    break;

                case 247:
                    mask = 134;
                    break;

                case 248:
                    mask = 28;
                    break;

                case 249:
                    mask = 247;
                    break;

                case 250:
                    mask = 15;
                    break;

                case 251:
                    mask = 182;
                    break;

                case 252:
                    mask = 225;
                    break;

                case 253:
                    mask = 92;
                    break;

                case 254:
                    mask = 165;
                    break;

                default:
                    mask = 20;
                    break;
            }
            // Even and odd positions use separate rolling keys
            int evenKey = (seed & 0xff) - mask;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - mask;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int index = 0; index < chars.length; index++) {
                if (index % 2 == 0) {
                    chars[index] = (char) (chars[index] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
                } else {
                    chars[index] = (char) (chars[index] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
                }
            }

            decodedStrings[slot] = (new String(chars)).intern();
        }
        return decodedStrings[slot];
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the encoded string table from two packed strings
    static {
        String[] table = new String[94];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0013';
        int position = -1;
        int key = 24;
        boolean secondPass = false;
        while (true) {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 149;
                        break;
                    case 3:
                        mask = 175;
                        break;
                    case 4:
                        mask = 220;
                        break;
                    case 5:
                        mask = 245;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0005';
            position = -1;
            key = 164;
        }
        encodedStrings = table;
        decodedStrings = new String[94];
        PARAM_EKPF = decodeString(-21545, 25281);
    }
}
