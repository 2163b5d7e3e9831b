/*
 * Two constants with no fields or behaviour beyond a plain enum.
 */
package com.lorlator.appl;

public enum ApiSource {
    KNOWLEDGE_CENTER, PORSCHE_ZPT_API;
}
