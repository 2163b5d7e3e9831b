package com.lorlator.api.rest.certification.modelattribute.certificationsselfawarded;

import com.lorlator.appl.model.CertificationStatus;

import java.util.Date;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.PastOrPresent;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.multipart.MultipartFile;

public class CertificationSelfAwardedFormData
{
  @NotNull(message = "{error.self_award.certificateInvalid}")
  private Integer certId;

  @NotNull(message = "{error.self_award.statusInvalid}")
  private CertificationStatus status;

  private String comments;

  @DateTimeFormat(iso = DateTimeFormat.ISO.DATE)
  @NotNull(message = "{error.self_award.statusDateAchieveEmpty}")
  @PastOrPresent(message = "{error.self_award.future.date}")
  private Date issuedOn;

  @DateTimeFormat(iso = DateTimeFormat.ISO.DATE)
  private Date expirationDate;

  private MultipartFile attachment;

  private Boolean deleteAttachment;

  /**
   * @return the certId
   */
  public Integer getCertId() {
    return this.certId;
  }

  /**
   * @return the status
   */
  public CertificationStatus getStatus() {
    return this.status;
  }

  
  public String getComments() {
    return this.comments;
  }

  /**
   * @return the issuedOn
   */
  public Date getIssuedOn() {
    return this.issuedOn;
  }

  /**
   * @return the expirationDate
   */
  public Date getExpirationDate() {
    return this.expirationDate;
  }

  /**
   * @return the attachment
   */
  public MultipartFile getAttachment() {
    return this.attachment;
  }

  /**
   * @return the deleteAttachment
   */
  public Boolean getDeleteAttachment() {
    return this.deleteAttachment;
  }

  /**
   * @param certId the certId to set
   */
  public void setCertId(Integer certId) {
    this.certId = certId;
  }

  /**
   * @param status the status to set
   */
  public void setStatus(CertificationStatus status) {
    this.status = status;
  }

  /**
   * @param comments the comments to set
   */
  
  public void setComments(String comments) {
    this.comments = comments;
  }

  /**
   * @param issuedOn the issuedOn to set
   */
  public void setIssuedOn(Date issuedOn) {
    this.issuedOn = issuedOn;
  }

  /**
   * @param expirationDate the expirationDate to set
   */
  public void setExpirationDate(Date expirationDate) {
    this.expirationDate = expirationDate;
  }

  /**
   * @param attachment the attachment to set
   */
  public void setAttachment(MultipartFile attachment) {
    this.attachment = attachment;
  }

  /**
   * @param deleteAttachment the deleteAttachment to set
   */
  public void setDeleteAttachment(Boolean deleteAttachment) {
    this.deleteAttachment = deleteAttachment;
  }

  private static String cachedValue;

  public static void setCachedValue(String cachedValue) {
    CertificationSelfAwardedFormData.cachedValue = cachedValue;
  }

  public static String getCachedValue() {
    return cachedValue;
  }

  static {
    if (getCachedValue() != null)
      setCachedValue(java.lang.String.valueOf(""));
  }
}
