package com.lorlator.view.search.display;

import com.lorlator.appl.user.name.NameFormat;

/** An object listed in search results: its name, its highlighted name and its ids. */
public interface Displayable {

    /**
     * The plain name in the given format, without highlighting.
     */
    String getName(NameFormat format);

    /** The name with the search terms highlighted. */
    String getHighlightedName(NameFormat format);

    /** The id with the search terms highlighted. */
    String getHighlightedId();

    /** The id the object is stored under. */
    String getInternalObjectId();
}
