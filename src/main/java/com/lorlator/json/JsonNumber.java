package com.lorlator.json;

import java.io.IOException;
import java.math.BigDecimal;

/** A JSON number; NaN and infinities are written as null. */
final class JsonNumber extends JsonValue {
  private final Number number;

  JsonNumber(Number number) {
    this.number = number;
  }

  @Override
  void write(IndentingWriter wtr) throws IOException {
    if ((number instanceof Double && !Double.isFinite((Double) number))
        || (number instanceof Float && !Float.isFinite((Float) number))) {
      wtr.writeText("null");
    } else if (number instanceof Double || number instanceof Float) {
      wtr.writeText(new BigDecimal(number.toString()).stripTrailingZeros().toPlainString());
    } else {
      wtr.writeText(number.toString());
    }
  }
}
