/*
 * Declares the goal access levels; VIEW is the only constant.
 */
package com.lorlator.appl.goal;

public enum GoalAccess {
    VIEW;

}
