package com.lorlator.tx.report;

import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of the stage reports: their labels, the report options read from the request and the name of
 * the report's source table.
 */
public abstract class BStageReport implements Transaction {

    /** Name of the report's source table: the report code, the class name without "Report". */
    protected final String ConfigFlags = getClass().getSimpleName().replaceFirst("^Report", "");

    /**
     * Filled by prepare; read by getOption only when the request itself has no value.
     */
    private final Map<String, String> options = new HashMap<>();

    private String primaryLabel;

    private String secondaryLabel;

    private boolean empty;

    protected void setPrimaryLabel(String label) {
        this.primaryLabel = label;
    }

    protected void setSecondaryLabel(String label) {
        this.secondaryLabel = label;
    }

    /** Marks whether the report found no records. */
    protected void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }

    /** Writes the report's page into the page buffer of the transaction. */
    protected void writePage(TransactionContext context, StringBuilder html) {
        // Appends, so writing twice doubles the page.
        context.getPageBuffer().append(html);
    }

    /** Reads the report options of the request (its single-valued parameters). */
    protected void prepare(TransactionContext context) {
        // Cleared so options of an earlier request do not carry over.
        options.clear();
        for (Map.Entry<String, String[]> entry : context.getRequest().getParameterMap().entrySet()) {
            // Parameters with several values are skipped, so an option never has to pick one of
            // them.
            if (entry.getValue() != null && entry.getValue().length == 1) {
                options.put(entry.getKey(), entry.getValue()[0]);
            }
        }
    }

    /** The option of the request, or the prepared one; null when blank. */
    protected String getOption(String key, HttpServletRequest request) {
        // The request's own value wins; the prepared option is used only when it is blank.
        String value = request.getParameter(key);
        if (StringUtils.isBlank(value)) {
            value = options.get(key);
        }
        // For example "  " gives null and " 5 " gives "5".
        return StringUtils.isBlank(value) ? null : value.trim();
    }
}
