package com.lorlator.importing;

import com.lorlator.net.Response2;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the records an import could not take (errors) or took with doubts (conflicts), and
 * gives them as the result of the import: one tab-separated line per record (kind, module,
 * session, user, message).
 */
public class ImportReporter {
  private final List<String[]> lines = new ArrayList<>();

  public void reportError(String moduleId, String sessionCode, String userId, String message) {
    lines.add(new String[] {"ERROR", moduleId, sessionCode, userId, message});
  }

  public void reportConflict(String moduleId, String sessionCode, String userId, String message) {
    lines.add(new String[] {"CONFLICT", moduleId, sessionCode, userId, message});
  }

  public Response2 getResult() {
    // A copy, so records reported after getResult are not in this result.
    final List<String[]> result = new ArrayList<>(lines);
    return new Response2() {
      @Override
      public String getContentType() {
        return "text/plain; charset=UTF-8";
      }

      @Override
      public void write(Writer out) throws IOException {
        for (String[] line : result) {
          for (int i = 0; i < line.length; i++) {
            if (i > 0) {
              out.write('\t');
            }
            // Tabs and newlines become blanks, so each record stays one line of five fields; null
            // fields are written empty.
            out.write(line[i] == null ? "" : line[i].replace('\t', ' ').replace('\n', ' '));
          }
          out.write('\n');
        }
      }
    };
  }
}
