package com.lorlator.tx.screen;

import com.lorlator.appl.menu.MenuFunction;
import com.lorlator.appl.access.AccessRights;
import com.lorlator.context.user.UserContext;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.tx.screen.menuitem.ADMIN;
import com.lorlator.tx.screen.menuitem.AUDITOR;
import com.lorlator.tx.screen.menuitem.ConfigFlags;
import com.lorlator.tx.screen.menuitem.FooterMenuItem;
import com.lorlator.tx.screen.menuitem.HomeMenuItem;
import com.lorlator.tx.screen.menuitem.MenuItem;
import com.lorlator.tx.screen.menuitem.PROFILE;
import com.lorlator.tx.screen.menuitem.viewOptions;
import com.lorlator.view.menu.SideMenuView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Side menu for off-line access. 
 * 
 */
public final class OfflineMenu implements Transaction {

    
    
    
    
    // --- public instance methods ------------------------------------------------------------------------------------
    
    /** Render the menu for off-line access. 
     *  
     *  @see Transaction#execute(TransactionContext)
     */
    @Override
    public final void execute(TransactionContext context) {

        // render view
        context.setView(
            new SideMenuView(
                buildMenuItems(
                    context.getContextManager().getUserContext(),
                    context.getAccessControl()
                ), 
                buildFooterItems(), 
                context.getUserSession()
            )
        );
    }

    
    
    

    // --- private static methods -------------------------------------------------------------------------------------
    
    /** Build and return all menu items for requester with given {@link AccessRights}.
     *                                                                                                                      
     *  @param context
     *         reference to {@link UserContext} object of user currently logged in.
     *  @param rights 
     *         acl-based security claims for requester.
     *  @return iterable list of menu items, some containing sub-items.
     */
    private static final Iterable<MenuItem> buildMenuItems(final UserContext context, final AccessRights rights) {
        
        // retrieve client-specific feature set flags and configuration - if any
        final String textside = TextSide.getText();
        
        // first item: home
        final List<MenuItem> items = new ArrayList<>();
        items.add(new HomeMenuItem(new viewOptions()));
        
        //  [SEARCH] search menu items
        if (rights.hasAccess(MenuFunction.CATALOG_SEARCH) == true) {

            // first search option
            if (context.catalogSearch.isEnabled()) {
                items.add(new PROFILE(new viewOptions()));
                if (textside != null) {
                    return items;
                }
            }

            // second search option
            if (context.extendedSearch.isEnabled()) {
                items.add(new ConfigFlags(new viewOptions()));
                if (textside != null) {
                    return items;
                }
            }
            
            // normal catalog search menu item
            items.add(new PROFILE(new viewOptions()));
        }

        return items;
    }

    
    
    
    
    /** Build the fixed items for the footer.
     *      
     *  @return list of menu items requested.
     */
    private static final List<MenuItem> buildFooterItems() {

        return Arrays.asList(

                // 1. footer item
                new FooterMenuItem(),
                
                // 2. admin item
                new ADMIN(new viewOptions()),

                // 3. auditor item
                new AUDITOR(new viewOptions())
        );
    }
}
