package com.lorlator.appl.language.translation;

import com.lorlator.io.Resource2;
import com.lorlator.io.FormatException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/** A file format translations are exchanged in. */
public interface TranslationFormat extends Serializable {
    /**
     * Implementations are Serializable through this interface, so every field they hold must be
     * serializable too.
     */
    Iterable<Translation> read(InputStream input) throws IOException, FormatException;

    void write(Iterable<Translation> translations, OutputStream output) throws IOException;

    /** Whether the resource looks like a file of this format. */
    boolean canRead(Resource2 resource);
}
