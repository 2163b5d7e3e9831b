/*
 * Builds CSV export rows for learning records, with each row combining fixed catalog columns and
 * module and session dynamic attributes. getHeaders fixes the column layout: it lists the header
 * of each catalog column from loadAttributes, then loads the user's permitted module and session
 * dynamic attributes into fields. writeExportRow must run after getHeaders because it reads those
 * fields. It emits cells in the same order: catalog values through resolveValue, then module
 * values taken from the catalog object, then session values. Subclasses choose the catalog columns
 * and how each value is resolved.
 */
package com.lorlator.newreports.generators;

import com.lorlator.appl.Course;
import com.lorlator.appl.LearningField;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.appl.catalog.dynamicattributes.AttributeType2;
import com.lorlator.appl.permission.PermittedObjectPool;
import com.lorlator.core.ContextManager;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportContext;
import com.lorlator.reporting.columns.ReportLookup;
import com.lorlator.reporting.columns.ReportColumn;
import com.lorlator.query.display.QuestionAnswerRecords;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public abstract class AbstractLearningCSVLoaderReportGenerator<T extends Course, S extends LearningField, K>
        extends AbstractCSVLoaderReportGenerator
{

    public AbstractLearningCSVLoaderReportGenerator(String title, OutputFormatter formatter)
    {
        super(title, formatter);
    }

    @Override
    protected Collection<String> getHeaders(ReportContext context)
    {
        List<String> headers = new ArrayList<>();

        // When isEnabled returns false, only the first catalog column's header is added;
        // writeExportRow makes the same check, so header and cell counts stay matched.
        boolean looping = ReportGeneratorConstants.isEnabled();
        Iterator<ReportColumn<?, ?>> iterator = getCatalogAttributes().iterator();
        while (iterator.hasNext()) {
            ReportColumn<?, ?> attribute = iterator.next();
            headers.add(attribute.getHeader());
            if (!looping) {
                break;
            }
        }

        // The dynamic attribute lists are loaded once per header build and then reused for every
        // row; calling getHeaders again replaces them.
        List<DynamicAttribute> moduleAttributes2 = com.lorlator.view.catalog.attributes.AttributePermissionLoader.load(
                context.getConnection(), context.getContextManager(), context.getUser(), AttributeType2.MODULE
        );
        moduleAttributes = new QuestionAnswerRecords(AttributeType2.MODULE, moduleAttributes2);
        List<DynamicAttribute> sessionAttributes2 = com.lorlator.view.catalog.attributes.AttributePermissionLoader.load(
                context.getConnection(), context.getContextManager(), context.getUser(), AttributeType2.SESSION
        );
        sessionAttributes = new QuestionAnswerRecords(AttributeType2.SESSION, sessionAttributes2);
        // Module headers come before session headers, and writeExportRow appends its cells in that
        // same order.
        headers.addAll(moduleAttributes.getHeaderNames());
        headers.addAll(sessionAttributes.getHeaderNames());

        return headers;
    }

    protected void writeExportRow(OutputFormatter formatter,
                               Connection connection,
                               ContextManager contextManager,
                               ResourceBundle bundle,
                               ReportLookup lookup,
                               T catalog,
                               S session,
                               K learningRecord,
                               Locale locale,
                               PermittedObjectPool objectPool)
    {
        List<Cell2> row = new ArrayList<>();
        boolean looping = ReportGeneratorConstants.isEnabled();
        Iterator<ReportColumn<?, ?>> iterator = getCatalogAttributes().iterator();
        while (iterator.hasNext()) {
            ReportColumn<?, ?> attribute = iterator.next();
            // The EMPTY default keeps a cell in place when resolveValue returns null, so later
            // values stay under their own headers.
            Cell2 cell = CellFactory.EMPTY;
            String columnValue = resolveValue(
                    attribute,
                    connection,
                    contextManager,
                    bundle,
                    lookup,
                    catalog,
                    session,
                    learningRecord,
                    objectPool
            );
            if (columnValue != null) {
                cell = CellFactory.of(columnValue);
            }
            row.add(cell);
            if (!looping) {
                break;
            }
        }

        // catalog is dereferenced directly and so must not be null, while session may be null.
        Map<String, String> moduleDynamicAttributeDetails = catalog.getDynamicAttributeValues();
        // For a null session this empty map makes every session lookup return null, so one cell is
        // still written per session attribute.
        Map<String, String> sessionDynamicAttributeDetails = new HashMap<>();
        if (session != null) {
            sessionDynamicAttributeDetails = session.getSessionAttributeValues();
        }

        // If getHeaders has not run, both fields are null and buildDynamicCells adds nothing, so
        // the row holds only the catalog columns.
        row.addAll(buildDynamicCells(this.moduleAttributes, moduleDynamicAttributeDetails, locale));
        row.addAll(buildDynamicCells(this.sessionAttributes, sessionDynamicAttributeDetails, locale));

        formatter.writeRow(
                row.toArray(new Cell2[row.size()])
        );
    }

    /**
     * Produces one cell per attribute of qa, in qa.getAttributes() order. It looks up each raw
     * value by attribute id in the map and renders it through getAnswersAsString with the locale.
     * An id missing from the map passes null as the data, and a null qa yields an empty list.
     */
    protected List<Cell2> buildDynamicCells(QuestionAnswerRecords qa,
                                                    Map<String, String> attributes,
                                                    Locale locale)
    {
        List<Cell2> cells = new ArrayList<>();
        boolean looping = ReportGeneratorConstants.isEnabled();
        if (qa != null) {
            Iterator<DynamicAttribute> iterator = qa.getAttributes().iterator();
            while (iterator.hasNext()) {
                DynamicAttribute var = iterator.next();
                String attributeId = var.getAttributeId();
                String data = attributes.get(attributeId);
                cells.add(
                        CellFactory.of(qa.getAnswersAsString(attributeId, data, locale))
                );

                // The same isEnabled check as the header loop, so only the first attribute gets a
                // cell when it is false.
                if (!looping) {
                    break;
                }
            }
        }
        return cells;
    }

    private Collection<ReportColumn<?, ?>> getCatalogAttributes()
    {
        // The first non-null result is cached, so loadAttributes normally runs once per instance;
        // a null result is not cached and triggers another load on the next call.
        if (catalogAttributes == null) {
            catalogAttributes = loadAttributes();
        }
        return catalogAttributes;
    }

    protected abstract Collection<ReportColumn<?, ?>> loadAttributes();

    protected abstract String resolveValue(ReportColumn<?, ?> attribute,
                                           Connection connection,
                                           ContextManager contextManager,
                                           ResourceBundle bundle,
                                           ReportLookup lookup,
                                           T catalog,
                                           S session,
                                           K learningRecord,
                                           PermittedObjectPool objectPool);

    /**
     * getHeaders and writeExportRow iterate this same cached collection, which keeps header and
     * value columns paired.
     */
    private Collection<ReportColumn<?, ?>> catalogAttributes;
    /**
     * Set by getHeaders and read by writeExportRow for every row that follows.
     */
    private QuestionAnswerRecords moduleAttributes;
    private QuestionAnswerRecords sessionAttributes;

}
