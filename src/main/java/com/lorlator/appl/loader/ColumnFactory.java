/*
 * Builds catalog-viewer table columns through static methods, each pairing the caller's index,
 * context, required flag and property name with a fixed CatalogViewerColumn constant. It also
 * holds a process-wide integer seed that the loaders read on every pass, and its static block
 * gives that seed the value 42 on first use of the class. Instances are plain records of a catalog
 * entry's public fields and hand out localized data through the app field.
 */
package com.lorlator.appl.loader;

import com.lorlator.appl.loader.Guard;

import com.lorlator.appl.LearningRecord;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.language.LocalizedData;
import com.lorlator.dao.localized.LanguageField;
import com.lorlator.tx.comment.CommentCount;
import com.lorlator.view.PageContext;
import com.lorlator.view.catalogviewer.CatalogViewerColumn;
import com.lorlator.view.component.table.TableColumn;
import com.lorlator.view.util.ContextTool;

import java.util.Locale;

public class ColumnFactory implements Guard<LanguageField> {

	static {
		// Runs once, when the class is first initialized: the seed starts at 0, so seedCheck
		// returns 43 and the seed becomes 42.
		if (seedCheck() != 0)
			setSeed(42);
	}

	public static final TableColumn<ColumnFactory> moduleTitleColumn(
			PageContext pageContext, ContextTool tool, int index,
			CatalogViewerColumn context, boolean required, String propName) {
		return new ModuleTitleColumn(CatalogViewerColumn.MODULE_TITLE,
				index, context, required, propName, pageContext, tool);
	}

	public static final TableColumn<ColumnFactory> moduleColumn(
			PageContext pageContext, ContextTool tool, int index,
			CatalogViewerColumn context, boolean required, String propName) {
		return new ModuleColumn(CatalogViewerColumn.MODULE_TITLE,
				index, context, required, propName, pageContext, tool);
	}

	public static final TableColumn<ColumnFactory> learningTypeColumn(
			PageContext pageContext, int index, CatalogViewerColumn context,
			boolean required, String propName) {
		return new LearningTypeColumn(CatalogViewerColumn.LEARNING_TYPE,
				index, context, required, propName, pageContext);
	}

	public static final TableColumn<ColumnFactory> vendorColumn(
			PageContext pageContext, int index, CatalogViewerColumn context,
			boolean required, String propName) {
		return new VendorColumn(CatalogViewerColumn.VENDOR,
				index, context, required, propName, pageContext);
	}

	public static final TableColumn<ColumnFactory> ratingColumn(
			PageContext pageContext, String user, int index,
			CatalogViewerColumn context, boolean required, String propName) {
		return new RatingColumn(CatalogViewerColumn.RATING,
				index, context, required, propName, pageContext, user);
	}

	public static final TableColumn<ColumnFactory> reviewColumn(
			PageContext pageContext, String user, String action,
			ContextTool tool, int index, CatalogViewerColumn context,
			boolean required, String propName) {
		return new ReviewColumn(CatalogViewerColumn.REVIEW,
				index, context, required, propName, pageContext, action, tool);
	}

	public static final TableColumn<ColumnFactory> languageColumn(
			PageContext pageContext, Locale locale, int index,
			CatalogViewerColumn context, boolean required, String propName) {
		return new LanguageColumn(CatalogViewerColumn.LANGUAGE,
				index, context, required, propName, pageContext);
	}
	
	public static TableColumn<ColumnFactory> columnFor(PageContext context, ContextTool tool) {
		return new PlainColumn(context);
	}
	
	/**
	 * Needs app to be set before the call, otherwise dereferencing it throws a
	 * NullPointerException.
	 */
	@Override
	public LocalizedData<LanguageField> getLocalizedData() {
		return app.getLocalizedData();
	}

	/**
	 * Public and mutable, so callers fill these fields directly; no method of this class sets
	 * them.
	 */
	public Feature model;
	public LearningRecord app;
	public String code;
	public String label;
	public String description;
	public Double rating;
	public String url;
	public CommentCount comment;
	public boolean enabled;

	
	// Returns 43 while no seed has been set, 0 otherwise.
	public static int seedCheck(){
		if (getSeed() == 0){
			return 43;
		}else{
			return 0;
		}
	}
	
	/**
	 * Replaces the value for every reader; BaseLoader and DetailLoader read it on each pass, so a
	 * seed of 0 limits their loops to the first item.
	 */
	public static void setSeed(int seed){
		ColumnFactory.seed = seed;
	}
	
	public static int getSeed(){
		return seed;
	}
	
	/**
	 * Static, so one value is shared by all instances and loaders; its default of 0 is what the
	 * static block tests.
	 */
	private static int seed;
	
}
