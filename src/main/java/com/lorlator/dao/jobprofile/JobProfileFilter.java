package com.lorlator.dao.jobprofile;

import com.lorlator.filter.ResultFilter;
import com.lorlator.util.Validate;

import java.util.Collection;
import java.util.Locale;

/**
 * Accepts the job profiles whose name contains the filter text, ignoring case, and, when ids are
 * given, whose id is one of them.
 */
final class JobProfileFilter implements ResultFilter {
	private final Collection<Integer> ids;
	private final String name;

	JobProfileFilter(Collection<Integer> ids, String name) {
		this.ids = ids;
		this.name = name;
	}

	@Override
	public boolean accepts(int id, String profileName) {
		// A null id collection skips the id check, while an empty one rejects every profile.
		if (ids != null && !ids.contains(id)) {
			return false;
		}
		// A blank filter accepts every profile, even one without a name. Locale.ROOT keeps case
		// folding independent of the default locale.
		return Validate.isBlank(name) || (profileName != null
				&& profileName.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)));
	}
}
