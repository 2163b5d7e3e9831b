package com.lorlator.tx.report.wizard;

import com.lorlator.appl.report.wizard.ReportColumnInstance;
import com.lorlator.appl.report.wizard.ReportWizardDAO;
import com.lorlator.appl.report.wizard.ReportWizardError;
import com.lorlator.appl.report.wizard.ReportWizardException;
import com.lorlator.appl.report.wizard.SQLGenerator;
import com.lorlator.core.ContextManager;
import com.lorlator.hierarchy.ConnectionHelper2;
import com.lorlator.html.HtmlFactory;
import com.lorlator.newreports.OutputFormatter;
import com.lorlator.newreports.ReportConfigurator;
import com.lorlator.newreports.ReportContext;
import com.lorlator.newreports.ReportFormat;
import com.lorlator.newreports.ReportGenerator;
import com.lorlator.newreports.formatters.SpreadsheetOutputFormatter;
import com.lorlator.newreports.formatters.StandardHtmlOutputFormatter;
import com.lorlator.store.StorageEntry;
import com.lorlator.util.cell.Cell2;
import com.lorlator.util.cell.CellFactory;
import com.lorlator.util.web.SpreadsheetWriter;
import com.lorlator.view.ElementSequence;
import com.lorlator.view.report.GeneratedReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The last step of the report wizard: runs a report and writes it in its format, either to the
 * given stream or, when it is to be stored, to a file of the report folder.
 */
public final class Generate {

	private Generate() {
	}

	/**
	 * Writes the report. A saved wizard report (dao given) is run from the SQL the wizard builds; else
	 * the standard report of that id is run with the options of the context.
	 *
	 * @param title the title of the report
	 * @param out the stream the report is written to when it is not stored
	 * @param store whether to write the report to a stored file
	 * @param name the name the stored file starts with (the report id when blank)
	 * @return the stored report ({@link GeneratedReport}) when stored, else an empty sequence (the
	 *         report went to the stream)
	 */
	public static ElementSequence generate(HtmlFactory htmlFactory, ContextManager contextManager,
			ReportFormat format, ReportContext context, String title, ReportWizardDAO dao, String charset,
			OutputStream out, boolean store, Connection conn, String name)
			throws IOException, SQLException, ReportWizardException {
		StorageEntry entry = null;
		OutputStream target = out;
		if (store) {
			// Falls back to the title when the name is blank. Any character other than letters,
			// digits, "_", "." and "-" becomes "_", so "Q1 Sales/EU" becomes "Q1_Sales_EU".
			String base = StringUtils.defaultIfBlank(name, title).replaceAll("[^A-Za-z0-9_.-]", "_");
			// The millisecond stamp keeps runs of the same name from different milliseconds from
			// overwriting each other's file.
			String key = "reports/" + base + "-" + System.currentTimeMillis() + "." + extension(format);
			File file = new File(contextManager.getBaseDirectory(), key);
			// Creates the reports folder on first use.
			file.getParentFile().mkdirs();
			entry = new StorageEntry(key, file);
			target = new FileOutputStream(file);
		}
		// A blank charset means UTF-8.
		Writer writer = new OutputStreamWriter(target, StringUtils.defaultIfBlank(charset, "UTF-8"));
		try {
			OutputFormatter formatter;
			SpreadsheetWriter rows = null;
			PrintWriter page = null;
			if (format == ReportFormat.HTML) {
				page = new PrintWriter(writer);
				// The last argument is true only when the report goes to the caller's stream.
				formatter = new StandardHtmlOutputFormatter(page, context.getUser(), title, htmlFactory, !store);
			} else {
				rows = new SpreadsheetWriter(writer, context.getLocale());
				formatter = new SpreadsheetOutputFormatter(rows, context.getCalendarFactory(), context.getLocale(), -1,
						context.getUser(), false);
			}
			// Without a dao, the standard report is looked up by the title.
			if (dao == null) {
				ReportGenerator generator = ReportConfigurator.generatorFor(title, formatter);
				if (generator == null) {
					// An unknown title fails before any row is written.
					throw new ReportWizardException(ReportWizardError.NO_SUCH_REPORT);
				}
				generator.generate(context);
			} else {
				writeWizardReport(dao, context, conn, formatter);
			}
			// The inner writers are flushed first so their buffered output reaches the writer
			// before it is flushed.
			if (rows != null) {
				rows.flush();
			}
			if (page != null) {
				page.flush();
			}
			writer.flush();
		} finally {
			// Only the file this method opened is closed; the caller's stream stays open for the
			// caller.
			if (store) {
				writer.close();
			}
		}
		// The entry is set only when stored, so it is never null here.
		return store ? new GeneratedReport(entry, title) : new ElementSequence();
	}

	/** Runs the SQL of a wizard report and writes its columns and rows. */
	private static void writeWizardReport(ReportWizardDAO dao, ReportContext context, Connection conn,
			OutputFormatter formatter) throws SQLException, ReportWizardException {
		// The parameters come in the order of the placeholders of the generated SQL.
		String sql = dao.toSql(ConnectionHelper2.of(conn), context);
		List<String> parameters = new SQLGenerator().getParameters(dao);
		List<ReportColumnInstance> columns = dao.getColumnInstances();
		String[] labels = new String[columns.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = columns.get(i).getColumn().getLabel();
		}
		// A null description is written as "".
		formatter.writeHeader(dao.getDisplayName(), StringUtils.defaultString(dao.getDescription()),
				dao.getSubtitle(), labels);
		// The formatter is given the header, then the rows, then finish, in that order.
		formatter.startRows();
		try (PreparedStatement statement = conn.prepareStatement(sql)) {
			// JDBC indexes are 1-based; every parameter is bound as a string.
			for (int i = 0; i < parameters.size(); i++) {
				statement.setString(i + 1, parameters.get(i));
			}
			try (ResultSet rs = statement.executeQuery()) {
				writeRows(rs, formatter);
			}
		}
		formatter.finish();
	}

	/** Writes each row of the result as cells of its column values. */
	private static void writeRows(ResultSet rs, OutputFormatter formatter) throws SQLException {
		// The row width follows the result's column count, which need not equal the number of
		// labels.
		int count = rs.getMetaData().getColumnCount();
		while (rs.next()) {
			Cell2[] cells = new Cell2[count];
			for (int i = 0; i < count; i++) {
				// JDBC columns are 1-based; SQL NULL arrives here as null.
				cells[i] = CellFactory.create(rs.getString(i + 1));
			}
			formatter.writeRow(cells);
		}
	}

	private static String extension(ReportFormat format) {
		// CSV gives "csv", SPREADSHEET gives "xls", and every other format, HTML included, gives
		// "html".
		switch (format) {
			case CSV:
				return "csv";
			case SPREADSHEET:
				return "xls";
			default:
				return "html";
		}
	}
}
