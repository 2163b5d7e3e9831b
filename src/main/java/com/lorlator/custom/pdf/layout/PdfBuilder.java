package com.lorlator.custom.pdf.layout;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Builds the training report PDF: the document and its writer, and the phrases and cells of its
 * tables in the report fonts (title 16 bold, heading 12 bold, label 10 bold, value 10).
 */
public class PdfBuilder {
  private final BaseFont baseFont;
  private final Font titleFont;
  private final Font headingFont;
  private final Font labelFont;
  private final Font valueFont;
  private Document document;
  private PdfWriter writer;

  public PdfBuilder(Object settings) {
    try {
      // Helvetica is a standard PDF font, so it is not embedded. CP1252 limits the text to the
      // characters of that encoding.
      this.baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
    } catch (DocumentException e) {
      // The checked font errors become unchecked, so the constructor declares no exceptions.
      throw new IllegalStateException(e);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    // All four fonts share the base font and differ only in size and weight.
    this.titleFont = new Font(baseFont, 16f, Font.BOLD);
    this.headingFont = new Font(baseFont, 12f, Font.BOLD);
    this.labelFont = new Font(baseFont, 10f, Font.BOLD);
    this.valueFont = new Font(baseFont, 10f, Font.NORMAL);
  }

  /** An A4 document written to the stream, with its title and subject; open it before adding to it. */
  public Document createDocument(OutputStream output, String title, String subject) throws DocumentException {
    // Each call replaces the document and writer. getDocument and getDirectContent then refer to
    // the last document created.
    document = new Document(PageSize.A4);
    writer = PdfWriter.getInstance(document, output);
    document.addTitle(title);
    document.addSubject(subject);
    return document;
  }

  public Document getDocument() {
    return document;
  }

  /** The layer to draw on the current page. */
  public PdfContentByte getDirectContent() {
    // Needs createDocument first, because the writer is null until then.
    return writer.getDirectContent();
  }

  public BaseFont getBaseFont() {
    return baseFont;
  }

  /**
   * Uses the value font, so a plain phrase and a value look the same.
   */
  public Phrase createPhrase(String text) {
    return new Phrase(text, valueFont);
  }

  public Phrase createLabel(String text) {
    return new Phrase(text, labelFont);
  }

  public Phrase createValue(String text) {
    return new Phrase(text, valueFont);
  }

  /** A cell without border holding the phrase. */
  public PdfPCell createCell(Phrase phrase) {
    PdfPCell cell = new PdfPCell(phrase);
    cell.setBorder(PdfPCell.NO_BORDER);
    return cell;
  }

  public PdfPCell createTitle(String text) {
    // The padding below keeps the 16-point title off the row that follows.
    PdfPCell cell = createCell(new Phrase(text, titleFont));
    cell.setPaddingBottom(10f);
    return cell;
  }

  public PdfPCell createHeading(String text) {
    PdfPCell cell = createCell(new Phrase(text, headingFont));
    // Replaces the no-border setting from createCell, so a heading has only a bottom rule.
    cell.setBorder(PdfPCell.BOTTOM);
    return cell;
  }
}
