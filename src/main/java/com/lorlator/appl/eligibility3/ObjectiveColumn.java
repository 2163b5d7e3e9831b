/*
 * Decides whether a course criterion is met from the requirement values a CatalogLoader holds per
 * program and course pair. isMet keys the lookup by the criterion's own program and course ids,
 * picks the loader map for the criterion's type, and returns true when a loaded requirement
 * carries the criterion's item id.
 */
package com.lorlator.appl.eligibility3;

import com.lorlator.appl.criteria.CompetencyRequirement;
import com.lorlator.appl.criteria.Criterion;
import com.lorlator.appl.criteria.CriterionResolver;
import com.lorlator.appl.criteria.OrganizationRequirement;
import com.lorlator.appl.criteria.UserAttributeRequirement;
import com.lorlator.appl.enablement.ProgramCourse;
import com.lorlator.util.Pair;

import java.util.Collection;
import java.util.Map;

/**
 * Resolves a course's criteria against the requirement values the catalog loader read, keyed by
 * program and course: a criterion is met when a requirement on its item was loaded for it.
 */
class ObjectiveColumn implements CriterionResolver<ProgramCourse> {
	private final CatalogLoader loader;

	ObjectiveColumn(CatalogLoader loader) {
		this.loader = loader;
	}

	@Override
	public boolean isMet(ProgramCourse target, Criterion criterion) {
		Pair<String, String> key = Pair.of(criterion.getProgramId(), criterion.getCourseId());
		String itemId = criterion.getItemId();
		switch (criterion.getType()) {
			case COMPETENCY:
				Collection<CompetencyRequirement> competencies = valuesOf(CatalogLoader.getCompetencyValues(loader), key);
				// No map, or nothing loaded for the key, means the criterion is not met.
				if (competencies == null) {
					return false;
				}
				for (CompetencyRequirement r : competencies) {
					if (itemId != null && itemId.equals(r.getCompetencyId())) {
						return true;
					}
				}
				// Without a match, a competency criterion is still met when the loader's flag for
				// the key is FALSE and some competency was loaded. For example, flag FALSE and
				// competencies {A} with item B gives true, while a missing flag gives false.
				return Boolean.FALSE.equals(CatalogLoader.getFlags(loader).get(key)) && !competencies.isEmpty();
			case USER_ATTRIBUTE_EXTENSION:
				Collection<UserAttributeRequirement> userValues = valuesOf(CatalogLoader.getUserAttributeValues(loader), key);
				if (userValues != null) {
					for (UserAttributeRequirement r : userValues) {
						if (itemId != null && itemId.equals(r.getAttributeId())) {
							return true;
						}
					}
				}
				return false;
			case ORGANIZATION_ATTRIBUTE:
				Collection<OrganizationRequirement> orgValues = valuesOf(CatalogLoader.getOrgAttributeValues(loader), key);
				if (orgValues != null) {
					for (OrganizationRequirement r : orgValues) {
						if (itemId != null && itemId.equals(r.getAttributeId())) {
							return true;
						}
					}
				}
				return false;
			default:
				return false;
		}
	}

	/**
	 * Gives null both for a missing map and for a missing key, which callers treat alike.
	 */
	private static <V> Collection<V> valuesOf(Map<Pair<String, String>, Collection<V>> map, Pair<String, String> key) {
		return map == null ? null : map.get(key);
	}
}
