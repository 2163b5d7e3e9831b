/*
 * Builds the users document for the person ids in the id parameter, whose name may be in any case.
 * User2.loadByIds reads those users on the request's connection, and convert maps each one to a
 * document user. The role and home organization are added only when the user has them.
 */
package com.lorlator.servlet.xml;

import com.lorlator.appl.organization.Organization2;
import com.lorlator.appl.user.User2;
import com.netdimensions._2005._10.users.Gender;
import com.netdimensions._2005._10.users.Organization;
import com.netdimensions._2005._10.users.Role;
import com.netdimensions._2005._10.users.User;
import com.netdimensions._2005._10.users.Users;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The users of the request (parameter id, one or more person ids) in the users document of October 2005.
 */
final class Users200510XmlService {

  private Users200510XmlService() {
  }

  static Users getUsers(final XmlServiceContext context) {
    final String[] ids = context.getParameterValuesIgnoreCase("id");
    // A missing parameter becomes an empty list, so loadByIds is still called, just with no ids.
    final List<String> userIds = ids == null ? new ArrayList<>() : Arrays.asList(ids);
    final Users users = new Users();
    // The users appear in the iteration order of the map that loadByIds returns.
    for (final User2 source : User2.loadByIds(context.connection, userIds).values()) {
      users.getUser().add(convert(source));
    }
    return users;
  }

  private static User convert(final User2 source) {
    final User target = new User();
    target.setId(source.getUserId());
    target.setGivenName(source.getFirstName());
    target.setFamilyName(source.getLastName());
    target.setOtherName(source.getMiddleName());
    target.setEmail(source.getEmail());
    // The locale is written as a language tag, e.g. a locale of English in the US gives en-US.
    target.setLocale(source.getLocale() == null ? null : source.getLocale().toLanguageTag());
    target.setGender(gender(source.getGender()));
    if (source.getRoleId() != null) {
      final Role role = new Role();
      role.setId(source.getRoleId());
      target.setRole(role);
    }
    // At most one organization is added, the home one, though the document's list can hold more.
    final Organization2 home = source.getHomeOrganization();
    if (home != null) {
      final Organization organization = new Organization();
      organization.setId(home.getId());
      organization.setName(home.getName());
      target.getOrganization().add(organization);
    }
    return target;
  }

  /** M/male and F/female; other values are left out. */
  private static Gender gender(final String value) {
    // A null or empty value returns here, before charAt(0) could fail on an empty string.
    if (value == null || value.isEmpty()) {
      return null;
    }
    // Only the first letter counts, in either case: "male", "M" and "m" all give MALE, while
    // "Xmale" gives null.
    switch (Character.toUpperCase(value.charAt(0))) {
      case 'M':
        return Gender.MALE;
      case 'F':
        return Gender.FEMALE;
      default:
        return null;
    }
  }
}
