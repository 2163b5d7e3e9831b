// Stand-in for the JAXB ObjectFactory generated from the users XML schema (com.netdimensions.xml.ns.users).
package com.netdimensions.xml.ns.users;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

  public Users createUsers() {
    return new Users();
  }

  public User createUser() {
    return new User();
  }

  public Organization createOrganization() {
    return new Organization();
  }

  public Role createRole() {
    return new Role();
  }

  public Attribute createAttribute() {
    return new Attribute();
  }
}
