package com.lorlator.util.table;

import com.lorlator.util.cell.Cell2;

import java.util.List;

/** Writes report rows; each cell has a flag telling whether it is a heading. */
public interface RowWriter {
    /**
     * Headings holds one flag per cell, in the order of cells.
     */
    void writeRow(List<? extends Cell2> cells, List<Boolean> headings);
}
