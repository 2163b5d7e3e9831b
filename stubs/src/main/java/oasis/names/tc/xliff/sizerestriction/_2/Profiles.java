// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 size restriction module schema (Profiles); only the members this project uses.
package oasis.names.tc.xliff.sizerestriction._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "profiles", namespace = "urn:oasis:names:tc:xliff:sizerestriction:2.0")
@XmlAccessorType(XmlAccessType.FIELD)
public class Profiles {
  @XmlElement(name = "normalization", namespace = "urn:oasis:names:tc:xliff:sizerestriction:2.0")
  protected Normalization normalization;
  @XmlAttribute(name = "generalProfile")
  protected String generalProfile;
  @XmlAttribute(name = "storageProfile")
  protected String storageProfile;

  public Normalization getNormalization() {
    return normalization;
  }

  public void setNormalization(Normalization value) {
    this.normalization = value;
  }

  public String getGeneralProfile() {
    return generalProfile;
  }

  public void setGeneralProfile(String value) {
    this.generalProfile = value;
  }

  public String getStorageProfile() {
    return storageProfile;
  }

  public void setStorageProfile(String value) {
    this.storageProfile = value;
  }
}
