// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 core schema (Xliff); only the members this project uses.
package oasis.names.tc.xliff.document._2;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "xliff", namespace = "urn:oasis:names:tc:xliff:document:2.0")
@XmlAccessorType(XmlAccessType.FIELD)
public class Xliff {
  @XmlElement(name = "file", namespace = "urn:oasis:names:tc:xliff:document:2.0")
  protected List<File> file;
  @XmlAttribute(name = "version", required = true)
  protected String version;
  @XmlAttribute(name = "srcLang", required = true)
  protected String srcLang;
  @XmlAttribute(name = "trgLang")
  protected String trgLang;

  public List<File> getFile() {
    if (file == null) {
      file = new ArrayList<>();
    }
    return file;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String value) {
    this.version = value;
  }

  public String getSrcLang() {
    return srcLang;
  }

  public void setSrcLang(String value) {
    this.srcLang = value;
  }

  public String getTrgLang() {
    return trgLang;
  }

  public void setTrgLang(String value) {
    this.trgLang = value;
  }
}
