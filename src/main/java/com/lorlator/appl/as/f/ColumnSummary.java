/*
 * A mutable bean for one column summary of an assessment import workbook, holding code, title and
 * description, as TxGuard.readSummaries returns them.
 */
package com.lorlator.appl.as.f;

public class ColumnSummary {

    private String code;
    private String title;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
