/*
 * Checks which content packages DownloadableRevisionsRetriever offers for feature F. A revision is
 * expected only when its learning object has that feature and is offline-enabled, the revision is
 * PUBLISHED, and a content directory for it exists under the home directory.
 */
package com.lorlator.mekp.host.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.core.ContextManager;
import com.lorlator.mekp.common.dto.ContentPackageId;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DownloadableRevisionsRetrieverTest {

  @Test
  void offersOnlyPublishedRevisionsOfOfflineObjectsWhoseContentIsStored(@TempDir Path home) throws Exception {
    // Content folders are laid out as content/id/revision; C1 revision 1 gets none, so it is
    // published but has no stored content.
    Files.createDirectories(home.resolve("content/C1/2"));
    Files.createDirectories(home.resolve("content/C1/3"));
    Files.createDirectories(home.resolve("content/C2/1"));
    Files.createDirectories(home.resolve("content/C3/1"));
    Properties settings = new Properties();
    settings.setProperty("lorlator.home", home.toString());
    ContextManager context = new ContextManager(settings) { };
    try (Connection connection = TestDatabase.open("downloadablerevisions");
        Statement st = connection.createStatement()) {
      st.execute("INSERT INTO learning_object (item_id, feature, offline_enabled) VALUES"
          + " ('C1', 'F', TRUE), ('C2', 'F', FALSE), ('C3', 'G', TRUE)");
      // Each other case fails one condition: C1/1 has no folder, C1/3 is a draft, C2 is not
      // offline-enabled and C3 has feature G, so only C1/2 meets them all.
      st.execute("INSERT INTO course_revision (course_id, revision_number, status) VALUES ('C1', 1, 'PUBLISHED'),"
          + " ('C1', 2, 'PUBLISHED'), ('C1', 3, 'DRAFT'), ('C2', 1, 'PUBLISHED'), ('C3', 1, 'PUBLISHED')");

      List<ContentPackageId> packages =
          new DownloadableRevisionsRetriever(context, connection, Set.of("F")).getDownloadableRevisions();

      assertEquals(List.of("C1/2"),
          packages.stream().map(p -> p.getId() + "/" + p.getRevision()).collect(Collectors.toList()));
    }
  }
}
