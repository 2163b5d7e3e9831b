// Stand-in for the JAXB class Users generated from the users XML schema (com.netdimensions._2005._10.users).
package com.netdimensions._2005._10.users;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "users")
@XmlAccessorType(XmlAccessType.FIELD)
public class Users {
  protected List<User> user;

  public List<User> getUser() {
    if (user == null) {
      user = new ArrayList<>();
    }
    return user;
  }

}
