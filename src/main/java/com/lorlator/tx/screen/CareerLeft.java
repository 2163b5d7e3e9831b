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
import com.lorlator.tx.screen.menuitem.ADMIN;
import com.lorlator.tx.screen.menuitem.AUDITOR;
import com.lorlator.tx.screen.menuitem.ConfigFlags;
import com.lorlator.tx.screen.menuitem.EXPORT;
import com.lorlator.tx.screen.menuitem.FooterMenuItem;
import com.lorlator.tx.screen.menuitem.HomeMenuItem;
import com.lorlator.tx.screen.menuitem.LEARNING;
import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.tx.screen.menuitem.MenuItemVisibility;
import com.lorlator.tx.screen.menuitem.PROFILE;
import com.lorlator.tx.screen.menuitem.REPORTS;
import com.lorlator.tx.screen.menuitem.ReturnMenuItem;
import com.lorlator.tx.screen.menuitem.ReviewMenuItem;
import com.lorlator.tx.screen.menuitem.StepSwitchMap;
import com.lorlator.tx.screen.menuitem.VIEWER;
import com.lorlator.tx.screen.menuitem.VideoLibraryItem;
import com.lorlator.tx.screen.menuitem.conditionalNames;
import com.lorlator.tx.screen.menuitem.labelFormatter;
import com.lorlator.tx.screen.menuitem.nameFormatter;
import com.lorlator.tx.screen.menuitem.viewOptions;
import com.lorlator.util.MessageBundle;
import com.lorlator.util.navigation.NavigationEntry;
import com.lorlator.util.render.PageRedirector;
import com.lorlator.view.menu.SideMenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Left-hand menu of the career screen. 
 * 
 */
public final class CareerLeft implements Transaction {

    
    
    
    
    
    // --- public instance methods ------------------------------------------------------------------------------------
    
    /** Render the left-hand career menu. 
     *  
     *  @see Transaction#execute(TransactionContext)
     */
    @Override
    public final void execute(TransactionContext context) {

        // retrieve relevant servlet contexts and appl. objects
        ContextManager context_manager = context.getContextManager();
        AppContext appl_context = context_manager.getAppContext();
        AccessRights rights = context.getUserSession().getAccessRights();

        // get message bundle and user of the current assignment
        MessageBundle resource_bundle = context.getBundle(); 
        final User2 user2 = (User2)context.assignment().orNull(); 
        
        // render view
        context.setView(
            new SideMenuView(
                buildMenuItems(
                    appl_context, 
                    context_manager.getUserContext(), 
                    rights, 
                    user2, 
                    resource_bundle
                ), 
                buildFooterItems(context), 
                context.getUserSession()
            )
        );
    }

    
    
    
    

    // --- private static methods -------------------------------------------------------------------------------------
    
    /** Build and return all menu items for requester with given {@link AccessRights}.
     *                                                                                                                      
     *  @param appl_context
     *         current application context.
     *  @param context
     *         reference to {@link UserContext} object of user currently logged in.
     *  @param rights 
     *         acl-based security claims for requester.
     *  @param user2 
     *         user of the current assignment.
     *  @param bundle 
     *         message bundle of user currently logged in.
     *  @return iterable list of menu items, some containing sub-items.
     */
    private static final Iterable<MenuItem> buildMenuItems(final AppContext appl_context, final UserContext context, final AccessRights rights, final User2 user2, final ResourceBundle bundle) {
    	
        // retrieve client-specific feature set flags and configuration - if any
        final String textside = TextSide.getText();
        final boolean view_guided_curricula = appl_context.getSettings().isGuidedCurriculaEnabled();
        final boolean view_reports = appl_context.getSettings().isReportsEnabled();
        
        // first item: home
        final List<MenuItem> items = new ArrayList<>();
        if (rights.hasAccess(MenuFunction.HOME_MENU)) {
            items.add(new HomeMenuItem(new viewOptions()));
        }
        
        //  [SEARCH] search menu items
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
        
        // [REPORTS] reports menu item
        if (view_reports == true) {
            items.add(new REPORTS(new viewOptions()));
        }

        // [REPORTS] second menu item shown with reports
        if (view_reports == true) {
            items.add(new conditionalNames(new viewOptions()));
        }
 
        // learning menu item
        if (LEARNING.isVisible(rights) == true) {
            items.add(new LEARNING(new viewOptions()));
        }
        
        // video library
        if (VideoLibraryItem.isVisible(rights) == true) {
            items.add(new VideoLibraryItem(new viewOptions()));
        }
        
        careerDevelopment: {
            if (rights.isGranted(MenuFunction.CAREER_DEVELOPMENT_CENTER) == true) {
                
                // career development center menu item
            	items.add(new StepSwitchMap(new viewOptions()));

                // with text side set, no career entry follows the career development center item
                if (textside != null) {
                    break careerDevelopment;
                }
            }
            	
            // first career item
            final List<NavigationEntry> career_items = PageRedirector.findEntries(bundle, rights, false, 0, user2.getId(), 3);
            if (career_items.size() > 0) {
                final NavigationEntry[] menu_items = {
                    career_items.get(0)
                };
                final boolean chevron = (career_items.size() > 1 ? true : false);
                items.add(new EntryMenuItem(menu_items[0], chevron));
            }
        }

        
        // check for [VIEWER] menu item and render same
        if (VIEWER.isVisible(rights) == true) {
            items.add(new VIEWER(new viewOptions()));
        }
                
        // review menu section
        if (rights.hasAccess(MenuFunction.REVIEW_MENU) == true) {
            
            // review menu item        
            items.add(new ReviewMenuItem(new viewOptions()));
        }
        

         // guided curricula item and / or text side items
         if(view_guided_curricula) {
             items.add(new GuidedCurriculaMenuItem(new viewOptions()));
             if(textside == null) {
                 TextSide.addMenuItems(rights, items);
             }
         } else {
             TextSide.addMenuItems(rights, items);
         }

        // instructor functions
        if (rights.hasAccess(MenuFunction.INSTRUCTOR) == true) {
            items.add(new MenuItemVisibility(new viewOptions()));
        }
        
        // manage functions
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

        return items;
    }

    
    
    
    
    /** Build the items for the footer:<ul>
     *      <li>preferences (unless shown in the main menu)
     *      <li>the remaining fixed footer items.</ul>
     *      
     *  @param context 
     *         current transaction context.
     *  @return list of menu items requested.
     */
    private static final List<MenuItem> buildFooterItems(final TransactionContext context) {
        
        // retrieve application context
        final AppContext appl_context = context.getContextManager().getAppContext();

        // retrieve relevant user permissions
        final AccessRights rights = context.getAccessControl();

        // prepare footer items
        final List<MenuItem> items = new ArrayList<>();

        // 1. preferences
        if (appl_context.getSettings().isPreferencesInMenu() == false &&
            rights.hasAccess(MenuFunction.PREFERENCES_MENU) == true) {
            items.add(new nameFormatter(new viewOptions()));
        }

        // 2. footer item
        items.add(new FooterMenuItem());

        // 3. admin item
        items.add(new ADMIN(new viewOptions()));

        // 4. return item
        items.add(new ReturnMenuItem(new viewOptions()));

        // 5. auditor item
        items.add(new AUDITOR(new viewOptions()));
        
        return items;
    }
}
