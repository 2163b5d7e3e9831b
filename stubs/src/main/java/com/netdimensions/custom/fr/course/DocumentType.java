// Stand-in for the JAXB class DocumentType (the root of a course document) generated from the customer's course document XML schema.
package com.netdimensions.custom.fr.course;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Unlike a class JAXB generates, neither DocumentType nor any of its nested classes has a setter
 * for its single-valued fields, only getters; with field access, unmarshalling fills the protected
 * fields directly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DocumentType {
  protected String title;
  protected String description;
  protected YesOrNoType showInCatalog;
  protected String certification;
  protected String enrollmentPolicy;
  protected String permissionTemplate;
  protected Catalogs catalogs;
  protected Audiences audiences;
  protected Exams exams;
  protected Evaluation evaluation;
  protected ESignatures eSignatures;
  protected ContentObjectType contentObject;
  protected Sessions sessions;
  protected ModuleAttributes moduleAttributes;

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public YesOrNoType getShowInCatalog() {
    return showInCatalog;
  }

  public String getCertification() {
    return certification;
  }

  public String getEnrollmentPolicy() {
    return enrollmentPolicy;
  }

  public String getPermissionTemplate() {
    return permissionTemplate;
  }

  public Catalogs getCatalogs() {
    return catalogs;
  }

  public Audiences getAudiences() {
    return audiences;
  }

  public Exams getExams() {
    return exams;
  }

  public Evaluation getEvaluation() {
    return evaluation;
  }

  public ESignatures getESignatures() {
    return eSignatures;
  }

  public ContentObjectType getContentObject() {
    return contentObject;
  }

  public Sessions getSessions() {
    return sessions;
  }

  public ModuleAttributes getModuleAttributes() {
    return moduleAttributes;
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Catalogs {
    protected List<String> catalog;

    public List<String> getCatalog() {
      if (catalog == null) {
        catalog = new ArrayList<>();
      }
      return catalog;
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Audiences {
    protected List<String> audience;

    public List<String> getAudience() {
      if (audience == null) {
        audience = new ArrayList<>();
      }
      return audience;
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Exams {
    protected YesOrNoType mandatory;
    protected List<String> examId;

    public YesOrNoType getMandatory() {
      return mandatory;
    }

    public List<String> getExamId() {
      if (examId == null) {
        examId = new ArrayList<>();
      }
      return examId;
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Evaluation {
    protected YesOrNoType mandatory;
    protected String name;

    public YesOrNoType getMandatory() {
      return mandatory;
    }

    public String getName() {
      return name;
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class ESignatures {
    protected YesOrNoType require;
    protected CourseAction courseWithdrawal;
    protected CourseAction courseUpdateDelete;
    protected CourseAction courseLaunch;
    protected CourseAction courseImporter;
    protected CourseAction courseFinish;
    protected CourseAction examLaunch;
    protected CourseAction transcriptModifiedWizard;
    protected CourseAction transcriptModifiedReviewer;
    protected CourseAction transcriptModifiedCatalog;
    protected CourseAction transcriptAttendance;

    public YesOrNoType getRequire() {
      return require;
    }

    public CourseAction getCourseWithdrawal() {
      return courseWithdrawal;
    }

    public CourseAction getCourseUpdateDelete() {
      return courseUpdateDelete;
    }

    public CourseAction getCourseLaunch() {
      return courseLaunch;
    }

    public CourseAction getCourseImporter() {
      return courseImporter;
    }

    public CourseAction getCourseFinish() {
      return courseFinish;
    }

    public CourseAction getExamLaunch() {
      return examLaunch;
    }

    public CourseAction getTranscriptModifiedWizard() {
      return transcriptModifiedWizard;
    }

    public CourseAction getTranscriptModifiedReviewer() {
      return transcriptModifiedReviewer;
    }

    public CourseAction getTranscriptModifiedCatalog() {
      return transcriptModifiedCatalog;
    }

    public CourseAction getTranscriptAttendance() {
      return transcriptAttendance;
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class Sessions {
    protected List<SessionType> session;

    public List<SessionType> getSession() {
      if (session == null) {
        session = new ArrayList<>();
      }
      return session;
    }
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class ModuleAttributes {
    protected List<ModuleAttributeType> moduleAttribute;

    public List<ModuleAttributeType> getModuleAttribute() {
      if (moduleAttribute == null) {
        moduleAttribute = new ArrayList<>();
      }
      return moduleAttribute;
    }
  }
}
