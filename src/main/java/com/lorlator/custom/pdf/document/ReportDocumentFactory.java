package com.lorlator.custom.pdf.document;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;

/** Makes the documents of the PDF reports: A4, written to a stream, with title and subject. */
public class ReportDocumentFactory {
  private final Object info;
  private final Object systemSettings;
  private final Object settings;

  public ReportDocumentFactory(Object info, Object systemSettings, Object settings) {
    this.info = info;
    this.systemSettings = systemSettings;
    this.settings = settings;
  }

  /** The settings of the report documents, as the application information holds them. */
  public static Object readSettings(Object info) {
    return info;
  }

  /** A document written to the stream; it is opened by the caller once its page size is set. */
  public Document createDocument(OutputStream output, String title, String subject) throws DocumentException {
    // Title and subject are set here, before the caller opens the document, because metadata added
    // after opening is not written.
    Document document = new Document(PageSize.A4);
    // The writer is attached before opening. If the document were opened first, nothing would
    // reach the stream.
    PdfWriter.getInstance(document, output);
    document.addTitle(title);
    document.addSubject(subject);
    return document;
  }
}
