package com.lorlator.appl.m;

public class AssignmentInfo {
  private boolean selfAwarded;
  public Object awardedDate() { return null; }  // TODO .issuedOn(formatDate(info.awardedDate(), timeZone))
  public Object certTitle() { return null; }  // TODO .certTitle(info.certTitle())
  public Object certificateId() { return null; }  // TODO final CertificateBean certificateBean = CertificationLookup.find(con, objectiveInfo.certificateId())
  public Object comments() { return null; }  // TODO .comments(info.comments())
  public Object expirationDate() { return null; }  // TODO .expirationDate(formatDate(info.expirationDate(), timeZone))
  public void id() { }  // TODO certificationAwardedBuilder.id(info.id());
  public boolean isSelfAwarded() { return selfAwarded; }  // BEAN .isSelfAwarded(info.isSelfAwarded())
  public void latest() { }  // TODO certificationAwardedBuilder.latest(info.latest());
  public Object learnerId() { return null; }  // TODO new NameValuePair(decrypt(7407, 10691), BooleanFormat.format(false)), new NameValuePair(decrypt(7392
  public Object referenceId() { return null; }  // TODO UrlBuilder builder = new UrlBuilder(baseUrl, new NameValuePair(decrypt(7409, -24684), decrypt(7394, 
  public Object referenceText() { return null; }  // TODO return ExternalReference.builder().displayText(info.referenceText())
  public Object shareText() { return null; }  // TODO if (!certificateBean.isShareable() || Validate.isBlank(info.shareText())) return null;
  public Object userId() { return null; }  // TODO .resolve(context.getContextManager(), con, objectiveInfo.userId(), objectiveInfo, context.assignment
}
