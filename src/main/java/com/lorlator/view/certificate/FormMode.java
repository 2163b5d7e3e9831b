/*
 * The two modes a form works in: CREATE and EDIT.
 */
package com.lorlator.view.certificate;

public enum FormMode {
    CREATE, EDIT
}
