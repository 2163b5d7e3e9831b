/*
 * Holds one trainee's template view of a competency: its identity, status, module rules, achieved
 * level and learning modules. Modules are keyed by learning id, and each list getter builds a
 * fresh list from that map. The grace, expiring and renewal lists filter those modules by each
 * module's own flags, and requiresWarning is true when any of the three is non-empty. As a
 * learning path item, it lets a visitor descend into its module sequences. As a language-bundle
 * holder, it keeps a growable list of localized entities.
 */
package com.lorlator.appl.manager;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.lorlator.appl.LanguageBundleAware;
import com.lorlator.appl.learningpath.LearningPathItem;
import com.lorlator.appl.learningpath.LearningPathVisitor;
import com.lorlator.appl.learningpath.ModuleSequence;
import com.lorlator.dao.localized.CompetencyEntity;
import com.lorlator.dao.localized.LocalizedEntity;
import com.lorlator.util.ListUtil;
import com.lorlator.util.Validate;
import com.lorlator.view.ViewAnnotations;
import com.lorlator.view.link.CompetencyUrlBuilder;
import com.lorlator.view.assignment.edit.AcquireMethod;
import com.lorlator.view.catalogviewer.DescriptionShortener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ViewAnnotations.Feature(ViewAnnotations.ViewMode.TEMPLATE)
public class CompetencyDrillDownData implements LearningPathItem, LanguageBundleAware<CompetencyEntity> {

	/**
	 * Character limit that getShortenDescription passes to DescriptionShortener.
	 */
	private static final int MAX_DESC_SIZE = 200;

	protected final String competencyId;

	protected String competencyName;

	protected final CompetencyStatus competencyStatus;

	protected final boolean isRequireAllModule;

	protected final int noOfModuleRequired;

	protected final AcquireMethod acquireMethod;

	/**
	 * Keyed by learning id, so a later module with the same id replaces an earlier one. Because it
	 * is a HashMap, iteration order is not the input order.
	 */
	protected final Map<String, LearningModuleDrillDownData> learningModules;

	protected final String refCode;

	protected String desc;

	/**
	 * Set after construction through setModuleSequences and null until then.
	 */
	private ModuleSequence<LearningModuleDrillDownData> moduleSequences;

	protected UserCompetencyLevelData userCompetencyLevelData;

	/** Backing user/trainee for this drilldown */
	private final UserDrillDownData userDrillDownData;

	/**
	 * Language bundles applicable to this competency
	 */
	private final List<CompetencyEntity> languageBundles;


	/**
	 * Unpacks CompetencyData into the full constructor, then attaches the level data, which that
	 * constructor leaves null.
	 */
	public CompetencyDrillDownData(UserDrillDownData userDrillDownData, CompetencyStatus competencyStatus,
							CompetencyData competencyData, List<LearningModuleDrillDownData> modules, UserCompetencyLevelData userCompetencyLevelData) {
		this(userDrillDownData, competencyData.competencyId, competencyData.competencyName, competencyStatus, competencyData.requireAllModule,
				competencyData.noOfModuleRequired, competencyData.acquireMethod, modules, competencyData.refCode, competencyData.desc,
				competencyData.getLanguageBundles());

		this.userCompetencyLevelData = userCompetencyLevelData;
	}


	public CompetencyDrillDownData(UserDrillDownData userDrillDownData, String competencyId, String competencyName,
							CompetencyStatus competencyStatus, boolean isRequireAllModule, int noOfModuleRequired,
							AcquireMethod mAcquireMethod, List<LearningModuleDrillDownData> modules, String refCode, String desc,
							Collection<CompetencyEntity> languageBundles) {
		this.userDrillDownData = userDrillDownData;
		this.learningModules = new HashMap<String, LearningModuleDrillDownData>();
		this.competencyId = competencyId;
		this.competencyName = competencyName;
		this.competencyStatus = competencyStatus;

		this.isRequireAllModule = isRequireAllModule;
		this.noOfModuleRequired = noOfModuleRequired;
		this.acquireMethod = mAcquireMethod;
		this.refCode = refCode;
		this.desc = desc;

		// modules must not be null, since the loop iterates it directly. Each module goes through
		// addLearningModule, so duplicate ids collapse to the last one.
		for (LearningModuleDrillDownData mdata : modules) {
			addLearningModule(mdata);
		}

		// Always a new list of its own, filled only when Validate.isEmpty reports the given
		// bundles as non-empty. The setters below append to it later.
		this.languageBundles = new ArrayList<>();
		if (!Validate.isEmpty(languageBundles)) this.languageBundles.addAll(languageBundles);
	}

	public String getRefCode() {
		return refCode;
	}

	public String getDesc() {
		return desc;
	}

	public String getCompetencyId() {
		return competencyId;
	}

	public String getCompetencyName() {
		return competencyName;
	}

	public CompetencyStatus getCompetencyStatus() {
		return competencyStatus;
	}

	/**
	 * Null when no level data was supplied; getAchievedLevelOrder follows the same rule for the
	 * order.
	 */
	public String getAchievedLevelTitle() {
		return getUserCompetencyLevelData() != null ? getUserCompetencyLevelData().getLevelTitle() : null;
	}

	public Integer getAchievedLevelOrder() {
		return getUserCompetencyLevelData() != null ? getUserCompetencyLevelData().getLevelOrder() : null;
	}

	public boolean isRequireAllModule() {
		return isRequireAllModule;
	}

	public int getNoOfModuleRequired() {
		return noOfModuleRequired;
	}

	public AcquireMethod getAcquireMethod() {
		return acquireMethod;
	}

	public UserCompetencyLevelData getUserCompetencyLevelData() {
		return userCompetencyLevelData;
	}

	public String getCompetencyUrl(final CompetencyUrlBuilder competencyUrlBuilder) {
		return competencyUrlBuilder.buildUrl(competencyId);
	}

	public boolean isCompetencyUrlForcePopup(final CompetencyUrlBuilder competencyUrlBuilder) {
		return competencyUrlBuilder.isForcePopup();
	}

	/**
	 * Retrieve the list of learning modules associated with this competency
	 * @return list of {@link LearningModuleDrillDownData}
	 */
	public List<LearningModuleDrillDownData> getLearningModules() {
		// The map values are copied into a new ArrayList, so callers never get the map's own view.
		// The order follows HashMap iteration, not insertion.
		return ListUtil.toList(new ArrayList<>(learningModules.values()));
	}

	/**
	 * Retrieve the list of required learning modules associated with this competency
	 * @return list of {@link LearningModuleDrillDownData}
	 */
	public List<LearningModuleDrillDownData> getRequiredLearningModules() {
		// Filters a fresh copy of all modules, so each call rescans the whole map.
		// getOptionalLearningModules does the same with the optional filter.
		return ListUtil.filter(getLearningModules(), new RequiredModuleFilter(this));
	}

	/**
	 * Retrieve the list of optional learning modules associated with this competency
	 * @return list of {@link LearningModuleDrillDownData}
	 */
	public List<LearningModuleDrillDownData> getOptionalLearningModules() {
		return ListUtil.filter(getLearningModules(), new OptionalModuleFilter(this));
	}

	protected void addLearningModule(LearningModuleDrillDownData mdata) {
		String mid = mdata.getLearningId();
		// put silently replaces any module already stored under this learning id.
		this.learningModules.put(mid, mdata);
	}

	public LearningModuleDrillDownData getLearningModule(String id) {
		return this.learningModules.get(id);
	}

	public void setModuleSequences(ModuleSequence<LearningModuleDrillDownData> moduleSequences) {
		this.moduleSequences = moduleSequences;
	}

	public ModuleSequence<LearningModuleDrillDownData> getModuleSequences() {
		return moduleSequences;
	}

	/**
	 * Each of these three lists rescans every module. requiresWarning may build all three, walking
	 * the modules up to three times.
	 */
	public final ImmutableList<LearningModuleDrillDownData> getLearningModuleGracePeriodList() {
		ImmutableList.Builder<LearningModuleDrillDownData> builder = ImmutableList.builder();
		for (final LearningModuleDrillDownData moduleDrillDownData : getLearningModules()) {
			if (moduleDrillDownData.isWithinGracePeriod()) builder.add(moduleDrillDownData);
		}
		return builder.build();
	}

	public final ImmutableList<LearningModuleDrillDownData> getLearningModuleExpiringList() {
		ImmutableList.Builder<LearningModuleDrillDownData> builder = ImmutableList.builder();
		for (final LearningModuleDrillDownData moduleDrillDownData : getLearningModules()) {
			if (moduleDrillDownData.isExpiring()) builder.add(moduleDrillDownData);
		}
		return builder.build();
	}

	public final ImmutableList<LearningModuleDrillDownData> getLearningModuleRenewalPeriodList() {
		final ImmutableList.Builder<LearningModuleDrillDownData> builder = ImmutableList.builder();
		for (final LearningModuleDrillDownData moduleDrillDownData : getLearningModules()) {
			if (moduleDrillDownData.isInRenewalPeriod()) {
				builder.add(moduleDrillDownData);
			}
		}
		return builder.build();
	}

	@SuppressWarnings("unused")
	public final boolean requiresWarning() {
		// Short-circuits: the expiring and renewal lists are built only when no module is in its
		// grace period. Example: no grace, no expiring, one module in its renewal period gives
		// false, false, true, so the result is true.
		return !getLearningModuleGracePeriodList().isEmpty() || !getLearningModuleExpiringList().isEmpty() || !getLearningModuleRenewalPeriodList().isEmpty();
	}

	public ImmutableList<LearningModuleDrillDownData> getSortedModuleSequences() {
		// Returns null, not an empty list, when no sequences were set.
		return this.moduleSequences == null ? null : this.moduleSequences.getSorted();
	}

	public final String getStatusLabelKey() {
		return getCompetencyStatus().getLabelKey();
	}

	public final String getStatusCssClass() {
		return getCompetencyStatus().getCssClass();
	}

	@Override
	public void accept(LearningPathVisitor visitor) {
		// The visitor's return value decides whether to descend. When it returns false, the module
		// sequences are not visited.
		if (visitor.visit(this)) {
			getModuleSequences().accept(visitor);
		}
	}

	public UserDrillDownData getUserDrillDownData() {
		return userDrillDownData;
	}

	public String getShortenDescription() {
		// Passes null as the first argument and the 200 limit; how the text is cut is up to
		// DescriptionShortener.
		return DescriptionShortener.shorten(null, desc, MAX_DESC_SIZE);
	}

	@Override
	public ImmutableList<CompetencyEntity> getLanguageBundles() {
		// ImmutableList.copyOf takes a snapshot, so later setLanguageBundle calls do not change
		// lists already handed out.
		return ImmutableList.copyOf(languageBundles);
	}

	@Override
	public CompetencyEntity getPrimaryBundle() {
		// Iterables.find returns the first bundle matching LocalizedEntity.ENTRY_FILTER and throws
		// NoSuchElementException when none matches, including when the list is empty.
		return Iterables.find(languageBundles, LocalizedEntity.ENTRY_FILTER);
	}

	/**
	 * The tag is not used. The entity is appended, so calling this twice for the same tag keeps
	 * both entries.
	 */
	@Override
	public void setLanguageBundle(final String tag, final CompetencyEntity localizedEntity) {
		// FIXME: Can this be replace or just add
		languageBundles.add(localizedEntity);
	}

	/**
	 * Appends to the existing bundles rather than replacing them.
	 */
	public void setLanguageBundles(Collection<CompetencyEntity> localized) {
		languageBundles.addAll(localized);
	}

	/**
	 * Unlike the identity fields, the name and the description can be overwritten after
	 * construction.
	 */
	public void setCompetencyName(String competencyName) {
		this.competencyName = competencyName;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
