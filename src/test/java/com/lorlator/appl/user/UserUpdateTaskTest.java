/*
 * Checks that performing a UserUpdateTask for a profile with two newly set values publishes one
 * ChangeType.ADD per value to the listeners. The context is overridden so its profile cache loads
 * from the test connection, where attribute index 7 has one defined value row.
 */
package com.lorlator.appl.user;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorlator.TestDatabase;
import com.lorlator.core.Configuration;
import com.lorlator.core.ContextManager;
import com.lorlator.core.SystemConfig;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class UserUpdateTaskTest {

  @Test
  void eachAddedEntryIsPublishedOnce() throws Exception {
    try (Connection connection = TestDatabase.open("userupdatetask"); Statement st = connection.createStatement()) {
      st.executeUpdate("INSERT INTO user_attribute_value (attribute_index, attribute_name, display_name, value_code,"
          + " value_type) VALUES (7, 'Region', 'Europe', 'EU', 'text')");
      ContextManager context = new ContextManager(new Properties()) {
        @Override
        public SystemConfig getConfig() {
          return new SystemConfig(new Configuration(new Properties())) {
            @Override
            public ProfileSettings getProfileCache() {
              return ProfileSettings.load(connection);
            }
          };
        }
      };
      UserProfile user = new UserProfile(context, 7);
      // Two values set on attribute 7 with a null first argument; each is expected to count as an
      // added entry.
      user.setValue(null, "Mobile", "text");
      user.setValue(null, "Pager", "text");
      List<ChangeType> published = new ArrayList<>();
      // The listener is registered through a static method, so it checks identity and records only
      // events for this profile.
      ChangeType.addListener((type, profile) -> {
        if (profile == user) {
          published.add(type);
        }
      });

      new UserUpdateTask(null, user, context).perform(connection);

      // Exactly two ADD events, so neither entry is published twice.
      assertEquals(List.of(ChangeType.ADD, ChangeType.ADD), published);
    }
  }
}
