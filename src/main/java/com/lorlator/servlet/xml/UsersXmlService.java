/*
 * Turns a users document from the 2005/10 users namespace into the equivalent object tree of the
 * xml.ns users model. execute loads the source users through Users200510XmlService.getUsers and
 * hands them to convert, which builds every target object from one shared ObjectFactory.
 * Overloaded convert helpers copy scalar fields unchanged and map gender, role, organizations and
 * attributes. The other overrides supply service metadata: hidden, filed under user actions, one
 * form with no endpoints, and a schema URI taken from a decoded constant.
 */
package com.lorlator.servlet.xml;

import com.google.common.collect.ImmutableList;
import com.lorlator.api.endpoint.Endpoint;
import com.lorlator.appl.TxGuard;
import com.netdimensions._2005._10.users.Attribute;
import com.netdimensions._2005._10.users.Organization;
import com.netdimensions._2005._10.users.User;
import com.netdimensions.xml.ns.users.Gender;
import com.netdimensions.xml.ns.users.ObjectFactory;
import com.netdimensions.xml.ns.users.Role;
import com.netdimensions.xml.ns.users.Users;

import java.net.URI;
import java.sql.SQLException;

import javax.xml.bind.JAXBException;

/**
 * Provides an XML representation of users.
 */
final class UsersXmlService extends XmlService {
  @Override public final Object execute(final XmlServiceContext context) throws JAXBException, SQLException {
    return convert(Users200510XmlService.getUsers(context));
  }

  /**
   * Users keep their source order, and an empty source list yields an empty Users element; each
   * converted user is appended to the list returned by getUser().
   */
  static final Users convert(final com.netdimensions._2005._10.users.Users sourceUsers) {
    final ObjectFactory factory = new ObjectFactory();
    final Users target = factory.createUsers();

    for (com.netdimensions._2005._10.users.User next : sourceUsers.getUser()) {
      target.getUser().add(convert(factory, next));
    }

    return target;
  }

  /**
   * Scalar values, including nulls, are copied as they are; organizations and attributes are
   * appended in source order, so the target lists mirror the source lists one to one.
   */
  private static final com.netdimensions.xml.ns.users.User convert(final ObjectFactory factory, final User source) {
    final com.netdimensions.xml.ns.users.User target = factory.createUser();

    target.setEmail(source.getEmail());
    target.setFamilyName(source.getFamilyName());
    target.setGender(convert(source.getGender()));
    target.setGivenName(source.getGivenName());
    target.setId(source.getId());
    target.setLocale(source.getLocale());
    target.setOtherName(source.getOtherName());
    // The source role must be non-null, because the role converter calls getId on it directly.
    target.setRole(convert(factory, source.getRole()));

    for (Organization nextOrganization : source.getOrganization()) {
      target.getOrganization().add(convert(factory, nextOrganization));
    }

    for (Attribute nextAttribute : source.getAttribute()) {
      target.getAttribute().add(convert(factory, nextAttribute));
    }

    return target;
  }

  private static final com.netdimensions.xml.ns.users.Attribute convert(final ObjectFactory factory, final Attribute source) {
    final com.netdimensions.xml.ns.users.Attribute target = factory.createAttribute();

    target.setCode(source.getCode());
    target.setDescription(source.getDescription());

    return target;
  }

  private static final com.netdimensions.xml.ns.users.Organization convert(final ObjectFactory factory, final Organization source) {
    final com.netdimensions.xml.ns.users.Organization target = factory.createOrganization();

    target.setId(source.getId());
    target.setName(source.getName());

    return target;
  }

  private static final Role convert(final ObjectFactory factory, final com.netdimensions._2005._10.users.Role source) {
    final Role target = factory.createRole();

    target.setId(source.getId());
    target.setName(source.getName());

    return target;
  }

  /**
   * Matching is by enum identity: FEMALE maps to Gender.FEMALE and MALE to Gender.MALE, while null
   * or any other constant returns null, which leaves the target gender unset.
   */
  private static final Gender convert(final com.netdimensions._2005._10.users.Gender source) {
    if (source == com.netdimensions._2005._10.users.Gender.FEMALE) {
      return Gender.FEMALE;
    }
    else if (source == com.netdimensions._2005._10.users.Gender.MALE) {
      return Gender.MALE;
    }

    return null;
  }

  @Override public final String descriptionKey() {
    return "";
  }

  @Override public final boolean hidden() {
    return true;
  }

  /**
   * Decoded once when the class loads; schema() parses it on each call, and URI.create throws
   * IllegalArgumentException if the text is not a valid URI.
   */
  private static final String schemaUrl = decode("");

  @Override public final URI schema() {
    return URI.create(schemaUrl);
  }

  @Override public final ImmutableList<ImmutableList<Endpoint>> formsWithoutFieldSelectors() {
    // A single form whose endpoint list is empty, not an empty list of forms.
    return ImmutableList.of(ImmutableList.<Endpoint> of());
  }

  @Override public final TxGuard category() {
    return TxGuard.USER_ACTIONS;
  }

  // Decodes an obfuscated string constant.
  private static String decode(final String encoded) {
    // Each character is XORed with 112 ^ mask, and the mask repeats every seven positions, so
    // index 8 uses the case 1 mask. Running the result through again restores the input, and the
    // returned string is interned.
    final char[] chars = encoded.toCharArray();

    for (int i = 0; i < chars.length; i++) {
      final int mask;
      switch (i % 7) {
        case 0:
          mask = 140;
          break;
        case 1:
          mask = 28;
          break;
        case 2:
          mask = 243;
          break;
        case 3:
          mask = 179;
          break;
        case 4:
          mask = 56;
          break;
        case 5:
          mask = 128;
          break;
        default:
          mask = 41;
          break;
      }
      chars[i] = (char) (chars[i] ^ (112 ^ mask));
    }

    return new String(chars).intern();
  }
}
