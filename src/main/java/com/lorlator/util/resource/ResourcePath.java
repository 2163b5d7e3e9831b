package com.lorlator.util.resource;

import java.util.Locale;

/** Images of the application, under /images/ of the document root. */
public enum ResourcePath {
    /** The icon of PDF files. */
    FT_PDF;

    /** The path under the document root: /images/ and the lower-case name, as .png. */
    public String getIconPath() {
        // Locale.ROOT keeps the lower-casing the same in every locale, e.g. FT_PDF gives
        // /images/ft_pdf.png.
        return "/images/" + name().toLowerCase(Locale.ROOT) + ".png";
    }
}
