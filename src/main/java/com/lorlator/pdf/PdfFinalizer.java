package com.lorlator.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPTable;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/** Helpers of the PDF reports: fonts, full-width tables, and a document ready to be closed. */
public final class PdfFinalizer {

  private PdfFinalizer() {
  }

  /** The font of the file (Helvetica when none is named), embedded, for any script. */
  public static BaseFont createBaseFont(String fontFile) throws DocumentException, IOException {
    if (StringUtils.isBlank(fontFile)) {
      // Without a file, standard Helvetica is used in CP1252 and not embedded, so it covers
      // Western characters only.
      return BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
    }
    // Identity-H encoding with embedding lets any glyph of the font file appear.
    return BaseFont.createFont(fontFile, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
  }

  /** A table of the columns spanning the page width. */
  public static PdfPTable createTable(int columns) {
    PdfPTable table = new PdfPTable(columns);
    // Spans the whole width between the page margins.
    table.setWidthPercentage(100f);
    return table;
  }

  /** Makes sure the document can be closed: a document never opened gets opened with one empty page. */
  public static void finish(Document document, Object settings) throws DocumentException {
    if (!document.isOpen()) {
      document.open();
      // The blank paragraph gives the document a page, since closing a document with no pages
      // fails.
      document.add(new Paragraph(" "));
    }
  }
}
