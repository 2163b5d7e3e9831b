package com.lorlator.appl.loader;

import com.lorlator.appl.language.LocalizedData;

/** A row of a column table that carries the localized data of its learning object. */
public interface Guard<T> {

	LocalizedData<T> getLocalizedData();
}
