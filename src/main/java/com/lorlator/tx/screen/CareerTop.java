package com.lorlator.tx.screen;

import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.appl.user.User2;
import com.lorlator.context.app.AppContext;
import com.lorlator.context.user.UserContext;
import com.lorlator.core.ContextManager;
import com.lorlator.custom.career.plan.screen.menuitem.GuidedCurriculaMenuItem;
import com.lorlator.custom.portal.home.screen.menuitem.HomeLinkMenuItem;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.screen.menuitem.TrainingPlanMenuItem;
import com.lorlator.tx.screen.menuitem.IMPORT;
import com.lorlator.tx.screen.menuitem.ADMIN;
import com.lorlator.tx.screen.menuitem.AUDITOR;
import com.lorlator.tx.screen.menuitem.ConfigFlags;
import com.lorlator.tx.screen.menuitem.EXPORT;
import com.lorlator.tx.screen.menuitem.FeatureFlags;
import com.lorlator.tx.screen.menuitem.FooterMenuItem;
import com.lorlator.tx.screen.menuitem.HomeMenuItem;
import com.lorlator.tx.screen.menuitem.LEARNING;
import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.tx.screen.menuitem.MenuItemVisibility;
import com.lorlator.tx.screen.menuitem.PROFILE;
import com.lorlator.tx.screen.menuitem.ReturnMenuItem;
import com.lorlator.tx.screen.menuitem.ReviewMenuItem;
import com.lorlator.tx.screen.menuitem.StepSwitchMap;
import com.lorlator.tx.screen.menuitem.VIEWER;
import com.lorlator.tx.screen.menuitem.labelFormatter;
import com.lorlator.tx.screen.menuitem.nameFormatter;
import com.lorlator.tx.screen.menuitem.viewOptions;
import com.lorlator.util.MessageBundle;
import com.lorlator.view.menu.TopMenuView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Top menu of the career screen. 
 * 
 */
public final class CareerTop implements Transaction {

    
    
    
    
    
    // --- public instance methods ------------------------------------------------------------------------------------
    
    /** Render the top career menu. 
     *  
     *  @see Transaction#execute(TransactionContext)
     */
    @Override
    public final void execute(TransactionContext context) {

        //  fetch rights and session context object
        final AccessRights rights = context.getUserSession().getAccessRights();
        
        // retrieve relevant servlet contexts and appl. objects
        final ContextManager context_manager = context.getContextManager();
        final AppContext appl_context = context_manager.getAppContext();
        final User2 user2 = context.assignmentOrNull();

        // set up greeting in message bundle
        final MessageBundle res = context.getBundle(); 
        final String greeting = MessageFormat.format(res.getString(CareerTop.bundleKey), user2.getDisplayName(context.getContextManager()));
        
        // render view
        context.setView(
            new TopMenuView(
                buildMenuItems(
                    rights, 
                    user2, 
                    appl_context, 
                    context_manager.getUserContext()
                ), 
                buildFooterItems(
                	appl_context, 
                	rights
                ), 
                greeting, 
                true, 
                user2.getId(),
                context.getConnection()
            )
        );
    }

    
    
    

    /**
     *  Bundle key of the greeting text.
     */
    private static final String bundleKey;

    static {
        // decode the key at class initialisation
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 150;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 224;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (244 ^ mask));
            index++;
        } while (index < chars.length);
        bundleKey = new String(chars).intern();
    }
    
    

    // --- private static methods -------------------------------------------------------------------------------------
    
    /** Build and return all menu items for requester with given {@link AccessRights}.
     *                                                                                                                      
     *  @param rights 
     *         acl-based security claims for requester.
     *  @param assignment 
     *         user of the current assignment.
     *  @param appl_context
     *         current application context.
     *  @param context
     *         reference to {@link UserContext} object of user currently logged in.
     *  @return array of menu items, some containing sub-items.
     */
    private static final MenuItem[] buildMenuItems(final AccessRights rights, final User2 assignment, final AppContext appl_context, final UserContext context) {
        
        // retrieve client-specific feature set flags and configuration - if any
        final boolean view_guided_curricula = appl_context.getSettings().isGuidedCurriculaEnabled();
        final String textside = TextSide.getText();

        // first item: home
        final List<MenuItem> items = new ArrayList<>();
        if (rights.hasAccess(MenuFunction.HOME_MENU) == true) {
            items.add(new HomeMenuItem(new viewOptions()));
        }

        // [SEARCH] search menu items
        search:
        if (rights.hasAccess(MenuFunction.CATALOG_SEARCH) == true) {
            
            // first search option
            if (context.catalogSearch.isEnabled()) {
                items.add(new PROFILE(new viewOptions()));
                if (textside != null) {
                    break search;
                }
            }                

            // second search option
            if (context.extendedSearch.isEnabled()) {
                items.add(new ConfigFlags(new viewOptions()));
                if (textside != null) {
                    break search;
                }
            }
            
            // normal catalog search menu item
            items.add(new PROFILE(new viewOptions()));
        }

        if (LEARNING.isVisible(rights)) {
            items.add(new LEARNING(new viewOptions()));
        }
        
        careerDevelopment: {
            if (rights.hasAccess(MenuFunction.CAREER_DEVELOPMENT_CENTER) == true) {
                
                // career development center menu item
                items.add(new StepSwitchMap(new viewOptions()));

                // with text side set, no training plan items follow the career development center item
                if (textside != null) {
                    break careerDevelopment;
                }
            }
            if (rights.hasAccess(MenuFunction.CERTIFICATIONS) == true) {
               items.add(new com.lorlator.custom.career.plan.screen.menuitem.CertificationsMenuItem(new viewOptions()));
            }
            // training plan related menu items
            if (rights.isGranted(MenuFunction.TRAINING_PLAN) == true) {
               items.add(new TrainingPlanMenuItem(new viewOptions()));
            }
            if(rights.hasAccess(MenuFunction.PERFORMANCE_APPRAISAL) == true){
         	  items.add(new IMPORT(new viewOptions()));
            }            
        }
        
        // show viewer item if found
        if (VIEWER.isVisible(rights)) {
            items.add(new VIEWER(new viewOptions()));
        }

        // [FEATURE-FLAGS] feature flags menu item
        if (FeatureFlags.isVisible(rights) == true) {
            items.add(new FeatureFlags(new viewOptions()));
        }
        
        // review menu item
        if (rights.hasAccess(MenuFunction.REVIEW_MENU) == true) {
            items.add(new ReviewMenuItem(new viewOptions()));
        }

        
        // second menu section

        // guided curricula item and / or text side items
        if (view_guided_curricula == true) {
            items.add(new GuidedCurriculaMenuItem(new viewOptions()));
            if (textside == null) {
                TextSide.addMenuItems(rights, items);
            }
        }
        else {
            TextSide.addMenuItems(rights, items);
        }

        // instructor functions
        if (rights.hasAccess(MenuFunction.INSTRUCTOR) == true) {
            items.add(new MenuItemVisibility(new viewOptions()));
        }
        if (rights.hasAccess(MenuFunction.MANAGE_MENU) == true) {
            items.add(new EXPORT(new viewOptions()));
        }
        
        // home link item
        if (rights.hasAccess(MenuFunction.HOME_MENU) == true && appl_context.getSettings().isHomeLinkEnabled() == true) {
            items.add(new HomeLinkMenuItem(new viewOptions()));
        }        

        // preferences item in the main menu
        if (appl_context.getSettings().isPreferencesInMenu() == true) {
            items.add(new nameFormatter(new viewOptions()));
        }

        // [LABEL-FORMATTER] label formatter item
        if (labelFormatter.isVisible(rights) == true) {
            items.add(new labelFormatter(new viewOptions()));
        }
        
        // return menu item array
        return items.toArray(new MenuItem[items.size()]);
    }
    

    
    
    
    
    /** Build the items for the footer:<ul>
     *      <li>preferences (unless shown in the main menu)
     *      <li>the remaining fixed footer items.</ul>
     *      
     *  @param appl_context 
     *         current application context.
     *  @param rights
     *         acl-based security claims for requester.
     *  @return array of menu items requested.
     */
    private static final MenuItem[] buildFooterItems(final AppContext appl_context, final AccessRights rights) {
        
        // prepare footer items
        final List<MenuItem> items = new ArrayList<>();

        // 1. preferences
        if (appl_context.getSettings().isPreferencesInMenu() == false &&
            rights.hasAccess(MenuFunction.PREFERENCES_MENU) == true) {
            items.add(CareerTop.createNameFormatterItem());
        }

        // 2. footer item
        items.add(new FooterMenuItem());

        // 3. admin item
        items.add(CareerTop.createAdminItem());

        // 4. return item
        items.add(CareerTop.createReturnItem());

        // 5. auditor item
        items.add(CareerTop.createAuditorItem());
        
        return items.toArray(new MenuItem[items.size()]);
    }

    
    
    
    
    /** Return new {@link AUDITOR} menu item.
     * 
     *  @return new menu item.
     */
    private static final AUDITOR createAuditorItem() {
        return new AUDITOR(new viewOptions());
    }

    
    
    
    
    /** Return new {@link ReturnMenuItem} menu item.
     * 
     *  @return new menu item.
     */
    private static final ReturnMenuItem createReturnItem() {
        return new ReturnMenuItem(new viewOptions());
    }

    
    
    
    
    /** Return new {@link ADMIN} menu item.
     * 
     *  @return new menu item.
     */
    private static final ADMIN createAdminItem() {
        return new ADMIN(new viewOptions());
    }

    
    
    
    
    /** Return new {@link nameFormatter} menu item.
     * 
     *  @return new menu item.
     */
    private static final nameFormatter createNameFormatterItem() {
        return new nameFormatter(new viewOptions());
    }
}
