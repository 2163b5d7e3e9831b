/*
 * Defines the contract each user form field follows, plus helpers shared by subclasses. A field
 * renders into a parent element, and applyFromForm copies submitted values onto the form's user.
 * prepare and afterSave are optional hooks that do nothing unless overridden. Static page-context
 * state is shared by all fields.
 */
package com.lorlator.appl.user.attributes;

import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.appl.user.FormSession;
import com.lorlator.appl.user.ProfileEntry;
import com.lorlator.appl.user.UserDetail;
import com.lorlator.appl.user.User2;
import com.lorlator.appl.user.UserForm;
import com.lorlator.core.ContextManager;
import com.lorlator.format.NameFormatter;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.PredicateFactory;
import com.lorlator.view.PageContext;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.ecs.Element;
import org.apache.ecs.html.FieldSet;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Span;

/** Basic element describing a user form input field. */
public abstract class UserField {
    public void prepare(FormSession session) {
        // Nothing to do
    }

    /** Renders the form field on a page. */
    public abstract void render(PageContext context, Element parent, User2 u, boolean edit, Map<FieldId, Object> valuesForField, Map<FieldId, String> errors);

    public abstract void applyFromForm(UserForm form);

    public void afterSave(UserForm form) {
        // Do nothing
    }

    /** Adds a labeled field; when the span is present only the span content is added after the label. */
    protected void addLabeledField(FieldSet fs, String fieldId, boolean spanpresent, String spancontent, String fieldContent, String labeltext) {
        Label label = new Label();
        label.addElement(labeltext);
        fs.addElement(label);
        // With a span, the label gets no for attribute and fieldContent is dropped. Otherwise the
        // label points at fieldId and the raw content follows it.
        if (spanpresent) {
            fs.addElement(new Span(spancontent));
            return;
        }
        label.setFor(fieldId);
        fs.addElement(fieldContent);
    }
    
    @Deprecated
    protected boolean isVisibleFor(PageContext ctx) {
        return ctx.getContextManager().getSession().getPrivileges().hasCustomFieldAccess()
            && com.lorlator.custom.computerbookshops.user.fields.CustomUserFields.isEnabled(ctx);
    }
    
    /**
     * A null array yields an immutable empty set. Otherwise ids pass through a predicate built
     * from a ValueMapper for this field and company, and the kept ids land in a HashSet, so
     * duplicates collapse.
     */
    protected Set<String> resolveNames(String companyid, String[] ids) {
        if (ids == null) 
            return Collections.emptySet();

        return new HashSet<String>(com.lorlator.util.CollectionUtil.filter(Arrays.asList(ids), 
            PredicateFactory.create(new ValueMapper(this, companyid))));
    }

    /** Returns 0/error */
    protected int checkPermissions(ContextManager contextManager, Connection conn, PermittedObjectPool pool, User2 u, String toUserId, String fromCompanyId, String[] objsToAdd) {
        // Each failed check overwrites res, so a missing create right (102) becomes 201 if a later
        // access check also fails. The objects to add are checked last, and the first refusal
        // returns 201 at once. Example: a blank toUserId from a user who cannot create users, with
        // all access allowed, returns 102.
        int res = 0;
        PermissionChecker permissions = new PermissionChecker(pool, u);
        if (toUserId.equals("") && !u.canCreateUsers()) 
            res = 102;
        String objType = u.getObjectType(contextManager);
        if (!contextManager.getAccessRules().isAllowed(objType, toUserId, fromCompanyId)) {
            res = 201;
        }
        // can I access this company?
        if (!toUserId.equals(fromCompanyId) && !permissions.canAccess(fromCompanyId)) {
            res = 201;
        }
        if (objsToAdd != null)
            for (String toadd : objsToAdd) {
                // can I modify the sub-obj being added?
                if (!contextManager.getAccessRules().isAllowed(objType, toUserId, toadd)) {
                    return 201;
                }
                if (!permissions.canAccess(toadd)) {
                    return 201;
                }
            }
        return res;
    }
    
    protected boolean canEdit(PageContext context) {
        boolean normalUserWithEditRights = context.getContextManager().getSession().getPrivileges().canEditUsers();
        boolean superUser = context.getContextManager().getSession().getPrivileges().isSuperUser();
        return normalUserWithEditRights || superUser;
    }
    
    /**
     * Scans every profile entry. An entry whose name matches selectorKey ignoring case marks the
     * selector present and records its key. Refresh is cancelled only on that entry, with a
     * nonempty pool, when the user's value is a resolved key equal to the pool's empty key.
     * Example: selector at key 3, user value x, and findEmptyKey gives x, so the result is false.
     * No matching entry also gives false.
     */
    public static boolean needsRefresh(PageContext pctx, User2 toCheckUser) {
        boolean refresh = true;
        boolean present = false;
        Map<Integer, ProfileEntry> existing = pctx.getContextManager().getConfiguration().getProfileSettings().getProfileEntries();
        NameFormatter alnVisitor = pctx.getTitleAndIdFormat();
        PermittedObjectPool objPool = pctx.getContextManager().getPermittedObjectPool
            (((User2) pctx.assignment().get()).getId(), ((TransactionContext)pctx).getConnection()); 
        int typeid = 1;
        for (Entry<Integer, ProfileEntry> e : existing.entrySet()) {
            if (e.getValue().getName().equalsIgnoreCase(selectorKey)) {
                typeid = e.getKey();
                present = true;
            }
            Map<String, UserDetail> pool = e.getValue().getValues();
            Map<String, String> values = UserAttributeFields.resolveValues
                (objPool, pool, toCheckUser.getProfileValue(e.getKey()), alnVisitor);
            String emptyKeyStandard = UserAttributeFields.findEmptyKey(pool);
            toCheckUser.getProfileValue(e.getKey());
            if (!pool.isEmpty()) {
                for (Entry<String, String> value : values.entrySet()) {
                    if (value.getKey().equals(toCheckUser.getProfileValue(e.getKey()))) {
                        String currentValue = value.getValue();
                        if (present && typeid == e.getKey())
                            if (value.getKey().equalsIgnoreCase(emptyKeyStandard))
                                refresh = false;
                    }
                }
            }
        }
        // selectorKey was not found
        if (!present)
            return false;
        
        return refresh;

    }

    /**
     * A single static array shared by every field. setContexts swaps the reference and getContexts
     * hands the same array back, so changes to it are seen everywhere.
     */
    private static PageContext[] currentContexts = new PageContext[1];
    
    public static void setContexts(PageContext[] contexts) {
        currentContexts = contexts;
    }

    public static PageContext[] getContexts() {
        return currentContexts;
    }

    private static final String selectorKey = "".intern();
}
