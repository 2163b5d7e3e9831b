package com.lorlator.command;

import com.lorlator.tx.system.ImportErrorView;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.upload.UploadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Thrown when the input of a command or an upload does not validate; carries the errors found.
 */
public class ValidationException extends RuntimeException {

  /**
   * Transient: a serialized copy of the exception comes back with no result.
   */
  private final transient UploadResult result;

  public ValidationException(UploadResult result) {
    // The message is the text of the error list.
    super(String.valueOf(result.getErrors()));
    this.result = result;
  }

  public ValidationException(String message) {
    super(message);
    // A fresh result holding only this message, so createView lists it as the one error.
    this.result = new UploadResult();
    this.result.getErrors().add(message);
  }

  public UploadResult getResult() {
    return result;
  }

  /** A view listing the errors; zipped when the errors came from the packages of an archive. */
  public ImportErrorView createView(Locale locale, boolean zipped) {
    List<ErrorMessage> messages = new ArrayList<>();
    for (Object error : result.getErrors()) {
      messages.add(new ErrorMessage(String.valueOf(error)));
    }
    return new ImportErrorView(zipped, messages, null);
  }
}
