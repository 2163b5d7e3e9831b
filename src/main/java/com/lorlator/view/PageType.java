/*
 * Three plain enum constants, DEFAULT, KNOWLEDGE_CENTER and SELF_REG, carrying no data.
 */
package com.lorlator.view;

public enum PageType {
    DEFAULT, KNOWLEDGE_CENTER, SELF_REG
}
