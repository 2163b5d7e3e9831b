package com.lorlator.custom.pdf.layout;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.OutputStream;

/**
 * Creates the organisation result report PDF: the document, its paragraphs and the two-column
 * table of course results (an information cell over both columns, heading cells, value cells).
 */
public class PdfCreator {
  /**
   * Built-in Helvetica for both fonts. Both are 10 point, so headings differ only in weight.
   */
  private final Font textFont = new Font(Font.HELVETICA, 10f, Font.NORMAL);
  private final Font headingFont = new Font(Font.HELVETICA, 10f, Font.BOLD);
  private Document document;

  /** An A4 document written to the stream, with its title and subject; open it before adding to it. */
  public Document createDocument(OutputStream output, String title, String subject) throws DocumentException {
    // Each call replaces the kept document. Title and subject must be set before the document is
    // opened, or they are not written.
    document = new Document(PageSize.A4);
    PdfWriter.getInstance(document, output);
    document.addTitle(title);
    document.addSubject(subject);
    return document;
  }

  public Document getDocument() {
    return document;
  }

  public Paragraph createParagraph(String text) {
    return new Paragraph(text, textFont);
  }

  /** The table of course results: course name and result. */
  public PdfPTable createTable() {
    // Cells fill the two columns left to right, so value and heading cells come in pairs. A row
    // left with a single cell is not drawn.
    PdfPTable table = new PdfPTable(2);
    // The table takes the full text width. The spacing sets it apart from the paragraph above.
    table.setWidthPercentage(100f);
    table.setSpacingBefore(10f);
    return table;
  }

  /** A cell over the whole width of the table. */
  public PdfPCell createInfoCell(String text) {
    PdfPCell cell = new PdfPCell(new Phrase(text, textFont));
    // Fills a whole row, so add it only where a new row starts.
    cell.setColspan(2);
    cell.setPadding(5f);
    return cell;
  }

  public PdfPCell createHeadingCell(String text) {
    PdfPCell cell = new PdfPCell(new Phrase(text, headingFont));
    cell.setBackgroundColor(Color.LIGHT_GRAY);
    cell.setPadding(5f);
    return cell;
  }

  public PdfPCell createCell(String text) {
    PdfPCell cell = new PdfPCell(new Phrase(text, textFont));
    cell.setPadding(5f);
    return cell;
  }
}
