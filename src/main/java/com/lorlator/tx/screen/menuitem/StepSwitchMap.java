package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;

/**
 * Menu item of the career development center.
 */
public class StepSwitchMap extends MenuItem {

    public StepSwitchMap(viewOptions options) {
        // Shown only to holders of the career development center function.
        super(options, MenuFunction.CAREER_DEVELOPMENT_CENTER);
    }
}
