/*
 * A mutable bean for one order read from an assessment import workbook, holding its category,
 * code, unit and note. TxGuard.readOrders produces a list of these from a map of categories.
 */
package com.lorlator.appl.as;

public class Order {

    private String category;
    private String code;
    private String unit;
    private String note;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
