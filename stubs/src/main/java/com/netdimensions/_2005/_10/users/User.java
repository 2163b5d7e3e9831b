// Stand-in for the JAXB class User generated from the users XML schema (com.netdimensions._2005._10.users).
package com.netdimensions._2005._10.users;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "user")
@XmlAccessorType(XmlAccessType.FIELD)
public class User {
  protected String id;

  public String getId() {
    return id;
  }

  public void setId(String value) {
    this.id = value;
  }

  protected String givenName;

  public String getGivenName() {
    return givenName;
  }

  public void setGivenName(String value) {
    this.givenName = value;
  }

  protected String familyName;

  public String getFamilyName() {
    return familyName;
  }

  public void setFamilyName(String value) {
    this.familyName = value;
  }

  protected String otherName;

  public String getOtherName() {
    return otherName;
  }

  public void setOtherName(String value) {
    this.otherName = value;
  }

  protected String email;

  public String getEmail() {
    return email;
  }

  public void setEmail(String value) {
    this.email = value;
  }

  protected String locale;

  public String getLocale() {
    return locale;
  }

  public void setLocale(String value) {
    this.locale = value;
  }

  protected Gender gender;

  public Gender getGender() {
    return gender;
  }

  public void setGender(Gender value) {
    this.gender = value;
  }

  protected Role role;

  public Role getRole() {
    return role;
  }

  public void setRole(Role value) {
    this.role = value;
  }

  protected List<Organization> organization;

  public List<Organization> getOrganization() {
    if (organization == null) {
      organization = new ArrayList<>();
    }
    return organization;
  }

  protected List<Attribute> attribute;

  public List<Attribute> getAttribute() {
    if (attribute == null) {
      attribute = new ArrayList<>();
    }
    return attribute;
  }

}
