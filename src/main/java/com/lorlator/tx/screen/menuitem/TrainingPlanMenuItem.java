package com.lorlator.tx.screen.menuitem;

import com.lorlator.appl.menu.MenuFunction;

/**
 * Menu item of the training plan.
 */
public class TrainingPlanMenuItem extends MenuItem {

    public TrainingPlanMenuItem(viewOptions options) {
        // Shown only to holders of the training plan function.
        super(options, MenuFunction.TRAINING_PLAN);
    }
}
