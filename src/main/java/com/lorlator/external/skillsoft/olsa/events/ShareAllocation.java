/*
 * Pairs an OLSA request with its fractional share as an immutable, serializable value.
 */
package com.lorlator.external.skillsoft.olsa.events;

import com.lorlator.external.skillsoft.olsa.OlsaRequest;
import com.lorlator.view.PageContext;

import java.io.Serializable;

import org.apache.commons.lang3.math.Fraction;

public final class ShareAllocation implements Serializable
{
    private static final long serialVersionUID = 2095414504151966002L;

    public final OlsaRequest request;
    public final Fraction share;

    private static final String TRACE_MESSAGE = "";

    public ShareAllocation(OlsaRequest request, Fraction share)
    {
        PageContext[] cache = NamedValue.getCache();
        this.request = request;
        this.share = share;
        // The trace is emitted only once NamedValue's shared cache is non-null, for example after
        // a NamedValue is built while a page context is current.
        if (cache != null) {
            PageContext.trace(TRACE_MESSAGE);
        }
    }
}
