/*
 * AttachmentWidget.renderList adds a delete checkbox only for WITH_DELETE; any other value,
 * including null, adds none.
 */
package com.lorlator.view.attachment.upload;

public enum ListMode {
    WITH_DELETE
}
