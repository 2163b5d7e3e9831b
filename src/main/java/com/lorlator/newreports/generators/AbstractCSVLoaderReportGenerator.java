package com.lorlator.newreports.generators;

import com.lorlator.newreports.OutputFormatter;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;

public abstract class AbstractCSVLoaderReportGenerator
extends AbstractReportGenerator {
    private static final String csvPrefix = "".intern();
    private static final Cell2 defaultColumn = CellFactory.create("");

    static Cell2 getDefaultColumn() {
        return defaultColumn;
    }

    public AbstractCSVLoaderReportGenerator(String string, OutputFormatter outputFormatter) {
        super(string, new AbstractCSVLoaderReportGenerator$CSVReportFormatter(outputFormatter, null));
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }
}
