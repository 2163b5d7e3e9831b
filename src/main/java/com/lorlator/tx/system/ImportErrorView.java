/*
 * Holds import errors, a read-only flag and a view factory. Either constructor yields an
 * unmodifiable error list.
 */
package com.lorlator.tx.system;

import com.google.common.collect.ImmutableList;
import com.lorlator.appl.catalog.view.ImportViewFactory;
import com.lorlator.util.ErrorMessage;

import java.util.List;

/**
 * View of the errors an import found; read-only when the import only checked the content.
 */
public class ImportErrorView {

    private final boolean readOnly;

    private final List<ErrorMessage> errors;

    private final ImportViewFactory viewFactory;

    public ImportErrorView(boolean readOnly, Iterable<ErrorMessage> errors, ImportViewFactory viewFactory) {
        this.readOnly = readOnly;
        // Guava copies the errors into an immutable list, so later changes to the given iterable
        // do not reach this view. The copy rejects null elements.
        this.errors = ImmutableList.copyOf(errors);
        this.viewFactory = viewFactory;
    }

    public ImportErrorView(boolean readOnly, ErrorMessage error, ImportViewFactory viewFactory) {
        // ImmutableList.of also rejects a null error, so this constructor needs a non-null
        // message.
        this(readOnly, ImmutableList.of(error), viewFactory);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public List<ErrorMessage> getErrors() {
        return errors;
    }
}
