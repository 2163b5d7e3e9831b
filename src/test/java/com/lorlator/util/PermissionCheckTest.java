/*
 * Seeds a test database with one folder holding one document, per-user grants and a course-content
 * path, then pins what PermissionCheck.perform returns for each user and path. A folder's outcome
 * follows the grants on its documents unless the folder has omit_parent set, and a course path
 * passes only when it lies under a listed course-content path.
 */
package com.lorlator.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.appl.permission.PermissionManager;
import com.lorlator.core.ContextManager;
import com.lorlator.model.ObjectType;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PermissionCheckTest {

  @Test
  void documentFolderCourseFolderAndOmittedParentDecide() throws Exception {
    ContextManager context = new ContextManager(new Properties()) { };
    try (Connection connection = TestDatabase.open("permissioncheck"); Statement st = connection.createStatement()) {
      st.execute("INSERT INTO content_item (item_key, path, parent_path, kind, hidden, omit_parent) VALUES "
          + "('RFO:1', '/docs', NULL, 'FOLDER', 'N', 'N'), ('RFI:5', '/docs/a.pdf', '/docs', 'DOCUMENT', 'N', 'N')");
      st.execute("INSERT INTO object_permission (object_key, object_type, grantee_id, access_level) VALUES "
          + "('RFI:5', 'RFI', 'u1', 1), ('/docs', 'RFO', 'u2', 1)");
      st.execute("INSERT INTO course_content_permission (path) VALUES ('/courses/c1')");

      assertEquals(true, check("/docs", "u1", context, connection));
      // u2's grant is on the folder itself, not on its document, so the check is expected to fail.
      assertEquals(false, check("/docs", "u2", context, connection));
      assertEquals(true, check("/courses/c1/intro", "u3", context, connection));
      assertEquals(false, check("/courses/c2", "u3", context, connection));

      // Setting omit_parent flips both users: the folder's own grant now decides and the grant on
      // its document no longer does.
      st.execute("UPDATE content_item SET omit_parent = 'Y' WHERE path = '/docs'");
      assertEquals(false, check("/docs", "u1", context, connection));
      assertEquals(true, check("/docs", "u2", context, connection));
    }
  }

  @Test
  void everyoneGrantAndFolderBoundaryDecide() throws Exception {
    ContextManager context = new ContextManager(new Properties()) { };
    try (Connection connection = TestDatabase.open("permissioneveryone"); Statement st = connection.createStatement()) {
      st.execute("INSERT INTO content_item (item_key, path, parent_path, kind, hidden, omit_parent) VALUES "
          + "('RFO:1', '/docs', NULL, 'FOLDER', 'N', 'N'), ('RFI:5', '/docs/a.pdf', '/docs', 'DOCUMENT', 'N', 'N')");
      // The test expects this to open the folder to u3, who has no grant row of their own.
      PermissionManager.addStandardPermission(connection, "RFI:5", ObjectType.REPOSITORY_FILE);
      st.execute("INSERT INTO course_content_permission (path) VALUES ('/courses/c1')");

      assertEquals(true, check("/docs", "u3", context, connection));
      // /courses/c1 is expected not to cover /courses/c10: a listed path only matches at a folder
      // boundary.
      assertEquals(false, check("/courses/c10/intro", "u3", context, connection));
    }
  }

  private static boolean check(String path, String user, ContextManager context, Connection connection) {
    // The factory ignores its argument and builds a manager for the given user each time.
    return new PermissionCheck(path, context, c -> new PermissionManager(user)).perform(connection);
  }
}
