package com.lorlator.appl.manager;

import com.lorlator.appl.catalog.listing.CatalogListing;
import com.lorlator.appl.learningpath.LearningPathVisitor;
import com.lorlator.core.ContextManager;

import java.sql.Connection;

/** How far a drill-down is walked: into the modules of competencies, and into the sequences of modules. */
public class DrillDownOptions implements LearningPathVisitor {
	private final boolean intoCompetencies;
	private final boolean intoModules;

	public DrillDownOptions(Connection connection, ContextManager context, CatalogListing catalog,
			boolean intoCompetencies, boolean intoModules) {
		this.intoCompetencies = intoCompetencies;
		this.intoModules = intoModules;
	}

	@Override
	public boolean visit(CompetencyDrillDownData competency) {
		// False stops the walk at the competency, so its modules are not visited.
		return intoCompetencies;
	}

	@Override
	public boolean visit(LearningModuleDrillDownData module) {
		// False stops the walk at the module, leaving its sequences out.
		return intoModules;
	}
}
