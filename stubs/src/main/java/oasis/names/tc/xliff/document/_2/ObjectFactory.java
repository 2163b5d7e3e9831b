// Stand-in for the JAXB class generated from the OASIS XLIFF 2.0 core schema (ObjectFactory); only the members this project uses.
package oasis.names.tc.xliff.document._2;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
  public Xliff createXliff() {
    return new Xliff();
  }

  public File createFile() {
    return new File();
  }

  public Unit createUnit() {
    return new Unit();
  }

  public Segment createSegment() {
    return new Segment();
  }

  public Source createSource() {
    return new Source();
  }

  public Target createTarget() {
    return new Target();
  }

  public Notes createNotes() {
    return new Notes();
  }

  public Note createNote() {
    return new Note();
  }

  public Cp createCp() {
    return new Cp();
  }
}
