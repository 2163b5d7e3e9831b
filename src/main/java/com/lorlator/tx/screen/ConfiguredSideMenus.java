/*
 * Supplies the side-menu variant of the configured menus. The parent class asks it for a style
 * sheet and a bundle key; it answers with style sheet slot 1 of the given layout and with a key
 * string that is built once when the class loads.
 */
package com.lorlator.tx.screen;

import com.lorlator.screen.Layout;

/**
 * Configured menus rendered with the side-menu style sheet.
 * 
 */
public class ConfiguredSideMenus extends com.lorlator.tx.screen.AbstractConfiguredMenus {

    
    
    
    
    /* (non-Javadoc)
     *  @see com.lorlator.tx.screen.AbstractConfiguredMenus#styleSheet(com.lorlator.screen.Layout)
     */
    @Override
    protected String styleSheet(Layout assure_side_layout) {
        // Slot 1 selects the side style sheet; ConfiguredTopMenus uses slot 0 in the same call.
        return assure_side_layout.getStyleSheet(1);
    }

    
    
    
    
    /* (non-Javadoc)
     *  @see com.lorlator.tx.screen.AbstractConfiguredMenus#bundleKey()
     */
    @Override
    protected String bundleKey() {
        return ConfiguredSideMenus.sideStyleSheet;
    }
    
    
    
    
            
    /**
     *  Key of the side menus.
     */
    private static final String sideStyleSheet;

    static {
        // decode the key at class initialisation
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask repeats every seven positions, so character i uses the mask for i modulo 7.
            switch (index % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 164;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 188;
                    break;
                case 4:
                    mask = 212;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 97;
                    break;
            }
            // Each character is XORed with 85 combined with its position's mask.
            chars[index] = (char) (chars[index] ^ (85 ^ mask));
            index++;
        } while (index < chars.length);
        // Interned so that every caller shares one canonical key instance.
        sideStyleSheet = new String(chars).intern();
    }
}
