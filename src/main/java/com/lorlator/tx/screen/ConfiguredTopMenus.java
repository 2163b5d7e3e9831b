/*
 * Supplies the top-menu variant of the configured menus. The parent class asks it for a style
 * sheet and a bundle key; it answers with style sheet slot 0 of the given layout and with a key
 * string that is built once when the class loads.
 */
package com.lorlator.tx.screen;

import com.lorlator.screen.Layout;

/**
 * Configured menus rendered with the top-menu style sheet.
 * 
 */
public class ConfiguredTopMenus extends AbstractConfiguredMenus {

    
    
    
    
    /* (non-Javadoc)
     *  @see com.lorlator.tx.screen.AbstractConfiguredMenus#styleSheet(com.lorlator.screen.Layout)
     */
    @Override
    protected String styleSheet(Layout assure_top_layout) {
        // Slot 0 selects the top style sheet; the side variant uses slot 1.
        return assure_top_layout.getStyleSheet(0);
    }
    
    
    
    
    
    /* (non-Javadoc)
     *  @see com.lorlator.tx.screen.AbstractConfiguredMenus#bundleKey()
     */
    @Override
    protected String bundleKey() {
        // Returns the field computed in the static block, so calls do no decoding.
        return ConfiguredTopMenus.topStyleSheet;
    }
    
    
    
    
    /**
     *  Key of the top menus.
     */
    private static final String topStyleSheet;

    static {
        // decode the key at class initialisation
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 251;
                    break;
                case 1:
                    mask = 197;
                    break;
                case 2:
                    mask = 198;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 97;
                    break;
            }
            // Uses the same position-cycled XOR as the side menus, with 178 as the fixed value and
            // its own seven masks.
            chars[index] = (char) (chars[index] ^ (178 ^ mask));
            index++;
        } while (index < chars.length);
        topStyleSheet = new String(chars).intern();
    }
}
